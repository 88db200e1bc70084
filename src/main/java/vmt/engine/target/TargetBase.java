package vmt.engine.target;

import vmt.engine.UVCoordinate;
import vmt.engine.WavelengthParameters;
import vmt.math.complex.Complex;

/**
 *  Base Class that implements a "Target" for the visibility model.
 */
public class TargetBase
{
// Constants ======================================
    public static final int MAX_TGT_NAME_LENGTH = 20;
    public static final double EPSILON = 1.0E-6; // Constant to avoid division by zero
    /**
     * Indexed by the type constants below, so the order must match POINT_SOURCE through
     * UNINITIALIZED.
     */
    public static String[] targetChoices = {"Point Source", "Uniform Disc", "Uniform Ring", "Gaussian", "Uninitialized"};

    // Types of targets
    public static final int POINT_SOURCE = 0;
    public static final int UNIFORM_DISC = 1;
    public static final int UNIFORM_RING = 2;
    public static final int GAUSSIAN = 3;
    public static final int UNINITIALIZED = 4;

    /**
     * Number of sample wavelengths per channel in integrateVisSqOverChannel when the band is not
     * broadband.
     */
    public static final int DELTA_INTERVALS = 10; // Constant to provide number of divisions to use in integrating for a band of wavelengths 
// Base Class Data ====================================
    // List Model Needs
    protected String name = "";

    protected int type = UNINITIALIZED;

    protected double raOffset = 0.0;      // Right Ascension Offset in mas
    protected double decOffset = 0.0;     // Declination Offset in mas
    protected double flux = 0.0;          // as fraction (sum of all target fluxes = 1.0
    protected double positionAngle = 0.0; // (Degrees) describes displacement in DEC relative to RA For an Uniform Ring and Gaussian

    protected double outerMajorAxis = 0.0;   // Major axis of Ring/Disc for an Uniform Ring//Disc and Gaussian
                                             // it is the diameter of the largest bounding circle
    protected double outerMinorAxis = 0.0;   // Minor axis of Ring

    protected double innerMajorAxis = 0.0;   // Inner major axis of Ring

    /**
     * Subclasses override this so a copy keeps its runtime class; this version gives a plain
     * TargetBase with the same type code.
     */
    public TargetBase copyTarget()
    {
        TargetBase newTarget = new TargetBase(getType());
        newTarget.setTarget(this.getName(), this.getType(), this.getRaOffset(), this.getDecOffset(),
                                             this.getFlux(), this.getPositionAngle(),
                                             this.getOuterMajorAxis(), this.getOuterMinorAxis(), this.getInnerMajorAxis());
        return newTarget;
    }
    /**
     * Set all the data elements of this target
     * 
     * @param targetBase Set Target
     */
    public void setTarget(TargetBase targetBase)
    {
        // Copies every field, including type, without checking that it matches this object's
        // class.
        name = targetBase.getName();
        type = targetBase.getType();
        raOffset = targetBase.getRaOffset();
        decOffset = targetBase.getDecOffset();
        flux = targetBase.getFlux();
        positionAngle = targetBase.getPositionAngle();
        outerMajorAxis = targetBase.getOuterMajorAxis();
        outerMinorAxis = targetBase.getOuterMinorAxis();
        innerMajorAxis = targetBase.getInnerMajorAxis();        
    }
    
    /**
     * Set all the data elements of this target
     * 
     * @param tgtName Target Name
     * @param tgtType Type of Target
     * @param tgtRaOffset Right Ascension Offset
     * @param tgtDecOffset Declination Offset
     * @param tgtFlux Flux Fraction
     * @param tgtPositionAngle Position Angle where applicable
     * @param tgtOuterMajorAxis Outer Major Axis where applicable
     * @param tgtOuterMinorAxis Outer Minor Axis where applicable
     * @param tgtInnerMajorAxis Inner Major Axis where applicable
     */
   public void setTarget(String tgtName, int tgtType, double tgtRaOffset, double tgtDecOffset,
                                   double tgtFlux, double tgtPositionAngle,
                                   double tgtOuterMajorAxis, double tgtOuterMinorAxis, double tgtInnerMajorAxis)
    {
        name = tgtName;
        type = tgtType;
        raOffset = tgtRaOffset;
        decOffset = tgtDecOffset;
        flux = tgtFlux;
        positionAngle = tgtPositionAngle;
        outerMajorAxis = tgtOuterMajorAxis;
        outerMinorAxis = tgtOuterMinorAxis;
        innerMajorAxis = tgtInnerMajorAxis;        
    }
    
    /**
     * Factory Method using polymorphism to create different Objects depending on
     * the Target Type;
     * Creates Instances of Target Subtypes:
     *  -Point Source
     *  -Uniform Disc
     *  -Uniform Ring
     *  -Gaussian
     *  
     *  The type must be one of the previously defined types - POINT_SOURCE,
     *  UNIFORM_DISC, UNIFORM_RING, GAUSSIAN, UNINITIALIZED
     */
    public static TargetBase createTarget(int type)
    {
        // Unknown type codes fall through and return this UNINITIALIZED target, so the result is
        // never null.
        TargetBase target = new TargetBase(UNINITIALIZED);
        switch(type)
        {
            case POINT_SOURCE:
            {
                // Instantiate a POINT SOURCE
                target = new PointSource();
                break;
            }
            case UNIFORM_DISC:
            {
                // Instantiate a UNIFORM DISC object
                target = new UniformDisc();
                break;
            }
            case UNIFORM_RING:
            {
                // Instantiate a UNIFORM RING object
                target = new UniformRing();
                break;
            }
            case GAUSSIAN:
            {
                // Instantiate a GAUSSIAN object
                target = new Gaussian();
                break;
            }
            case UNINITIALIZED:
            {
                // Instantiate a UNINITIALIZED object
                target = new TargetBase(UNINITIALIZED);
                break;
            }
            default:
            {
                // Really should'nt get here
                break;
            }
        }
       return target;
    }
    /**
     * Factory method should call this to create the appropriate private derived class
     * and return an instance of the derived complex value
     * 
     * @param uv Baseline coordinates of interest
     * @param wavelength Wavelength in microns
     * @param normalizeFlux Flag indicating whether to normalize flux to 1.0 - default = false
     *  
     * @return v complex for a single target
     */
    public Complex calcVComplex(UVCoordinate uv, double wavelength, boolean normalizeFlux)
    {
        // An uninitialised target contributes zero visibility.
        return new Complex(0.0, 0.0);
    }
    /**
     * Calculates Visibility Squared from v complex
     * @param vComplex
     * @return Vis Squared
     */
    private double calcVisibilitySquared(Complex vComplex)
    {
        // v times its conjugate is |v|^2 with zero imaginary part: 0.6 + 0.8i gives 1.0.
        return (vComplex.multiply(vComplex.conjugate())).getReal();
    }
    /**
     * Calculates Null Depth from Visibility
     * @param visibility
     * @return Null Depth
     */
    public double calcNullDepth(double visibility)
    {
        // Visibility 1 gives 0 and visibility 0.5 gives 1/3; visibility -1 divides by zero.
        return (1 - visibility)/(1 + visibility);
    }
    /**
     * Integrates a band by averaging Vis^2 over evenly spaced sample wavelengths
     * 
     * @param target Target to be evaluated
     * @param lowerLimit Lower Limit of Integration
     * @param upperLimit Upper Limit of Integration
     * @param uv UV coordinate of interest
     * @param normalizeFlux Flag indicating whether to normalize flux to 1.0 - default = false
     * @param broadband Indicates if band is from broadband option. False for Single Channel.
     * 
     * @return V^2 integrated over the Band
     */
    private double integrateVisSqOverChannel(TargetBase target, double lowerLimit, double upperLimit, UVCoordinate uv, boolean normalizeFlux, boolean broadband)
    {
        // Number of Intervals Determined by type of integration
        double increment = 0.0;
        int intervals = DELTA_INTERVALS;
        double visibilitySquared = 0.0;
        
        // Equal limits sample the lower limit once.
        if(lowerLimit == upperLimit)
        {
            // Single Channel
            intervals = 1;
            increment = 0.0;
        }
        else if(broadband)
        {
            // Broadband
            increment = (upperLimit + lowerLimit)/2.0/100.0; 
            // Broadband steps are 1% of the band centre. For 2.0 to 2.4 microns the step is 0.022,
            // giving 18 samples.
            intervals = (int)((upperLimit - lowerLimit)/increment);
        }
        else
        {
            intervals = DELTA_INTERVALS;
            // Ten equal steps.
            increment = (upperLimit - lowerLimit) / intervals;
        }
        
        int ctr = 0;
        // Samples fall at step midpoints; for 2.0 to 2.1 microns they run 2.005, 2.015 ... 2.095.
        // A band narrower than half a step is sampled once, at its centre.
        // The average divides by the count actually taken. If lowerLimit exceeds upperLimit, no
        // sample is taken and the result is zero.
        for(double w = (lowerLimit + increment/2.0 > upperLimit) ? (lowerLimit + upperLimit)/2.0 : lowerLimit + increment/2.0; w <= upperLimit; w += increment)
        {
            Complex vComplex = target.calcVComplex(uv, w, normalizeFlux);
            visibilitySquared += target.calcVisibilitySquared(vComplex);
            ctr++;
            intervals = ctr;
            // With a zero step w would never advance, so this break ends the single-sample case.
            if(increment == 0.0)
                break;
        }
        visibilitySquared /= intervals;
        
        return visibilitySquared;
    }    
    /**
     * Determine Vis^2 at each wavelength in array based on mode of operation
     * 
     * @param target Target to be evaluated
     * @param wavelengthVector Array of Wavelength as a vector
     * @param wavelengthParams Wavelength Value/Band/Channel Information
     * @param uv UVCoordinate being calculated
     * @param normalizeFlux Flag indicate whether to normalize flux to 1.0 - default = false
     * 
     * @return Array of Vis Sq for each wavelength in wavelength array
     */
    public double[] determineVisibilitySquared(TargetBase target, double[] wavelengthVector, WavelengthParameters wavelengthParams, UVCoordinate uv, boolean normalizeFlux)
    {
        // Options 0 and 1 fill only index 0; option 2 needs at least numChannels entries.
        double v2Vector[] = new double[wavelengthVector.length];
        
        // Check Wavelength Option
        switch(wavelengthParams.getWavelengthOption())
        {
            case 0:
            {
                // Calculate Vis Squared for a specific wavelength from target
                Complex vComplex = target.calcVComplex(uv, wavelengthParams.getWavelengthCenter(), normalizeFlux);
                v2Vector[0] = target.calcVisibilitySquared(vComplex);
                break;
            }
            case 1:
            {
                // Calculate Vis Squared integrated over the entire band.
                // This gives visibility over Band
                v2Vector[0] = integrateVisSqOverChannel(target, wavelengthParams.getBandLowerLimit(),
                        wavelengthParams.getBandUpperLimit(), uv, normalizeFlux, true);
                break;
            }
            case 2:
            {
                // Calculate Vis Squared for each channel
                double lowerLimit = wavelengthParams.getBandLowerLimit();
                double upperLimit = wavelengthParams.getBandUpperLimit();

                double bandWidth;
                int numChannels = wavelengthParams.getNumberOfChannels();
                // Channels have equal widths: 2.0 to 2.4 microns with 4 channels gives 0.1 each.
                // Zero channels leaves the vector untouched.
                bandWidth = (upperLimit - lowerLimit) / numChannels;
                
                for(int idx=0; idx < numChannels; idx++)
                {
                    // Each channel is averaged over its own sub-range; wavelengthVector is not
                    // read here.
                    upperLimit = lowerLimit + bandWidth;
                    v2Vector[idx] = integrateVisSqOverChannel(target, lowerLimit, upperLimit, uv, normalizeFlux, false);
                    lowerLimit += bandWidth;
                }
                break;
            }
            // Unknown options return zeros.
            default:
            {
                // Really should'nt get here
                break;
            }
        }
        
        return v2Vector;
    }

    /**
     * Only the type is set; the other fields keep their defaults until setTarget.
     */
    public TargetBase(int targetType)
    {
        type = targetType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String targetName)
    {
        name = targetName;
    }

    public void setType(int tgtType)
    {
        type = tgtType;
    }

    public int getType()
    {
        return type;
    }

    public double getRaOffset()
    {
        return raOffset;
    }

    public void setRaOffset(double ra)
    {
        raOffset = ra;
    }

    public double getDecOffset()
    {
        return decOffset;
    }

    public void setDecOffset(double dec)
    {
        decOffset = dec;
    }

    public double getFlux()
    {
        return flux;
    }

    public void setFlux(double fl)
    {
        flux = fl;
    }

    public double getPositionAngle()
    {
        return positionAngle;
    }

    public void setPositionAngle(double angle)
    {
        positionAngle = angle;
    }

    public double getOuterMajorAxis()
    {
        return outerMajorAxis;
    }

    public void setOuterMajorAxis(double diameter)
    {
        outerMajorAxis = diameter;
    }

    public double getOuterMinorAxis()
    {
        return outerMinorAxis;
    }

    public void setOuterMinorAxis(double diameter)
    {
        outerMinorAxis = diameter;
    }

    public double getInnerMajorAxis()
    {
        return innerMajorAxis;
    }

    public void setInnerMajorAxis(double diameter)
    {
        innerMajorAxis = diameter;
    }

    /**
     * Bessel function of the first kind, order 1. Below |x| = 8 it uses a ratio of polynomials in
     * x^2. Above that it uses the large-argument form, where 0.636619772 is 2/pi and 2.356194491
     * is 3*pi/4.
     */
    protected static double besselJ1(double x) throws ArithmeticException
    {
        double ax, z;
        double xx, y, ans, ans1, ans2;

        if ((ax = Math.abs(x)) < 8.0)
        {
            y = x * x;
            ans1 = x * (72362614232.0 + y * (-7895059235.0 + y * (242396853.1 +
               y * (-2972611.439 + y * (15704.48260 +
               y * (-30.16036606))))));
            ans2 = 144725228442.0 + y * (2300535178.0 + y * (18583304.74 +
                   y * (99447.43394 + y * (376.9991397 + y))));
            ans = ans1 / ans2;
        }
        else
        {
            z = 8.0 / ax;
            y = z * z;
            xx = ax - 2.356194491;
            ans1 = 1.0 + y * (0.183105e-2 + y * (-0.3516396496e-4 +
                  y * (0.2457520174e-5 + y * (-0.240337019e-6))));
            ans2 = 0.04687499995 + y * (-0.2002690873e-3 +
                 y * (0.8449199096e-5 + y * (-0.88228987e-6 +
                 y * 0.105787412e-6)));
            ans = Math.sqrt(0.636619772 / ax) *
                    (Math.cos(xx) * ans1 - z * Math.sin(xx) * ans2);
            // The large-argument form works on |x|, so the sign is restored here because J1 is
            // odd.
            if (x < 0.0)
            {
                ans = -ans;
            }
        }
        return ans;
    }

    /**
     * Order 0 counterpart, with phase offset pi/4 (0.785398164). J0 is even, so no sign correction
     * is needed.
     */
    protected static double besselJ0(double x) throws ArithmeticException
    {
        double ax, z;
        double xx, y, ans, ans1, ans2;

        if ((ax = Math.abs(x)) < 8.0)
        {
              y = x * x;
              ans1 = 57568490574.0 + y * (-13362590354.0 + y * (651619640.7
                 + y * (-11214424.18 + y * (77392.33017 + y * (-184.9052456)))));
              ans2 = 57568490411.0 + y * (1029532985.0 + y * (9494680.718
                 + y * (59272.64853 + y * (267.8532712 + y * 1.0))));
              ans = ans1 / ans2;
        }
        else
        {
              z = 8.0 / ax;
              y = z * z;
              xx = ax - 0.785398164;
              ans1 = 1.0 + y * (-0.1098628627e-2 + y * (0.2734510407e-4
                 + y * (-0.2073370639e-5 + y * 0.2093887211e-6)));
              ans2 = -0.1562499995e-1 + y * (0.1430488765e-3
                 + y * (-0.6911147651e-5 + y * (0.7621095161e-6
                 - y * 0.934935152e-7)));
              ans = Math.sqrt(0.636619772 / ax) *
                    (Math.cos(xx) * ans1 - z * Math.sin(xx) * ans2);
        }
        return ans;
    }
    /**
     * Check target data for validity - while full validity requires the results of Cal/Iterpolate
     * calculations, there are some restrictions that can be pre-checked
     * 
     * @return true if target valid
     */
    public boolean targetIsValid()
    {
        // The base class has nothing to check; subclasses with shape parameters override this.
        return true;
    }
}
