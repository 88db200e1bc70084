package vmt.JFreeChartMod;

import org.jfree.data.xy.YInterval;

/**
 * An (x, y, yLow, yHigh) item of a YIntervalSeries1: the x value and a JFreeChart YInterval.
 */
public class YIntervalDataItem1 extends ComparableObjectItem1 {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new item.
     *
     * @param x  the x-value.
     * @param y  the y-value.
     * @param yLow  the low y-value.
     * @param yHigh  the high y-value.
     */
    public YIntervalDataItem1(double x, double y, double yLow, double yHigh) {
        super(Double.valueOf(x), new YInterval(y, yLow, yHigh));
    }

    /** @return The x-value. */
    public Double getX() {
        return (Double) getComparable();
    }

    /** @return The y-value. */
    public double getYValue() {
        return ((YInterval) getObject()).getY();
    }

    /** @return The low y-value. */
    public double getYLowValue() {
        return ((YInterval) getObject()).getYLow();
    }

    /** @return The high y-value. */
    public double getYHighValue() {
        return ((YInterval) getObject()).getYHigh();
    }

}
