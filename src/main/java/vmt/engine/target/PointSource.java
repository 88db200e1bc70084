package vmt.engine.target;

import vmt.engine.UVCoordinate;
import vmt.math.complex.Complex;
import vmt.utilities.Conversions;

/**
 *  Implementation of a "PointSource"
 *
 */
public class PointSource extends TargetBase
{
    public PointSource()
    { 
        super(POINT_SOURCE);
    }
    
    /**
     * Copy this Target
     */
    public TargetBase copyTarget()
    {
        // Copies every field, and the copy keeps this class.
        PointSource newTarget = new PointSource();
        newTarget.setTarget(this.getName(), this.getType(), this.getRaOffset(), this.getDecOffset(),
                                             this.getFlux(), this.getPositionAngle(),
                                             this.getOuterMajorAxis(), this.getOuterMinorAxis(), this.getInnerMajorAxis());
        return newTarget;
    } 
    /**
     * v complex for a point source
     * 
     * @param uv Baseline coordinates of interest
     * @param wavelength Wavelength in microns
     * @param normalizeFlux Flag indicating whether to normalize flux to 1.0 - default = false
     *  
     * @return v complex for a single target
     */
    public Complex calcVComplex(UVCoordinate uv, double wavelength, boolean normalizeFlux)
    {
        // normalizeFlux fixes the amplitude at 1.0, so the squared visibility is 1.0 rather than
        // flux squared.
        double fluxTemp = (normalizeFlux) ? 1.0 : flux;
        // Converts microns to metres. The amplitude stays constant; only the phase -2*pi*(ra*u +
        // dec*v)/lambda varies, with the offsets converted from mas to radians.
        double w = wavelength * 1.0E-6;
        // Point Source Case
        return new Complex(fluxTemp * Math.cos(-2.0 * Math.PI * 
                (Conversions.mas2rads(raOffset) * uv.getU() / w +
                 Conversions.mas2rads(decOffset) * uv.getV() / w)),
                 fluxTemp * Math.sin(-2.0 * Math.PI * 
                 (Conversions.mas2rads(raOffset) * uv.getU() / w +
                 Conversions.mas2rads(decOffset) * uv.getV() / w)));
    }
    /**
     * Check target data for validity
     * 
     * @return true if target valid
     */
    public boolean targetIsValid()
    {
        // A point source has no shape parameters to check.
        return true;
    }    
}
