/*
 * Drives the running program through GuiTestSupport to check the site, instrument, wavelength,
 * observing and plot-content panels against the Plot, 2D Vis Modulus and Simulated Data output.
 * All tests share one static frame started in startProgram. Each test changes settings, checks
 * chart datasets, table rows or messages, and restores the KECK defaults in a finally block.
 * Several tests then assert that the defaults are back: one series, 25 hour-angle samples, and so
 * on. Text fields are found by the tool tip SubPanel gives each field id, combos by the item they
 * show, and axis combos by their order in the plot-content panel.
 */
package vmt.gui.controlPanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.IntervalXYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

import vmt.GuiTestSupport;
import vmt.engine.Observation;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;

/**
 * The site, instrument, wavelength, observing and plot-content panels and
 * the Plot and Simulated Data tabs, driven through the running program. Each test puts back what
 * it changed.
 */
public class ObservingJobsTest {

	/**
	 * Shared by every test, so each test must restore what it changes.
	 */
	private static JFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		frame = GuiTestSupport.start();
	}

	@Test(timeout = 60000)
	public void siteChangeRebuildsSeriesAndBaselineList() throws Exception {
		site("CHARA");
		try {
			IntervalXYDataset plot = data(CenterPanel.getPlotTab());
			// Fifteen series, one for each CHARA baseline, from S1S2 to W1W2.
			assertEquals(15, plot.getSeriesCount());
			assertEquals("S1S2", plot.getSeriesKey(0));
			assertEquals("W1W2", plot.getSeriesKey(14));
			assertEquals(15, data(CenterPanel.getModulusTab()).getSeriesCount());
			JList<?> list = baselines();
			assertEquals(15, list.getModel().getSize());
			// After a site change, only the first baseline is selected.
			assertEquals("[0]", Arrays.toString(list.getSelectedIndices()));
			// CHARA has no nuller: the null-depth error is disabled and the Null Depth axis refused.
			assertFalse(field(13).isEnabled());
			assertEquals(CenterPanel.PLOT_TAB, CenterPanel.getDisplayedTab());
			// The Null Depth axis choice at index 2 is rejected and the combo falls back to index
			// 0.
			GuiTestSupport.run(() -> axis(0).setSelectedIndex(2));
			assertEquals(0, axis(0).getSelectedIndex());
		} finally {
			// KECK is the default site that the other tests expect.
			site("KECK");
		}
		assertEquals(1, data(CenterPanel.getPlotTab()).getSeriesCount());
		assertTrue(field(13).isEnabled());
	}

	@Test(timeout = 60000)
	public void dataTableHoldsOnlySelectedBaselines() throws Exception {
		try {
			GuiTestSupport.run(() -> baselines().clearSelection());
			// With no baseline selected, no table row carries the K1K2 label.
			assertEquals(0, rows(dataText().getText(), " K1K2 "));
		} finally {
			GuiTestSupport.run(() -> baselines().setSelectedIndex(0));
		}
		// With the baseline selected again, the table has one row for each of the 25 hour-angle
		// samples.
		assertEquals(25, rows(dataText().getText(), " K1K2 "));
	}

	@Test(timeout = 60000)
	public void errorFieldsChangeErrorBarsWithoutRecalculation() throws Exception {
		// Field ids 12 and 13 are the visibility and null-depth error fields.
		JTextField v2 = field(12), nullDepth = field(13);
		Observation obs = MainWindow.getGlobalObsSet();
		try {
			assertEquals(Collections.emptyList(), GuiTestSupport.enter(v2, "0.05"));
			assertEquals(Collections.emptyList(), GuiTestSupport.enter(nullDepth, "0.01"));
			// The same Observation object remains, so new errors did not start a new calculation.
			assertSame(obs, MainWindow.getGlobalObsSet());
			assertEquals(0.05, obs.getVisibilityErrorArray()[0][0], 0.0);
			assertEquals(0.01, obs.getNullDepthErrorArray()[0][0], 0.0);
			IntervalXYDataset plot = data(CenterPanel.getPlotTab());
			// The bar spans plus and minus the error: 2 * 0.05 = 0.1.
			assertEquals(0.1, plot.getEndYValue(0, 0) - plot.getStartYValue(0, 0), 1e-12);

			refused(v2, "-1", "Visibility Error", "Value must be a non-negative number.");
			// At KECK in analytical mode both are usable, off the Plot tab too.
			GuiTestSupport.run(() -> CenterPanel.setDisplayedTab(CenterPanel.DATA_TAB));
			assertTrue(v2.isEnabled() && nullDepth.isEnabled());
		} finally {
			// Restores the Plot tab and the default errors 0.02 and 5.0E-4.
			GuiTestSupport.run(() -> CenterPanel.setDisplayedTab(CenterPanel.PLOT_TAB));
			GuiTestSupport.enter(v2, "0.02");
			GuiTestSupport.enter(nullDepth, "5.0E-4");
		}
		assertEquals(0.02, obs.getVisibilityErrorArray()[0][0], 0.0);
	}

	@Test(timeout = 60000)
	public void wavelengthOptionsBandsAndChannels() throws Exception {
		// Each combo is found by the item it shows; include is the spectral sampling combo,
		// disabled while a single wavelength is chosen.
		JComboBox<?> option = GuiTestSupport.combo(frame, "Spectral Channels");
		JComboBox<?> band = GuiTestSupport.combo(frame, "N (Nuller)");
		JTextField centre = field(14), lower = field(16), upper = field(17), channels = field(18);
		JComboBox<?> include = GuiTestSupport.combo(frame, PlotConstants.SPECTRAL_SAMPLING_OPTIONS[1]);
		assertFalse(include.isEnabled());
		// Option index 2 enables the band, limits and channel count, and disables the centre.
		GuiTestSupport.run(() -> option.setSelectedIndex(2));
		try {
			assertFalse(centre.isEnabled());
			assertTrue(band.isEnabled() && lower.isEnabled() && upper.isEnabled() && channels.isEnabled());
			assertTrue(include.isEnabled());
			// Picking a band loads its limits.
			GuiTestSupport.run(() -> band.setSelectedIndex(3));
			assertEquals("1.5", lower.getText());
			assertEquals("1.8", upper.getText());
			refused(channels, "51", "Number of Channels", "Legal Values are [ 1 , 50 ]");
			assertEquals(Collections.emptyList(), GuiTestSupport.enter(channels, "3"));
			String header = dataText().getText().split("\n")[0];
			// Three channels across 1.5 to 1.8 are 0.1 um wide, with centres 1.55, 1.65 and 1.75.
			assertTrue(header, header.contains("V2(1.55)") && header.contains("V2(1.65)") && header.contains("V2(1.75)"));
			assertEquals(Arrays.asList("Error! Upper Band Limit must be Greater or Equal than Lower Band Limit."),
					GuiTestSupport.enter(upper, "1.4"));
			// The refused upper limit reverts to 1.8.
			assertEquals("1.8", upper.getText());

			GuiTestSupport.run(() -> option.setSelectedIndex(1));
			assertTrue(lower.isEnabled() && !channels.isEnabled() && !centre.isEnabled());
			GuiTestSupport.run(() -> option.setSelectedIndex(0));
			assertTrue(centre.isEnabled() && !band.isEnabled() && !lower.isEnabled() && !channels.isEnabled());
			refused(centre, "0", "Wavelength Center", "Value must be a positive number.");
		} finally {
			// Channel count and band are restored while the channel option is active, then the
			// option goes back to index 0; band index 4 gives a lower limit of 2.0.
			GuiTestSupport.run(() -> option.setSelectedIndex(2));
			GuiTestSupport.enter(channels, "10");
			GuiTestSupport.run(() -> band.setSelectedIndex(4));
			GuiTestSupport.run(() -> option.setSelectedIndex(0));
		}
		assertEquals("2.0", lower.getText());
	}

	@Test(timeout = 60000)
	public void hourAngleWindowSetsTheSampleCount() throws Exception {
		JTextField before = field(21), after = field(22), step = field(23);
		try {
			GuiTestSupport.enter(before, "-2");
			GuiTestSupport.enter(after, "1");
			assertEquals(Collections.emptyList(), GuiTestSupport.enter(step, "20"));
			// (1 - -2) * 60 / 20 + 1
			assertEquals(10, MainWindow.getGlobalObsSet().getNumObs());
			assertEquals(10, rows(dataText().getText(), " K1K2 "));
			refused(before, "1", "Hour Angle Before Transit", "Legal Values are [ -6.0 , 0.0 ]");
			// The refused 0.5 leaves the sample count unchanged at 10.
			refused(step, "0.5", "Hour Angle Increment", "Legal Values are [ 1.0 , 90.0 ]");
			assertEquals(10, MainWindow.getGlobalObsSet().getNumObs());
			// After that refusal, leaving the field still commits the increment typed: 3 * 60 / 30 + 1.
			GuiTestSupport.run(() -> {
				step.setText("30");
				for (FocusListener l : step.getFocusListeners()) {
					l.focusLost(new FocusEvent(step, FocusEvent.FOCUS_LOST));
				}
			});
			// A 3-hour window at a 30-minute step gives 3 * 60 / 30 + 1 = 7 samples.
			assertEquals(7, MainWindow.getGlobalObsSet().getNumObs());
		} finally {
			GuiTestSupport.enter(before, "-3");
			GuiTestSupport.enter(after, "3");
			GuiTestSupport.enter(step, "15");
		}
		// With the defaults, (3 - -3) * 60 / 15 + 1 = 25.
		assertEquals(25, MainWindow.getGlobalObsSet().getNumObs());
	}

	@Test(timeout = 60000)
	public void axisCombosTitleThePlotAndRefuseDisallowedChoices() throws Exception {
		// axis(0) is the Y combo and axis(1) the X combo.
		JComboBox<?> y = axis(0), x = axis(1);
		JFreeChart chart = chart(CenterPanel.getPlotTab());
		try {
			GuiTestSupport.run(() -> {
				y.setSelectedIndex(1);
				x.setSelectedIndex(3);
			});
			assertEquals("Visibility Modulus vs Projected Baseline Length", chart.getTitle().getText());
			// Each axis type brings back its own axis.
			assertEquals("Visibility Modulus", chart.getXYPlot().getRangeAxis().getLabel());
			assertEquals("Projected Baseline Length (m)", chart.getXYPlot().getDomainAxis().getLabel());
			// Off the Plot tab the combos do nothing.
			GuiTestSupport.run(() -> {
				CenterPanel.setDisplayedTab(CenterPanel.DATA_TAB);
				y.setSelectedIndex(0);
				CenterPanel.setDisplayedTab(CenterPanel.PLOT_TAB);
			});
			// The change made off the Plot tab is ignored, so Y stays at index 1.
			assertEquals(1, y.getSelectedIndex());
		} finally {
			GuiTestSupport.run(() -> {
				y.setSelectedIndex(0);
				// X index 5 is hour angle, which gives the default title checked below.
				x.setSelectedIndex(5);
			});
		}
		assertEquals("Visibility Squared vs Hour Angle", chart.getTitle().getText());
	}

	@Test(timeout = 60000)
	public void modelComboNeedsMoreThanOneComponentForComposite() throws Exception {
		JComboBox<?> model = GuiTestSupport.combo(frame, " Composite");
		JLabel header = GuiTestSupport.find(tab("Simulated Data"), JLabel.class);
		// Composite, index 2, is refused while only one component exists.
		GuiTestSupport.run(() -> model.setSelectedIndex(2));
		assertEquals(0, model.getSelectedIndex());
		GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Add").doClick());
		try {
			// The added component becomes a point source of flux 0.5: V^2 = 0.25, or 1 with f=1.0.
			JComboBox<?> type = GuiTestSupport.combo(frame, "Point Source");
			GuiTestSupport.run(() -> type.setSelectedIndex(0));
			GuiTestSupport.enter(field(4), "0.5");
			String added = MainWindow.getGlobalObsSet().getTarget().getName();
			GuiTestSupport.run(() -> model.setSelectedIndex(0));
			// The header names the new component once model index 0 is chosen.
			assertEquals("Site:KECK    Target:" + added, header.getText());
			// Flux 0.5 gives V^2 = 0.5 * 0.5 = 0.25.
			assertEquals(0.25, data(CenterPanel.getPlotTab()).getYValue(0, 0), 1e-9);
			GuiTestSupport.run(() -> model.setSelectedIndex(1));
			assertEquals(1.0, data(CenterPanel.getPlotTab()).getYValue(0, 0), 1e-9);
			GuiTestSupport.run(() -> model.setSelectedIndex(2));
			assertEquals("Site:KECK    Target:Composite", header.getText());
			assertEquals(0.25, data(CenterPanel.getPlotTab()).getYValue(0, 0), 1e-9);
		} finally {
			GuiTestSupport.run(() -> {
				// Deletes the added component and reselects model index 0 so that component-001 is
				// shown again.
				GuiTestSupport.button(frame, "Delete").doClick();
				model.setSelectedIndex(0);
			});
		}
		assertEquals("Site:KECK    Target:component-001", header.getText());
	}

	@Test(timeout = 60000)
	public void includeCombosSampleHourAnglesAndChannels() throws Exception {
		JComboBox<?> x = axis(1);
		JComboBox<?> hours = GuiTestSupport.combo(frame, PlotConstants.TIME_SAMPLING_OPTIONS[1]);
		JComboBox<?> lambdas = GuiTestSupport.combo(frame, PlotConstants.SPECTRAL_SAMPLING_OPTIONS[1]);
		JComboBox<?> option = GuiTestSupport.combo(frame, "Spectral Channels");
		try {
			// X index 12 shows the hour-angle include combo and hides the spectral one.
			GuiTestSupport.run(() -> x.setSelectedIndex(12));
			assertTrue(hours.isVisible() && hours.isEnabled() && !lambdas.isVisible());
			assertEquals(25, data(CenterPanel.getPlotTab()).getItemCount(0));
			GuiTestSupport.run(() -> hours.setSelectedIndex(1));
			assertEquals(1, data(CenterPanel.getPlotTab()).getItemCount(0));
			GuiTestSupport.run(() -> {
				hours.setSelectedIndex(0);
				x.setSelectedIndex(5);
				option.setSelectedIndex(2);
			});
			assertTrue(lambdas.isVisible() && lambdas.isEnabled() && !hours.isVisible());
			// 25 hour angles times 10 channels gives 250 points; including one channel drops this
			// to 25.
			assertEquals(250, data(CenterPanel.getPlotTab()).getItemCount(0));
			GuiTestSupport.run(() -> lambdas.setSelectedIndex(1));
			assertEquals(25, data(CenterPanel.getPlotTab()).getItemCount(0));
		} finally {
			GuiTestSupport.run(() -> {
				hours.setSelectedIndex(0);
				lambdas.setSelectedIndex(0);
				x.setSelectedIndex(5);
				// Resets both include combos before returning to the hour-angle axis and a single
				// wavelength.
				option.setSelectedIndex(0);
			});
		}
		assertFalse(lambdas.isEnabled());
	}

	@Test(timeout = 60000)
	public void plotTabOffersTheChartPopup() throws Exception {
		ChartPanel panel = GuiTestSupport.find(CenterPanel.getPlotTab(), ChartPanel.class);
		List<String> items = new ArrayList<String>();
		for (Component c : panel.getPopupMenu().getComponents()) {
			if (c instanceof JMenuItem) {
				items.add(((JMenuItem) c).getText());
			}
		}
		assertTrue(items.toString(), items.containsAll(Arrays.asList("Properties...", "Save as", "Print...",
				"Zoom In", "Zoom Out", "Auto Range")));
		// The popup must offer the listed items and the chart must zoom on both axes.
		assertTrue(panel.isDomainZoomable() && panel.isRangeZoomable());
	}

	@Test(timeout = 60000)
	public void simulatedDataTabShowsHeaderAndTable() throws Exception {
		assertEquals("Site:KECK    Target:component-001",
				GuiTestSupport.find(tab("Simulated Data"), JLabel.class).getText());
		String[] lines = dataText().getText().split("\n");
		assertTrue(lines[0], lines[0].startsWith("HrAngle  Baseline      U(m)") && lines[0].contains("V2(2.20)")
				&& lines[0].contains("N(2.20)"));
		assertTrue(lines[2], lines[2].startsWith("  -3.00  K1K2"));
		assertTrue(lines[26], lines[26].startsWith("   3.00  K1K2"));
		// One header line, a second line, then 25 rows from -3.00 to 3.00 at indexes 2 to 26.
		assertEquals(27, lines.length);
	}

	private static JComboBox<?> axis(int n) {
		List<Component> found = new ArrayList<Component>();
		GuiTestSupport.search(MainWindow.getPlotContentSelectionPanel(),
				c -> c instanceof PlotContentSelectionPanel.AxisComboBox && found.add(c) && found.size() > n);
		return (JComboBox<?>) found.get(n);
	}

	private static void site(String name) throws Exception {
		// The site combo is found by the listed name; selecting it must raise no message.
		JComboBox<?> sites = GuiTestSupport.combo(frame, name);
		assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> sites.setSelectedItem(name)));
	}

	private static JList<?> baselines() {
		// The baseline list is the view of the first scroll pane in the site panel.
		return (JList<?>) GuiTestSupport.find(MainWindow.getSitePanel(), JScrollPane.class).getViewport().getView();
	}

	/** The text field whose tool tip belongs to field id, as the panels set it. */
	private static JTextField field(int id) {
		return (JTextField) GuiTestSupport.search(frame,
				c -> c instanceof JTextField && SubPanel.getToolTip(id).equals(((JTextField) c).getToolTipText()));
	}

	/** An illegal value is refused with its message, and the field goes back. */
	private static void refused(JTextField f, String text, String name, String rule) throws Exception {
		// The field's text is saved so the test can check that the field goes back to it after the
		// refusal.
		String old = f.getText();
		assertEquals(Arrays.asList("ERROR! Illegal Value (" + text + ") entered in \"" + name + "\" field.\n" + rule),
				GuiTestSupport.enter(f, text));
		assertEquals(old, f.getText());
	}

	private static IntervalXYDataset data(Component tab) {
		// The Plot and Modulus charts hold interval datasets, so the error bars can be read as
		// start and end Y values.
		return (IntervalXYDataset) chart(tab).getXYPlot().getDataset();
	}

	private static JFreeChart chart(Component tab) {
		return GuiTestSupport.find(tab, ChartPanel.class).getChart();
	}

	private static Component tab(String title) {
		// Uses the first tabbed pane found in the frame, which holds the Simulated Data tab.
		JTabbedPane tabs = GuiTestSupport.find(frame, JTabbedPane.class);
		return tabs.getComponentAt(tabs.indexOfTab(title));
	}

	private static JTextArea dataText() {
		return GuiTestSupport.find(tab("Simulated Data"), JTextArea.class);
	}

	/**
	 * Counts the lines that contain the text; the callers pass a baseline label padded with
	 * spaces.
	 */
	private static int rows(String table, String text) {
		int n = 0;
		for (String line : table.split("\n")) {
			if (line.contains(text)) {
				n++;
			}
		}
		return n;
	}
}
