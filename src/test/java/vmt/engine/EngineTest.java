/*
 * Checks the program's calculations without the GUI. Each test builds an interferometer,
 * observation, wavelength setting, target or FFT directly, feeds it known inputs and compares the
 * results with values worked by hand. The helpers keck() and observation() give a one-baseline
 * array and an observation whose target declination equals the site latitude. At zero hour angle
 * the (u,v) point is then the baseline's east and north components, and the zenith angle is zero.
 */
package vmt.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vmt.engine.fitsUpload.FFT;
import vmt.engine.target.CompositeTarget;
import vmt.engine.target.Gaussian;
import vmt.engine.target.PointSource;
import vmt.engine.target.TargetBase;
import vmt.engine.target.UniformDisc;
import vmt.engine.target.UniformRing;
import vmt.math.complex.Complex;
import vmt.utilities.Conversions;

/**
 * The (u,v) projection, the observing window, the wavelength vector and the composite-target
 * calculation of Observation.
 */
public class EngineTest {

  /**
   * East and north baseline components, which the tests expect back as u and v in metres, and the
   * site latitude, which is also used as the target declination.
   */
  private static final double E = 51.702317, N = 67.455618, LAT = 19.826667;

  /**
   * Each call builds a new Interferometer, so no test can change another's array.
   */
  private static Interferometer keck() {
    Interferometer keck = new Interferometer();
    keck.setInterferometer("KECK", 0, LAT);
    keck.setBaseline(0, "K1K2", E, N, -0.003674, true);
    return keck;
  }

  private static Observation observation(double before, double after, double minutes,
                                         WavelengthParameters wp, CompositeTarget ct) {
    // Only the window, the step, the wavelength setting and the composite target vary between
    // tests; the other arguments are fixed.
    ObservationParameters op = new ObservationParameters();
    op.setHoursBeforeTransit(before);
    op.setHoursAfterTransit(after);
    op.setMinuteIncrements(minutes);
    TargetDeclination td = new TargetDeclination();
    td.setDeclination(LAT);
    return new Observation(keck(), new InstrumentParameters(), wp, ct, td, new TargetBase(4), op, null);
  }

  @Test
  public void uvIsTheBaselineAtTransitWhenDeclinationEqualsLatitude() {
    UVCoordinate uv = new UVCoordinate();
    Interferometer keck = keck();
    uv.calcUVCoordinate(keck, keck.getBaseline(0), 0.0, LAT);
    assertEquals(E, uv.getU(), 1e-6);
    assertEquals(N, uv.getV(), 1e-6);
    // Hour angle -3 with declination 0 moves the point off the baseline; the expected values are
    // references checked to 1e-5.
    uv.calcUVCoordinate(keck, keck.getBaseline(0), -3.0, 0.0);
    assertEquals(52.739620, uv.getU(), 1e-5);
    assertEquals(63.455806, uv.getV(), 1e-5);
  }

  @Test
  public void sampleCountCoversTheWindowIncludingBothEnds() {
    // A window from -4 to +4 hours is 480 minutes, or 16 steps of 30 minutes; adding the sample at
    // the start gives 17.
    assertEquals(17, observation(-4.0, 4.0, 30.0, new WavelengthParameters(), new CompositeTarget()).getNumObs());
    // 120 minutes in 50-minute steps: the partial last step is dropped.
    assertEquals(3, observation(-1.0, 1.0, 50.0, new WavelengthParameters(), new CompositeTarget()).getNumObs());
  }

  @Test
  public void wavelengthVectorFollowsTheOption() {
    WavelengthParameters wp = new WavelengthParameters();
    wp.setWavelengthCenter(1.6);
    wp.setBandLowerLimit(2.0);
    wp.setBandUpperLimit(2.4);
    wp.setNumberOfChannels(4);
    // The default option gives the centre alone and ignores the band limits.
    assertArrayEquals(new double[] {1.6}, wp.calculateWavelengthVector(), 1e-12);
    wp.setWavelengthOption(1);
    // Option 1 gives the band midpoint, (2.0 + 2.4) / 2 = 2.2.
    assertArrayEquals(new double[] {2.2}, wp.calculateWavelengthVector(), 1e-12);
    wp.setWavelengthOption(2);
    // Option 2 splits the 0.4-wide band into 4 channels of 0.1 and samples each at its middle,
    // from 2.0 + 0.05 up to 2.4 - 0.05.
    assertArrayEquals(new double[] {2.05, 2.15, 2.25, 2.35}, wp.calculateWavelengthVector(), 1e-12);
    // An option a rejected session file left behind still gives the centre.
    wp.setWavelengthOption(7);
    assertArrayEquals(new double[] {1.6}, wp.calculateWavelengthVector(), 1e-12);
  }

  @Test
  public void compositeV2IsTheSquaredModulusOfTheSummedVisibilities() {
    WavelengthParameters wp = new WavelengthParameters();
    wp.setWavelengthCenter(2.2);
    // The second source sits where its phase at transit is pi, so the two cancel: |0.6 - 0.4|^2.
    double ra = 2.2e-6 / (2.0 * E) / Conversions.mas2rads(1.0);
    CompositeTarget ct = new CompositeTarget();
    PointSource a = new PointSource();
    a.setTarget("a", TargetBase.POINT_SOURCE, 0.0, 0.0, 0.6, 0.0, 0.0, 0.0, 0.0);
    PointSource b = new PointSource();
    b.setTarget("b", TargetBase.POINT_SOURCE, ra, 0.0, 0.4, 0.0, 0.0, 0.0, 0.0);
    ct.getCompositeTargetObjectModel().addElement(a);
    ct.getCompositeTargetObjectModel().addElement(b);

    Observation obs = observation(-0.5, 0.5, 30.0, wp, ct);
    Observation set = obs.calcObservationSet(obs, false);
    // With 30-minute steps the window from -0.5 to +0.5 hours has three samples, so index 1 is
    // transit and index 2 is +0.5 hours.
    assertEquals(0.5, set.getHourAngleArray()[0][2], 1e-12);
    assertEquals(E, set.getUCoordinateMetersArray()[0][1], 1e-6);
    assertEquals(N, set.getVCoordinateMetersArray()[0][1], 1e-6);
    assertEquals(0.0, set.getZenithAngleArray()[0][1], 1e-6);
    // The position angle is atan2(u, v) in degrees, measured from north towards east.
    assertEquals(Math.toDegrees(Math.atan2(E, N)), set.getPositionAngleArray()[0][1], 1e-9);
    assertEquals(0.04, set.getCompositeTargetVisibilitySquaredArray(0)[0][1], 1e-9);
    // With amplitude 0.2 this is (1 - 0.2) / (1 + 0.2).
    assertEquals(0.8 / 1.2, set.getCompositeTargetNullerArray(0)[0][1], 1e-9);
  }

  @Test
  public void extendedTargetsGiveTheirFluxAtTheUvOrigin() {
    UVCoordinate origin = new UVCoordinate(0.0, 0.0);
    for (TargetBase t : new TargetBase[] {new Gaussian(), new UniformDisc(), new UniformRing()}) {
      // At u = v = 0 each shape's visibility is its flux, 0.7, whatever its size and orientation
      // arguments.
      t.setTarget("t", t.getType(), 0.0, 0.0, 0.7, 30.0, 3.0, 2.0, 1.0);
      assertEquals(t.getClass().getSimpleName(), 0.7, t.calcVComplex(origin, 2.2, false).getReal(), 1e-9);
    }
  }

  @Test
  public void bandNarrowerThanHalfAStepIsSampledAtItsCentre() {
    UniformDisc disc = new UniformDisc();
    disc.setTarget("d", TargetBase.UNIFORM_DISC, 0.0, 0.0, 1.0, 0.0, 2.0, 2.0, 0.0);
    WavelengthParameters wp = new WavelengthParameters();
    wp.setWavelengthOption(1);
    wp.setBandLowerLimit(2.2);
    wp.setBandUpperLimit(2.205);
    UVCoordinate uv = new UVCoordinate(50.0, 0.0);
    // The band from 2.2 to 2.205 has its centre at 2.2025, so the band-averaged V^2 must equal
    // |V|^2 at that single wavelength.
    Complex v = disc.calcVComplex(uv, 2.2025, false);
    assertEquals(v.getReal() * v.getReal() + v.getImaginary() * v.getImaginary(),
        disc.determineVisibilitySquared(disc, new double[] {2.2025}, wp, uv, false)[0], 1e-12);
  }

  @Test
  public void fftOfAnUploadedImageIsTheForwardTransform() {
    // A single 1 at column 1 of a 4x4 image: the term at column frequency 1 is exp(-2 pi i / 4).
    double[] image = new double[16];
    image[1] = 1.0;
    Complex term = new FFT().performFFT(image)[1];
    // exp(-i pi / 2) has real part cos(pi/2) = 0 and imaginary part -sin(pi/2) = -1.
    assertEquals(0.0, term.getReal(), 1e-12);
    assertEquals(-1.0, term.getImaginary(), 1e-12);
  }
}
