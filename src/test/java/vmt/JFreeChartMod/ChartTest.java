package vmt.JFreeChartMod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.junit.Test;

import vmt.GuiTestSupport;
import vmt.engine.Observation;
import vmt.gui.displayTabs.PlotTab;
import vmt.main.CenterPanel;
import vmt.main.GuiConstants;
import vmt.main.MainWindow;

/**
 * The Plot tab chart of the running program: selected baselines are drawn as a marker at y
 * with an error bar y-err..y+err in the baseline's colour; a baseline not selected in the site
 * panel is not drawn.
 */
public class ChartTest {

  private BufferedImage image;
  private ChartRenderingInfo info = new ChartRenderingInfo();

  @Test
  public void plotTabDrawsSelectedBaselinesWithErrorBarsOnly() throws Exception {
    GuiTestSupport.start();
    GuiTestSupport.run(new Runnable() {
      public void run() {
        // A point source of flux 1 has V^2 = 1 on every baseline.
        assertTrue(choose(MainWindow.getSitePanel(), "PTI"));
        assertTrue(choose(MainWindow.getTargetParameterPanel(), "Point Source"));
        assertTrue(choose(MainWindow.getPlotContentSelectionPanel(), " Single Component f=1.0"));
        // PTI has the baselines NS, NW and SW; select NW and SW only.
        JScrollPane list = GuiTestSupport.find(MainWindow.getSitePanel(), JScrollPane.class);
        ((JList) list.getViewport().getView()).setSelectedIndices(new int[] {1, 2});
        JFreeChart chart = ((ChartPanel) CenterPanel.getPlotTab().getComponent(0)).getChart();
        chart.setAntiAlias(false);
        // The renderer takes its shapes from a cycle that moves on with each rebuild: fix NW's.
        chart.getXYPlot().getRenderer().setSeriesShape(1, new Rectangle2D.Double(-3, -3, 6, 6));
        image = chart.createBufferedImage(1000, 1000, info);
      }
    });
    try {
      check();
    } finally {
      GuiTestSupport.run(new Runnable() {
        public void run() {
          choose(MainWindow.getSitePanel(), "KECK");
          GuiTestSupport.button(MainWindow.getTargetParameterPanel(), "Reset").doClick();
          choose(MainWindow.getPlotContentSelectionPanel(), " Single Component");
        }
      });
    }
  }

  private void check() {
    XYPlot plot = ((ChartPanel) CenterPanel.getPlotTab().getComponent(0)).getChart().getXYPlot();
    Rectangle2D area = info.getPlotInfo().getDataArea();

    // Baseline NS (index 0) is not selected: its colour appears nowhere (all three baselines
    // share their points, and series 0 is drawn last).
    for (int px = 0; px < image.getWidth(); px++)
      for (int py = 0; py < image.getHeight(); py++)
        assertFalse("NS drawn", is(px, py, rgb(0)));

    Observation obs = MainWindow.getGlobalObsSet();
    PlotTab tab = CenterPanel.getPlotTab();

    // Baseline NW (index 1) at the middle hour angle: V^2 against hour angle, error from the instrument.
    int b = 1, h = obs.getNumObs() / 2;
    double x = tab.getDataArray(obs, 5, 0)[b][h], y = tab.getDataArray(obs, 0, 0)[b][h];
    double err = obs.getVisibilityErrorArray()[b][h];
    int xx = (int) Math.floor(plot.getDomainAxis().valueToJava2D(x, area, plot.getDomainAxisEdge()));
    int yy = (int) plot.getRangeAxis().valueToJava2D(y, area, plot.getRangeAxisEdge());
    int top = (int) Math.round(plot.getRangeAxis().valueToJava2D(y + err, area, plot.getRangeAxisEdge()));
    int bottom = (int) Math.round(plot.getRangeAxis().valueToJava2D(y - err, area, plot.getRangeAxisEdge()));
    int nw = rgb(b);
    assertTrue("bar longer than the marker", bottom - yy > 5);
    // The marker is 6 pixels wide; the bar is 1.
    assertTrue("marker at y", is(xx - 2, yy, nw) && is(xx + 2, yy, nw));
    assertTrue("bar up to y+err", near(xx, top + 1, nw));
    assertTrue("bar down to y-err", near(xx, bottom - 1, nw));
    assertFalse("nothing above y+err", near(xx, top - 2, nw));
    assertFalse("nothing below y-err", near(xx, bottom + 2, nw));
  }

  // Selects the item in the first combo box under c that has it, as the user does.
  private static boolean choose(Container c, String item) {
    for (Component k : c.getComponents()) {
      if (k instanceof JComboBox) {
        JComboBox box = (JComboBox) k;
        for (int i = 0; i < box.getItemCount(); i++)
          if (item.equals(box.getItemAt(i))) {
            box.setSelectedIndex(i);
            return true;
          }
      } else if (k instanceof Container && choose((Container) k, item)) {
        return true;
      }
    }
    return false;
  }

  private static int rgb(int b) {
    return (GuiConstants.rgb[b][0] << 16) | (GuiConstants.rgb[b][1] << 8) | GuiConstants.rgb[b][2];
  }

  private boolean is(int x, int y, int colour) {
    return (image.getRGB(x, y) & 0xFFFFFF) == colour;
  }

  // The pixel (x, y) or a horizontal neighbour has the colour.
  private boolean near(int x, int y, int colour) {
    return is(x - 1, y, colour) || is(x, y, colour) || is(x + 1, y, colour);
  }
}
