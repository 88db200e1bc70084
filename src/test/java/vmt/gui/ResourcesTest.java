/*
 * Opens the help, about and licence frames from the running program's menus, checks switching to
 * upload mode with and without the JAI classes, and checks that FilterBroker's default filters
 * unzip gzip streams. The program is started once and its main frame shared; each test closes the
 * frames it opened. The case without JAI loads the program's classes through a separate class
 * loader, so the shared program keeps its state.
 */
package vmt.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.BeforeClass;
import org.junit.Test;

import vmt.GuiTestSupport;
import vmt.fits.filter.FilterBroker;
import vmt.gui.controlPanels.ModeSelectionPanel;
import vmt.gui.fileMenu.AboutPanel;
import vmt.gui.fileMenu.HelpPanel;
import vmt.main.Mode;

/**
 * The files the program loads at run time: the help page, the licence pages, the JAI stand-in and
 * the default filter list.
 */
public class ResourcesTest {

  /**
   * Main frame shared by the tests; the mode chooser is looked up in it.
   */
  private static JFrame main;

  @BeforeClass
  public static void start() throws Exception {
    main = GuiTestSupport.start();
  }

  @Test
  public void helpHasEverySubjectAnchorAndJumpsToOne() throws Exception {
    GuiTestSupport.click(GuiTestSupport.menuItem("VMT Help"));
    JFrame frame = GuiTestSupport.frameShowing(HelpPanel.class);
    HelpPanel help = (HelpPanel) frame.getContentPane();
    final JTextPane page = GuiTestSupport.find(help, JTextPane.class);
    List<String> expected = new ArrayList<String>();
    // Each helpTabAnchors entry carries one leading character that the anchor's name attribute
    // lacks.
    for (String anchor : HelpPanel.helpTabAnchors) {
      expected.add(anchor.substring(1));
    }
    Collections.sort(expected);
    List<String> names = new ArrayList<String>();
    // Polls every 50 ms, at most 100 times (about 5 s), until the sorted names match.
    for (int i = 0; i < 100 && !names.equals(expected); i++) {  // the page loads in the background
      Thread.sleep(50);
      names = anchorNames(page);
    }
    assertEquals(expected, names);

    final JComboBox<?> subjects = GuiTestSupport.find(help, JComboBox.class);
    assertEquals(Collections.emptyList(), GuiTestSupport.run(new Runnable() {
      public void run() {
        subjects.setSelectedItem("Getting Help");
      }
    }));
    // getRef is the part of the URL after '#', so the page has moved to that anchor.
    assertEquals("Getting Help", page.getPage().getRef());
    // A visible rectangle starting below 0 means the view scrolled down from the top.
    assertTrue("scrolled to the last section", page.getVisibleRect().y > 0);
    close(frame);
  }

  @Test
  public void eachLicenceFrameOpens() throws Exception {
    GuiTestSupport.click(GuiTestSupport.menuItem("About VMT"));
    JFrame about = GuiTestSupport.frameShowing(AboutPanel.class);
    // Each pair is the button label on the About panel and the title of the frame it opens.
    String[][] licences = {{"VMT Copyright", "VMT Copyright Agreement"},
        {"Apache License", "Apache License"}, {"GNU LGPL", "GNU LGPL License"},
        {"GNU GPL", "GNU GPL License"}};
    for (String[] licence : licences) {
      GuiTestSupport.click(GuiTestSupport.button(about.getContentPane(), licence[0]));
      // titled throws AssertionError when no showing frame has that title.
      close(titled(licence[1]));
    }
    close(about);
  }

  @Test
  public void uploadModeIsAllowedWhenJaiLoads() throws Exception {
    final JComboBox<?> modes =
        GuiTestSupport.find(GuiTestSupport.find(main, ModeSelectionPanel.class), JComboBox.class);
    try {
      assertEquals(Collections.emptyList(), GuiTestSupport.run(new Runnable() {
        public void run() {
          modes.setSelectedIndex(1);
        }
      }));
      // Index 1 of the mode chooser is upload mode.
      assertTrue(Mode.vmtModeIsFitsUpload());
    } finally {
      GuiTestSupport.run(new Runnable() {
        public void run() {
          // Index 0 is set back so later tests find the startup mode.
          modes.setSelectedIndex(0);
        }
      });
    }
  }

  @Test
  public void uploadModeIsRefusedWhenJaiIsAbsent() throws Exception {
    // A class loader that defines the program's classes afresh and has no JAI, as a machine
    // without it; the program's own Class.forName then fails.
    ClassLoader noJai = new ClassLoader(getClass().getClassLoader()) {
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("javax.media.jai.")) {
          throw new ClassNotFoundException(name);
        }
        // Classes outside vmt come from the parent, so only the program's own classes are defined
        // afresh.
        if (!name.startsWith("vmt.")) {
          return super.loadClass(name, resolve);
        }
        // Locking per name and checking findLoadedClass first keeps each class to one definition,
        // since defining a name twice in one loader throws LinkageError.
        synchronized (getClassLoadingLock(name)) {
          Class<?> c = findLoadedClass(name);
          if (c == null) {
            // Bytes come from the parent's class files, so the code is the same but the classes
            // belong to this loader and have their own static fields.
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
              byte[] b = in.readAllBytes();
              c = defineClass(name, b, 0, b.length);
            } catch (IOException e) {
              throw new ClassNotFoundException(name, e);
            }
          }
          return c;
        }
      }
    };
    Class<?> panelClass = noJai.loadClass(ModeSelectionPanel.class.getName());
    // The class differs from ModeSelectionPanel.class, so it is built by reflection with its int
    // constructor.
    JPanel panel = (JPanel) panelClass.getConstructor(int.class).newInstance(BoxLayout.X_AXIS);
    // The model selection saved by an earlier Upload Image session with Composite selected.
    Field saved = panelClass.getDeclaredField("prevModelSelection");
    saved.setAccessible(true);
    // The field is static, so setInt takes null; only this loader's copy changes.
    saved.setInt(null, 2);
    final JComboBox<?> modes = GuiTestSupport.find(panel, JComboBox.class);
    List<String> texts = GuiTestSupport.run(new Runnable() {
      public void run() {
        modes.setSelectedIndex(1);
      }
    });
    // Exactly one message dialog appears, and it names JAI.
    assertEquals(1, texts.size());
    assertTrue(texts.get(0), texts.get(0).contains("Java Advanced Imaging (JAI)"));
    // After the refusal the chooser is back at index 0.
    assertEquals(0, modes.getSelectedIndex());
    // Mode is read through the same loader, because the shared Mode class holds the main program's
    // state.
    assertEquals(0, noJai.loadClass(Mode.class.getName()).getMethod("getVmtMode").invoke(null));
  }

  @Test
  public void defaultFiltersUnzipGzStreams() throws Exception {
    byte[] data = "SIMPLE  =                    T".getBytes("US-ASCII");
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
      out.write(data);
    }
    FilterBroker broker = new FilterBroker();
    broker.addDefaultFilters();
    // The ".gz" ending selects the unzip filter and is stripped from the recorded name.
    InputStream in = broker.filter(new ByteArrayInputStream(zipped.toByteArray()), "star.fits.gz");
    assertEquals(Arrays.toString(data), Arrays.toString(in.readAllBytes()));
    assertEquals("star.fits", broker.getLastFileName());
    // Each ending is filtered in turn, so a file zipped twice comes back whole.
    ByteArrayOutputStream twice = new ByteArrayOutputStream();
    try (GZIPOutputStream out = new GZIPOutputStream(twice)) {
      out.write(zipped.toByteArray());
    }
    in = broker.filter(new ByteArrayInputStream(twice.toByteArray()), "star.fits.gz.gz");
    assertEquals(Arrays.toString(data), Arrays.toString(in.readAllBytes()));
  }

  private static List<String> anchorNames(JTextPane page) {
    List<String> names = new ArrayList<String>();
    // Until the page has loaded the document may not be an HTMLDocument, and the list then stays
    // empty.
    if (page.getDocument() instanceof HTMLDocument) {
      for (HTMLDocument.Iterator it = ((HTMLDocument) page.getDocument()).getIterator(HTML.Tag.A);
          it.isValid(); it.next()) {
        Object name = it.getAttributes().getAttribute(HTML.Attribute.NAME);
        if (name != null) {
          names.add(name.toString());
        }
      }
    }
    // Sorted so the comparison ignores the order of anchors on the page.
    Collections.sort(names);
    return names;
  }

  /** Closes w as its title-bar button does. */
  private static void close(final Window w) throws Exception {
    GuiTestSupport.run(new Runnable() {
      public void run() {
        // WINDOW_CLOSING runs the window's own listeners; dispose then releases the window
        // whatever its close operation is.
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        w.dispose();
      }
    });
  }

  private static Frame titled(String title) {
    for (Frame f : Frame.getFrames()) {
      if (f.isShowing() && title.equals(f.getTitle())) {
        return f;
      }
    }
    throw new AssertionError("no frame " + title);
  }
}
