/*
 * Builds a bordered panel with a scrolling multi-select list of OI-FITS target names and a button
 * that clears all loaded OI-FITS data. The constructor shows a one-row "No Targets" placeholder,
 * and updatePanel later swaps in a new list filled from the parsed database, reusing the same
 * scroll pane and selection handler. When a selection settles, the handler rebuilds the static
 * array of selected indexes and then refreshes the main window, and other code reads that array
 * through the static getter. The panel, list, scroll pane and selection state are static, so every
 * instance shares the ones made by the most recent constructor.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.gui.fileMenu.SettingsPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;

/**
 * Provides controls for selecting OIFits targets for plotting and for
 * removing loaded OIFits data.
 * 
 * 
 */
public class OiFitsDataPanel extends SubPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Static, so building another panel replaces the one that updatePanel and the handler work on.
   */
  private static JPanel oiFitsPanel;

  private static JList selectionChoices;
  
  private static JScrollPane scrollPane;

  /**
   * Only used to size selectedTargetIndexes before it is filled.
   */
  private static int numberOfTargets;
  
  /**
   * Stays null until a settled selection event happens while a database exists, so the getter can
   * return null.
   */
  private static int[] selectedTargetIndexes;

  private TargetSelectionHandler targetSelectionHandler = new TargetSelectionHandler();

  /**
   * Create the OIFits panel.
   * 
   * @param axis vertical or horizontal
   */
  public OiFitsDataPanel(int axis) {
    super(axis);
    
    oiFitsPanel = new JPanel(new SpringLayout());
    oiFitsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    Border line = BorderFactory.createLineBorder(Color.BLACK);
    oiFitsPanel.setBorder(BorderFactory.createTitledBorder(line, "OI-FITS Data"));
    add(oiFitsPanel);
    
    Box targetPanel = new Box(BoxLayout.X_AXIS);
    oiFitsPanel.add(targetPanel);
    JLabel label = new JLabel("Select Target(s):");
    label.setAlignmentY(JComponent.TOP_ALIGNMENT);
    targetPanel.add(label);

    String[] initList = {"No Targets"};
    selectionChoices = new JList(initList);
    selectionChoices.addListSelectionListener(targetSelectionHandler);
    // One row is enough for the placeholder; updatePanel resets this from the real target count.
    selectionChoices.setVisibleRowCount(1);
    selectionChoices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    selectionChoices.setLayoutOrientation(JList.VERTICAL);
    scrollPane = new JScrollPane();
    scrollPane.getViewport().setView(selectionChoices);
    targetPanel.add(scrollPane);
    // Selecting the placeholder fires the handler, which returns at once while no OI-FITS database
    // is loaded.
    selectionChoices.setSelectedIndex(0);
    
    JButton removeOiFitsData = new JButton("Remove Data");
    oiFitsPanel.add(removeOiFitsData);
    removeOiFitsData.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeFitsData();
      }
    });
    
    // center layout
    SpringUtilities.makeCompactGrid(oiFitsPanel, 2, 1, // rows, cols
        INIT_X, INIT_Y, // initX, initY
        PADDING_X, PADDING_Y);// xPad, yPad
  }
  
  /**
   * Called to update when new OIFits data is available.
   */
  public void updatePanel() {
    
    String[] choices = ParseOiFitsFile.getOiFitsDB().getTargetNames();
    // A fresh list is built on every update, so the listener has to be attached again, and the old
    // list is dropped when the viewport view is replaced.
    selectionChoices = new JList(choices);
    selectionChoices.addListSelectionListener(targetSelectionHandler);
    // Caps the visible height at three rows; for example, 5 targets show 3 rows and 2 targets show
    // 2.
    int visibleRows = (choices.length < 3) ? choices.length : 3;
    if (choices.length > 1) {
      selectionChoices.setToolTipText("To Select Multiple Entries use CNTRL Key to Toggle");
    }
    selectionChoices.setVisibleRowCount(visibleRows);
    selectionChoices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    selectionChoices.setLayoutOrientation(JList.VERTICAL);
    scrollPane.getViewport().setView(selectionChoices);
    // Selecting the first entry fires the handler, so after each load target 0 is selected and
    // recorded.
    selectionChoices.setSelectedIndex(0);
    
  }

  class TargetSelectionHandler implements ListSelectionListener {

    /**
     * Called by toggling the target selection.
     */
    public void valueChanged(ListSelectionEvent e) {

      // Skips intermediate events during a mouse drag, so the indexes are rebuilt once per final
      // selection.
      if ((ParseOiFitsFile.getOiFitsDB() == null) || (e.getValueIsAdjusting())) {
        return;
      }

      // Counts first and fills second so the array is exactly sized; for example, with 4 targets
      // and rows 1 and 3 selected, the count is 2 and the array becomes {1, 3}.
      numberOfTargets = 0;
      for (int i = 0; i < ParseOiFitsFile.getOiFitsDB().getNumberOfTargets(); i++) {
        if (selectionChoices.isSelectedIndex(i)) {
          numberOfTargets++;
        }
      }

      selectedTargetIndexes = new int[numberOfTargets];
      int t = 0;
      for (int i = 0; i < ParseOiFitsFile.getOiFitsDB().getNumberOfTargets(); i++) {
        if (selectionChoices.isSelectedIndex(i)) {
          selectedTargetIndexes[t++] = i;
        }
      }
      // Runs only after the array is complete, so the refreshed panels read a consistent
      // selection.
      MainWindow.updatePanels(false);
    }

  }

  /**
   * Removes all OIFits data and resets the plots.
   */
  public static void removeFitsData() {

    // Clears the parsed data first, then resets the plot and modulus tab series for the current
    // interferometer, reconfigures the layouts, and finally refreshes the panels.
    ParseOiFitsFile.resetOiFitsFile();
    
    CenterPanel.getPlotTab().resetSeriesData(
                    MainWindow.getGlobalObsSet().getInterferometer(),
                    MainWindow.isInitialized());
    CenterPanel.getModulusTab().resetSeriesData(
                    MainWindow.getGlobalObsSet().getInterferometer(),
                    MainWindow.isInitialized());
    CenterPanel.configurePanel();
    SettingsPanel.configureSubpanels();

    MainWindow.updatePanels(false);
  }

  /**
   * Returns the selected OIFits targets.
   * 
   * @return selectedTargetIndexes list
   */
  public static int[] getOiFitsSelectedTargetIndexes() {
    // Returns the shared array itself, which the next selection change replaces.
    return selectedTargetIndexes;
  }

}
