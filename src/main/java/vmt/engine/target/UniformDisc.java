/*
 * Computes the complex visibility of an elliptical uniform-brightness disc at one uv point, and
 * treats the model as a shifted point source when the major axis is zero. The amplitude is
 * 2·J1(x)/x evaluated at a spatial frequency stretched by the axis ratio and position angle. The
 * phase comes from the RA and Dec offsets. copyTarget builds a new disc carrying the same
 * parameters through setTarget.
 */
package vmt.engine.target;

import vmt.engine.UVCoordinate;
import vmt.math.complex.Complex;
import vmt.utilities.Conversions;

public class UniformDisc extends TargetBase {

    public UniformDisc() {
        super(UNIFORM_DISC);
    }

    public TargetBase copyTarget() {
        UniformDisc newTarget = new UniformDisc();
        newTarget.setTarget(getName(), getType(), 
                            getRaOffset(), getDecOffset(), getFlux(), 
                            getPositionAngle(), 
                            getOuterMajorAxis(), getOuterMinorAxis(), getInnerMajorAxis());
        return newTarget;
    }

    public Complex calcVComplex (UVCoordinate uv, double wavelength, boolean normalizeFlux) {
        Complex vComplex;

        double fluxTemp = normalizeFlux ? 1.0 : flux;

        wavelength = wavelength * 1e-6;  // convert microns to meters
        
        // A zero major axis would make minorRads/majorRads below divide by zero, so that case
        // becomes a point source whose amplitude is the full flux at every baseline.
        if (outerMajorAxis == 0.0) {  // Point Source
            vComplex = new Complex (fluxTemp * Math.cos(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))),
                                    fluxTemp * Math.sin(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))));

        } else {  // not a PointSource
            double s = Math.sqrt((uv.getU() * uv.getU()) + (uv.getV() * uv.getV())) / wavelength;
            // At the uv origin s is nudged to a tiny positive value so that J1(x)/x below is never
            // 0/0.
            if (s == 0.0) { s = EPSILON/wavelength; };
            // theta is only used through squared cos and sin below, so the quadrant does not change
            // the result. atan2 gives 0 rather than NaN at the uv origin.
            double theta = Math.atan2(uv.getU(), uv.getV());
            double phi = Math.toRadians(positionAngle);

            double cosTerm = Math.cos(theta - phi) * Math.cos(theta - phi);
            double sinTerm = Math.sin(theta - phi) * Math.sin(theta - phi);

            double majorRads = Conversions.mas2rads(outerMajorAxis);
            double minorRads = Conversions.mas2rads(outerMinorAxis);

            // When theta − phi is 0, sPrime equals s and the major axis sets the scale;
            // perpendicular to that, sPrime is s·minor/major. With equal axes the two terms sum to
            // 1 and the disc is circular.
            double sPrime = s * (Math.sqrt(cosTerm + (minorRads/majorRads * (minorRads/majorRads)) * sinTerm));
            if (sPrime == 0.0) { sPrime = EPSILON; };

            double sPrimeTerm = besselJ1(Math.PI * majorRads * sPrime) /
                                   (Math.PI * majorRads * sPrime);

            // 2·J1(x)/x tends to 1 as x tends to 0, so udTerm approaches fluxTemp at short
            // baselines.
            double udTerm = fluxTemp * 2.0 * sPrimeTerm;

            // The phase −2π(αu+δv)/λ, with α and δ the offsets in radians, moves the disc off the
            // phase centre without changing its amplitude.
            vComplex = new Complex (udTerm * Math.cos(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))),
                                    udTerm * Math.sin(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))));
        }  // end not PointSource

        return vComplex;
    }

    /**
     * Equal axes pass, so a circular disc is valid; only a minor axis larger than the major axis
     * is rejected.
     */
    public boolean targetIsValid () {
        // check that minor axis <= major axis
        return (getOuterMinorAxis() <= getOuterMajorAxis() ? true : false);
    }
}
