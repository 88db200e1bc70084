/*
 * Swing tests for program start-up, the Settings and About frames, control-panel placement, and
 * which controls the shown tab enables, all run on one frame started once. Settings rows are found
 * by their label, and the Left, Right, Up, Down and Hide buttons are clicked through row(). Column
 * layouts are read with shown() and compared with the default orders in LEFT and RIGHT. Every test
 * undoes its changes in a finally block, usually by Reset and destroying the frames it opened,
 * because the later tests share the same frame, panels and look and feel.
 */
package vmt.gui.fileMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import vmt.GuiTestSupport;
import vmt.apps.Version;
import vmt.gui.controlPanels.InstrumentParameterPanel;
import vmt.gui.controlPanels.ModeSelectionPanel;
import vmt.gui.controlPanels.ObservationParameterPanel;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.gui.controlPanels.SitePanel;
import vmt.gui.controlPanels.TargetModelPanel;
import vmt.gui.controlPanels.TargetModelParameterPanel;
import vmt.gui.controlPanels.TargetPanel;
import vmt.gui.controlPanels.WavelengthParameterPanel;
import vmt.main.BannerPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;

/**
 * The start of the program, the Settings and Help menus' frames, the control-panel preferences and
 * the display tabs' hold on the control panels. Each test puts the program back as it found it.
 */
public class MenuJobsTest {

  /**
   * The visible panels of the left column in their default order, top to bottom, as shown()
   * reports them.
   */
  private static final List<Class<?>> LEFT = Arrays.<Class<?>>asList(ModeSelectionPanel.class,
      SitePanel.class, TargetModelParameterPanel.class, TargetModelPanel.class, TargetPanel.class);
  /**
   * The same for the right column.
   */
  private static final List<Class<?>> RIGHT = Arrays.<Class<?>>asList(PlotContentSelectionPanel.class,
      WavelengthParameterPanel.class, ObservationParameterPanel.class, InstrumentParameterPanel.class);

  private static JFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    // start() fails if the program's start-up shows any dialog.
    frame = GuiTestSupport.start();
  }

  @Test(timeout = 60000)
  public void startOpensMenusBannerAndMainWindow() throws Exception {
    // The main frame opens at 1100 by 825.
    assertEquals(new Dimension(1100, 825), frame.getSize());
    JMenuBar bar = GuiTestSupport.find(frame, JMenuBar.class);
    List<String> menus = new ArrayList<String>();
    for (int m = 0; m < bar.getMenuCount(); m++) {
      menus.add(bar.getMenu(m).getText());
    }
    assertEquals(Arrays.asList("File", "Settings", "Help"), menus);
    // Exit Java is offered only to the applet.
    JMenu help = bar.getMenu(2);
    // About VMT is the last Help item, so no Exit Java item follows it in this program.
    assertEquals("About VMT", help.getItem(help.getItemCount() - 1).getText());
    assertTrue(GuiTestSupport.find(frame, BannerPanel.class).isShowing());
    assertTrue(GuiTestSupport.find(frame, MainWindow.class).isShowing());
    assertEquals(LEFT, shown(MainWindow.getLeftPanel()));
    assertEquals(RIGHT, shown(MainWindow.getRightPanel()));
  }

  @Test(timeout = 60000)
  public void plotControlsAndErrorFieldsFollowTheShownTab() throws Exception {
    // The plot content panel's combos, collected in tree order; the first three are the Y axis, X
    // axis and Model combos.
    List<JComboBox<?>> plotCombos = all(MainWindow.getPlotContentSelectionPanel(), JComboBox.class);
    // The first two text fields of the instrument panel are the error fields this test watches.
    List<JTextField> errors = all(MainWindow.getInstrumentParameterPanel(), JTextField.class);
    JComboBox<?> modes = GuiTestSupport.combo(frame, "Upload Image");
    try {
      tab(CenterPanel.DATA_TAB);
      for (JComboBox<?> c : plotCombos) {
        // The Data tab does not use the plot controls, so every combo is disabled there.
        assertFalse(c.isEnabled());
      }
      assertTrue(errors.get(0).isEnabled() && errors.get(1).isEnabled());
      tab(CenterPanel.PLOT_TAB);
      for (JComboBox<?> c : plotCombos.subList(0, 3)) {  // Y axis, X axis, Model
        assertTrue(c.isEnabled());
      }

      GuiTestSupport.run(() -> modes.setSelectedItem("Upload Image"));
      GuiTestSupport.run(() -> GuiTestSupport.button(frame, "V\u00B2 Mode").doClick());
      assertTrue(errors.get(0).isEnabled());
      assertFalse(errors.get(1).isEnabled());  // null depth only in the nuller submode
      tab(CenterPanel.MODULUS_TAB);
      // The modulus tab uses neither error field.
      assertFalse(errors.get(0).isEnabled() || errors.get(1).isEnabled());
    } finally {
      // Put back the Plot tab and analytical mode so later tests find the defaults.
      tab(CenterPanel.PLOT_TAB);
      GuiTestSupport.run(() -> modes.setSelectedItem("Analytical Models"));
    }
  }

  @Test(timeout = 60000)
  public void settingsFrameOpensOnceAndClosesBothWays() throws Exception {
    JMenuItem item = GuiTestSupport.menuItem("Settings and Preferences");
    try {
      JFrame settings = openSettings();
      assertEquals(new Dimension(500, 600), settings.getSize());
      // The menu item stays disabled while the frame is open, so a second settings frame cannot be
      // opened.
      assertFalse(item.isEnabled());
      GuiTestSupport.click(GuiTestSupport.button(settings, "Close Settings and Preferences Window"));
      assertFalse(settings.isDisplayable());
      assertTrue(item.isEnabled());

      JFrame again = openSettings();
      // The window-closing event must have the same effect as the Close button: dispose the frame
      // and enable the item again.
      GuiTestSupport.run(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
      assertFalse(again.isDisplayable());
      assertTrue(item.isEnabled());
    } finally {
      // Destroyed in finally so a failed assertion does not leave a frame open for later tests.
      GuiTestSupport.run(MenuFrame::destroySettingsFrame);
    }
  }

  @Test(timeout = 60000)
  public void preferencesMoveAPanelAndDisableRowsThatDoNotApply() throws Exception {
    JFrame settings = openSettings();
    Container right = MainWindow.getRightPanel();
    ModeSelectionPanel mode = MainWindow.getModeSelectionPanel();
    JComboBox<?> modes = GuiTestSupport.combo(frame, "Upload Image");
    try {
      GuiTestSupport.click(row(settings, "Mode Selection", "Right"));
      assertSame(right, mode.getParent());
      int last = right.getComponentCount() - 1;
      // Moving a panel to another column appends it at the bottom.
      assertSame(mode, right.getComponent(last));
      Component above = right.getComponent(last - 1);
      GuiTestSupport.click(row(settings, "Mode Selection", "Up"));
      // Up swaps the panel with the one above it; Down swaps it back.
      assertSame(mode, right.getComponent(last - 1));
      assertSame(above, right.getComponent(last));
      GuiTestSupport.click(row(settings, "Mode Selection", "Down"));
      assertSame(mode, right.getComponent(last));
      GuiTestSupport.click(row(settings, "Mode Selection", "Hide"));
      assertFalse(mode.isVisible());
      GuiTestSupport.click(row(settings, "Mode Selection", "Left"));
      assertSame(MainWindow.getLeftPanel(), mode.getParent());
      // Moving a hidden panel to a column makes it shown again.
      assertTrue(mode.isShowing());

      // In analytical mode the rows for image upload and OI-FITS data are disabled; in upload mode
      // the target component rows are disabled instead.
      assertRows(settings, false, "Image Upload Parameters", "OI-FITS Data");
      assertRows(settings, true, "Target Model Components", "Component Parameters");
      GuiTestSupport.run(() -> modes.setSelectedItem("Upload Image"));
      assertRows(settings, true, "Image Upload Parameters");
      assertRows(settings, false, "Target Model Components", "Component Parameters");
    } finally {
      GuiTestSupport.run(() -> modes.setSelectedItem("Analytical Models"));
      // Reset undoes the move, and the settings frame is then destroyed.
      GuiTestSupport.click(GuiTestSupport.button(settings, "Reset Control Panel Configuration"));
      GuiTestSupport.run(MenuFrame::destroySettingsFrame);
    }
  }

  @Test(timeout = 60000)
  public void resetRestoresTheDefaultLayout() throws Exception {
    JFrame settings = openSettings();
    try {
      GuiTestSupport.click(row(settings, "Site/Baseline Selection", "Right"));
      GuiTestSupport.click(row(settings, "Wavelength Parameters", "Left"));
      GuiTestSupport.click(row(settings, "Instrument Parameters", "Hide"));
      GuiTestSupport.click(row(settings, "Plot Content Selection", "Down"));
      // Any one of the moves above changes the left column, so this guards against the clicks
      // having done nothing.
      assertNotEquals(LEFT, shown(MainWindow.getLeftPanel()));
      GuiTestSupport.click(GuiTestSupport.button(settings, "Reset Control Panel Configuration"));
      assertEquals(LEFT, shown(MainWindow.getLeftPanel()));
      assertEquals(RIGHT, shown(MainWindow.getRightPanel()));
      // The radio buttons follow, so Up and Down act on the right column again.
      assertTrue(row(settings, "Site/Baseline Selection", "Left").isSelected());
      assertTrue(row(settings, "Instrument Parameters", "Right").isSelected());
    } finally {
      GuiTestSupport.click(GuiTestSupport.button(settings, "Reset Control Panel Configuration"));
      GuiTestSupport.run(MenuFrame::destroySettingsFrame);
    }
  }

  @Test(timeout = 60000)
  public void lookAndFeelReskinsAndPacksTheMainFrame() throws Exception {
    JFrame settings = openSettings();
    JComboBox<?> laf = GuiTestSupport.combo(settings, "Default");
    String before = UIManager.getLookAndFeel().getName();
    try {
      assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> laf.setSelectedItem("Nimbus")));
      assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
      // Nimbus draws through Synth UI classes, so a Synth menu bar UI shows that the main frame
      // was reskinned.
      assertTrue(GuiTestSupport.find(frame, JMenuBar.class).getUI().getClass().getName().contains("Synth"));
    } finally {
      GuiTestSupport.run(() -> {
        laf.setSelectedItem("Default");
        // Choosing a look and feel packs the frame, so the size is set back to the application
        // size after restoring Default.
        frame.setSize(MainWindow.APP_WIDTH, MainWindow.APP_HEIGHT);
        frame.validate();
        MenuFrame.destroySettingsFrame();
      });
    }
    // Checked after the finally block, so the restored look and feel is verified even when the
    // test passed.
    assertEquals(before, UIManager.getLookAndFeel().getName());
  }

  @Test(timeout = 60000)
  public void aboutShowsTheVersionAndClosesWithItsButton() throws Exception {
    JMenuItem item = GuiTestSupport.menuItem("About VMT");
    try {
      GuiTestSupport.click(item);
      JFrame about = GuiTestSupport.frameShowing(AboutPanel.class);
      assertFalse(item.isEnabled());
      String text = GuiTestSupport.find(about, JTextArea.class).getText();
      // The version, date and comment appear tab-separated, each on its own line.
      assertTrue(text, text.contains("VMT Version:\t\t" + Version.getVersion() + "\n  Release Date:\t\t"
          + Version.getDate() + "\n  Comment:\t\t" + Version.getComment() + "\n"));
      GuiTestSupport.click(GuiTestSupport.button(about, "Close About Window"));
      // The button disposes the frame and, as with Settings, enables the menu item again.
      assertFalse(about.isDisplayable());
      assertTrue(item.isEnabled());
    } finally {
      GuiTestSupport.run(MenuFrame::destroyAboutFrame);
    }
  }

  private static JFrame openSettings() throws Exception {
    GuiTestSupport.click(GuiTestSupport.menuItem("Settings and Preferences"));
    return GuiTestSupport.frameShowing(SettingsPanel.class);
  }

  /** The button text in the Control Panel Preferences row labelled label. */
  private static AbstractButton row(JFrame settings, String label, String text) {
    Component name = GuiTestSupport.search(settings,
        c -> c instanceof JLabel && label.equals(((JLabel) c).getText()));
    List<Component> cells = Arrays.asList(name.getParent().getComponents());
    int at = cells.indexOf(name);
    // The five cells after the label are the row's buttons, in the order Left, Right, Up, Down,
    // Hide.
    for (Component c : cells.subList(at + 1, at + 6)) {  // Left, Right, Up, Down, Hide
      if (text.equals(((AbstractButton) c).getText())) {
        return (AbstractButton) c;
      }
    }
    // A missing button fails the test at once with the row and text named.
    throw new AssertionError("no " + text + " in row " + label);
  }

  private static void assertRows(JFrame settings, boolean enabled, String... labels) {
    for (String label : labels) {
      for (String text : new String[] {"Left", "Right", "Hide", "Up", "Down"}) {
        // The message names the row and button, so a failure shows which of the five was wrong.
        assertEquals(label + " " + text, enabled, row(settings, label, text).isEnabled());
      }
    }
  }

  private static void tab(int tab) throws Exception {
    // Switching tabs must raise no dialog.
    assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> CenterPanel.setDisplayedTab(tab)));
  }

  /** The types of the panels shown in a control column, top to bottom. */
  private static List<Class<?>> shown(Container column) {
    List<Class<?>> types = new ArrayList<Class<?>>();
    for (Component c : column.getComponents()) {
      // Hidden panels stay in the column as components, so only visible ones count toward the
      // layout.
      if (c.isVisible()) {
        types.add(c.getClass());
      }
    }
    return types;
  }

  @SuppressWarnings("unchecked")
  private static <T> List<T> all(Component c, Class<?> type) {
    List<T> found = new ArrayList<T>();
    if (type.isInstance(c)) {
      found.add((T) c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        found.addAll(MenuJobsTest.<T>all(child, type));
      }
    }
    return found;
  }

}
