/*
 * Drives the running program through GuiTestSupport to check Upload Image mode after a 16x16 ramp
 * FITS image is uploaded. A single static frame, started once in startProgram, is shared by every
 * test. Each test calls upload(), acts on buttons, combos, fields and charts inside
 * GuiTestSupport.run, and compares the returned string list with the warning or error texts the
 * action should raise. Each test ends in a finally block that calls leave() to drop the image and
 * go back to analytical mode. The nuller test stores the Nuller Response combos in ha and lambda
 * so that restoreNullerOptions can reset them.
 */
package vmt.gui.controlPanels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static vmt.GuiTestSupport.button;
import static vmt.GuiTestSupport.combo;
import static vmt.GuiTestSupport.find;
import static vmt.GuiTestSupport.run;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vmt.GuiTestSupport;
import vmt.engine.Observation;
import vmt.engine.UVCoordinate;
import vmt.engine.WavelengthParameters;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.fitsUpload.KeckNuller;
import vmt.fits.FITSFileDisplay;
import vmt.gui.fileMenu.SettingsPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.settings.Preferences;
import vmt.utilities.FitsCreator;
import vmt.utilities.StringUtilities;

/**
 * Upload Image mode after uploading a 16x16 image whose pixel (column c, row r) is c + 100 r: the
 * pixel scale, the KI submode and nuller calculation, the image tabs and the right/left flip.
 * Each test ends in analytical mode with no image.
 */
public class ImageUploadJobsTest {

	/**
	 * Expected once each time the program moves into KI nuller settings, both for the Nuller Mode
	 * button and for choosing Spectral Channels while in that mode.
	 */
	private static final String WARNING = "WARNING! Changing Wavelength Parameters to KI Nuller Defaults.";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; ramp.fits and wide.fits are
	 * written here, and missing.fits is never created, so uploading it fails.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Static and shared by every test in the class, so each test must leave the program in
	 * analytical mode for the next one.
	 */
	private static JFrame frame;

	/** The Nuller Response tab's option combos, once shown. */
	private JComboBox<?> ha, lambda;

	@BeforeClass
	public static void startProgram() throws Exception {
		frame = GuiTestSupport.start();
	}

	@Test(timeout = 60000)
	public void pixelScaleAndTheFitsImageAndModulusTabs() throws Exception {
		upload();
		JTextField scale = find(find(frame, ImageUploadPanel.class), JTextField.class);
		try {
			// A band narrower than half the 1% step is sampled once, at its centre.
			UVCoordinate near = new UVCoordinate(10.0, 0.0);
			ImageUpload params = MainWindow.getGlobalObsSet().getImageUploadParameters();
			// The band is 0.005 um wide, while 1% of 2.2025 um is about 0.022 um, so the single
			// expected sample is the squared interpolated modulus at the band centre.
			assertEquals(Math.pow(ImageUpload.getModulusImage().getInterpolatedModulus(near, params.getPixelScale(), 2.2025), 2.0),
					ImageUpload.getModulusImage().determineVisibilitySquared(near, new double[] {2.2025}, band(2.2, 2.205), params)[0], 1e-12);

			// The FITS Image tab shows the uploaded file's header.
			FITSFileDisplay display = find(tabs().getComponentAt(tabs().indexOfTab("FITS Image")), FITSFileDisplay.class);
			// Reference identity: the tab holds the exact display object that ImageUpload keeps.
			assertTrue(display == ImageUpload.getFITSFileDisplay());
			String header = find(display, JTextArea.class).getText();
			// The ramp runs from pixel (0, 0) = 0 up to (15, 15) = 15 + 100 * 15 = 1515.
			assertTrue(header, header.contains("NAXIS1 16, NAXIS2 16, min 0.0, max 1515.0"));

			// Pixel scale: 0 is refused on focus loss; 2 is stored on Enter, rebuilds the nuller and refreshes.
			List<String> texts = run(() -> {
				// The focus listeners are called directly, so focus loss is simulated without
				// moving real keyboard focus.
				scale.setText("0");
				for (FocusListener l : scale.getFocusListeners()) {
					l.focusLost(new FocusEvent(scale, FocusEvent.FOCUS_LOST));
				}
			});
			assertTrue(texts.toString(), texts.size() == 1 && texts.get(0).startsWith("ERROR! Illegal Value (0)")
					&& texts.get(0).contains("positive"));
			// The refused value does not stick; the field shows the stored scale again.
			assertEquals("1.0", scale.getText());
			// Captured so the next check can show that Enter started a new calculation and
			// replaced the nuller object.
			int id = Observation.getCalculationId();
			KeckNuller nuller = ImageUpload.getKeckNuller();
			assertEquals(Collections.emptyList(), GuiTestSupport.enter(scale, "2"));
			assertEquals(2.0, MainWindow.getGlobalObsSet().getImageUploadParameters().getPixelScale(), 0.0);
			assertEquals("2.0", scale.getText());
			assertTrue(Observation.getCalculationId() > id);
			assertNotSame(nuller, ImageUpload.getKeckNuller());

			// Image tab: axes +-8 pixels * 2 mas; east left, north up: (5, 7) mas is column 8 - 2.5, row 8 + 3.5.
			ChartPanel image = chart(CenterPanel.IMAGE_TAB);
			Component tab = image.getParent();
			XYPlot plot = image.getChart().getXYPlot();
			// 8 pixels at 2 mas each gives an upper bound of 16 mas.
			assertEquals(16.0, plot.getDomainAxis().getUpperBound(), 1e-9);
			run(() -> mouse(image, MouseEvent.MOUSE_MOVED, 5.0, 7.0, 0));
			assertEquals(5.0, plot.getDomainCrosshairValue(), 0.2);
			assertEquals("   xy=[" + n2s(plot.getDomainCrosshairValue(), 2, 5) + " , " + n2s(plot.getRangeCrosshairValue(), 2, 5) + "]",
					label(tab, "   xy="));
			// (5, 7) mas lands at column 5.5 and row 11.5, which reads as pixel (5, 11): 5 + 100 *
			// 11 = 1105.
			assertEquals("   Brightness=1105.0000", label(tab, "   Brightness="));
			// Thirty clicks are enough to reach the point where Zoom In is disabled and the domain
			// upper bound is 16/15.
			click(tab, "Zoom In", 30);
			assertFalse(button(tab, "Zoom In").isEnabled());
			assertEquals(16.0 / 15.0, plot.getDomainAxis().getUpperBound(), 1e-9);
			click(tab, "Zoom Out", 30);
			assertFalse(button(tab, "Zoom Out").isEnabled());
			assertEquals(16.0, plot.getDomainAxis().getUpperBound(), 1e-9);
			click(tab, "Gridlines", 1);
			assertTrue(plot.isDomainGridlinesVisible() && plot.isRangeGridlinesVisible());
			click(tab, "Gridlines", 1);
			assertFalse(plot.isDomainGridlinesVisible());
			// The low byte of the ARGB value is the blue channel, sampled at the same pixel before
			// and after log scaling.
			int linear = ((BufferedImage) plot.getBackgroundImage()).getRGB(8, 7) & 0xff;
			click(tab, "Log", 1);
			int log = ((BufferedImage) plot.getBackgroundImage()).getRGB(8, 7) & 0xff;
			click(tab, "Log", 1);
			assertTrue(linear + " < " + log, linear < log);

			// 2D Vis Modulus tab: axes +-1/(2*2) cycles/mas; a click just beyond the track's largest u snaps to it.
			ChartPanel map = chart(CenterPanel.MODULUS_TAB);
			XYPlot uv = map.getChart().getXYPlot();
			// Half of 1/(pixel scale 2 mas) is 0.25 cycles/mas.
			assertEquals(0.25, uv.getDomainAxis().getUpperBound(), 1e-9);
			run(() -> mouse(map, MouseEvent.MOUSE_MOVED, 0.05, 0.03, 0));
			assertEquals(0.05, uv.getDomainCrosshairValue(), 0.01);
			assertModulusReadOut(map, uv.getDomainCrosshairValue(), uv.getRangeCrosshairValue());
			int k = 0;
			// Finds the index of the largest u in series 0; k keeps the first such index when
			// there are ties.
			for (int i = 0; i < uv.getDataset().getItemCount(0); i++) {
				k = uv.getDataset().getXValue(0, i) > uv.getDataset().getXValue(0, k) ? i : k;
			}
			double u = uv.getDataset().getXValue(0, k), v = uv.getDataset().getYValue(0, k);
			// The click lands 6 screen pixels from the sample, and the crosshair must snap exactly
			// onto the sample's u and v.
			run(() -> mouse(map, MouseEvent.MOUSE_CLICKED, u, v, -6));
			assertTrue(u == uv.getDomainCrosshairValue() && v == uv.getRangeCrosshairValue());
			assertModulusReadOut(map, u, v);
		} finally {
			// Puts the pixel scale back to 1 before leaving, because the static frame is shared by
			// later tests.
			GuiTestSupport.enter(scale, "1");
			leave();
		}
	}

	@Test(timeout = 60000)
	public void nullerSubmodeCalculationAndResponseTab() throws Exception {
		upload();
		JProgressBar bar = find(find(frame, ImageUploadPanel.class), JProgressBar.class);
		try {
			// Nuller Mode
			assertEquals(Arrays.asList(WARNING), run(() -> button(frame, "Nuller Mode").doClick()));
			assertTrue(shows("Nuller Response", "2D Vis Modulus"));
			assertEquals(10.0, MainWindow.getGlobalObsSet().getWavelengthParameters().getWavelengthCenter(), 0.0);
			// Y-axis selection 2 is the one ObservingJobsTest shows is refused at a site without a
			// nuller.
			assertEquals(2, PlotContentSelectionPanel.getYAxisSelection());
			assertTrue(bar.isVisible() && button(frame, "Suppress Null Calculation").isSelected());
			// No beam image yet: Overlay Image keeps the default image.
			click(chart(CenterPanel.NULLER_TAB).getParent(), "Overlay Image", 2);
			double modulus = MainWindow.getGlobalObsSet().getCompositeTargetVisibilityModulusArray(0)[0][0];
			// With the calculation suppressed, the null is derived from the modulus: for m = 0.5
			// it is (1 - 0.5) / (1 + 0.5) = 1/3.
			assertEquals((1 - modulus) / (1 + modulus), nulls()[0][0], 1e-12);

			// Clearing the box runs the Keck nuller on every sample and makes the beam image.
			assertEquals(Collections.emptyList(), run(() -> button(frame, "Suppress Null Calculation").doClick()));
			Observation obs = MainWindow.getGlobalObsSet();
			UVCoordinate first = obs.getUVCoordinatesArray()[0][0];
			// The first sample is taken at the hours-before-transit hour angle, so that value is
			// passed to the nuller.
			assertEquals(nuller(obs, first, obs.getObservationParameters().getHoursBeforeTransit()), nulls()[0][0], 1e-12);
			// Ensures the real nuller result differs from the suppressed formula, so the earlier
			// check cannot pass by chance.
			assertTrue(Math.abs((1 - modulus) / (1 + modulus) - nulls()[0][0]) > 1e-6);
			assertEquals(bar.getMaximum(), bar.getValue());
			assertEquals(first.getU(), ImageUpload.getKeckNuller().getBeamImageUVCoord().getU(), 0.0);
			// A band narrower than half the 10% step is sampled once, at its centre.
			assertEquals(ImageUpload.getKeckNuller().calculateNullDepthValue(first, 10.1, radians(true), radians(false), 0.0),
					ImageUpload.getKeckNuller().determineNullDepthValue(first, new double[] {10.1}, band(10.0, 10.2), radians(true), radians(false), 0.0)[0], 1e-12);

			// Nuller Response tab: with 10 channels, Middle HA (index 12, HA 0) and Last Lambda pick the beam's sample.
			ChartPanel beam = chart(CenterPanel.NULLER_TAB);
			// Each combo is found by the item it currently shows and stored in a field so that
			// restoreNullerOptions can reset it even when this test fails.
			ha = combo(frame, "Middle HA");
			lambda = combo(frame, "Last Lambda");
			assertFalse(lambda.isVisible());
			assertEquals(Arrays.asList(WARNING), run(() -> combo(frame, "Spectral Channels").setSelectedItem("Spectral Channels")));
			assertTrue(lambda.isVisible());
			assertEquals(Collections.emptyList(), run(() -> {
				ha.setSelectedItem("Middle HA");
				lambda.setSelectedItem("Last Lambda");
			}));
			// Index 12 is the middle of the 25 hour-angle samples.
			UVCoordinate middle = MainWindow.getGlobalObsSet().getUVCoordinatesArray()[0][12];
			assertEquals(" UV(m)=[" + n2s(middle.getU(), 2, 0) + ", " + n2s(middle.getV(), 2, 0) + "]", label(beam.getParent(), " UV(m)="));
			// Copied before recomputing, so the comparison uses the values the combos produced.
			double[] response = ImageUpload.getKeckNuller().getBeamImageArray().getDoubleData().clone();
			// Index 9 is the last of the 10 spectral channels, matching Last Lambda.
			run(() -> ImageUpload.getKeckNuller().calculateBeamImageArray(middle, MainWindow.getGlobalObsSet().getWavelengthVector()[9],
					radians(true), radians(false), 0.0));
			assertArrayEquals(response, ImageUpload.getKeckNuller().getBeamImageArray().getDoubleData(), 0.0);
			// (5.5, 3.5) mas is column 8 - 5.5, row 8 + 3.5.
			run(() -> mouse(beam, MouseEvent.MOUSE_MOVED, 5.5, 3.5, 0));
			// (5.5, 3.5) mas gives column 2.5 and row 11.5, which becomes index 11 * 16 + 2 in the
			// row-major 16-wide array.
			assertEquals("   Nuller Response=" + n2s(response[11 * 16 + 2], 4, 0), label(beam.getParent(), "   Nuller Response="));
			int[] plain = pixels(beam);
			click(beam.getParent(), "Overlay Image", 1);
			int[] overlaid = pixels(beam);
			click(beam.getParent(), "Overlay Image", 1);
			assertFalse(Arrays.equals(plain, overlaid));
			// Toggling the overlay off must restore the plain image pixel for pixel.
			assertArrayEquals(plain, pixels(beam));

			// Back to V^2 Mode
			restoreNullerOptions();
			assertEquals(Collections.emptyList(), run(() -> button(frame, "V\u00B2 Mode").doClick()));
			assertTrue(shows("2D Vis Modulus", "Nuller Response"));
			assertEquals(0, PlotContentSelectionPanel.getYAxisSelection());
			assertFalse(bar.isVisible());
		} finally {
			restoreNullerOptions();
			run(() -> {
				button(frame, "V\u00B2 Mode").doClick();
				// Reselects the K band and then the 2.2 um centre, since nuller mode had changed
				// the wavelength to 10.0.
				combo(frame, "K").setSelectedItem("K");
			});
			GuiTestSupport.enter(find(find(frame, WavelengthParameterPanel.class), JTextField.class), "2.2");
			leave();
		}
	}

	@Test(timeout = 60000)
	public void flipImageRightLeft() throws Exception {
		run(() -> GuiTestSupport.menuItem("Settings and Preferences").doClick());
		JFrame window = (JFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof SettingsPanel).findFirst().get();
		try {
			// Before any upload, the flip only warns and leaves the preference unset.
			assertEquals(Arrays.asList("WARNING! Flip image button is functional only after image has been uploaded."),
					run(() -> button(window, "Flip Image Right/Left").doClick()));
			assertFalse(Preferences.getFlipImage());

			upload();
			// Copies are taken so the flipped arrays can be compared with the originals.
			double[] brightness = ImageUpload.getBrightnessImage().getDataArray().getDoubleData().clone();
			double[] modulus = ImageUpload.getModulusImage().getDataArray().getDoubleData().clone();
			assertEquals(Collections.emptyList(), run(() -> button(window, "Flip Image Right/Left").doClick()));
			assertTrue(Preferences.getFlipImage());
			for (int i = 0; i < 256; i++) {
				// Mirrors within a row: i = 17 (row 1, column 1) maps to 16 + 15 - 1 = 30 (row 1,
				// column 14).
				int mirror = i / 16 * 16 + 15 - i % 16;
				assertEquals(brightness[mirror], ImageUpload.getBrightnessImage().getDataArray().getDoubleData()[i], 0.0);
				assertEquals(modulus[mirror], ImageUpload.getModulusImage().getDataArray().getDoubleData()[i], 0.0);
			}
			// A second flip restores the original order exactly.
			click(window, "Flip Image Right/Left", 1);
			assertFalse(Preferences.getFlipImage());
			assertArrayEquals(brightness, ImageUpload.getBrightnessImage().getDataArray().getDoubleData(), 0.0);
			// A new upload resets the flag and the box.
			click(window, "Flip Image Right/Left", 1);
			upload();
			assertFalse(Preferences.getFlipImage() || button(window, "Flip Image Right/Left").isSelected());
		} finally {
			// Closes the settings window the way the window manager would, by sending it a
			// WINDOW_CLOSING event.
			run(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			leave();
		}
	}

	@Test(timeout = 60000)
	public void wideImageIsPaddedToASquareAndItsFileClosed() throws Exception {
		File file = dir.newFile("wide.fits");
		float[] ones = new float[4 * 16];
		Arrays.fill(ones, 1f);
		// 64 ones, with dimensions 4 and 16 as passed to FitsCreator; the test expects the upload
		// to pad them to 16 square.
		new FitsCreator(file.getPath(), ones, 4, 16);
		try {
			assertEquals(Collections.emptyList(), run(() -> combo(frame, "Upload Image").setSelectedItem("Upload Image")));
			assertEquals(Collections.emptyList(), run(() -> button(frame, "Upload FITS Image").doClick(), GuiTestSupport.choose(file)));
			assertEquals(16, ImageUpload.getBrightnessImage().getDataArray().getHeight());
			// Rows 6 to 9 of the 16 hold the image; the zero frequency, in the middle, is the peak.
			assertEquals(1.0, ImageUpload.getBrightnessImage().getDataArray().getData2D()[6][0], 0.0);
			assertEquals(1.0, ImageUpload.getModulusImage().getDataArray().getData2D()[8][8], 0.0);
			// No handle is left open on the file.
			for (File fd : new File("/proc/self/fd").listFiles()) {
				assertFalse(file.getCanonicalPath().equals(fd.getCanonicalPath()));
			}
		} finally {
			leave();
		}
	}

	/** Option Spectral Band over lower to upper (um). */
	private static WavelengthParameters band(double lower, double upper) {
		WavelengthParameters band = new WavelengthParameters();
		// Option 1 makes the band limits, not a single centre, decide the wavelengths.
		band.setWavelengthOption(1);
		band.setBandLowerLimit(lower);
		band.setBandUpperLimit(upper);
		return band;
	}

	/** Enters upload mode and uploads the test image; no message may appear. */
	private void upload() throws Exception {
		File file = new File(dir.getRoot(), "ramp.fits");
		float[] ramp = new float[256];
		for (int i = 0; i < ramp.length; i++) {
			// Column plus 100 times row: i = 17 is column 1, row 1, value 101.
			ramp[i] = i % 16 + 100 * (i / 16);
		}
		new FitsCreator(file.getPath(), ramp, 16, 16);
		// Switches to upload mode first, then clicks Upload FITS Image with
		// GuiTestSupport.choose(file) passed to run alongside the click.
		assertEquals(Collections.emptyList(), run(() -> combo(frame, "Upload Image").setSelectedItem("Upload Image")));
		assertEquals(Collections.emptyList(), run(() -> button(frame, "Upload FITS Image").doClick(), GuiTestSupport.choose(file)));
	}

	/** Drops the image with a failed upload and returns to analytical mode. */
	private void leave() throws Exception {
		// The upload of a file that does not exist fails, which drops the image; its messages are
		// ignored.
		run(() -> button(frame, "Upload FITS Image").doClick(), GuiTestSupport.choose(new File(dir.getRoot(), "missing.fits")));
		run(() -> combo(frame, "Upload Image").setSelectedItem("Analytical Models"));
	}

	private void restoreNullerOptions() throws Exception {
		run(() -> {
			// ha and lambda are null when this test instance never reached the Nuller Response
			// combos, and JUnit creates a new instance for each test.
			if (ha != null) {
				ha.setSelectedItem("First HA");
				lambda.setSelectedItem("First Lambda");
			}
			combo(frame, "Spectral Channels").setSelectedItem("Single Wavelength");
		});
	}

	private static double nuller(Observation obs, UVCoordinate uv, double hourAngle) {
		// Returns the first wavelength's null depth at the given sample and hour angle, using the
		// current wavelength settings.
		return ImageUpload.getKeckNuller().determineNullDepthValue(uv, obs.getWavelengthVector(), obs.getWavelengthParameters(),
				radians(true), radians(false), hourAngle)[0];
	}

	/** The site latitude or the declination, in radians. */
	private static double radians(boolean latitude) {
		Observation obs = MainWindow.getGlobalObsSet();
		return Math.toRadians(latitude ? obs.getInterferometer().getLatitude() : obs.getTargetDeclination().getDeclination());
	}

	private static void click(Component root, String text, int times) throws Exception {
		// All clicks run inside one GuiTestSupport.run call.
		run(() -> {
			for (int i = 0; i < times; i++) {
				button(root, text).doClick();
			}
		});
	}

	private static double[][] nulls() {
		return MainWindow.getGlobalObsSet().getCompositeTargetNullerArray(0);
	}

	private static JTabbedPane tabs() {
		// The centre pane is recognised as the tabbed pane that has a Plot tab.
		return (JTabbedPane) GuiTestSupport.search(frame, c -> c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab("Plot") >= 0);
	}

	/** Whether the centre panel shows the first tab and not the second. */
	private static boolean shows(String shown, String hidden) {
		return tabs().indexOfTab(shown) >= 0 && tabs().indexOfTab(hidden) < 0;
	}

	/** Shows the tab and returns its chart once drawn. */
	private static ChartPanel chart(int tab) throws Exception {
		run(() -> CenterPanel.setDisplayedTab(tab));
		ChartPanel panel = find(tabs().getSelectedComponent(), ChartPanel.class);
		// Waits until the chart has been drawn once with a positive data-area width, because mouse
		// mapping needs that area; only the test timeout bounds the wait.
		while (panel.getChartRenderingInfo().getPlotInfo().getDataArea().getWidth() <= 0) {
			Thread.sleep(100);
		}
		return panel;
	}

	/** Sends a mouse event at plot point (x, y), shifted dx screen pixels. */
	private static void mouse(ChartPanel panel, int id, double x, double y, int dx) {
		XYPlot plot = panel.getChart().getXYPlot();
		Rectangle2D area = panel.getChartRenderingInfo().getPlotInfo().getDataArea();
		// Data values are converted to Java2D coordinates on the drawn data area, then to the
		// panel's screen coordinates.
		Point p = panel.translateJava2DToScreen(new Point2D.Double(plot.getDomainAxis().valueToJava2D(x, area, plot.getDomainAxisEdge()),
				plot.getRangeAxis().valueToJava2D(y, area, plot.getRangeAxisEdge())));
		panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0, p.x + dx, p.y, 1, false, MouseEvent.BUTTON1));
	}

	private static void assertModulusReadOut(ChartPanel map, double u, double v) {
		assertEquals("   uv=[" + n2s(u, 3, 5) + " , " + n2s(v, 3, 5) + "]", label(map.getParent(), "   uv="));
		// Interpolates with a 2.0 pixel scale, the value the calling test has just stored.
		double modulus = ImageUpload.getModulusImage().getInterpolatedModulus(new UVCoordinate(u, v), 2.0);
		assertEquals("   Modulus=" + n2s(modulus, 4, 0), label(map.getParent(), "   Modulus="));
	}

	private static String label(Component tab, String prefix) {
		// Returns the first label whose text starts with the prefix; it fails with a cast or null
		// error if there is none.
		return ((JLabel) GuiTestSupport.search(tab, c -> c instanceof JLabel && ((JLabel) c).getText().startsWith(prefix))).getText();
	}

	private static int[] pixels(ChartPanel panel) {
		BufferedImage image = (BufferedImage) panel.getChart().getXYPlot().getBackgroundImage();
		// Reads the whole background image as ARGB ints, one row after another.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static String n2s(double value, int decimals, int width) {
		return StringUtilities.number2String(value, decimals, width);
	}
}
