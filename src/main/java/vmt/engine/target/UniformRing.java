/*
 * Computes the complex visibility of an elliptical uniform ring as a disc of the outer major axis
 * minus a disc of the inner major axis, normalised by the ring's area. A ring with both major axes
 * zero is a point source. A ring whose inner and outer major axes are equal is an infinitely thin
 * ring, evaluated with J0. The offset phase factor is the same as in the disc model.
 */
package vmt.engine.target;

import vmt.engine.UVCoordinate;
import vmt.math.complex.Complex;
import vmt.utilities.Conversions;

public class UniformRing extends TargetBase {

    public UniformRing() {
        super(UNIFORM_RING);
    }

    public TargetBase copyTarget() {
        UniformRing newTarget = new UniformRing();
        newTarget.setTarget(getName(), getType(), 
                            getRaOffset(), getDecOffset(), getFlux(), 
                            getPositionAngle(), 
                            getOuterMajorAxis(), getOuterMinorAxis(), getInnerMajorAxis());
        return newTarget;
    }

    public Complex calcVComplex (UVCoordinate uv, double wavelength, boolean normalizeFlux) {
        Complex vComplex = null;

        double fluxTemp = normalizeFlux ? 1.0 : flux;

        wavelength = wavelength * 1e-6;   // convert microns to meters

        // Both axes must be zero to reach this branch. An outer axis of zero with a nonzero inner
        // axis goes on to the ring formula, with the outer axis replaced by EPSILON.
        if (outerMajorAxis == 0.0 && innerMajorAxis == 0.0) {  // Point Source
            vComplex = new Complex (fluxTemp * Math.cos(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))),
                                    fluxTemp * Math.sin(-2.0 * Math.PI *
                                    ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))));

        } else {  // not a PointSource

            double s = Math.sqrt((uv.getU() * uv.getU()) + (uv.getV() * uv.getV()) )/wavelength;
            if (s == 0.0) { s = EPSILON/wavelength; }
            double theta = Math.atan2(uv.getU(), uv.getV());
            double phi = Math.toRadians(positionAngle);

            double cosTerm = Math.cos(theta - phi) * Math.cos(theta - phi);
            double sinTerm = Math.sin(theta - phi) * Math.sin(theta - phi);

            double outerMajorRads, innerMajorRads;
            // Keeps outerMinorRads/outerMajorRads below from dividing by zero.
            if (outerMajorAxis == 0.0) { outerMajorRads = Conversions.mas2rads(EPSILON); } else { outerMajorRads = Conversions.mas2rads(outerMajorAxis); }
            innerMajorRads = Conversions.mas2rads(innerMajorAxis);
            double outerMinorRads = Conversions.mas2rads(outerMinorAxis);

            // Only the outer minor axis enters sPrime, so the inner ellipse shares the outer one's
            // axis ratio and orientation.
            double sPrime = s * (Math.sqrt(cosTerm +
                                (outerMinorRads/outerMajorRads * (outerMinorRads/outerMajorRads)) * sinTerm));
            if (sPrime == 0.0) { sPrime = EPSILON; };

            // Exact equality of the converted radians selects this branch; for equal axes the
            // annulus area below would be zero.
            if (innerMajorRads == outerMajorRads) { // Infinitely Thin Ring

                double term = fluxTemp * besselJ0(Math.PI * innerMajorRads * sPrime);

                vComplex = new Complex (term * Math.cos(-2.0 * Math.PI *
                                        ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))),
                                        term * Math.sin(-2.0 * Math.PI *
                                        ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))));
            } else {

                // Each term is (a/2)·J1(πa·s')/s', which tends to πa²/4, the area of a disc of
                // diameter a, as s' tends to 0. Dividing their difference by the annulus area
                // therefore gives urTerm = fluxTemp at zero baseline.
                double outerTerm = outerMajorRads / 2.0 *
                                   (besselJ1(Math.PI * outerMajorRads * sPrime) / sPrime);
                double innerTerm = innerMajorRads / 2.0 *
                                   (besselJ1(Math.PI * innerMajorRads * sPrime) / sPrime);

                // Worked case: with innerMajorAxis 0 the inner term is 0, and urTerm reduces to
                // fluxTemp·2·J1(x)/x with x = π·outerMajorRads·sPrime, the uniform disc result.
                double urTerm = fluxTemp * (outerTerm - innerTerm)/ (Math.PI / 4.0 *
                                (outerMajorRads * outerMajorRads - innerMajorRads * innerMajorRads));  // Ring Area

                vComplex = new Complex (urTerm * Math.cos(-2.0 * Math.PI *
                                        ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))),
                                        urTerm * Math.sin(-2.0 * Math.PI *
                                        ((Conversions.mas2rads(raOffset) * uv.getU()/wavelength) + (Conversions.mas2rads(decOffset) * uv.getV()/wavelength))));
            }
        }  // end not PointSource

        return vComplex;
    }

    public boolean targetIsValid () {
        // check that Outer Major Axis >= Inner Major Axis
        // check that Minor Axis <= Major Axis

        boolean valid = true;

        // The minor-axis check runs only if this passes, so valid is false as soon as either rule
        // fails; equal axes pass both.
        valid = getOuterMajorAxis() >= getInnerMajorAxis() ? true : false;

        if (valid) {
            valid = getOuterMinorAxis() <= getOuterMajorAxis() ? true : false;
        }

        return valid;
    }
}
