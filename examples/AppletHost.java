// Plays the applet host (a browser's Java plug-in), which no registry serves: it is an example, not part of the program.

import javax.swing.SwingUtilities;

import vmt.apps.VisToolApplet;

/**
 * <p>Creates the VMT applet and calls <code>init()</code> on the Swing event thread, as a browser
 * would, then keeps the Java session running after the applet's frame is released, until
 * Help &gt; Exit Java ends it.</p>
 */
public class AppletHost {

  public static void main(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        new VisToolApplet().init();
      }
    });
    Thread.currentThread().join();
  }
}
