package vmt.JFreeChartMod;

/**
 * A list of (x, y, yLow, yHigh) items (where y, yLow and yHigh are all 
 * instances of {@link Number}) that can be used for creating high/low/open/close 
 * charts or error bar charts.
 */
public class YIntervalSeries1 extends ComparableObjectSeries1 {

 
	/** For serialization. */
	private static final long serialVersionUID = 1L;

    /**
     * Constructs a series that contains no data.  By default, it will accept
     * duplicate x-values and it will be sorted into ascending order of x-value.
     *
     * @param key  the series key.
     */
    public YIntervalSeries1(Comparable key) {
        // Defaults: items kept sorted by x, and duplicate x-values are allowed.
        this(key, true, true);
    }

    /**
     * Constructs a series.
     *
     * @param key  the series key.
     * @param autoSort  a flag that controls whether or not the items in the
     *                  series are sorted.
     * @param allowDuplicateXValues  a flag that controls whether duplicate
     *                               x-values are allowed.
     */
    public YIntervalSeries1(Comparable key, boolean autoSort,
                         boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
    }

    /**
     * Adds a new data item to the series.
     *
     * @param x  the x-value.
     * @param y  the y-value.
     * @param yLow  the low y-value.
     * @param yHigh  the high y-value.
     */
    public void add(double x, double y, double yLow, double yHigh) {
        // defer argument checking...
        super.add(new YIntervalDataItem1(x, y, yLow, yHigh), true);
    }

 
    /**
     * Returns the x-value for an item within the series.
     *
     * @param index  the item index (zero-based).
     *
     * @return The x-value.
     */
    public Number getX(int index) {
        // The cast holds only while every item is a YIntervalDataItem1, which add above ensures.
        // An item of another type would throw ClassCastException. The index must be in range.
        YIntervalDataItem1 item = (YIntervalDataItem1) getDataItem(index);
        return item.getX();
    }

    /**
     * Returns the y-value for the item at the specified index.
     *
     * @param index  the item index (zero-based).
     *
     * @return The y-value.
     */
    public double getYValue(int index) {
        // Same cast rule as getX.
        YIntervalDataItem1 item = (YIntervalDataItem1) getDataItem(index);
        return item.getYValue();
    }

    /**
     * Returns the low y-value for the item at the specified index.
     *
     * @param index  the item index (zero-based).
     *
     * @return The low y-value.
     */
    public double getYLowValue(int index) {
        // Same cast rule as getX.
        YIntervalDataItem1 item = (YIntervalDataItem1) getDataItem(index);
        return item.getYLowValue();
    }

    /**
     * Returns the high y-value for the item at the specified index.
     *
     * @param index  the item index (zero-based).
     *
     * @return The high y-value.
     */
    public double getYHighValue(int index) {
        // Same cast rule as getX.
        YIntervalDataItem1 item = (YIntervalDataItem1) getDataItem(index);
        return item.getYHighValue();
    }

	/**
	 * Declared public, so any caller can read items directly. The getters above go through it.
	 */
	@Override
	public ComparableObjectItem1 getDataItem(int index) {
		return super.getDataItem(index);
	}
 

}
