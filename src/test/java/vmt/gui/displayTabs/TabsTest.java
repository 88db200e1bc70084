package vmt.gui.displayTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vmt.GuiTestSupport;
import vmt.gui.controlPanels.TargetModelPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.utilities.FitsCreator;

/**
 * The Model and Instrument tabs follow the control panels, and the line profile of the 2D Vis
 * Modulus tab samples an uploaded image. Each test puts the program back as it found it.
 */
public class TabsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static JFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		frame = GuiTestSupport.start();
	}

	@Test(timeout = 60000)
	public void modelTabListsAComponentAddedInTheComponentsPanel() throws Exception {
		// Other tests may have pressed Add already: give the panel its start-up state.
		Field firstAdd = TargetModelPanel.class.getDeclaredField("firstAdd");
		firstAdd.setAccessible(true);
		firstAdd.setBoolean(MainWindow.getTargetModelPanel(), true);
		assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Add").doClick()));
		try {
			String added = MainWindow.getGlobalObsSet().getTarget().getName();
			String text = GuiTestSupport.find(ModelTab.create(), JTextArea.class).getText();
			assertTrue(text, text.contains("component-001") && text.contains(added));
			// The first Add switches the plots to the composite model.
			assertTrue(header(), header().contains("Model:Composite"));
		} finally {
			GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Delete").doClick());
		}
	}

	@Test(timeout = 60000)
	public void instrumentTabShowsTheChosenSite() throws Exception {
		JComboBox<?> sites = GuiTestSupport.combo(frame, "PTI");
		GuiTestSupport.run(() -> sites.setSelectedItem("PTI"));
		try {
			String text = GuiTestSupport.find(InstrumentTab.createTab(), JTextArea.class).getText();
			assertTrue(text, text.contains(": PTI\n") && text.contains(" NS* NW SW "));
		} finally {
			GuiTestSupport.run(() -> sites.setSelectedItem("KECK"));
		}
	}

	@Test(timeout = 60000)
	public void lineProfileOverAnUploadedImageStartsAtModulusOne() throws Exception {
		// A centred Gaussian: its modulus is 1 at (0,0) and falls off outwards.
		float[] gauss = new float[16 * 16];
		for (int i = 0; i < gauss.length; i++) {
			gauss[i] = (float) Math.exp(-(Math.pow(i / 16 - 8, 2) + Math.pow(i % 16 - 8, 2)) / 4.0);
		}
		File file = dir.newFile("gauss.fits");
		new FitsCreator(file.getPath(), gauss, 16, 16);
		JComboBox<?> modes = GuiTestSupport.combo(frame, "Upload Image");
		JTextField imageBox = GuiTestSupport.find(InstrumentTab.createTab(), JTextField.class);
		// Any dialog here would be an error, e.g. a tab's update throwing in upload mode.
		assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> modes.setSelectedItem("Upload Image")));
		try {
			assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Upload FITS Image").doClick(),
					GuiTestSupport.choose(file)));
			assertEquals("gauss.fits", imageBox.getText());

			GuiTestSupport.run(() -> {
				GuiTestSupport.button(frame, "Line Profile").doClick();
				CenterPanel.setDisplayedTab(CenterPanel.MODULUS_TAB);
			});
			ChartPanel map = GuiTestSupport.find(CenterPanel.getModulusTab(), ChartPanel.class);
			while (map.getChartRenderingInfo().getPlotInfo().getDataArea().getWidth() <= 0) {
				Thread.sleep(100);
			}
			// The first click is moved to (0,0); the second ends the line right of the centre.
			Rectangle2D area = map.getChartRenderingInfo().getPlotInfo().getDataArea();
			GuiTestSupport.run(() -> {
				click(map, area.getCenterX(), area.getCenterY() + 20);
				click(map, area.getCenterX() + area.getWidth() / 8, area.getCenterY());
			});
			XYDataset profile = GuiTestSupport.find(GuiTestSupport.find(CenterPanel.getModulusTab(),
					LineProfilePanel.class), ChartPanel.class).getChart().getXYPlot().getDataset();
			int last = profile.getItemCount(0) - 1;
			assertEquals(0.0, profile.getXValue(0, 0), 0.0);
			assertEquals(1.0, profile.getYValue(0, 0), 1e-9);
			assertTrue(profile.getYValue(0, last) < 0.99);

			// A failed upload drops the image, and the Instrument tab's image box is emptied.
			List<String> texts = GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Upload FITS Image").doClick(),
					GuiTestSupport.choose(new File(dir.getRoot(), "missing.fits")));
			assertTrue(texts.toString(), texts.get(0).contains("Could Not Find FITS Image File"));
			assertEquals("", imageBox.getText());
		} finally {
			GuiTestSupport.run(() -> modes.setSelectedItem("Analytical Models"));
		}
	}

	private static String header() {
		return GuiTestSupport.find(ModelTab.create(), javax.swing.JLabel.class).getText();
	}

	private static void click(ChartPanel panel, double x, double y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				(int) x, (int) y, 1, false, MouseEvent.BUTTON1));
	}
}
