package vmt.JFreeChartMod;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.YIntervalRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;

/**
 * The Plot tab renderer: each point is a marker at y with an error bar from yLow to yHigh.
 * A series is drawn only while its legend entry is visible, which is how the Plot tab shows
 * the selected baselines only. The plot is always vertical.
 */
public class YIntervalRendererPlotTab extends YIntervalRenderer {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Draws one item: the error bar (when it has a length) and the series shape at (x, y).
     */
    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state,
            Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
            ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset,
            int series, int item, CrosshairState crosshairState, int pass) {

        if (!isSeriesVisibleInLegend(series) || !getItemVisible(series, item))
            return;
        IntervalXYDataset intervals = (IntervalXYDataset) dataset;
        double x = intervals.getXValue(series, item);
        double y = intervals.getYValue(series, item);
        if (Double.isNaN(x) || Double.isNaN(y))
            return;
        double xx = domainAxis.valueToJava2D(x, dataArea, plot.getDomainAxisEdge());
        double yy = rangeAxis.valueToJava2D(y, dataArea, plot.getRangeAxisEdge());
        g2.setPaint(getItemPaint(series, item));
        g2.setStroke(getItemStroke(series, item));

        // The error bar, left out when the error is zero.
        double yLow = intervals.getStartYValue(series, item);
        double yHigh = intervals.getEndYValue(series, item);
        if (yLow != yHigh && !Double.isNaN(yLow) && !Double.isNaN(yHigh)) {
            double yyLow = rangeAxis.valueToJava2D(yLow, dataArea, plot.getRangeAxisEdge());
            double yyHigh = rangeAxis.valueToJava2D(yHigh, dataArea, plot.getRangeAxisEdge());
            g2.draw(new Line2D.Double(xx, yyLow, xx, yyHigh));
        }

        Shape marker = ShapeUtilities.createTranslatedShape(getItemShape(series, item), xx, yy);
        g2.fill(marker);

        // The entity gives the point its tooltip.
        if (info != null) {
            EntityCollection entities = info.getOwner().getEntityCollection();
            if (entities != null)
                addEntity(entities, marker, dataset, series, item, xx, yy);
        }
    }

}
