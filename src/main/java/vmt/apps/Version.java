package vmt.apps;

/**
 * <p>The release of this build, shown in Help &gt; About VMT.</p>
 */
public class Version {

  private static final String VERSION = "1.0";
  private static final String DATE    = "2026-12-17";
  private static final String COMMENT = "Built with Maven on JDK 17";

  public static String getVersion() {
    return VERSION;
  }

  public static String getDate() {
    return DATE;
  }

  public static String getComment() {
    return COMMENT;
  }
}
