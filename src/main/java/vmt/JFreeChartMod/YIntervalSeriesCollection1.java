package vmt.JFreeChartMod;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractIntervalXYDataset;

/**
 * The interval XY dataset of the chart tabs: a list of YIntervalSeries1, each item giving
 * x, y and the y interval yLow..yHigh. Several series may share a key.
 */
public class YIntervalSeriesCollection1 extends AbstractIntervalXYDataset {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /** The series, in the order they were added. */
    private List<YIntervalSeries1> data = new ArrayList<YIntervalSeries1>();

    /**
     * Creates an empty dataset.
     */
    public YIntervalSeriesCollection1() {
    }

    /**
     * Adds a series and listens to it, so that its changes redraw the chart.
     *
     * @param series  the series.
     */
    public void addSeries(YIntervalSeries1 series) {
        data.add(series);
        series.addChangeListener(this);
        fireDatasetChanged();
    }

    /**
     * Removes every series.
     */
    public void removeAllSeries() {
        for (YIntervalSeries1 series : data)
            series.removeChangeListener(this);
        data.clear();
        fireDatasetChanged();
    }

    public int getSeriesCount() {
        return data.size();
    }

    public Comparable getSeriesKey(int series) {
        return data.get(series).getKey();
    }

    public int getItemCount(int series) {
        return data.get(series).getItemCount();
    }

    public Number getX(int series, int item) {
        return data.get(series).getX(item);
    }

    public Number getY(int series, int item) {
        return Double.valueOf(data.get(series).getYValue(item));
    }

    public Number getStartX(int series, int item) {
        return getX(series, item);
    }

    public Number getEndX(int series, int item) {
        return getX(series, item);
    }

    public Number getStartY(int series, int item) {
        return Double.valueOf(data.get(series).getYLowValue(item));
    }

    public Number getEndY(int series, int item) {
        return Double.valueOf(data.get(series).getYHighValue(item));
    }

}
