/*
 * Shows an uploaded brightness image as the background of a JFreeChart scatter plot whose axes are
 * in milliarcseconds, and reports position and brightness under the mouse. The constructor builds
 * the chart, the coordinate and brightness labels, and the zoom, gridline and log controls. The
 * static update() then redraws the background and sizes the axes from image dimensions, pixel
 * scale and zoom factor. Mouse events are converted from screen points to plot values to image
 * pixels, which feed the labels, crosshairs and click markers. The chart, plot, labels and toggle
 * flags are static, so update() depends on a constructed tab.
 */
package vmt.gui.displayTabs;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;

import vmt.JFreeChartMod.YIntervalSeriesCollection1;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.utilities.DefaultImage;
import vmt.utilities.StringUtilities;

public class ImageTab extends JPanel implements SeriesChangeListener, ChartMouseListener, PlotChangeListener {

	private static final long serialVersionUID = 1L;

	private static JFreeChart plotChart;                 
	private ChartPanel chartPanel;
	
	private YIntervalSeriesCollection1 plotDataset;     

	private static XYPlot plot;
	private static ZoomPanel zoomPanel;
	
	private static JLabel xyLabel;
	private static JLabel brightnessLabel;
	
	private Point2D.Double pt1 = new Point2D.Double();
	private Point2D.Double pt2 = new Point2D.Double();
	private boolean firstPt = true;
	
	private static JButton gridlinesButton;
	private static boolean gridlinesDisplayed = false;

	private static JButton logImageButton;
	private static boolean logImageDisplayed = false;
	
	private static TextTitle plotSubtitle;
	private static TextTitle orientationSubtitle;
	
	private String plotTitle; 
	private String xAxisTitle; 
	private String yAxisTitle;
	
	public ImageTab(int axis) {
		super();
		setLayout(new BoxLayout(this, axis));

		// set up title and axis and plot labels
		plotSubtitle = new TextTitle();
		// The subtitles and titles must exist before createPlotChart runs, since it reads the
		// titles and attaches both subtitles to the chart.
		orientationSubtitle = new TextTitle();
		plotTitle = "Brightness Image";
		xAxisTitle = "X (mas)";
		yAxisTitle = "Y (mas)";
		
		// create first chart
		chartPanel = createPlotChart();
		// Registering the tab as chart mouse listener routes clicks and moves to chartMouseClicked
		// and chartMouseMoved.
		chartPanel.addChartMouseListener(this);
		add(chartPanel);
		
		Box dressing = new Box(BoxLayout.Y_AXIS);
		dressing.setMinimumSize(dressing.getMinimumSize());
		add(dressing);

		Box labelBox = new Box(BoxLayout.X_AXIS);
		labelBox.setMinimumSize(labelBox.getMinimumSize());
		dressing.add(labelBox);
		
		xyLabel = new JLabel("   xy=[0.00,0.00]");
		labelBox.add(xyLabel);
		
		brightnessLabel = new JLabel("   Brightness=0.0000");
		labelBox.add(brightnessLabel);
		
		JPanel buttonBox = new JPanel();
		buttonBox.setMinimumSize(buttonBox.getMinimumSize());
		dressing.add(buttonBox);

		zoomPanel = new ZoomPanel();
		buttonBox.add(zoomPanel);
		
		gridlinesButton = new JButton("Gridlines");
		buttonBox.add(gridlinesButton);
		gridlinesButton.setEnabled(true);
		gridlinesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Only the gridline flag changes, so the image itself is not redrawn.
				gridlinesDisplayed = !gridlinesDisplayed;				
				displayGridlines();
			}
		});

		logImageButton = new JButton("Log");
		buttonBox.add(logImageButton);
		logImageButton.setEnabled(true);
		logImageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// update() reads this flag, redrawing the background with the log image and
				// resetting the axes.
				logImageDisplayed = !logImageDisplayed;				
				update();
			}
		});
	}

	/********************************************************************************
	 * Private Methods
	 * ******************************************************************************/
	/**
	 * Method to create a new JFreeChart
	 * 
	 */
	private ChartPanel createPlotChart() {

		// create overlay plot series
		plotDataset = new YIntervalSeriesCollection1();

		// create chart
		plotChart = ChartFactory.createScatterPlot(plotTitle, xAxisTitle, yAxisTitle, plotDataset, PlotOrientation.VERTICAL, true, true, false);
		plotChart.setBackgroundPaint(getBackground());

		// create chart panel
		ChartPanel newChart = new ChartPanel(plotChart);
		// With no popup menu and mouse zoom off, drags do not rescale the chart, so the axis
		// ranges stay as update() sets them.
		newChart.setPopupMenu(null);
		newChart.setMouseZoomable(false);
		
		// set subtitle
		plotSubtitle.setText("Brightness Image");
		plotChart.addSubtitle(plotSubtitle);
		plotChart.addSubtitle(orientationSubtitle);

		// set the plot area background image and color
		plot = plotChart.getXYPlot();
		// The default image fills the plot until update() finds an uploaded image.
		plot.setBackgroundImage(new DefaultImage().getDefaultImage());
		plot.setBackgroundPaint(Color.BLACK);
		
		// turn off the gridlines
		plot.setRangeGridlinesVisible(false);
		plot.setDomainGridlinesVisible(false);
		
		// add the legend
		plotChart.removeLegend();
		plotChart.addLegend(new LegendTitle(plot));
		
		// reset the domain axis
		NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
		// Auto-range is off so the empty dataset never rescales the axes; update() sizes them
		// from an image.
		domainAxis.setAutoRange(false);
		
		// reset the range axis
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setAutoRange(false);
		
		return newChart;
	}
	
	/**
	 * Method to update the image plot
	 * 
	 */
	public static void update() {

		// reset the plot
		plot.setBackgroundImage(new DefaultImage().getDefaultImage());
		plotSubtitle.setText("No Image Available");
		
		// if a uploaded image exists display it
		if (ImageUpload.brightnessImageExists()) {

			// Both image variants are rendered at the current zoom factor, so the image and the
			// axis ranges below scale together.
			if (logImageDisplayed) {
				plot.setBackgroundImage(ImageUpload.getBrightnessImage().getDataArray().getLogImage(zoomPanel.getZoomFactor()));
			} else {
				plot.setBackgroundImage(ImageUpload.getBrightnessImage().getDataArray().getImage(zoomPanel.getZoomFactor()));
			}
			plotSubtitle.setText(new StringBuffer("Uploaded Image: ").append(ImageUpload.getImageFile().getName()).toString());
			
			// set image height and width ///////////////////////////////////////
			int M = ImageUpload.getBrightnessImage().getDataArray().getHeight();
			int N = ImageUpload.getBrightnessImage().getDataArray().getWidth();
			double s = ImageUploadPanel.getPixelScale();
			
			// set the range ///////////////////////////////////////////////////
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			// Half-height uses integer division before scaling. For M = 256, s = 0.1 mas per pixel
			// and zoom 2, the range is ±(128 × 0.1) / 2 = ±6.4 mas. An odd M = 255 gives 127,
			// dropping half a pixel.
			rangeAxis.setRange(-1.0 * (M / 2) * s / zoomPanel.getZoomFactor(), (M / 2) * s	/ zoomPanel.getZoomFactor());
			rangeAxis.setVisible(true);

			// set the domain //////////////////////////////////////////////////
			NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
			// The domain is computed the same way from the width N, then inverted so values rise
			// to the left. With N = 512, s = 0.05 and zoom 1, it spans +12.8 at the left to −12.8
			// at the right.
			domainAxis.setRange(-1.0 * (N / 2 * s) / zoomPanel.getZoomFactor(), (N / 2 * s) / zoomPanel.getZoomFactor());
			domainAxis.setInverted(true);
			orientationSubtitle.setText("North is Up, East is Left"); // inverted
			domainAxis.setVisible(true);
			
			// determine/update gridlines display
			displayGridlines();
		}
	}
	
	/**
	 * Method to show or hide the gridlines
	 * 
	 */
	private static void displayGridlines() {
		plot.setRangeGridlinesVisible(gridlinesDisplayed);
		plot.setDomainGridlinesVisible(gridlinesDisplayed);
	}

	public void seriesChanged(SeriesChangeEvent event) {
	}

	public void plotChanged(PlotChangeEvent event) {
	}

	/**
	 * Maps plot coordinates in mas to pixel indices. Callers pass widthScale = 1/(s·N) and
	 * heightScale = 1/(s·M), so the results reduce to widthPixel = N/2 − x/s and heightPixel = M/2
	 * + y/s. With N = 256, s = 0.1 and x = 1.0, widthPixel = 128 − 10 = 118. The minus sign
	 * mirrors the inverted domain axis, and the int cast truncates toward zero.
	 */
	private Point convertPlotCoordsToImagePixel(Point2D.Double plotCoords, int imageHeight, int imageWidth, double heightScale, double widthScale) {
		
		int widthPixel = (int) (imageWidth / 2.0 + (-1.0 * plotCoords.getX() * widthScale * imageWidth)); //east left for x
		int heightPixel = (int) (imageHeight / 2.0 + (plotCoords.getY() * heightScale * imageHeight)); //North is up for y
		
		Point imagePixel = new Point();
		imagePixel.setLocation(widthPixel, heightPixel);
		
		return imagePixel;
	}

	private Point2D.Double convertScreenToPlotCoords(ChartMouseEvent e) {

		// define the coordinates
		double plotX = Double.NaN;
		double plotY = Double.NaN;
		double scaleX = 1.0;
		double scaleY = 1.0;

		// get the mouse location
		MouseEvent trigger = e.getTrigger();
		Point pt = trigger.getPoint();
		Insets insets = getInsets();
		// Both scales are 1.0, so this just subtracts the tab's insets before translating to chart
		// space; the division binds before the subtraction.
		int x = (int) (pt.getX() - insets.left / scaleX);
		int y = (int) (pt.getY() - insets.top / scaleY);
		Point2D p = this.chartPanel.translateScreenToJava2D(new Point(x, y));

		// return the values of the domain and range axis - i.e., the X,Y plot
		// coordinates
		XYPlot plot = this.chartPanel.getChart().getXYPlot();
		Rectangle2D dataArea = this.chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		Point2D.Double plotCoords = new Point2D.Double();

		// define the region in the plot for X,Y return values
		plotCoords.setLocation(Double.NaN, Double.NaN);
		// Points outside the data area leave both coordinates NaN, which both mouse handlers test
		// before using them.
		if (dataArea.contains(p)) {
			plotX = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
			plotY = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
			plotCoords.setLocation(plotX, plotY);
		}
		return plotCoords;
	}
	
	/**
	 * Needs an uploaded brightness image; the given pixel is read directly through getPixelValue
	 * for the brightness under the cursor.
	 */
	private void setDressingLabels(Point2D plotCoord, Point imagePixel) {
		
		// set the xy label
		xyLabel.setText(new StringBuffer("   xy=[")
			.append(StringUtilities.number2String(plotCoord.getX(),2,5))
			.append(" , ")
			.append(StringUtilities.number2String(plotCoord.getY(),2,5))
			.append("]")
			.toString());
		
		// set the brightness label
		double brightnessValue = ImageUpload.getBrightnessImage().getDataArray().getPixelValue((int)imagePixel.getX(), (int)imagePixel.getY());
		brightnessLabel.setText(new StringBuffer("   Brightness=")
			.append(StringUtilities.number2String(brightnessValue, 4, 0))
			.toString());
	}
	
	/**
	 * Clicks alternate via firstPt. The first click clears all annotations and marks a "+" at pt1,
	 * and the second adds a "+" at pt2. The next click starts over, so at most two markers show.
	 */
	public void chartMouseClicked(ChartMouseEvent e) {
		
		if (ImageUpload.getBrightnessImage() != null) {

			Point2D.Double plotCoords = convertScreenToPlotCoords(e);
			
			if ((!Double.isNaN(plotCoords.getX())) && (!Double.isNaN(plotCoords.getY()))) {

				// convert the plot coordinate into an image pixel
				Point imagePixel = convertPlotCoordsToImagePixel(
						plotCoords, 
						ImageUpload.getBrightnessImage().getDataArray().getHeight(), 
						ImageUpload.getBrightnessImage().getDataArray().getWidth(),
						(1.0/(ImageUploadPanel.getPixelScale()*ImageUpload.getBrightnessImage().getDataArray().getHeight())),
						(1.0/(ImageUploadPanel.getPixelScale()*ImageUpload.getBrightnessImage().getDataArray().getWidth()))
				);
				
				// update cursor labels
				setDressingLabels(plotCoords, imagePixel);
				
				if (firstPt) {
					
					plot.clearAnnotations();
					
					// grab the first point and display the annotation
					pt1.setLocation(plotCoords);
					// display point
					XYAnnotation startPtAnno = new XYTextAnnotation("+", plotCoords.getX(), plotCoords.getY());
					plot.addAnnotation(startPtAnno);
					
					firstPt = false;
				} else {

					// grab the second point and display the annotation
					pt2.setLocation(plotCoords);
					// display point
					XYAnnotation endPtAnno = new XYTextAnnotation("+", plotCoords.getX(), plotCoords.getY());
					plot.addAnnotation(endPtAnno);
					
					firstPt = true;
				}
			} 
		}
	}
	
	/**
	 * Each move inside the data area updates the coordinate and brightness labels and moves the
	 * crosshairs to the cursor. Outside it nothing changes, so labels and crosshairs keep their
	 * last position.
	 */
	public void chartMouseMoved(ChartMouseEvent e) {
		
		if (ImageUpload.brightnessImageExists()) {
			
			Point2D.Double plotCoords = convertScreenToPlotCoords(e);		

			if ((!Double.isNaN(plotCoords.getX())) && (!Double.isNaN(plotCoords.getY()))) {

				// convert the plot coordinate into an image pixel
				Point imagePixel = convertPlotCoordsToImagePixel(
						plotCoords, 
						ImageUpload.getBrightnessImage().getDataArray().getHeight(), 
						ImageUpload.getBrightnessImage().getDataArray().getWidth(),
						(1.0/(ImageUploadPanel.getPixelScale()*ImageUpload.getBrightnessImage().getDataArray().getHeight())),
						(1.0/(ImageUploadPanel.getPixelScale()*ImageUpload.getBrightnessImage().getDataArray().getWidth()))
				);
				
				// update cursor labels
				setDressingLabels(plotCoords, imagePixel);
			
				// display crosshairs
				plot.setDomainCrosshairValue(plotCoords.getX());
				plot.setRangeCrosshairValue(plotCoords.getY());
				plot.setDomainCrosshairVisible(true);
				plot.setRangeCrosshairVisible(true);
			}
		}
	}
}
