package vmt.apps;

/**
 * <p>How the program was started: as an application or by the applet.</p>
 */
public class AppConfig {

  // Only VisToolApplet sets this, so it stays false when VisToolApplication starts the program.
  private static boolean appletMode = false;

  public static boolean inAppletMode() {
    return appletMode;
  }

  static void setAppletMode(boolean mode) {
    appletMode = mode;
  }
}
