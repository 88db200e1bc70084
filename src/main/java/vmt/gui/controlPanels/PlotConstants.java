/*
 * Defines integer codes for plot axes, model source types and spectral and time sampling modes,
 * along with arrays that are indexed by those codes. Every plot-axis array has PLOT_MAX_OPTIONS
 * entries in the same order as the PLOT_ codes, so PLOT_HA (5) selects "Hour Angle" from
 * plotTitles and "Hour Angle (hours)" from axisTitles. Adding a plot code means extending each of
 * these arrays at the same position and raising the count. validOiFitsPlotAxis is public and not
 * final, so other code can change its entries at run time.
 */
package vmt.gui.controlPanels;

/**
 * VMT specific plot constants.
 *
 */
public class PlotConstants {

  /**
   * These codes are used directly as array indexes, so they must stay contiguous from 0 to
   * PLOT_MAX_OPTIONS minus 1.
   */
  public final static int PLOT_VIS2 = 0;
  public final static int PLOT_VIS = 1;
  public final static int PLOT_NULL = 2;
  public final static int PLOT_BP_METERS = 3;
  public final static int PLOT_BP_MLAMBDA = 4;
  public final static int PLOT_HA = 5;
  public final static int PLOT_U_METERS = 6;
  public final static int PLOT_U_MLAMBDA = 7;
  public final static int PLOT_V_METERS = 8;
  public final static int PLOT_V_MLAMBDA = 9;
  public final static int PLOT_PA = 10;
  public final static int PLOT_ZA = 11;
  public final static int PLOT_LAMBDA = 12;

  /**
   * Number of plot options.
   */
  public final static int PLOT_MAX_OPTIONS = 13;

  /**
   * Holds one flag per plot code, and at the start only null depth (index 2) is false; the message
   * at the same index in oiFitsPlotAxisErrorMessages explains an unavailable axis.
   */
  public static boolean[] validOiFitsPlotAxis = {true, true, false, true,
          true, true, true, true, true, true, true, true, true};

  /**
   * Entry i describes why OI-FITS data can't supply axis i; for example, index 5 names the missing
   * OI_ARRAY table as the reason no hour angle can be found.
   */
  public static final String[] oiFitsPlotAxisErrorMessages = {
      "No OI-FITS Visibility Squared Data Exists",
      "No OI-FITS Visibility Modulus Data Exists",
      "Unable to Calculate OI-FITS Null Depth Data",
      "Unable to Calculate OI-FITS Projected Baseline Data",
      "Unable to Calculate OI-FITS Projected Baseline Data",
      "Unable to Calculate OI-FITS Hour Angle Data (no OI_ARRAY Table)",
      "No OI-FITS U Coordinate Data Exists",
      "Unable to Calculate OI-FITS U Coordinate Data",
      "No OI-FITS V Coordinate Data Exists",
      "Unable to Calculate OI-FITS V Coordinate Data",
      "Unable to Calculate OI-FITS Position Angle Data",
      "Calculation of Zenith Angles for OI-FITS Data not Implemented",
      "No OI-FITS Wavelength Data Exists"};


  /**
   * These codes index modelTypeOptions, whose length is MODEL_MAX_OPTIONS.
   */
  public static final int MODEL_COMPONENT = 0;
  public static final int MODEL_COMPONENT_F1 = 1;
  public static final int MODEL_COMPOSITE = 2;
  public static final int MODEL_FITS_IMAGE = 3;

  /**
   * Max number of model source image types.
   */
  public static final int MODEL_MAX_OPTIONS = 4;

  /**
   * Names of the data plots.
   */
  public static final String[] plotTitles = {"Visibility Squared",
      "Visibility Modulus", "Null Depth", "Projected Baseline Length",
      "Projected Baseline Length", "Hour Angle", "U Coordinate",
      "U Coordinate", "V Coordinate", "V Coordinate",
      "Projected Baseline Position Angle", "Zenith Angle", "Wavelength"};

  /**
   * Names of the data axes in their units.
   */
  public static final String axisTitles[] = {"Visibility Squared",
      "Visibility Modulus", "Null Depth", "Projected Baseline Length (m)",
      "Projected Baseline Length (M\u03bb)", "Hour Angle (hours)",
      "U Coordinate (m)", "U Coordinate (M\u03bb)", "V Coordinate (m)",
      "V Coordinate (M\u03bb)", "Projected Baseline Position Angle (deg)",
      "Zenith Angle (deg)", "Wavelength (\u03bcm)"};

  /**
   * Package-private menu labels in plot-code order, each starting with a space.
   */
  final static String[] plotOptions = {" Visibility Squared",
      " Visibility Modulus", " Null Depth", " Baseline Length (m)",
      " Baseline Length (M\u03bb)", " Hour Angle", " U Coordinate (m)",
      " U Coordinate (M\u03bb)", " V Coordinate (m)",
      " V Coordinate (M\u03bb)", " Position Angle", " Zenith Angle",
      " Wavelength"};

  /**
   * Source image type names matching the indices in the constants.
   */
  final static String[] modelTypeOptions = {" Single Component",
      " Single Component f=1.0", " Composite", " FITS Image"};

  /**
   * SPECTRAL_PLOT_ALL (0) and SPECTRAL_PLOT_MID (1) index these labels.
   */
  public static final String[] SPECTRAL_SAMPLING_OPTIONS = {"All \u03bb's",
      "Middle \u03bb Only"};

  public static final int SPECTRAL_PLOT_ALL = 0;
  public static final int SPECTRAL_PLOT_MID = 1;
  
  /**
   * TIME_PLOT_ALL through TIME_PLOT_LAST (0 to 3) index these labels in the same order.
   */
  public static final String[] TIME_SAMPLING_OPTIONS = {"All Hour Angles",
          "First Hour Angle Only", "Middle Hour Angle Only",
          "Last Hour Angle Only"};
  
  public final static int TIME_PLOT_ALL = 0;
  public final static int TIME_PLOT_FIRST = 1;
  public final static int TIME_PLOT_MID = 2;
  public final static int TIME_PLOT_LAST = 3;

}
