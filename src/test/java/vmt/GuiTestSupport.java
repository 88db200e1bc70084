package vmt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vmt.apps.VisToolApplication;

/**
 * Test support: starts the program once per JVM, as its user does, and answers the modal dialogs
 * that an action opens. MainWindow and its panels are static singletons, so every GUI test shares
 * this one program and sets up the state it needs itself.
 */
public final class GuiTestSupport {

  /** What a test does with a modal dialog before it is closed; runs on the event thread. */
  public interface Answer {
    void answer(JDialog dialog);
  }

  /** Closes each dialog without choosing anything. */
  public static final Answer CLOSE = new Answer() {
    public void answer(JDialog dialog) { }
  };

  private GuiTestSupport() { }

  public static synchronized JFrame start() throws Exception {
    if (VisToolApplication.getMainFrame() == null) {
      List<String> texts = run(new Runnable() {
        public void run() {
          VisToolApplication.main(new String[0]);
        }
      }, CLOSE);
      if (!texts.isEmpty()) {
        throw new AssertionError("start-up showed " + texts);
      }
    }
    return VisToolApplication.getMainFrame();
  }

  /** Runs action on the event thread and returns the texts of the option panes it showed. */
  public static List<String> run(Runnable action, final Answer answer) throws Exception {
    final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
    final AtomicBoolean done = new AtomicBoolean();
    Thread watcher = new Thread() {
      public void run() {
        while (!done.get()) {
          for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
              final JDialog dialog = (JDialog) w;
              try {
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    JOptionPane pane = find(dialog, JOptionPane.class);
                    if (pane != null) {
                      texts.add(String.valueOf(pane.getMessage()));
                    }
                    answer.answer(dialog);
                    dialog.dispose();
                  }
                });
              } catch (Exception e) {
                throw new RuntimeException(e);
              }
            }
          }
          try {
            Thread.sleep(50);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    watcher.setDaemon(true);
    watcher.start();
    try {
      SwingUtilities.invokeAndWait(action);
      // Whatever the action queued runs before the watcher stops.
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    } finally {
      done.set(true);
      watcher.join();
    }
    return texts;
  }

  /** Runs action and returns the option-pane texts, closing each pane. */
  public static List<String> run(Runnable action) throws Exception {
    return run(action, CLOSE);
  }

  /** Answers an option pane with the given option (e.g. JOptionPane.YES_OPTION). */
  public static Answer option(final int value) {
    return new Answer() {
      public void answer(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        if (pane != null) {
          pane.setValue(Integer.valueOf(value));
        }
      }
    };
  }

  /** Picks file in a file chooser; an option pane is answered with YES. */
  public static Answer choose(final File file) {
    return new Answer() {
      public void answer(JDialog dialog) {
        JFileChooser chooser = find(dialog, JFileChooser.class);
        if (chooser != null) {
          chooser.setSelectedFile(file);
          chooser.approveSelection();
        } else {
          option(JOptionPane.YES_OPTION).answer(dialog);
        }
      }
    };
  }

  /** The first component of the given type inside c, depth first. */
  public static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
