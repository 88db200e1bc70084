/*
 * Copies a target model's parameters onto another target whose type may differ, for example
 * turning a ring into a disc. translateTarget first reads the source's fields, chosen by the
 * source's type, into this object's instance fields. It then writes a subset of those fields to
 * the destination, chosen by the destination's type. The instance fields are the only link between
 * the two steps and they persist between calls, so a value the current source type does not supply
 * (the inner axis for a disc source, or every size field for a point source) is whatever an
 * earlier call left, or the initial default.
 */
package vmt.engine.target;

public class TargetTranslator {

    /**
     * These defaults reach the destination when the source type matches none of the four cases,
     * because the first switch then sets nothing.
     */
    private String name          = "Uninitialized";
    private double raOffset      = 0.0;
    private double decOffset     = 0.0;
    private double flux          = 0.0;
    private double positionAngle = 0.0;
    private double diameterMajor = 0.0;
    private double diameterMinor = 0.0;
    /**
     * Only a ring source sets this and only a ring destination reads it; there is no inner minor
     * axis field, so no inner minor value passes through.
     */
    private double innerMajor    = 0.0;
    private double outerMinor    = 0.0;
    private double outerMajor    = 0.0;

    public void translateTarget (TargetBase destTarget, TargetBase sourceTarget) {

        switch (sourceTarget.getType()) {
            case TargetBase.POINT_SOURCE: {
                TargetBase source = sourceTarget;
                name = source.getName();
                raOffset  = source.getRaOffset();
                decOffset = source.getDecOffset();
                flux      = source.getFlux();
                break;
            }

            case TargetBase.UNIFORM_DISC: {
                TargetBase source = sourceTarget;
                name = source.getName();
                raOffset  = source.getRaOffset();
                decOffset = source.getDecOffset();
                flux      = source.getFlux();
                positionAngle = source.getPositionAngle();
                // The disc size is stored in both the diameter and the outer fields, so a ring
                // destination, which reads the outer fields, gets the same size as a disc or
                // Gaussian destination, which reads the diameter fields.
                diameterMajor = (source).getOuterMajorAxis();
                diameterMinor = (source).getOuterMinorAxis();
                outerMajor = diameterMajor;
                outerMinor = diameterMinor;
                break;
            }

            case TargetBase.UNIFORM_RING: {
                TargetBase source = sourceTarget;
                name = source.getName();
                raOffset  = source.getRaOffset();
                decOffset = source.getDecOffset();
                flux      = source.getFlux();
                positionAngle = source.getPositionAngle();
                outerMajor = source.getOuterMajorAxis();
                outerMinor = source.getOuterMinorAxis();
                innerMajor = source.getInnerMajorAxis();
                // Mirrored the other way for a ring source: a ring with outer major 10 and inner
                // major 4 translated to a disc gives a disc with major axis 10, and the 4 survives
                // only in innerMajor.
                diameterMajor = outerMajor;
                diameterMinor = outerMinor;
                break;
            }

            case TargetBase.GAUSSIAN: {
                TargetBase source = sourceTarget;
                name = source.getName();
                raOffset  = source.getRaOffset();
                decOffset = source.getDecOffset();
                flux      = source.getFlux();
                positionAngle = source.getPositionAngle();
                diameterMajor = source.getOuterMajorAxis();
                diameterMinor = source.getOuterMinorAxis();
                outerMajor = diameterMajor;
                outerMinor = diameterMinor;
            }
        }  // end switch

        switch (destTarget.getType()) {
            // Point source destinations receive only name, offsets and flux, so any shape
            // parameters of the source are dropped.
            case TargetBase.POINT_SOURCE: {
                TargetBase dest = destTarget;
                dest.setName(name);
                dest.setRaOffset(raOffset);  
                dest.setDecOffset(decOffset);  
                dest.setFlux(flux);
                break;
            }

            case TargetBase.UNIFORM_DISC: {
                TargetBase dest = destTarget;
                dest.setName(name);
                dest.setRaOffset(raOffset);
                dest.setDecOffset(decOffset);
                dest.setFlux(flux);
                dest.setPositionAngle(positionAngle);
                dest.setOuterMajorAxis(diameterMajor);
                dest.setOuterMinorAxis(diameterMinor);
                break;
            }

            case TargetBase.UNIFORM_RING: {
                TargetBase dest = destTarget;
                dest.setName(name);
                dest.setRaOffset(raOffset);
                dest.setDecOffset(decOffset);
                dest.setFlux(flux);
                dest.setPositionAngle(positionAngle);
                dest.setInnerMajorAxis(innerMajor);
                dest.setOuterMinorAxis(outerMinor);
                dest.setOuterMajorAxis(outerMajor);
                break;
            }

            case TargetBase.GAUSSIAN: {
                TargetBase dest = destTarget;
                dest.setName(name);
                dest.setRaOffset(raOffset);
                dest.setDecOffset(decOffset);
                dest.setFlux(flux);
                dest.setPositionAngle(positionAngle);
                dest.setOuterMajorAxis(diameterMajor);
                dest.setOuterMinorAxis(diameterMinor);
            }
        }  // end switch

    }
}
