/*
 * Builds the Help panel: a combo box of subjects, a read-only text pane showing an HTML help page
 * loaded from the classpath, labels pointing to the user guide and help desk, and a button that
 * closes the Help window through MenuFrame. Choosing a subject looks up the anchor at the same
 * index and loads the page at that reference, so helpTabSubjects and helpTabAnchors must keep the
 * same length and order. Loading failures are reported through OperatorMessages rather than
 * thrown, so the panel is still built.
 */
package vmt.gui.fileMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import vmt.validation.OperatorMessages;

/**
 * This class creates the Help Panel shown in the Help window opened from the menu frame.
 */
public class HelpPanel extends JPanel {

  private static final long serialVersionUID = 0x1L;

  /**
   * Static, so each new HelpPanel replaces it with its own button and listener.
   */
  private static JButton  closeButton;

  /**
   * url is set once in the constructor and reused by showAnchor as the base address for every
   * anchor.
   */
  private JComboBox subjectChoices;
  private JTextPane tp;
  private URL url;

  private JFrame ugFrame;

  private static JLabel ugLabel       = new JLabel("Full User's Guide at http://docs.vmt-project.example/vmt/vmtWeb");
  private static JLabel helpdeskLabel1 = new JLabel("For questions, comments or bugs, please visit our help desk at:");
  private static JLabel helpdeskLabel2 = new JLabel("    http://helpdesk.example/contact/help_desk.html");

  /**
   * Exposed only through getUserGuideURL; nothing in this panel displays or opens it.
   */
  private static String userGuideOpsUrl = "http://docs.vmt-project.example/vmt/vmtWeb/vmt-userguide.pdf";

  /** List of help tab subjects */
  public static final String [] helpTabSubjects = new String[]
      {"VMT Overview","Starting the VMT",
       "File Pulldown Menu","Settings Pulldown", "Help Pulldown",
       "Mode Selection Panel", "Site/Baseline Selection Panel",
       "Target Model Parameter Panel",
       "Single Component Parameter Panel",
       "Target Model Components Panel",
       "Upload Image Panel", "Plot Content Selection Panel", "Model Selection",
       "Instrument Parameter Panel", "Wavelength Parameter Panel", "Observation Parameter Panel",
       "Calibrated Data Overlays (OI-FITS)",
       "Display Tabs", "Plot Tab", "Chart Properties Option", "Save and Print Options",
       "Zoom In and Zoom Out Options", "Auto Range Option",
       "Simulated Data Tab",
       "Model Tab", "Instrument Tab", "FITS Tab", "OI-FITS Tab", "Image Tab",
       "2D Vis Modulus Tab",
       "Nuller Response Tab",
       "Getting Help"};

  /** List of help tab anchors */
  public static final String [] helpTabAnchors = new String[]
      {"#VMT Overview","#Starting the VMT",
       "#File Pulldown Menu","#Settings Pulldown", "#Help Pulldown",
       "#Mode Selection Panel", "#Site/Baseline Selection Panel",
       "#Target Model Parameter Panel",
       "#Single Component Parameter Panel",
       "#Target Model Components Panel",
       "#Upload Image Panel", "#Plot Content Selection Panel", "#Model Selection",
       "#Instrument Parameter Panel", "#Wavelength Parameter Panel",
       "#Observation Parameter Panel", "#Calibrated Data Overlays (OI-FITS)",
       "#Display Tabs", "#Plot Tab", "#Chart Properties Option", "#Save and Print Options",
       "#Zoom In and Zoom Out Options", "#Auto Range Option",
       "#Simulated Data Tab",
       "#Model Tab", "#Instrument Tab", "#FITS Tab", "#OI-FITS Tab",
       "#Image Tab",
       "#2D Vis Modulus Tab",
       "#Nuller Response Tab",
       "#Getting Help"};

  /**
   * Constructor
   */
  public HelpPanel(int orientation) {

    this.setLayout(new BoxLayout(this, orientation));

    Border line = BorderFactory.createLineBorder(Color.black);
    this.setBorder(BorderFactory.createTitledBorder(line, "VMT Help"));

    Box contentPanel = new Box(BoxLayout.Y_AXIS);
    this.add(contentPanel);

    Box helpSelectionPanel = new Box(BoxLayout.X_AXIS);
    contentPanel.add(helpSelectionPanel);

    JLabel helpSelectionLabel = new JLabel("  Select Help Subject:  ");
    helpSelectionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    helpSelectionPanel.add(helpSelectionLabel);

    subjectChoices = new JComboBox(helpTabSubjects);
    // Setting the row count to the array length lets the drop-down list show every subject at once
    // without a scroll bar.
    subjectChoices.setMaximumRowCount(helpTabSubjects.length);
    helpSelectionPanel.add(subjectChoices);
    subjectChoices.addItemListener(
        new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            // A change of selection fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; acting on SELECTED alone loads the page once per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
              int choice = subjectChoices.getSelectedIndex();
              // The shared index ties the two arrays together, e.g. choosing "Plot Tab" at index
              // 18 loads "#Plot Tab".
              showAnchor(helpTabAnchors[choice]);
            }
          }
        }
        );

    tp = new JTextPane();
    tp.setEditable(false);
    JScrollPane js = new JScrollPane(tp); // Add the panel to the scroll pane
    js.getViewport().add(tp);             // In turn, add the pane to the viewport
    contentPanel.add(js);

    // Set the panel content based on the HTML file
    try {
      // The leading "/" resolves the resource from the classpath root
      url = getClass().getResource("/resources/vmt-help.htm");

      // If the resource is not found, getResource returns null and setPage throws an IOException,
      // which the catch reports; the pane then stays empty.
      tp.setPage(url);
    } catch (Exception ex) {
      OperatorMessages.displayExceptionMessage(ex);
    }


    // Each text row gets its own leading-aligned FlowLayout panel so the labels start at the left
    // edge inside the vertical Box.
    JPanel ugPanel = new JPanel();
    ugPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
    contentPanel.add(ugPanel);
    ugPanel.add(ugLabel);

    JPanel helpDeskPanel1 = new JPanel();
    helpDeskPanel1.setLayout(new FlowLayout(FlowLayout.LEADING));
    contentPanel.add(helpDeskPanel1);
    helpDeskPanel1.add(helpdeskLabel1);

    JPanel helpDeskPanel2 = new JPanel();
    helpDeskPanel2.setLayout(new FlowLayout(FlowLayout.LEADING));
    contentPanel.add(helpDeskPanel2);
    helpDeskPanel2.add(helpdeskLabel2);

    JPanel buttonBox = new JPanel(new GridLayout(1,1));
    buttonBox.setBorder(BorderFactory.createTitledBorder(line,""));
    contentPanel.add(buttonBox);

    closeButton = new JButton("Close Help Window");
    buttonBox.add(closeButton);
    closeButton.addActionListener(
      new ActionListener() {

        public void actionPerformed(ActionEvent ae) {

          // MenuFrame disposes the frame holding this panel and re-enables the Help menu item; the
          // panel itself is kept for the next opening.
          MenuFrame.destroyHelpFrame();

        }
      });
  }

  /**
   * Show the selected anchor (full path).
   */
  public void showAnchor(String anchor) {

    try {
      // The target is the base page address followed by the anchor, e.g. the resource URL plus
      // "#Plot Tab"; setPage scrolls to that reference, and both malformed and unreadable
      // addresses are reported rather than thrown.
      tp.setPage(new URL(url.toExternalForm()+anchor));
    } catch (MalformedURLException e) {
      OperatorMessages.displayExceptionMessage(e);
    } catch (IOException e) {
      OperatorMessages.displayExceptionMessage(e);
    }

  }

  public static String getUserGuideURL() {
    return userGuideOpsUrl;
  }

  /**
   * Window Listener class for the help panel
   */
  public static class HelpFrameWindowListener extends WindowAdapter {

    /**
     * The panel whose frame this listener watches; MenuFrame registers its own nested listener of
     * the same name for the Help window instead of this one.
     */
    final HelpPanel helpPanel;

    public HelpFrameWindowListener(HelpPanel helpPanel) {
      this.helpPanel = helpPanel;
    }

    public void windowClosing(WindowEvent event) {
      helpPanel.ugFrame.dispose();
    }
  }

}
