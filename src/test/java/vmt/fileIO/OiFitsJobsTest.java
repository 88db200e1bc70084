/*
 * Drives OI-FITS loading end to end in the shared running program through GuiTestSupport. Each GUI
 * test writes a sample file into a temporary folder and loads it from the File menu, with the file
 * chooser answered automatically. It then checks the centre tab, the data panel, the chart series
 * or the Settings row. Every GUI test ends with remove(), so the next test starts with no file
 * loaded, and each carries a 60-second timeout so that a dialog left open fails the test rather
 * than blocking it. The last test uses OiFitsDB directly, with no GUI.
 */
package vmt.fileIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.xy.IntervalXYDataset;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vmt.GuiTestSupport;
import vmt.engine.fitsOverlay.OiFitsDB;
import vmt.fits.OiFitsSample;
import vmt.gui.controlPanels.PlotConstants;
import vmt.gui.fileMenu.MenuFrame;
import vmt.gui.fileMenu.SettingsPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.utilities.FitsCreator;

/**
 * OI-FITS overlay jobs through the running program: File > Read OI-FITS File, the target list
 * and Remove Data of the "OI-FITS Data" panel, the OI-FITS Data tab, and a file refused.
 * Each test removes the data it loaded.
 */
public class OiFitsJobsTest {

    /**
     * Used both as the title of the centre tab and as the text of the label that heads the OI-FITS
     * row in the Settings window.
     */
    private static final String TAB = "OI-FITS Data";

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so every test writes its own
     * stars.oifits.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Main frame of the shared program, set once before any test of this class runs.
     */
    private static JFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = GuiTestSupport.start();
    }

    @Test(timeout = 60000)
    public void readOiFitsFileShowsTabPanelSeriesAndSettingsRow() throws Exception {
        // The true argument writes the file with a target table; fileWithoutTargetTableIsRefused
        // passes false.
        File file = OiFitsSample.write(dir.newFile("stars.oifits"), true);
        try {
            // The default X axis, Hour Angle, needs OI_ARRAY: told once, though the load redraws twice.
            assertEquals(Arrays.asList(PlotConstants.oiFitsPlotAxisErrorMessages[PlotConstants.PLOT_HA]), read(file));
            JTabbedPane tabs = centerTabs();
            // The OI-FITS tab is added after all the existing centre tabs.
            assertEquals(TAB, tabs.getTitleAt(tabs.getTabCount() - 1));
            assertTrue(MainWindow.getOiFitsDataPanel().isVisible());
            assertTrue(MainWindow.getOiFitsDataPanel().getParent() == MainWindow.getRightPanel());
            JList<?> targets = GuiTestSupport.find(MainWindow.getOiFitsDataPanel(), JList.class);
            assertEquals("Star B", targets.getModel().getElementAt(1));
            // After loading, only the first target is selected.
            assertEquals(Arrays.asList("Star A"), targets.getSelectedValuesList());
            // The file name becomes the key of the last series in both charts.
            assertEquals("stars.oifits", lastKey(chart(CenterPanel.getPlotTab())));
            assertEquals("stars.oifits", lastKey(chart(CenterPanel.getModulusTab())));
            // While a file is loaded, all five buttons after the OI-FITS label in Settings are
            // enabled.
            assertEquals(5, settingsRowEnabled());
        } finally {
            remove();
        }
    }

    @Test(timeout = 60000)
    public void selectedTargetsAreOverlaidOnThePlotAndModulusTabs() throws Exception {
        read(OiFitsSample.write(dir.newFile("stars.oifits"), true));
        // The X-axis combo is identified by its selection, PLOT_HA, which holds after start-up and
        // after each test's clean-up.
        JComboBox<?> xAxis = (JComboBox<?>) GuiTestSupport.search(MainWindow.getPlotContentSelectionPanel(),
                c -> c instanceof JComboBox && ((JComboBox<?>) c).getSelectedIndex() == PlotConstants.PLOT_HA);
        JComboBox<?> modes = GuiTestSupport.combo(frame, "Upload Image");
        try {
            JList<?> targets = GuiTestSupport.find(MainWindow.getOiFitsDataPanel(), JList.class);
            // Both changes run in one action, and the U axis has OI-FITS data, so no message may
            // appear.
            assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> {
                targets.setSelectedIndices(new int[] {0, 1});
                xAxis.setSelectedIndex(PlotConstants.PLOT_U_METERS);
            }));
            // V^2 against U (m), per target and channel, with the VIS2ERR bars, all drawn.
            JFreeChart plot = chart(CenterPanel.getPlotTab());
            IntervalXYDataset data = (IntervalXYDataset) plot.getXYPlot().getDataset();
            int s = data.getSeriesCount() - 1;
            assertEquals(4, data.getItemCount(s));
            for (int i = 0; i < 4; i++) {
                // Items run through VIS2 rows and columns as (0,0), (0,1), (1,0), (1,1); VIS2ERR
                // is indexed by the column alone.
                double y = OiFitsSample.VIS2[i / 2][i % 2], err = OiFitsSample.VIS2ERR[i % 2];
                assertEquals(OiFitsSample.U, data.getXValue(s, i), 0.0);
                assertEquals(y, data.getYValue(s, i), 0.0);
                // The bar spans y-err to y+err, so its length is 2 err and its midpoint is y, in
                // whichever order start and end are stored.
                assertEquals(2 * err, Math.abs(data.getEndYValue(s, i) - data.getStartYValue(s, i)), 1e-12);
                assertEquals(y, (data.getEndYValue(s, i) + data.getStartYValue(s, i)) / 2, 1e-12);
            }
            ChartRenderingInfo info = new ChartRenderingInfo();
            // Rendering on the event thread fills info, where each drawn point of series s leaves
            // one XYItemEntity.
            GuiTestSupport.run(() -> plot.createBufferedImage(800, 600, info));
            assertEquals(4, info.getEntityCollection().getEntities().stream()
                    .filter(e -> e instanceof XYItemEntity && ((XYItemEntity) e).getSeriesIndex() == s).count());

            // An axis without OI-FITS data is told once.
            String za = PlotConstants.oiFitsPlotAxisErrorMessages[PlotConstants.PLOT_ZA];
            assertEquals(Arrays.asList(za), GuiTestSupport.run(() -> xAxis.setSelectedIndex(PlotConstants.PLOT_ZA)));
            // All three switches run in one action, so any message they caused would be collected
            // here.
            assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> {
                xAxis.setSelectedIndex(PlotConstants.PLOT_U_METERS);
                xAxis.setSelectedIndex(PlotConstants.PLOT_ZA);
                xAxis.setSelectedIndex(PlotConstants.PLOT_U_METERS);
            }));

            // The Modulus tab marks (u, v) in cycles/mas once an image is uploaded.
            File image = dir.newFile("flat.fits");
            // A 2x2 image of ones, written to the path by the constructor.
            new FitsCreator(image.getPath(), new float[] {1, 1, 1, 1}, 2, 2);
            assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> modes.setSelectedItem("Upload Image")));
            assertEquals(Collections.emptyList(), GuiTestSupport.run(
                    () -> GuiTestSupport.button(frame, "Upload FITS Image").doClick(), GuiTestSupport.choose(image)));
            IntervalXYDataset uv = (IntervalXYDataset) chart(CenterPanel.getModulusTab()).getXYPlot().getDataset();
            int m = uv.getSeriesCount() - 1;
            assertEquals(4, uv.getItemCount(m));
            // Kept in order of u: first a point of the longer channel, 2.2 um.
            assertEquals(OiFitsSample.U / 2.2e-6 / 2.06264807E08, uv.getXValue(m, 0), 1e-6);
            assertEquals(OiFitsSample.V / 2.2e-6 / 2.06264807E08, uv.getYValue(m, 0), 1e-6);
        } finally {
            // Mode and axis are restored before the data is removed, so the next test finds
            // PLOT_HA selected.
            GuiTestSupport.run(() -> modes.setSelectedItem("Analytical Models"));
            GuiTestSupport.run(() -> xAxis.setSelectedIndex(PlotConstants.PLOT_HA));
            remove();
        }
    }

    @Test(timeout = 60000)
    public void removeDataDropsTabPanelSeriesAndSettingsRow() throws Exception {
        read(OiFitsSample.write(dir.newFile("stars.oifits"), true));
        try {
            assertEquals(Collections.emptyList(),
                    GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Remove Data").doClick()));
            // indexOfTab returns -1 when no tab has this title.
            assertEquals(-1, centerTabs().indexOfTab(TAB));
            assertFalse(MainWindow.getOiFitsDataPanel().isVisible());
            assertFalse("stars.oifits".equals(lastKey(chart(CenterPanel.getPlotTab()))));
            assertFalse("stars.oifits".equals(lastKey(chart(CenterPanel.getModulusTab()))));
            assertEquals(0, settingsRowEnabled());
        } finally {
            remove();
        }
    }

    @Test(timeout = 60000)
    public void oiFitsTabShowsTheFileAndIgnoresItsLoss() throws Exception {
        File file = OiFitsSample.write(dir.newFile("stars.oifits"), true);
        read(file);
        try {
            JTabbedPane tabs = centerTabs();
            Component tab = tabs.getComponentAt(tabs.indexOfTab(TAB));
            // The tab holds a nested tabbed pane with one tab per table; only titles 1 to 3 are
            // checked.
            JTabbedPane hdus = GuiTestSupport.find(tab, JTabbedPane.class);
            assertEquals(Arrays.asList("OI_TARGET", "OI_WAVELENGTH", "OI_VIS2"),
                    Arrays.asList(hdus.getTitleAt(1), hdus.getTitleAt(2), hdus.getTitleAt(3)));
            // Every refresh reads the file again; a file gone since is passed over in silence.
            assertTrue(file.delete());
            // The refresh runs on the event thread, so any message it shows would be collected.
            assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> MainWindow.updatePanels(false)));
            // The tab survives the refresh and is still the last one.
            assertEquals(tabs.getTabCount() - 1, tabs.indexOfTab(TAB));
        } finally {
            remove();
        }
    }

    @Test(timeout = 60000)
    public void fileWithoutTargetTableIsRefused() throws Exception {
        File file = OiFitsSample.write(dir.newFile("notarget.oifits"), false);
        try {
            // The message ends with the absolute path of the file.
            assertEquals(Arrays.asList("ERROR! Could Not Process OI-FITS File\n" + file.getAbsolutePath()
                    + " does not include a Target Table HDU Table Extension!"), read(file));
            // Nothing from the refused file is added to the tabs or the right-hand panel.
            assertEquals(-1, centerTabs().indexOfTab(TAB));
            assertFalse(MainWindow.getOiFitsDataPanel().isVisible());
        } finally {
            remove();
        }
    }

    @Test
    public void databaseDerivesErrorsAndHourAngleAndKeepsItsTargets() {
        OiFitsDB db = database("Star A", 2, "A", "B");
        // One VIS and one VIS2 record for target 1 at the same u, v, wavelength and time; 2 × 0.8
        // × 0.05 = 0.08 matches the VIS2 error given.
        db.addVisRecord(1, 0.8, 0.05, 30.0, 40.0, 2.2, 0.0, 55000.0, "INS", false, 0, "A", 3);
        db.addVis2Record(1, 0.64, 0.08, 30.0, 40.0, 2.2, 0.0, 55000.0, "INS", false, 0, "A", 4);
        // Error propagation: err(V^2) = 2 V err(V).
        assertArrayEquals(new double[] {0.08, 0.08}, db.getVis2ErrPoints(1), 1e-12);
        assertArrayEquals(new double[] {0.05, 0.05}, db.getVisErrPoints(1), 1e-12);
        // A second database, with array A alone, gives the same hour angle and leaves db's targets.
        OiFitsDB one = database("Star B", 1, "A");
        one.addVis2Record(1, 0.64, 0.08, 30.0, 40.0, 2.2, 0.0, 55000.0, "INS", false, 0, "A", 3);
        assertArrayEquals(new String[] {"Star A"}, db.getTargetNames());
        // Column 5 of target 1 must be computed, not left at zero.
        double ha = one.getOiFitsData(5, 1)[0];
        assertTrue(ha != 0.0);
        // Both points of db take the same hour angle as one, although db holds a second array.
        assertArrayEquals(new double[] {ha, ha}, db.getOiFitsData(5, 1), 1e-12);
    }

    /** A database with target 1 and the arrays named, sized for the given data points. */
    private static OiFitsDB database(String target, int points, String... arrays) {
        // The last size is the number of array names, one for each addArrayRecord call below.
        OiFitsDB db = new OiFitsDB(1, 1, points, arrays.length);
        db.addTargetRecord(1, target, 10.5, -20.25, 2000.0, 1);
        for (String name : arrays) {
            db.addArrayRecord(name, -5464000.0, -2493000.0, 2150000.0, 2);
        }
        return db;
    }

    /** File > Read OI-FITS File, picking file; returns the messages shown. */
    private static List<String> read(File file) throws Exception {
        // choose answers the file chooser with file and any option pane with YES, so the returned
        // texts are the messages of the load itself.
        return GuiTestSupport.run(() -> GuiTestSupport.menuItem("Read OI-FITS File").doClick(),
                GuiTestSupport.choose(file));
    }

    /** Remove Data, as a clean-up that works whether or not a file is loaded. */
    private static void remove() throws Exception {
        // The button is looked up in the data panel even while it is hidden, so the click also
        // runs when no file is loaded.
        GuiTestSupport.run(() -> GuiTestSupport.button(MainWindow.getOiFitsDataPanel(), "Remove Data").doClick());
    }

    private static JTabbedPane centerTabs() {
        // The centre tabbed pane is the first one found, depth first, that has a Plot tab.
        return (JTabbedPane) GuiTestSupport.search(frame,
                c -> c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab("Plot") >= 0);
    }

    private static JFreeChart chart(Component tab) {
        return GuiTestSupport.find(tab, ChartPanel.class).getChart();
    }

    private static Object lastKey(JFreeChart chart) {
        IntervalXYDataset data = (IntervalXYDataset) chart.getXYPlot().getDataset();
        // The tests compare this key of the last series with the file name.
        return data.getSeriesKey(data.getSeriesCount() - 1);
    }

    /** Opens Settings > Settings and Preferences and counts the enabled buttons of the OI-FITS row. */
    private static int settingsRowEnabled() throws Exception {
        GuiTestSupport.run(() -> GuiTestSupport.menuItem("Settings and Preferences").doClick());
        try {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getContentPane() instanceof SettingsPanel) {
                    Component label = GuiTestSupport.search(w,
                            c -> c instanceof JLabel && TAB.equals(((JLabel) c).getText()));
                    // The row is the label's parent's children; the five components after the
                    // label are counted as the OI-FITS buttons, and subList throws if fewer
                    // follow.
                    List<Component> row = Arrays.asList(label.getParent().getComponents());
                    int first = row.indexOf(label) + 1;
                    return (int) row.subList(first, first + 5).stream().filter(Component::isEnabled).count();
                }
            }
            throw new AssertionError("no Settings window");
        } finally {
            // Runs in finally, so the Settings window is gone before the next test whether or not
            // the count succeeded.
            GuiTestSupport.run(MenuFrame::destroySettingsFrame);
        }
    }
}
