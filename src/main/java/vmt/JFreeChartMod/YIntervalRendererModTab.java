package vmt.JFreeChartMod;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.YIntervalRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * The 2D Vis Modulus tab renderer: JFreeChart's YIntervalRenderer, which marks each (u,v)
 * point (its interval is collapsed to v), drawing a series only while its legend entry is
 * visible, so that the map shows the selected baselines only.
 */
public class YIntervalRendererModTab extends YIntervalRenderer {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * Draws the item unless its series is hidden from the legend.
     */
    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state,
            Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
            ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset,
            int series, int item, CrosshairState crosshairState, int pass) {
        if (isSeriesVisibleInLegend(series))
            super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis,
                    dataset, series, item, crosshairState, pass);
    }

}
