/*
 * Holds the instrument error settings, a V^2 error defaulting to 0.02 and a null-depth error
 * defaulting to 0.0005, each stored as given by its setter.
 */
package vmt.engine;

/**
 * The instrument errors: V^2 error and null-depth error.
 */
public class InstrumentParameters {

    private double visibilityError = 0.02;
    private double nullDepthError = 0.0005;

    public double getVisibilityError() {
        return visibilityError;
    }

    public void setVisibilityError(double error) {
        visibilityError = error;
    }

    public double getNullDepthError() {
        return nullDepthError;
    }

    public void setNullDepthError(double error) {
        nullDepthError = error;
    }
}
