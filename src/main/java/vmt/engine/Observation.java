/*
 * Simulates an interferometric observation of a target by sweeping each baseline through a range
 * of hour angles. It keeps the resulting geometry for each baseline and sample, and the visibility
 * and null-depth values for each wavelength. The constructor sizes every grid from the baseline
 * count and the observing window, then fills it with NaN. calcObservationSet builds a new
 * Observation from another one's parameters and fills it, either from an uploaded image's modulus
 * image or from the single and composite target models, depending on the global mode. Getters copy
 * one wavelength out of the three-dimensional grids into new two-dimensional arrays, and
 * getTextDataString turns the grids into a text table filtered by GUI selections.
 */
package vmt.engine;

import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.fitsUpload.ModulusImage;
import vmt.engine.target.CompositeTarget;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.gui.displayTabs.NullerResponseTab;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.math.complex.Complex;
import vmt.utilities.StringUtilities;

/**
* An Observation object contains all of the data
* necessary to describe a simulated VLBI observation of a 
* target model.  Also contain all of the results of the 
* simulation.
*/
public class Observation {

  /**
   * Static counter shared by every instance; it is incremented once per calcObservationSet call
   * and read through getCalculationId, so callers can tell whether a new calculation has run since
   * they last checked.
   */
  private static int calculationID = 0;

  private Interferometer            interferometer;
  private InstrumentParameters      instrumentParameters;
  private WavelengthParameters      wavelengthParameters;
  private TargetBase                target;
  private TargetDeclination         targetDeclination;
  private CompositeTarget           compositeTarget;
  private ObservationParameters     observationParameters;
  private ImageUpload               imageUploadParameters;

  /**
   * numObs is the number of hour-angle samples per baseline and numBaselines is the first
   * dimension of every grid; both are fixed when the object is constructed.
   */
  private int numObs;
  private int interferometerIndex;
  private int numBaselines;

  /**
   * Grids are indexed [baseline][hour-angle sample]. Those with a third index are also indexed by
   * wavelength, with a fixed length of 50. Cells the calculation does not reach stay NaN.
   */
  private double [][][]             visibilitySquaredArray;
  private double [][]               nullDepthErrorArray;
  private UVCoordinate [][]         uvCoordinatesArray;
  private double [][]               hourAngleArray;
  private double [][]               baselineArray;
  private double [][]               zenithAngleArray;
  private double [][]               positionAngleArray;
  private double [][]               visibilityErrorArray;
  private double [][][]             nullDepthArray;
  private double [][][]             compositeTargetVisibilityModulusArray;
  private double [][][]             compositeTargetVisibilitySquaredArray;
  private double [][][]             compositeTargetNullerArray;
  private double []                 wavelengthVector;
  
  
  /**
   * Stores the parameter objects, derives the grid sizes, and allocates every result array filled
   * with NaN, so unreached cells read as missing rather than as zero.
   */
  public Observation(Interferometer i, InstrumentParameters ip, WavelengthParameters wp, CompositeTarget ct,
                     TargetDeclination td, TargetBase t, ObservationParameters op, ImageUpload iu) {
    setInterferometer(i);
    setCompositeTarget(ct);
    setTargetDeclination(td);
    setTarget(t);
    setObservationParameters(op);
    setInstrumentParameters(ip);
    setWavelengthParameters(wp);
    setImageUploadParameters(iu);
    
    numBaselines = interferometer.getNumberOfBaselines();
    // Samples run from hours-before to hours-after transit in steps of minuteIncrements, with both
    // ends included; for example -2 to +2 hours at 30-minute steps gives (4 * 2) + 1 = 9 samples,
    // and the int cast truncates any fractional step count.
    numObs = (int) (((op.getHoursAfterTransit() - op.getHoursBeforeTransit()) *
                     (60.00 / op.getMinuteIncrements())) + 1);

	// The progress panel is only touched once the main window exists, so an Observation can be
	// built without the GUI running.
	if(MainWindow.isInitialized()) {
	    ImageUploadPanel.initProgressPanel(numObs);
	}

    uvCoordinatesArray = new UVCoordinate[numBaselines][numObs];
    hourAngleArray = new double[numBaselines][numObs];
    baselineArray = new double[numBaselines][numObs];
    zenithAngleArray = new double[numBaselines][numObs];
    positionAngleArray = new double[numBaselines][numObs];
    visibilityErrorArray = new double[numBaselines][numObs];
    nullDepthErrorArray = new double[numBaselines][numObs];
    // The wavelength dimension is fixed at 50, so the vector from calculateWavelengthVector must
    // have no more than 50 entries, because its length bounds the per-wavelength loops that write
    // into these grids.
    visibilitySquaredArray = new double[numBaselines][numObs][50];
    nullDepthArray = new double[numBaselines][numObs][50];
    compositeTargetVisibilitySquaredArray = new double [numBaselines][numObs][50];
    compositeTargetVisibilityModulusArray = new double [numBaselines][numObs][50];
    compositeTargetNullerArray = new double [numBaselines][numObs][50];
    wavelengthVector = new double[50];
    for (int b = 0; b < numBaselines; b++) {
      for (int n = 0; n < numObs; n++) {
        // Every UV slot gets an object up front, so the UV getters do not meet null even for
        // baselines that the calculation skips.
        uvCoordinatesArray[b][n] = new UVCoordinate();
        hourAngleArray[b][n] = Double.NaN;
        baselineArray[b][n] = Double.NaN;
        zenithAngleArray[b][n] = Double.NaN;
        positionAngleArray[b][n] = Double.NaN;
        visibilityErrorArray[b][n] = Double.NaN;
        nullDepthErrorArray[b][n] = Double.NaN;
        for (int w = 0; w < 50; w++) {
          compositeTargetVisibilitySquaredArray[b][n][w] = Double.NaN;
          compositeTargetVisibilityModulusArray[b][n][w] = Double.NaN;
          compositeTargetNullerArray[b][n][w] = Double.NaN;
          visibilitySquaredArray[b][n][w] = Double.NaN;
          nullDepthArray[b][n][w] = Double.NaN;
          // wavelengthVector is reset to NaN on every inner pass; if there are no baselines or no
          // samples this body never runs and the vector keeps Java's default zeros instead.
          wavelengthVector[w] = Double.NaN;
        }
      }
    }
  }


  /**
   * This method could probably be static.
   */
  public Observation calcObservationSet(Observation obs, boolean normalizeFlux) {


    // Builds a fresh Observation from the given one's parameters, so the result starts with
    // NaN-filled grids; the receiver's own arrays are neither read nor changed, and callers must
    // keep the returned object.
    Observation newSet = new Observation(obs.getInterferometer(),
                                         obs.getInstrumentParameters(),
                                         obs.getWavelengthParameters(),
                                         obs.getCompositeTarget(),
                                         obs.getTargetDeclination(),
                                         obs.getTarget(),
                                         obs.getObservationParameters(),
                                         obs.getImageUploadParameters());
    // Counted before any values are filled, so the count also includes a calculation that fails
    // partway.
    calculationID++;

    // Replaced at the top of each baseline pass below, so every baseline restarts at the first
    // sample.
    double hourAngle = newSet.getObservationParameters().getHoursBeforeTransit(); // start obs here

    int w = 0;

    double [] v2Vector = null;
    double [] nullDepthVector = null;
    // Latitude and declination are converted to radians once for the zenith-angle formula and the
    // nuller call, while calcUVCoordinate receives the declination in degrees as stored.
    double latitude    = Math.toRadians(newSet.getInterferometer().getLatitude());
    double declination = Math.toRadians(newSet.getTargetDeclination().getDeclination());

    // Computed once and shared by every baseline and sample; its length bounds the wavelength
    // loops in model mode and in image mode once an image is uploaded.
    newSet.wavelengthVector = newSet.getWavelengthParameters().calculateWavelengthVector();

    // Baselines are walked by the interferometer's own iteration, which stops when getNextBaseline
    // returns a negative index; rows for baselines it never returns keep their NaN values.
    for (int b = newSet.getInterferometer().getFirstBaseline(); b >= 0;
	 b = newSet.getInterferometer().getNextBaseline(b)) {
      hourAngle = newSet.getObservationParameters().getHoursBeforeTransit();

      for (int ha = 0; ha < newSet.getNumObs(); ha++) {
        UVCoordinate uv = new UVCoordinate();
        // A new UVCoordinate is computed from the baseline geometry, the hour angle in hours and
        // the declination, and it replaces the object the constructor placed in the slot.
        uv.calcUVCoordinate(newSet.getInterferometer(),
                            newSet.getInterferometer().getBaseline(b),
                            hourAngle,
                            newSet.getTargetDeclination().getDeclination());
        newSet.getUVCoordinatesArray()[b][ha] = uv;
        newSet.hourAngleArray[b][ha] = hourAngle;
        // The projected baseline is the length of the (u, v) vector, in the same units as u and v;
        // for example u = 3 and v = 4 gives 5.
        newSet.baselineArray[b][ha] = Math.sqrt((uv.getU() * uv.getU()) + (uv.getV() * uv.getV()));

        double pa = 0.0;
        // The position angle is measured from +v toward +u through atan2(u, v). v = 0 is handled
        // directly, so u > 0 gives 90 and u <= 0, including the origin, gives 270.
        if (uv.getV() == 0.0) {
          pa = (uv.getU() > 0.0 ? 90.0 : 270.00);
        } else {
          pa = Math.toDegrees(Math.atan2(uv.getU(), uv.getV()));
        }
        // atan2 returns degrees in (-180, 180]; negative values are folded into 0..360, so -30
        // becomes 330.
        newSet.positionAngleArray[b][ha] = ((pa < 0.0) ? 360.0 - Math.abs(pa) : pa);

        // Zenith angle comes from cos z = sin(lat) sin(dec) + cos(lat) cos(dec) cos(H), with the
        // hour angle converted at 15 degrees per hour; for example H = 2 h becomes 30 degrees.
        newSet.zenithAngleArray[b][ha] = Math.toDegrees(Math.acos((Math.sin(latitude) * Math.sin(declination)) +
                                                                   (Math.cos(latitude) * Math.cos(declination) *
                                                                    Math.cos(Math.toRadians(hourAngle * 15.000000)))));

        // Both error grids hold the same instrument constants in every computed cell.
        newSet.visibilityErrorArray[b][ha] = newSet.getInstrumentParameters().getVisibilityError();
        newSet.nullDepthErrorArray[b][ha] = newSet.getInstrumentParameters().getNullDepthError();

        // In image-upload mode values come from the uploaded image; every other mode uses the
        // single and composite target models.
        if (Mode.getVmtMode() == Mode.VMT_MODE_UPLOAD_FITS_IMAGE) {
            if (ImageUpload.imageUploaded()) {
                ModulusImage modulusImage = ImageUpload.getModulusImage();
    		    // v2Vector is indexed by wavelength below, so it must have at least as many
    		    // entries as wavelengthVector.
    		    v2Vector = modulusImage.determineVisibilitySquared(uv, newSet.wavelengthVector, newSet.getWavelengthParameters(), newSet.getImageUploadParameters());

    		    // Nuller values are computed only when the submode is nuller, the calculation is
    		    // not suppressed and the interferometer supports it; the loop below uses
    		    // nullDepthVector only under the same three conditions.
    		    if(ImageUploadPanel.kiSubmodeIsNuller() && !ImageUploadPanel.kiNullerCalculationIsSuppressed() &&
                        newSet.getInterferometer().hasNullerCapability()) {
    		        // interferometer may not have nuller capability if selected site is not Keck.
    		        nullDepthVector = ImageUpload.getKeckNuller().determineNullDepthValue(uv, newSet.wavelengthVector,
    		                                                                              newSet.getWavelengthParameters(), latitude, declination, hourAngle);
    		        // Progress is reported as (b + 1) * (ha + 1); for example baseline index 1 at
    		        // sample 4 reports 10.
    		        ImageUploadPanel.setKiNullerCalculationProgress((b+1) * (ha+1));
    		    }

                // In image mode only the composite grids are written; visibilitySquaredArray and
                // nullDepthArray keep their NaN values.
                for (w = 0; w < newSet.wavelengthVector.length; w++) {
                    newSet.compositeTargetVisibilitySquaredArray[b][ha][w] = 0.0;
                    newSet.compositeTargetNullerArray[b][ha][w] = 0.0;
                    newSet.compositeTargetVisibilitySquaredArray[b][ha][w] = v2Vector[w];
                    // The modulus is the square root of V2, so a V2 of 0.25 gives 0.5.
                    newSet.compositeTargetVisibilityModulusArray[b][ha][w] = Math.sqrt(v2Vector[w]);
                    if (ImageUploadPanel.kiSubmodeIsNuller() && newSet.getInterferometer().hasNullerCapability() && !ImageUploadPanel.kiNullerCalculationIsSuppressed()) {
                        // interferometer may not have nuller capability if selected site is not Keck.
                        newSet.compositeTargetNullerArray[b][ha][w] = nullDepthVector[w];
                        // The beam image is computed only at the hour-angle sample and wavelength
                        // index selected in the nuller tab, once for each baseline that reaches
                        // that cell.
                        if (ha == NullerResponseTab.getSelectedHourAngleIndex(newSet.getNumObs()) &&
                            w == NullerResponseTab.getSelectedWavelengthIndex(newSet.wavelengthVector.length)) {
                            ImageUpload.getKeckNuller().calculateBeamImageArray(uv, newSet.wavelengthVector[w], 
                                                                latitude, declination, hourAngle);
                        }
                    } else {
                        // Without nuller values the null depth is derived from the modulus as (1 -
                        // |V|) / (1 + |V|); |V| = 1 gives 0, |V| = 0 gives 1, and |V| = 0.5 gives
                        // 1/3.
                        newSet.compositeTargetNullerArray[b][ha][w] = (1 - newSet.compositeTargetVisibilityModulusArray[b][ha][w]) / (1 + newSet.compositeTargetVisibilityModulusArray[b][ha][w]);
                    }
                }
            } else {
                // Before an image is uploaded, all 50 wavelength slots are zeroed whatever the
                // wavelength vector's length, so plots show zeros rather than NaN.
                for (w = 0; w < 50; w++) {
                    newSet.compositeTargetVisibilitySquaredArray[b][ha][w] = 0.0;
                    newSet.compositeTargetNullerArray[b][ha][w] = 0.0;
                    newSet.compositeTargetVisibilityModulusArray[b][ha][w] = 0.0;

                }
            }
        } else { // VMT_MODE == MODEL_MODE

          // get the calculated values and populate the resulst data structures
          v2Vector = newSet.getTarget().determineVisibilitySquared(newSet.getTarget(), newSet.wavelengthVector,
                                                                   newSet.getWavelengthParameters(), uv, normalizeFlux);
	        // Single-target results: V2 comes from the target model, and the null depth comes from
	        // that target's calcNullDepth applied to the modulus.
	        for (w = 0; w < newSet.wavelengthVector.length; w++) {
            newSet.visibilitySquaredArray[b][ha][w] = v2Vector[w];
            double visibility = Math.sqrt(newSet.visibilitySquaredArray[b][ha][w]);
            newSet.nullDepthArray[b][ha][w] = newSet.getTarget().calcNullDepth(visibility);
          }
          
          // fill in the global composite target calculations
          
          for (w = 0; w < newSet.wavelengthVector.length; w++) {
            // The composite result sums the complex visibilities of all components for each
            // wavelength, so components can reinforce or cancel one another; an empty model leaves
            // the sum at 0, which gives V2 = 0 and a null of 1.
            newSet.compositeTargetVisibilitySquaredArray[b][ha][w] = 0.0;
            newSet.compositeTargetNullerArray[b][ha][w] = 0.0;
            // The accumulator is recreated for each wavelength, so sums never carry over between
            // wavelengths.
            Complex vComplexAccumulator = new Complex(0.0, 0.0);

            for (int t = 0; t < newSet.getCompositeTarget().getCompositeTargetObjectModel().getSize(); t++) {
              TargetBase target = (TargetBase) newSet.compositeTarget.getCompositeTargetObjectModel().getElementAt(t);
              // Each component is evaluated at the stored UV coordinate for this cell, with a
              // fixed false third argument whatever normalizeFlux is.
              vComplexAccumulator = vComplexAccumulator.add(target.calcVComplex(newSet.uvCoordinatesArray[b][ha],
                                                                                newSet.wavelengthVector[w],
                                                                                false));
            }
            // V2 is re² + im² of the summed visibility; for example 0.6 + 0.8i gives 1.0.
            newSet.compositeTargetVisibilitySquaredArray[b][ha][w] = ((vComplexAccumulator.getReal() *
              vComplexAccumulator.getReal()) + (vComplexAccumulator.getImaginary() * vComplexAccumulator.getImaginary()));
            newSet.compositeTargetVisibilityModulusArray[b][ha][w] = Math.sqrt(newSet.compositeTargetVisibilitySquaredArray[b][ha][w]);
            // abs() of the sum is the same magnitude stored as the modulus above, so a sum of
            // magnitude 1 gives a null of 0.
            newSet.compositeTargetNullerArray[b][ha][w] = (1.0000000 - vComplexAccumulator.abs()) / (1.0000000 + vComplexAccumulator.abs());
		  }
        } // end VMT_MODE == MODEL_MODE

        // Advances by minutes / 60 after both branches, so each sample gets its own hour angle; a
        // 30-minute step adds 0.5 h.
        hourAngle = hourAngle + (newSet.getObservationParameters().getMinuteIncrements() / 60.000);
      } // end for ha
    } // end for b

    return newSet;
  } // end public Observation calcObservationSet(...)

  /**
   * Returns the number of calcObservationSet calls made across all instances.
   */
  public static int getCalculationId() {
    return calculationID;
  }

  /**
   * Builds a text table with a header line and one row per sample and selected baseline, using
   * fixed-width columns from StringUtilities.
   */
  public String getTextDataString() {

    String headerString = (StringUtilities.padString("HrAngle", 7, true, ' ') + StringUtilities.padString("Baseline", 10, true, ' ') + StringUtilities.padString("U(m)", 10, true, ' ') +
                           StringUtilities.padString("V(m)", 10, true, ' ') + StringUtilities.padString("Bp(m)", 10, true, ' ') + StringUtilities.padString("ZA(deg)", 10, true, ' ') +
                           StringUtilities.padString("PA(deg)", 10, true, ' '));


    int w = 0;
    String wavelengthTag = "";
    String dataString = "";

    // write wavelength measurements. this is based on the numberOfChannels in a wavelength band.
    int numberOfBands = 1;
    // Only wavelength option 2 writes one column group per channel; every other option writes only
    // wavelength index 0.
    if (getWavelengthParameters().getWavelengthOption() == 2) {
      numberOfBands = getWavelengthParameters().getNumberOfChannels();
    }

    for (w = 0; w < numberOfBands; w++) {
	  // Each V2 or N column is 12 characters wide; the wavelength tag's length is taken off the
	  // padding, so for a 6-character tag the label is padded to 6.
	  int fieldLength = 12;
      wavelengthTag = "(" + StringUtilities.number2String(wavelengthVector[w], 2, 0) + ")";
	  fieldLength -= wavelengthTag.length();
      headerString = (headerString + StringUtilities.padString("V2", fieldLength, true, ' ') + wavelengthTag);

      // Whether a nuller column appears is decided by the global observation set held by
      // MainWindow, not by this instance's interferometer.
      if (MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability()) {
          headerString = (headerString + StringUtilities.padString("N", fieldLength, true, ' ') + wavelengthTag);
      }
    }

    // Samples form the outer loop and baselines the inner loop, so rows for every baseline at one
    // hour angle appear together.
    for (int i = 0; i < getNumObs(); i++) {
      for (int b = getInterferometer().getFirstBaseline(); b >= 0; b = getInterferometer().getNextBaseline(b)) {
        // Baselines not selected in the site panel are left out of the data rows, but their column
        // groups remain in the header.
        if (MainWindow.getSitePanel().baselineSelected(b)) {
          // The hour-angle column is read from baseline row 0 for every baseline, since every
          // baseline starts at the same hour and steps by the same increment.
          dataString = (dataString + "\n" + StringUtilities.number2String(getHourAngleArray()[0][i], 2, 7) + "  " +
                        StringUtilities.padString(getInterferometer().getBaseline(b).getName(), 8, false, ' ') + StringUtilities.number2String(getUCoordinateMetersArray()[b][i], 3, 10) +
                        StringUtilities.number2String(getVCoordinateMetersArray()[b][i], 3, 10) + StringUtilities.number2String(getBaselineArray()[b][i], 3, 10) +
                        StringUtilities.number2String(getZenithAngleArray()[b][i], 3, 10) + StringUtilities.number2String(getPositionAngleArray()[b][i], 3, 10));
          for (w = 0; w < numberOfBands; w++) {
            // In image-upload nuller submode the V2 column is written as the word null.
            if (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller()) {
                dataString = (dataString + StringUtilities.padString("null", 12, true, ' '));
            } else {
                // The plot-content selection decides whether the single-target grid or the
                // composite grid supplies the value.
                if (PlotContentSelectionPanel.componentModelTypeSelected()) {
                    dataString = (dataString + StringUtilities.number2String(getVisibilitySquaredArray(w)[b][i], 5, 12));
                } else {
                    dataString = (dataString + StringUtilities.number2String(getCompositeTargetVisibilitySquaredArray(w)[b][i], 5, 12));
                }
            }
            
            if (MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability()) {
                // In image-upload mode outside the nuller submode the N column is written as the
                // word null.
                if (Mode.vmtModeIsFitsUpload() && !ImageUploadPanel.kiSubmodeIsNuller()) {
                    dataString = (dataString + StringUtilities.padString("null", 12, true, ' '));
                } else {
                    if (PlotContentSelectionPanel.componentModelTypeSelected()) {
               	        dataString = (dataString + StringUtilities.number2String(getNullDepthArray(w)[b][i], 5, 12));
                    } else {
                        dataString = (dataString + StringUtilities.number2String(getCompositeTargetNullerArray(w)[b][i], 5, 12));
                    }
                }
            }
          }
       }
      }
    }
    // Every data row begins with its own newline, so the added newline leaves one empty line
    // between the header and the first row.
    return (headerString + "\n" + dataString);
  } // end public String getTextDataString()

  public void setInterferometer(Interferometer interferometer) {
    this.interferometer = interferometer;
  }

  public Interferometer getInterferometer() {
    return interferometer;
  }

  public void setInterferometerIndex(int interferometer) {
    interferometerIndex = interferometer;
  }

  public int getInterferometerIndex() {
    return interferometerIndex;
  }

  public void setInstrumentParameters(InstrumentParameters ip) {
    instrumentParameters = ip;
  }

  public InstrumentParameters getInstrumentParameters() {
    return instrumentParameters;
  }

  public void setImageUploadParameters(ImageUpload iu) {
    imageUploadParameters = iu;
  }

  public ImageUpload getImageUploadParameters() {
    return imageUploadParameters;
  }

  public void setWavelengthParameters(WavelengthParameters wp) {
    wavelengthParameters = wp;
  }

  public WavelengthParameters getWavelengthParameters() {
    return wavelengthParameters;
  }

  public void setTargetDeclination(TargetDeclination declination) {
    targetDeclination = declination;
  }

  public TargetDeclination getTargetDeclination() {
    return targetDeclination;
  }

  public void setCompositeTarget(CompositeTarget ct) {
    compositeTarget = ct;
  }

  public CompositeTarget getCompositeTarget() {
    return compositeTarget;
  }

  public void setTarget(TargetBase tgt) {
    target = tgt;
  }

  public TargetBase getTarget() {
    return target;
  }

  public void setObservationParameters(ObservationParameters op) {
    observationParameters = op;
  }

  public ObservationParameters getObservationParameters() {
    return observationParameters;
  }

  public int getNumObs() {
    return numObs;
  }

  public double[][] getHourAngleArray() {
    return hourAngleArray;
  }
  
  public void setUVCoordinatesArray(UVCoordinate [][] a) {
    uvCoordinatesArray = a;
  }

  public UVCoordinate [][] getUVCoordinatesArray() {
    return uvCoordinatesArray;
  }
  
  /**
   * Returns a new [baseline][sample] array for one wavelength index in 0..49; writing to it does
   * not change the stored grid.
   */
  public double [][] getVisibilitySquaredArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = visibilitySquaredArray[i][j][wavelength];
      }
    }
    return array; 
  }

  /**
   * The modulus is computed on each call as the square root of the stored V2, so NaN cells stay
   * NaN.
   */
  public double [][] getVisibilityModulusArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = Math.sqrt(visibilitySquaredArray[i][j][wavelength]);
      }
    }
    return array; 
  }

  public double [][] getBaselineArray() {
    return baselineArray;
  }

  /**
   * Baseline length in units of the selected wavelength, sqrt((u/λ)² + (v/λ)²); for example u = 3,
   * v = 4 and λ = 2 give 2.5.
   */
  public double [][] getBaselineMegaLambdaArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = Math.sqrt(
                        Math.pow(uvCoordinatesArray[i][j].getU() / wavelengthVector[wavelength], 2) + 
                        Math.pow(uvCoordinatesArray[i][j].getV() / wavelengthVector[wavelength], 2));
      }
    }
    return array;
  }
  
  public double [][] getZenithAngleArray() {
    return zenithAngleArray;
  }

  public double [][] getPositionAngleArray() {
    return positionAngleArray;
  }

  public double [][] getVisibilityErrorArray() {
    return visibilityErrorArray;
  }

  public double [][] getNullDepthErrorArray() {
    return nullDepthErrorArray;
  }

  /**
   * Copies the single-target null depths for one wavelength index into a new array.
   */
  public double [][] getNullDepthArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
      array[i][j] = nullDepthArray[i][j][wavelength];
      }
    }
    return array;
  }
  
  /**
   * Composite getters copy one wavelength slice, just as the single-target getters do.
   */
  public double [][] getCompositeTargetVisibilityModulusArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = compositeTargetVisibilityModulusArray[i][j][wavelength];
      }
    }
    return array; 
  }

  public double [][] getCompositeTargetVisibilitySquaredArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = compositeTargetVisibilitySquaredArray[i][j][wavelength];
      }
    }
    return array; 
  }

  public double [][] getCompositeTargetNullerArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = compositeTargetNullerArray[i][j][wavelength];
      }
    }
    return array; 
  }
  
  /**
   * Each u is divided by the wavelength at the given index; a NaN wavelength gives NaN for every
   * cell.
   */
  public double [][] getUCoordinateMegaLambdaArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = uvCoordinatesArray[i][j].getU() / wavelengthVector[wavelength];
      }
    }
    return array; 
  }

  public double [][] getVCoordinateMegaLambdaArray(int wavelength) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = uvCoordinatesArray[i][j].getV() / wavelengthVector[wavelength];
      }
    }
    return array; 
  }

  /**
   * A null UV slot becomes NaN here; the V version has no such check and relies on every slot
   * holding an object.
   */
  public double [][] getUCoordinateMetersArray() {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        if (uvCoordinatesArray[i][j] != null) {
          array[i][j] = uvCoordinatesArray[i][j].getU();
        } else {
          array[i][j] = Double.NaN;
        }
      }
    }
    return array; 
  }

  public double [][] getVCoordinateMetersArray() {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = uvCoordinatesArray[i][j].getV(); 
      }
    }
    return array; 
  }
 
  public double [] getWavelengthVector() {
    return wavelengthVector;
  }

  /**
   * Fills a [baseline][sample] grid with one wavelength so it lines up cell for cell with the
   * other per-cell arrays.
   */
  public double [][] getWavelengthArray(int wavelengthIndex) {
    double [][] array = new double[numBaselines][numObs];
    for (int i = 0; i < numBaselines; i++) {
      for (int j = 0; j < numObs; j++) {
        array[i][j] = wavelengthVector[wavelengthIndex];
      }
    }
    return array; 
  }

  /**
   * Prints the message and then the parameters of this observation to standard output, one
   * labelled line per group.
   */
  public void dump(String message) {
    System.out.print("\n");
    System.out.print("\n" + message);
    System.out.print("\n");
    System.out.print(StringUtilities.padString("INSTRUMENT_PARAMETERS", 25, false, ' '));
    System.out.print(StringUtilities.number2String(getInstrumentParameters().getVisibilityError(), 4, 10));
    System.out.print(StringUtilities.number2String(getInstrumentParameters().getNullDepthError(), 4, 10));
    System.out.print("\n");
    System.out.print(StringUtilities.padString("WAVELENGTH_PARAMETERS", 25, false, ' '));
    System.out.print(StringUtilities.number2String(getWavelengthParameters().getWavelengthOption(), 0, 10));
    
    // Option 0 prints the center, option 1 the band limits, and option 2 the band limits plus the
    // channel count; any other option prints no newline, so the next label follows on the same
    // line.
    switch (getWavelengthParameters().getWavelengthOption()) {
      case 0:
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getWavelengthCenter(), 4, 10));
        System.out.print("\n");
        break;
      case 1:
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getBandLowerLimit(), 4, 10));
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getBandUpperLimit(), 4, 10));
        System.out.print("\n");
        break;
      case 2:
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getBandLowerLimit(), 4, 10));
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getBandUpperLimit(), 4, 10));
        System.out.print(StringUtilities.number2String(getWavelengthParameters().getNumberOfChannels(), 0, 10));
        System.out.print("\n");
        break;
      default:
        break;
    }

    System.out.print(StringUtilities.padString("OBSERVATION_PARAMETERS", 25, false, ' '));
    System.out.print(StringUtilities.number2String(getObservationParameters().getHoursBeforeTransit(), 4, 10));
    System.out.print(StringUtilities.number2String(getObservationParameters().getHoursAfterTransit(), 4, 10));
    System.out.print(StringUtilities.number2String(getObservationParameters().getMinuteIncrements(), 4, 10));
    System.out.print("\n");
    System.out.print(StringUtilities.padString("TARGET_MODEL_PARAMETERS", 25, false, ' '));
    System.out.print(StringUtilities.number2String(getTargetDeclination().getDeclination(), 4, 10));
    System.out.print("\n");
    
    // One line per composite component, with the common fields first and then the fields specific
    // to its type.
    for (int tgt = 0; tgt < getCompositeTarget().getCompositeTargetObjectModel().getSize(); tgt++) {
      TargetBase t = (TargetBase) getCompositeTarget().getCompositeTargetObjectModel().elementAt(tgt);
      System.out.print(StringUtilities.padString("TARGET " + tgt, 12, false, ' '));
      System.out.print(StringUtilities.number2String(t.getType(), 0, 4));
      System.out.print(StringUtilities.padString("  " + t.getName(), 19, false, ' '));
      System.out.print(StringUtilities.number2String(t.getRaOffset(), 4, 10));
      System.out.print(StringUtilities.number2String(t.getDecOffset(), 4, 10));
      System.out.print(StringUtilities.number2String(t.getFlux(), 4, 10));
      
      // An unknown component type prints no newline, so the next component follows on the same
      // line.
      switch (t.getType()) {
        case TargetBase.POINT_SOURCE:
          System.out.print("\n");
          break;
        case TargetBase.UNIFORM_DISC:
          System.out.print(StringUtilities.number2String(t.getPositionAngle(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 10));
          System.out.print("\n");
          break;
        case TargetBase.UNIFORM_RING:
          System.out.print(StringUtilities.number2String(t.getPositionAngle(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getInnerMajorAxis(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 10));
          System.out.print("\n");
          break;
        case TargetBase.GAUSSIAN:
          System.out.print(StringUtilities.number2String(t.getPositionAngle(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 10));
          System.out.print(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 10));
          System.out.print("\n");
          break;
        default:
          break; 
      }
    }
    
    System.out.println("\nGLOBAL TARGET=" + getTarget().getName());
    // Image details are printed only once an image has been uploaded, with each image object
    // reported as valid or null.
    if (ImageUpload.imageUploaded()) {
        System.out.println(StringUtilities.padString("IMAGE_UPLOAD_PARAMETERS", 25, false, ' '));
        System.out.println(ImageUpload.getImageFile().getName());
        if (ImageUpload.getBrightnessImage() != null) {
            System.out.println("Valid Brightness Object: " + ImageUpload.getBrightnessImage());
        } else {
            System.out.println("NULL Brightness Image Object");
        }

        if (ImageUpload.getModulusImage() != null) {
            System.out.println("Valid Modulus Object: " + ImageUpload.getModulusImage());
        } else {
            System.out.println("NULL Modulus Object");
        }
        if (ImageUpload.getFITSFileDisplay() != null) {
            System.out.println("Valid FITS File Display Object: " + ImageUpload.getFITSFileDisplay());
        } else {
            System.out.println("NULL FITS File Display Object");
        }
        System.out.print("\n");
    }
  }
}
