package vmt.engine;

import java.math.BigDecimal;

/**
 * The target declination in degrees.
 */
public class TargetDeclination {

    private double declination = 0.0;

    public double getDeclination() {
        return declination;
    }

    public void setDeclination(double declination) {
        this.declination = declination;
    }

    /**
     * Plain decimal degrees, unrounded, with no exponent and no "-0.0".
     */
    public String getDeclinationString() {
        return BigDecimal.valueOf(declination).toPlainString();
    }
}
