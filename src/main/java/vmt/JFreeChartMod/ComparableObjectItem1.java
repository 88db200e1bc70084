package vmt.JFreeChartMod;

import org.jfree.data.ComparableObjectItem;

/**
 * The item type of ComparableObjectSeries1: an x value paired with an object.
 * All behaviour is JFreeChart's; the class exists so the series can return its own item type.
 */
public class ComparableObjectItem1 extends ComparableObjectItem {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new item.
     *
     * @param x  the x value.
     * @param obj  the object.
     */
    public ComparableObjectItem1(Comparable x, Object obj) {
        super(x, obj);
    }

}
