/*
 * Drives the running program's File menu through GuiTestSupport to read and save VMT session
 * files, save prediction data and exit, then checks the GUI and the global Observation. Session
 * text is written into a per-test temporary folder by file and lines. read and save click a menu
 * item and answer each dialog that opens, and return the list that GuiTestSupport.run gives back,
 * which the tests compare with the expected dialog messages. One program instance serves the whole
 * class, so tests that change it read DEFAULTS back through restore. Exit's Yes and No end the
 * JVM, so those paths run in a child JVM through Child and child.
 */
package vmt.fileIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vmt.GuiTestSupport;
import vmt.apps.VisToolApplet;
import vmt.engine.Observation;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.TargetModelPanel;
import vmt.main.MainWindow;
import vmt.utilities.FitsCreator;

/**
 * The File menu's session and prediction files, and Exit. Every test that changes the program
 * reads the startup session back in its finally block.
 */
public class SessionFileJobsTest {

	/** The startup state, as Save VMT Session File writes it. */
	private static final String DEFAULTS = lines("VERSION VMT_2.0", "MODE 0", "IMAGE_UPLOAD_PARAMETERS 1.0 0",
			"NO_IMAGE_AVAILABLE", "INTERFEROMETER 0 0", "INSTRUMENT_PARAMETERS 0.02 5.0E-4", "WAVELENGTH_PARAMETERS 0 2.2",
			"OBSERVATION_PARAMETERS -3 3 15", "TARGET_MODEL_PARAMETERS 0", "TARGET 0 4 component-001 0 0 0 0 0 0 0",
			"OI-FITS_FILE", "NOT_AVAILABLE");

	/** PTI with a disc and a point; the saved baseline 2 is ignored on reading. */
	private static final String PTI_SESSION = lines("# a comment", "VERSION VMT_2.0", "MODE 0",
			"IMAGE_UPLOAD_PARAMETERS 1.0 0", "NO_IMAGE_AVAILABLE", "INTERFEROMETER 1 0 2",
			"INSTRUMENT_PARAMETERS 0.03 0.001", "WAVELENGTH_PARAMETERS 0 1.65", "OBSERVATION_PARAMETERS -2 2 30",
			"TARGET_MODEL_PARAMETERS 20", "TARGET 0 1 star1 0 0 0.6 0 2 0 1.5", "TARGET 1 0 comp2 5 -3 0.4 0 0 0 0",
			"OI-FITS_FILE", "NOT_AVAILABLE");

	/**
	 * A fresh folder for each test, so names such as "old.vmt" and "upload.vmt" can repeat across
	 * tests without clashing.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Main frame of the single program instance that every test shares; it is set once in
	 * startProgram.
	 */
	private static JFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		frame = GuiTestSupport.start();
	}

	@Test(timeout = 60000)
	public void readsAVmt2SessionFile() throws Exception {
		try {
			// An empty list means reading the file raised no message dialog.
			assertEquals(Collections.emptyList(), read(file("pti.vmt", PTI_SESSION)));
			Observation obs = MainWindow.getGlobalObsSet();
			assertEquals("PTI", GuiTestSupport.combo(frame, "PTI").getSelectedItem());
			// Only row 0 of the site list is selected, although the INTERFEROMETER line carries a
			// further index.
			assertArrayEquals(new int[] {0}, GuiTestSupport.find(MainWindow.getSitePanel(), JList.class).getSelectedIndices());
			ListModel<?> names = TargetModelPanel.getTargetList().getModel();
			assertEquals(2, names.getSize());
			assertEquals("comp2", names.getElementAt(1));
			// The first text field of the target model panel holds the declination, filled from
			// TARGET_MODEL_PARAMETERS 20.
			assertEquals(20.0, Double.parseDouble(field(MainWindow.getTargetModelParameterPanel()).getText()), 0.0);
			assertEquals(0.03, obs.getInstrumentParameters().getVisibilityError(), 0.0);
			// The plots are recalculated for PTI's NS baseline at 1.65 um, 9 hour angles.
			String data = obs.getTextDataString();
			// Splitting on "  NS " yields one more piece than there are NS rows, so 10 pieces
			// means 9 rows, matching the range -2 to 2 with step 30; no column headed N(1.65) may
			// appear.
			assertTrue(data, data.contains("V2(1.65)") && data.split("  NS ").length == 10 && !data.contains("N(1.65)"));
		} finally {
			// Runs even when an assertion failed, so the next test starts from the startup state.
			restore();
		}
	}

	@Test(timeout = 60000)
	public void readsAVmt1SessionFileWithItsOwnAxisOrder() throws Exception {
		try {
			// VMT_1.0 puts the outer minor axis before the inner major one; missing values are 0.
			assertEquals(Collections.emptyList(), read(file("old.vmt", lines("VERSION VMT_1.0",
					"INSTRUMENT_PARAMETERS 0.03 0.001", "WAVELENGTH_PARAMETERS 0 1.65", "OBSERVATION_PARAMETERS -2 2 30",
					"TARGET_MODEL_PARAMETERS 35.0", "TARGET 0 2 ring1 0 0 0.8 10 4.0 3.0 2.0", "TARGET 1 0 pt 1 1 0.2"))));
			Observation obs = MainWindow.getGlobalObsSet();
			TargetBase ring = (TargetBase) obs.getCompositeTarget().getCompositeTargetObjectModel().elementAt(0);
			// The four trailing values 10 4.0 3.0 2.0 of the ring line come back in order as
			// position angle, outer major, outer minor and inner major axis.
			assertEquals(Arrays.asList(10.0, 4.0, 3.0, 2.0), Arrays.asList(ring.getPositionAngle(),
					ring.getOuterMajorAxis(), ring.getOuterMinorAxis(), ring.getInnerMajorAxis()));
			// The file has no INTERFEROMETER line, and KECK is expected after reading it.
			assertEquals("KECK", obs.getInterferometer().getName());
			assertEquals(35.0, Double.parseDouble(field(MainWindow.getTargetModelParameterPanel()).getText()), 0.0);
			// The data table is rebuilt for the file's wavelength of 1.65.
			assertTrue(obs.getTextDataString().contains("V2(1.65)"));
		} finally {
			restore();
		}
	}

	@Test(timeout = 60000)
	public void aVmt1SessionFileMayLeaveOutTheInstrumentLine() throws Exception {
		try {
			// There is no INSTRUMENT_PARAMETERS line here, yet reading must raise no message and
			// still take the wavelength line that follows.
			assertEquals(Collections.emptyList(), read(file("noinstrument.vmt", lines("VERSION VMT_1.0",
					"WAVELENGTH_PARAMETERS 0 1.65", "OBSERVATION_PARAMETERS -2 2 30", "TARGET_MODEL_PARAMETERS 35.0", "TARGET 0 0 pt 0 0 1"))));
			assertEquals(1.65, MainWindow.getGlobalObsSet().getWavelengthParameters().getWavelengthCenter(), 0.0);
		} finally {
			restore();
		}
	}

	@Test(timeout = 60000)
	public void savingOntoAnExistingVmtFileOverwritesThatFile() throws Exception {
		// The old contents are the single line "old", so a first line starting with VERSION proves
		// the file was replaced.
		File old = file("old.vmt", "old\n");
		// Choosing an existing file brings up the overwrite question; "Yes" is the reply answer
		// puts into that option pane.
		assertEquals(Arrays.asList("The selected file already exists!  Do you want to overwrite it?"),
				save("Save VMT Session File", old, "Yes"));
		assertTrue(Files.readAllLines(old.toPath()).get(0).startsWith("VERSION"));
		// The chosen name already ends in .vmt, so no second extension may be added.
		assertTrue(!new File(dir.getRoot(), "old.vmt.vmt").exists());
	}

	@Test(timeout = 60000)
	public void aSessionInUploadModeSwitchesTheModeAndUploadsItsImageAgain() throws Exception {
		// A 16 x 16 image, zero except a single 1 at row 8, column 8 (index 8 * 16 + 8 = 136).
		float[] star = new float[16 * 16];
		star[8 * 16 + 8] = 1f;
		File image = dir.newFile("star.fits");
		// The FitsCreator constructor writes the pixels to the file.
		new FitsCreator(image.getPath(), star, 16, 16);
		try {
			// Swaps the defaults' mode and image lines for MODE 1, pixel scale 0.5 and the image
			// path; every other default line stays.
			assertEquals(Collections.emptyList(), read(file("upload.vmt", DEFAULTS.replace(
					"MODE 0\nIMAGE_UPLOAD_PARAMETERS 1.0 0\nNO_IMAGE_AVAILABLE", "MODE 1\nIMAGE_UPLOAD_PARAMETERS 0.5 0\n" + image))));
			assertEquals("Upload Image", GuiTestSupport.combo(frame, "Upload Image").getSelectedItem());
			// Absolute forms are compared, so the check holds however ImageUpload stores the path.
			assertEquals(image.getAbsoluteFile(), ImageUpload.getImageFile().getAbsoluteFile());
			assertEquals(0.5, MainWindow.getGlobalObsSet().getImageUploadParameters().getPixelScale(), 0.0);
		} finally {
			// A failed upload drops the image.
			GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Upload FITS Image").doClick(),
					GuiTestSupport.choose(new File(dir.getRoot(), "missing.fits")));
			restore();
		}
	}

	@Test(timeout = 60000)
	public void leavingAnUploadSessionBringsBackThePlotModel() throws Exception {
		// The model chooser is located by its " Composite" item.
		JComboBox<?> model = GuiTestSupport.combo(frame, " Composite");
		try {
			// Selecting index 1 first lets the test check that leaving upload mode brings that
			// selection back.
			assertEquals(Collections.emptyList(), GuiTestSupport.run(() -> model.setSelectedIndex(1)));
			assertEquals(Collections.emptyList(), read(file("upload.vmt", DEFAULTS.replace("MODE 0", "MODE 1"))));
			// restore is called inside try because its effect is asserted next: reading MODE 0
			// must put index 1 back.
			restore();
			assertEquals(1, model.getSelectedIndex());
		} finally {
			// Reading DEFAULTS leaves the model selection alone, so the startup index 0 is set
			// back by hand.
			GuiTestSupport.run(() -> model.setSelectedIndex(0));
		}
	}

	@Test(timeout = 60000)
	public void aWrongVersionOrAMissingFileIsRefused() throws Exception {
		// VMT_3.0 yields two messages in this order: the version error, then the processing error.
		assertEquals(Arrays.asList("ERROR! Incorrect VERSION number!", "ERROR! Could Not Process Session File"),
				read(file("new.vmt", lines("VERSION VMT_3.0"))));
		// A file that does not exist yields the single not-found message.
		assertEquals(Arrays.asList("ERROR! Could Not Find Session File"), read(new File(dir.getRoot(), "none.vmt")));
		// Neither refused read changes the mode, so the chooser still shows Analytical Models and
		// no restore is needed.
		assertEquals("Analytical Models", GuiTestSupport.combo(frame, "Upload Image").getSelectedItem());
	}

	@Test(timeout = 60000)
	public void aSavedSessionReadsBackAndIsNotOverwrittenWithoutConsent() throws Exception {
		File saved = new File(dir.getRoot(), "s.vmt");
		try {
			GuiTestSupport.run(() -> GuiTestSupport.combo(frame, "PTI").setSelectedItem("PTI"));
			JTextField declination = field(MainWindow.getTargetModelParameterPanel());
			// postActionEvent fires the field's action listeners as Enter would, so the program
			// takes up 20.
			GuiTestSupport.run(() -> {
				declination.setText("20");
				declination.postActionEvent();
			});
			// A name that already ends in ".vmt" gets no second one.
			assertEquals(Collections.emptyList(), save("Save VMT Session File", new File(dir.getRoot(), "s.vmt"), null));
			String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
			// (?s) lets .* cross line ends; the pattern requires VERSION first, PTI saved as
			// INTERFEROMETER 1 0 and the declination written with four decimals.
			assertTrue(text, text.matches("(?s)VERSION +VMT_2.0\n.*\nINTERFEROMETER +1 +0\n.*\nTARGET_MODEL_PARAMETERS +20.0000\n.*"));

			// Going back to the defaults first means the values checked next can only come from
			// the saved file.
			restore();
			assertEquals(Collections.emptyList(), read(saved));
			assertEquals("PTI", MainWindow.getGlobalObsSet().getInterferometer().getName());
			assertEquals(20.0, MainWindow.getGlobalObsSet().getTargetDeclination().getDeclination(), 0.0);

			restore();
			assertEquals(Arrays.asList("The selected file already exists!  Do you want to overwrite it?"),
					save("Save VMT Session File", new File(dir.getRoot(), "s.vmt"), "No"));
			// Answering No must leave the file byte for byte as it was.
			assertEquals(text, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		} finally {
			restore();
		}
	}

	@Test(timeout = 60000)
	public void predictionDataHoldsTheModelAndTheSimulatedData() throws Exception {
		// newFile creates pred.txt now, so saving to it brings up the overwrite question.
		File out = dir.newFile("pred.txt");
		try {
			// PTI_SESSION supplies the interferometer, the declination and the two components that
			// the header lines must show.
			read(file("pti.vmt", PTI_SESSION));
			assertEquals(Arrays.asList("The selected file already exists!  Do you want to overwrite it?"),
					save("Save Prediction Data", out, "Yes"));
			List<String> text = Files.readAllLines(out.toPath());
			// Header lines sit at fixed indexes: 1 interferometer, 4 declination, 6 the component
			// heading, 7 and 8 one line per component.
			assertEquals("# Interferometer: PTI", text.get(1));
			assertEquals("# Declination : 20.0", text.get(4));
			assertEquals("# Prediction Data for TARGET COMPONENT: star1", text.get(6));
			// Type 1 is written as Uniform_Disc and type 0 as Point_Source, each value with four
			// decimals.
			assertTrue(text.get(7), text.get(7).matches("# Name=star1 +Type=Uniform_Disc +Flux=0.6000 +Major_Axis=2.0000"
					+ " +Minor_Axis=1.5000 +Pos_Angle=0.0000 +RA_Offset=0.0000 +Dec_Offset=0.0000"));
			assertTrue(text.get(8), text.get(8).matches("# Name=comp2 +Type=Point_Source +Flux=0.4000 +RA_Offset=5.0000 +Dec_Offset=-3.0000"));
			String table = String.join("\n", text.subList(9, text.size()));
			assertEquals(MainWindow.getGlobalObsSet().getTextDataString().trim(), table.trim());
		} finally {
			restore();
		}
	}

	@Test(timeout = 60000)
	public void exitAsksToSaveAndYesSavesAndEndsTheJvm() throws Exception {
		assertEquals(Arrays.asList("Do you want to save the Session?"), GuiTestSupport.run(
				() -> GuiTestSupport.menuItem("Exit").doClick(), GuiTestSupport.option(JOptionPane.CANCEL_OPTION)));
		// Cancel neither saves nor exits, so the shared frame must still be displayable.
		assertTrue(frame.isDisplayable());
		// Yes and No end the JVM, so a second program in a child JVM is asked instead.
		File session = new File(dir.getRoot(), "last");
		// The child saves to "last"; the program adds the ".vmt" ending, as the file checked next
		// shows.
		child("application", session.getPath());
		assertTrue(Files.readAllLines(new File(session.getPath() + ".vmt").toPath()).get(0).startsWith("VERSION"));
	}

	@Test(timeout = 60000)
	public void inAppletModeExitReleasesTheFrameAndExitJavaEndsTheJvm() throws Exception {
		// child passes only if the applet's Exit Java ended that JVM with status 0; its output
		// must carry the browser warning.
		String out = child("applet", "");
		assertTrue(out, out.contains("This will shutdown your entire browser session!"));
	}

	/** The child JVM: exits with 0 only if the program itself ends it. */
	public static class Child {
		/**
		 * args[0] picks applet or application mode; args[1] is the session path used in
		 * application mode.
		 */
		public static void main(String[] args) throws Exception {
			if (args[0].equals("applet")) {
				GuiTestSupport.run(() -> new VisToolApplet().init());
				JFrame applet = VisToolApplet.getMainFrame();
				// Answering No to Exit in applet mode must release the frame while the JVM goes
				// on; a frame still displayable exits with 4 so child fails.
				GuiTestSupport.run(() -> item(applet, "Exit").doClick(), GuiTestSupport.option(JOptionPane.NO_OPTION));
				if (applet.isDisplayable()) {
					System.exit(4);
				}
				// Prints the question's text to standard output, where child collects it, then
				// answers Yes, which is expected to end the JVM with status 0.
				GuiTestSupport.run(() -> item(applet, "Exit Java").doClick(), d -> {
					System.out.println(GuiTestSupport.find(d, JOptionPane.class).getMessage());
					GuiTestSupport.option(JOptionPane.YES_OPTION).answer(d);
				});
			} else {
				GuiTestSupport.start();
				// Yes to the save question, then the chooser receives args[1].
				GuiTestSupport.run(() -> GuiTestSupport.menuItem("Exit").doClick(), answer(new File(args[1]), JOptionPane.YES_OPTION));
			}
			// Reaching this line means the program did not end the JVM; status 3 makes child's
			// assertion fail.
			System.exit(3);
		}
	}

	/** Runs Child in a JVM of its own (same class path, display and directory) and returns its output. */
	private String child(String mode, String arg) throws Exception {
		// Same java executable and class path; redirectErrorStream merges standard error into the
		// output that is returned.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Child.class.getName(), mode, arg).redirectErrorStream(true).start();
		// The 50 second wait stays under the 60 second test timeout; a child still running is
		// killed and fails the assertion.
		boolean ended = p.waitFor(50, TimeUnit.SECONDS);
		if (!ended) {
			p.destroyForcibly();
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output serves as the failure message, so a crash's stack trace shows in the report.
		assertTrue(out, ended && p.exitValue() == 0);
		return out;
	}

	private static List<String> read(File file) throws Exception {
		// The choose answer picks file in the chooser that the menu item opens.
		return GuiTestSupport.run(() -> GuiTestSupport.menuItem("Read VMT Session File").doClick(), GuiTestSupport.choose(file));
	}

	private static List<String> save(String menu, File file, String overwrite) throws Exception {
		// answer handles both the file chooser and, when file exists, the overwrite pane with the
		// given reply.
		return GuiTestSupport.run(() -> GuiTestSupport.menuItem(menu).doClick(), answer(file, overwrite));
	}

	private void restore() throws Exception {
		// Asserting an empty list makes a failed defaults read fail the test instead of leaving a
		// changed program behind.
		assertEquals(Collections.emptyList(), read(file("defaults.vmt", DEFAULTS)));
	}

	/** Picks file in a chooser and answers an option pane with reply. */
	private static GuiTestSupport.Answer answer(File file, Object reply) {
		// Called for each dialog that appears: a dialog holding a chooser gets file selected and
		// approved, any other gets reply set on its option pane.
		return dialog -> {
			JFileChooser chooser = GuiTestSupport.find(dialog, JFileChooser.class);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			} else {
				GuiTestSupport.find(dialog, JOptionPane.class).setValue(reply);
			}
		};
	}

	private File file(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		// Overwrites any earlier file of the same name.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String lines(String... lines) {
		// Every line, the last included, ends in "\n", so replace calls in the tests can match
		// runs of lines.
		return String.join("\n", lines) + "\n";
	}

	private static JTextField field(Component panel) {
		// First text field found in panel; in the target model panel this is the declination
		// field.
		return GuiTestSupport.find(panel, JTextField.class);
	}

	/** The item labelled text in one of f's menus, or null. */
	private static JMenuItem item(JFrame f, String text) {
		// Searches only the direct items of each top-level menu, not submenus, and returns the
		// first match.
		JMenuBar bar = GuiTestSupport.find(f, JMenuBar.class);
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		return null;
	}
}
