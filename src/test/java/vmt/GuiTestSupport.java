package vmt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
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

  /** Types text into field and presses Enter; returns the option-pane texts shown. */
  public static List<String> enter(JTextField field, String text) throws Exception {
    return run(() -> {
      field.setText(text);
      field.postActionEvent();
    });
  }

  /** Clicks b, which must show no message. */
  public static void click(AbstractButton b) throws Exception {
    List<String> texts = run(b::doClick);
    if (!texts.isEmpty()) {
      throw new AssertionError(b.getText() + " showed " + texts);
    }
  }

  /** The showing frame whose content pane is a panel of this class. */
  public static JFrame frameShowing(Class<?> content) {
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && f.isShowing() && content.isInstance(((JFrame) f).getContentPane())) {
        return (JFrame) f;
      }
    }
    throw new AssertionError("no frame showing " + content.getSimpleName());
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

  /** The first component inside c that matches, depth first, or null. */
  public static Component search(Component c, Predicate<Component> match) {
    if (match.test(c)) {
      return c;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        Component found = search(child, match);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The first component of the given type inside c, depth first. */
  public static <T> T find(Component c, Class<T> type) {
    return type.cast(search(c, type::isInstance));
  }

  /** The button (or check box, radio button) labelled text inside c. */
  public static AbstractButton button(Component c, String text) {
    AbstractButton b = (AbstractButton) search(c,
        x -> x instanceof AbstractButton && !(x instanceof JMenuItem) && text.equals(((AbstractButton) x).getText()));
    if (b == null) {
      throw new AssertionError("no button " + text);
    }
    return b;
  }

  /** The combo box inside c that offers item. */
  public static JComboBox<?> combo(Component c, Object item) {
    JComboBox<?> box = (JComboBox<?>) search(c, x -> {
      if (x instanceof JComboBox) {
        for (int i = 0; i < ((JComboBox<?>) x).getItemCount(); i++) {
          if (item.equals(((JComboBox<?>) x).getItemAt(i))) {
            return true;
          }
        }
      }
      return false;
    });
    if (box == null) {
      throw new AssertionError("no combo box offering " + item);
    }
    return box;
  }

  /** The item labelled text in the main frame's File, Settings or Help menu. */
  public static JMenuItem menuItem(String text) {
    JMenuBar bar = find(VisToolApplication.getMainFrame(), JMenuBar.class);
    for (int m = 0; m < bar.getMenuCount(); m++) {
      JMenu menu = bar.getMenu(m);
      for (int i = 0; i < menu.getItemCount(); i++) {
        if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
          return menu.getItem(i);
        }
      }
    }
    throw new AssertionError("no menu item " + text);
  }
}
