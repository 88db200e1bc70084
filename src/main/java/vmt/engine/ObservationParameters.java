package vmt.engine;

/**
 * The observing window: hours before transit (negative), hours after transit and the sampling
 * step in minutes.
 */
public class ObservationParameters {

    private double hoursBeforeTransit = -3.0;
    private double hoursAfterTransit = 3.0;
    private double minuteIncrements = 15.0;

    public double getHoursBeforeTransit() {
        return hoursBeforeTransit;
    }

    public void setHoursBeforeTransit(double hours) {
        hoursBeforeTransit = hours;
    }

    public double getHoursAfterTransit() {
        return hoursAfterTransit;
    }

    public void setHoursAfterTransit(double hours) {
        hoursAfterTransit = hours;
    }

    public double getMinuteIncrements() {
        return minuteIncrements;
    }

    public void setMinuteIncrements(double minutes) {
        minuteIncrements = minutes;
    }
}
