package vmt.gui.displayTabs;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import vmt.engine.UVCoordinate;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.fitsUpload.ModulusImage;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.utilities.StringUtilities;

/**
 * The line profile shown in the 2D Vis Modulus tab: the interpolated modulus of the uploaded
 * image along the line between two points of the modulus map, against the distance from the
 * first point. The data are static, so clearData works before any panel exists.
 */
public class LineProfilePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Samples along the line, first and last point included.
	private static final int SAMPLES = 500;

	private static final String NO_PROFILE = "   No line profile";

	private static XYSeries profileSeries = new XYSeries("Modulus");

	private static JLabel endPointsLabel = new JLabel(NO_PROFILE);

	public LineProfilePanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JFreeChart chart = ChartFactory.createXYLineChart("Line Profile", "Distance (cycles/mas)", "Modulus",
				new XYSeriesCollection(profileSeries), PlotOrientation.VERTICAL, false, true, false);
		add(new ChartPanel(chart));
		add(endPointsLabel);
		// ModulusTab fixes the preferred size to this minimum.
		setMinimumSize(new Dimension(TabConstants.FRAME_WIDTH, 250));
	}

	public static void clearData() {
		profileSeries.clear();
		endPointsLabel.setText(NO_PROFILE);
	}

	public void update(Point2D start, Point2D end) {
		if (!ImageUpload.modulusImageExists()) {
			return;
		}
		ModulusImage modulusImage = ImageUpload.getModulusImage();
		double pixelScale = ImageUploadPanel.getPixelScale();
		double length = start.distance(end);

		profileSeries.clear();
		for (int i = 0; i < SAMPLES; i++) {
			double f = i / (SAMPLES - 1.0);
			UVCoordinate uv = new UVCoordinate(start.getX() + f * (end.getX() - start.getX()),
					start.getY() + f * (end.getY() - start.getY()));
			double modulus = modulusImage.getInterpolatedModulus(uv, pixelScale);
			// Points outside the image give NaN and are left out.
			if (!Double.isNaN(modulus)) {
				profileSeries.add(f * length, modulus, false);
			}
		}
		profileSeries.fireSeriesChanged();

		endPointsLabel.setText("   From [" + StringUtilities.number2String(start.getX(), 3, 0) + ", "
				+ StringUtilities.number2String(start.getY(), 3, 0) + "] to ["
				+ StringUtilities.number2String(end.getX(), 3, 0) + ", "
				+ StringUtilities.number2String(end.getY(), 3, 0) + "] cycles/mas");
	}
}
