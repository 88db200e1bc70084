package vmt.engine.target;

import vmt.engine.UVCoordinate;
import vmt.math.complex.Complex;
import vmt.utilities.Conversions;

/**
 *  Implementation of a "GaussianDisc"
 */
public class Gaussian extends TargetBase
{
    public Gaussian()
    { 
        super(GAUSSIAN);
    }
    
    /**
     * Copy this Target
     */
    public TargetBase copyTarget()
    {
        Gaussian newTarget = new Gaussian();
        newTarget.setTarget(this.getName(), this.getType(), this.getRaOffset(), this.getDecOffset(),
                                             this.getFlux(), this.getPositionAngle(),
                                             this.getOuterMajorAxis(), this.getOuterMinorAxis(), this.getInnerMajorAxis());
        return newTarget;
    }    
    /**
     * v complex for a gaussian target - if no major axis set for a gaussian target then it becomes point source
     * 
     * @param uv Baseline coordinates of interest
     * @param wavelength Wavelength in microns
     * @param normalizeFlux Flag indicating whether to normalize flux to 1.0 - default = false
     *  
     * @return v complex for a single target
     */
    public Complex calcVComplex(UVCoordinate uv, double wavelength, boolean normalizeFlux)
    {
        Complex vComplex;
        // normalizeFlux replaces the stored flux with 1.0, so the amplitude at zero baseline is
        // 1.0.
        double fluxTemp = (normalizeFlux) ? 1.0 : flux;
        // Converts microns to metres.
        double w = wavelength * 1.0E-6;
        
        // A zero major axis is treated as a point: only the offset phase term, at full flux.
        if (outerMajorAxis == 0.0)
        {
            vComplex = new Complex(fluxTemp * Math.cos(-2.0 * Math.PI * 
                (Conversions.mas2rads(raOffset) * uv.getU() / w +
                 Conversions.mas2rads(decOffset) * uv.getV() / w)),
                 fluxTemp * Math.sin(-2.0 * Math.PI * 
                 (Conversions.mas2rads(raOffset) * uv.getU() / w +
                 Conversions.mas2rads(decOffset) * uv.getV() / w)));
        }
        else
        {
            double s = Math.sqrt(uv.getU() * uv.getU() +
                            uv.getV() * uv.getV()) / w;
            // Only cos^2 and sin^2 of theta - phi are used, and both repeat every pi. atan2 gives
            // 0 rather than NaN at u = v = 0, where sPrime is then 0.
            double theta = Math.atan2(uv.getU(), uv.getV());
            double phi = Math.toRadians(positionAngle);            
            double cosTerm = Math.cos(theta - phi) * Math.cos(theta - phi);            
            double sinTerm = Math.sin(theta - phi) * Math.sin(theta - phi);
            double a = Conversions.mas2rads(outerMajorAxis);
            double b = Conversions.mas2rads(outerMinorAxis);
            // Effective baseline length for the ellipse. When b equals a, the root is 1 and sPrime
            // equals s.
            double sPrime = s * Math.sqrt( cosTerm + (b / a) * (b / a) * sinTerm);            

            // Handling case where sPrime = 0.  Send 1e-6 as the sPrime rather
            // then 0 to avoid the possibility of division by zero.
            if (sPrime == 0.0)
            {
                sPrime = EPSILON;
            }

            // Gaussian visibility for a full width at half maximum of a. At sPrime = 0 the
            // exponent is 0, so gTerm equals the flux.
            double gaussianUnitFlux = -Math.PI * Math.PI * (a * a) * (sPrime * sPrime) / (4 * Math.log (2));
            double gTerm = fluxTemp * Math.exp( gaussianUnitFlux);

            // Same offset phase as a point source, scaled by the Gaussian amplitude.
            vComplex = new Complex(gTerm * Math.cos(-2.0 * Math.PI * 
                            (Conversions.mas2rads(raOffset) * uv.getU() / w +
                             Conversions.mas2rads(decOffset) * uv.getV() / w)),
                                gTerm * Math.sin(-2.0 * Math.PI * 
                            (Conversions.mas2rads(raOffset) * uv.getU() / w +
                             Conversions.mas2rads(decOffset) * uv.getV() / w)));
        }
        return vComplex;
    }    
    /**
     * Check target data for validity
     * 
     * @return true if target valid
     */
    public boolean targetIsValid()
    {
        // Equal axes pass, which describes a circular Gaussian.
        boolean ans = false;
        
        // Major axis cannot be smaller than minor
        if(this.getOuterMinorAxis() <= this.getOuterMajorAxis())
        {
            ans = true;
        }
        return ans;
    }    
}
