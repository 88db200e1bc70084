package vmt.apps;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * <p>Starts the VMT from a browser applet, in a frame of its own.</p>
 */
public class VisToolApplet extends JApplet {

  private static final long serialVersionUID = 1L;

  private static JFrame mainFrame;

  @Override
  public void init() {
    AppConfig.setAppletMode(true);
    mainFrame = VisToolApplication.buildMainFrame(JFrame.DISPOSE_ON_CLOSE);
  }

  public static JFrame getMainFrame() {
    return mainFrame;
  }

  public static void destroyMenuFrame() {
    if (mainFrame != null) {
      mainFrame.dispose();
    }
  }
}
