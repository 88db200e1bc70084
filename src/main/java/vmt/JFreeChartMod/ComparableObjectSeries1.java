package vmt.JFreeChartMod;

import org.jfree.data.ComparableObjectSeries;

/**
 * A JFreeChart ComparableObjectSeries whose items are ComparableObjectItem1 instances.
 * It is the superclass of YIntervalSeries1.
 */
public class ComparableObjectSeries1 extends ComparableObjectSeries {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a series that contains no data.
     *
     * @param key  the series key.
     * @param autoSort  keep the items sorted by x.
     * @param allowDuplicateXValues  accept several items with the same x.
     */
    public ComparableObjectSeries1(Comparable key, boolean autoSort,
                                   boolean allowDuplicateXValues) {
        super(key, autoSort, allowDuplicateXValues);
    }

    /**
     * Returns the item at the given index. The cast holds because subclasses add only
     * ComparableObjectItem1 items.
     *
     * @param index  the item index (zero-based).
     *
     * @return The data item.
     */
    @Override
    protected ComparableObjectItem1 getDataItem(int index) {
        return (ComparableObjectItem1) super.getDataItem(index);
    }

}
