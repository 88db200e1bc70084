/*
 * Shows a nuller beam image as the background of a JFreeChart scatter plot whose axes are in mas.
 * Around it are hour-angle and wavelength selectors, overlay and gridline toggles, a zoom panel
 * and a readout of the cursor position and the response under it. The plot, subtitle, labels,
 * combo boxes, zoom panel and toggle flags are static fields assigned by the constructor. The
 * static update() and index getters therefore work only after an instance exists, and a later
 * instance replaces what they use. Choosing a combo item calls MainWindow.updatePanels(true), and
 * update() then resets the labels and redraws axes, gridlines and image. Mouse movement maps the
 * cursor to plot coordinates and then to a beam-image pixel whose value is shown.
 */
package vmt.gui.displayTabs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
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
import vmt.gui.controlPanels.WavelengthParameterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.utilities.DataArray;
import vmt.utilities.DefaultImage;
import vmt.utilities.StringUtilities;

/**
 * Of the listener callbacks, only chartMouseMoved has a body; the chart mouse listener is
 * registered in the constructor.
 */
public class NullerResponseTab extends JPanel implements SeriesChangeListener, ChartMouseListener, PlotChangeListener {

	private static final long serialVersionUID = 1L;

	private ChartPanel chartPanel;
	private static JFreeChart plotChart;
	/**
	 * Created empty in createPlotChart, because the image is drawn as the plot background rather
	 * than as series points.
	 */
	private YIntervalSeriesCollection1 plotDataset;
	private static XYPlot plot;
	private static ZoomPanel zoomPanel;
	private static JLabel selectedHaUvLabel, xyLabel, responseLabel;
	private static JButton overlayImageButton;
	/**
	 * Read by displayImage to decide whether the brightness image is combined with the beam image;
	 * it keeps its value when displayImage falls back to the default image.
	 */
	private static boolean imageOverlayed = false;
	private static JButton gridlinesButton;
	private static boolean gridlinesDisplayed = false;
	/**
	 * These values are positions in HA_OPTIONS and are the cases switched on by
	 * getSelectedHourAngleIndex.
	 */
	public static final int HA_OPTION_FIRST = 0, HA_OPTION_MIDDLE = 1, HA_OPTION_LAST = 2;
	public static final String HA_OPTIONS[] = { "First HA", "Middle HA", "Last HA" };
	private static JComboBox haOptionChoices;
	private HaOptionHandler haOptionHandler;
	/**
	 * These values are positions in WVLEN_OPTIONS and are the cases switched on by
	 * getSelectedWavelengthIndex.
	 */
	public static final int WVLEN_OPTION_FIRST = 0, WVLEN_OPTION_MIDDLE = 1, WVLEN_OPTION_LAST = 2;
	public static final String WVLEN_OPTIONS[] = { "First Lambda", "Middle Lambda", "Last Lambda" };
	private static JComboBox wvlenOptionChoices;
	private WvlenOptionHandler wvlenOptionHandler;
	private static TextTitle plotSubtitle;
	private String plotTitle, xAxisTitle, yAxisTitle;

	/**
	 * The axis argument is handed to BoxLayout, so it must be one of the BoxLayout axis constants.
	 */
	public NullerResponseTab(int axis) {
		super();
		setLayout(new BoxLayout(this, axis));
		plotSubtitle = new TextTitle();
		plotTitle = "Nuller Response Image";
		xAxisTitle = "X (mas)";
		yAxisTitle = "Y (mas)";
		// This must follow the assignments above, because createPlotChart uses plotSubtitle and
		// the three title strings.
		chartPanel = createPlotChart();
		chartPanel.addChartMouseListener(this);
		add(chartPanel);

		// choice of observation for display
		JPanel haOptionPanel = new JPanel(new FlowLayout());
		add(haOptionPanel);
		JLabel haOptionLabel = new JLabel("Select Image Option(s):");
		haOptionPanel.add(haOptionLabel);
		haOptionChoices = new JComboBox<String>(HA_OPTIONS);
		// The first option is selected before the listener is added on the next lines, so building
		// the tab does not trigger MainWindow.updatePanels.
		haOptionChoices.setSelectedIndex(HA_OPTION_FIRST);
		haOptionChoices.setPreferredSize((haOptionChoices.getMinimumSize()));
		haOptionHandler = new HaOptionHandler();
		haOptionChoices.addItemListener(haOptionHandler);
		haOptionChoices.setAlignmentX(Component.LEFT_ALIGNMENT);
		haOptionPanel.add(haOptionChoices);
		// select wavelength
		wvlenOptionChoices = new JComboBox<String>(WVLEN_OPTIONS);
		wvlenOptionChoices.setSelectedIndex(WVLEN_OPTION_FIRST);
		wvlenOptionChoices.setPreferredSize((wvlenOptionChoices.getMinimumSize()));
		wvlenOptionHandler = new WvlenOptionHandler();
		wvlenOptionChoices.addItemListener(wvlenOptionHandler);
		wvlenOptionChoices.setAlignmentX(Component.LEFT_ALIGNMENT);
		haOptionPanel.add(wvlenOptionChoices);
		//
		selectedHaUvLabel = new JLabel("");
		selectedHaUvLabel.setAlignmentX(LEFT_ALIGNMENT);
		haOptionPanel.add(selectedHaUvLabel);

		Box dressing = new Box(BoxLayout.Y_AXIS);
		dressing.setMinimumSize(dressing.getMinimumSize());
		add(dressing);

		Box labelBox = new Box(BoxLayout.X_AXIS);
		labelBox.setMinimumSize(labelBox.getMinimumSize());
		dressing.add(labelBox);
		// This initial text is the same text that update() restores on every refresh.
		xyLabel = new JLabel("   xy=[000,000]");
		labelBox.add(xyLabel);
		responseLabel = new JLabel("   Nuller Response=0.0000");
		labelBox.add(responseLabel);

		// overlay selector
		JPanel buttonBox = new JPanel();
		buttonBox.setMinimumSize(buttonBox.getMinimumSize());
		dressing.add(buttonBox);
		zoomPanel = new ZoomPanel();
		buttonBox.add(zoomPanel);
		//
		overlayImageButton = new JButton("Overlay Image");
		buttonBox.add(overlayImageButton);
		overlayImageButton.setEnabled(true);
		overlayImageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The flag is flipped before redrawing, so each click alternates between the beam
				// image alone and the combined image.
				imageOverlayed = !imageOverlayed;
				displayImage();
			}
		});
		//
		gridlinesButton = new JButton("Gridlines");
		buttonBox.add(gridlinesButton);
		gridlinesButton.setEnabled(true);
		gridlinesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Each click flips the flag and applies it to both axes at once.
				gridlinesDisplayed = !gridlinesDisplayed;
				displayGridlines();
			}
		});
	}

	/**
	 * Builds the chart with no data points, the default image as background and fixed axes. The
	 * popup menu and mouse zooming are disabled, so zoom comes only from zoomPanel through
	 * update().
	 */
	private ChartPanel createPlotChart() {
		plotDataset = new YIntervalSeriesCollection1();
		plotChart = ChartFactory.createScatterPlot(plotTitle, xAxisTitle, yAxisTitle, plotDataset,
				PlotOrientation.VERTICAL, true, true, false);
		plotChart.setBackgroundPaint(this.getBackground());
		ChartPanel newChart = new ChartPanel(plotChart);
		newChart.setPopupMenu(null);
		newChart.setMouseZoomable(false);
		plotSubtitle.setText("Nuller Response Image");
		plotChart.addSubtitle(plotSubtitle);

		plot = plotChart.getXYPlot();
		plot.setBackgroundImage(new DefaultImage().getDefaultImage());
		plot.setBackgroundPaint(Color.black);
		plot.setRangeGridlinesVisible(false);
		plot.setDomainGridlinesVisible(false);
		plotChart.removeLegend();
		// The default legend is replaced by one built from the plot itself.
		plotChart.addLegend(new LegendTitle(plot));
		NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
		domainAxis.setAutoRange(false);
		// update() derives the ranges from a loaded image.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setAutoRange(false);
		return newChart;
	}

	class HaOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// A combo fires DESELECTED for the old item and SELECTED for the new one, so reacting
			// only to SELECTED refreshes once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				MainWindow.updatePanels(true);
			}
		}
	}

	class WvlenOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				MainWindow.updatePanels(true);
			}
		}
	}

	/**
	 * Always resets background, subtitle and readouts first, so with no nuller image the tab is
	 * left showing the defaults. Axes, gridlines and image are redrawn only when an image exists.
	 */
	public static void update() {
		plot.setBackgroundImage(new DefaultImage().getDefaultImage());
		plotSubtitle.setText("No Image Available");
		selectedHaUvLabel.setText("");
		xyLabel.setText("   xy=[000,000]");
		responseLabel.setText("   Nuller Response=0.0000");
		wvlenOptionChoices.setVisible(WavelengthParameterPanel.getWavelengthOption() == 2);
		if (ImageUpload.keckNullerImageExists()) {
			if (ImageUpload.imageUploaded()) {
				plotSubtitle.setText("Uploaded Image: " + ImageUpload.getImageFile().getName());
			}
			// Width N sets the domain (X) axis and height M sets the range (Y) axis.
			int M = ImageUpload.getKeckNuller().getBeamImageArray().getHeight();
			int N = ImageUpload.getKeckNuller().getBeamImageArray().getWidth();
			double s = ImageUploadPanel.getPixelScale();
			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			// M / 2 is integer division, so an odd height loses half a pixel. For M=256, s=0.5 and
			// zoom 2 the range is -32..32 mas.
			rangeAxis.setRange(-1 * (M / 2) * s / zoomPanel.getZoomFactor(),
					M / 2 * s / zoomPanel.getZoomFactor());
			rangeAxis.setVisible(true);
			NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
			// Built the same way as the range axis. For N=255, s=1 and zoom 1, N/2 is 127, giving
			// -127..127 mas.
			domainAxis.setRange(-1 * (N / 2) * s / zoomPanel.getZoomFactor(),
					N / 2 * s / zoomPanel.getZoomFactor());
			domainAxis.setVisible(true);
			// With the axis inverted, X grows to the left, which matches the sign flip on X in
			// convertPlotCoordsToImagePixel.
			domainAxis.setInverted(true);
			displayGridlines();
			displayImage();
		}
	}

	/**
	 * Outside FITS-upload nuller mode, or before a beam image exists, always shows the default
	 * image.
	 */
	private static void displayImage() {
		if (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller() && ImageUpload.keckNullerImageExists()) {
			if (ImageUpload.keckNullerImageExists()) {
				selectedHaUvLabel.setText(" UV(m)=["
						+ StringUtilities.number2String(ImageUpload.getKeckNuller().getBeamImageUVCoord().getU(), 2, 0)
						+ ", "
						+ StringUtilities.number2String(ImageUpload.getKeckNuller().getBeamImageUVCoord().getV(), 2, 0)
						+ "]");
			}
			// Both images are rendered at the current zoom factor before DataArray.combineImages
			// merges them.
			if (imageOverlayed) {
				plot.setBackgroundImage(DataArray.combineImages(
						(BufferedImage) ImageUpload.getKeckNuller().getBeamImageArray()
								.getImage(zoomPanel.getZoomFactor()), (BufferedImage) ImageUpload.getBrightnessImage()
								.getDataArray().getImage(zoomPanel.getZoomFactor())));
			} else {
				plot.setBackgroundImage(ImageUpload.getKeckNuller().getBeamImageArray()
						.getImage(zoomPanel.getZoomFactor()));
			}
		} else {
			plot.setBackgroundImage(new DefaultImage().getDefaultImage());
		}
	}

	private static void displayGridlines() {
		plot.setRangeGridlinesVisible(gridlinesDisplayed);
		plot.setDomainGridlinesVisible(gridlinesDisplayed);
	}

	@Override
	public void seriesChanged(SeriesChangeEvent event) {
	}

	@Override
	public void plotChanged(PlotChangeEvent event) {
	}

	// converts plot coordinates to the corresponding pixel of the beam image
	private Point convertPlotCoordsToImagePixel(Point2D.Double plotCoords, int imageHeight, int imageWidth, double heightScale,
			double widthScale) {
		// The caller passes scales of 1/(s*W) and 1/(s*H), so this reduces to W/2 - x/s and H/2 +
		// y/s, truncated by the cast. For W=256, s=0.5 and x=10 mas, that gives 128 - 20 = 108.
		int widthPixel = (int) (imageWidth / 2.0 + -1.0 * plotCoords.getX() * widthScale * imageWidth); // east to left
		int heightPixel = (int) (imageHeight / 2.0 + plotCoords.getY() * heightScale * imageHeight);
		Point imagePixel = new Point();
		imagePixel.setLocation(widthPixel, heightPixel);
		return imagePixel;
	}

	private Point2D.Double convertScreenToPlotCoords(ChartMouseEvent e) {
		// These stay NaN unless the point lies inside the data area, and the NaN result is what
		// chartMouseMoved tests for.
		double plotX = Double.NaN;
		double plotY = Double.NaN;
		// determine scale
		double scaleX = 1.0;
		double scaleY = 1.0;
		MouseEvent trigger = e.getTrigger();
		Point pt = trigger.getPoint();
		Insets insets = getInsets();
		// This panel's insets are subtracted from the mouse point; with both scales at 1.0, the
		// division leaves them unchanged.
		int x = (int) (pt.getX() - insets.left / scaleX);
		int y = (int) (pt.getY() - insets.top / scaleY);
		Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
		XYPlot plot = chartPanel.getChart().getXYPlot();
		// The data area comes from the last rendering, so the mapping follows the chart's current
		// size.
		Rectangle2D dataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		Point2D.Double plotCoords = new Point2D.Double();
		plotCoords.setLocation(Double.NaN, Double.NaN);
		// The returned pair stays NaN when the point lies outside the data area.
		if (dataArea.contains(p)) {
			plotX = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
			plotY = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
			plotCoords.setLocation(plotX, plotY);
		}
		return plotCoords;
	}

	private void setDressingLabels(Point2D plotCoord, Point imagePixel) {
		// Coordinates are shown with three digits and the response with four, both formatted by
		// StringUtilities.number2String.
		xyLabel.setText("   xy=[" + StringUtilities.number2String(plotCoord.getX(), 0, 3) + " , "
				+ StringUtilities.number2String(plotCoord.getY(), 0, 3) + "]");
		// response at pixel
		double value = ImageUpload.getKeckNuller().getBeamImageArray()
				.getPixelValue((int) imagePixel.getX(), (int) imagePixel.getY());
		responseLabel.setText("   Nuller Response=" + StringUtilities.number2String(value, 4, 0));
	}

	public static int getSelectedHourAngleIndex(int numberOfObservations) {
		int haIndex = 0;
		switch (haOptionChoices.getSelectedIndex()) {
		case HA_OPTION_FIRST:
			haIndex = 0;
			break;
		case HA_OPTION_MIDDLE:
			// For 5 observations, Middle gives index 2 and Last gives 4; for 4 observations,
			// Middle gives 2. With 0 observations, Last gives -1.
			haIndex = numberOfObservations / 2;
			break;
		case HA_OPTION_LAST:
			haIndex = numberOfObservations - 1;
			break;
		}
		return haIndex;
	}

	public static int getSelectedWavelengthIndex(int numberOfChannels) {
		int channel = 0;
		switch (wvlenOptionChoices.getSelectedIndex()) {
		case WVLEN_OPTION_FIRST:
			channel = 0;
			break;
		case WVLEN_OPTION_MIDDLE:
			// Channels follow the same rule as hour angles: for 5 channels, Middle gives 2 and
			// Last gives 4, and 0 channels with Last gives -1.
			channel = numberOfChannels / 2;
			break;
		case WVLEN_OPTION_LAST:
			channel = numberOfChannels - 1;
			break;
		}
		return channel;
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent e) {
	}

	// displays location of cursor in plot coordinates and the nuller response
	// at the cursor.
	@Override
	public void chartMouseMoved(ChartMouseEvent e) {
		// Each nested guard must pass before any beam-image size or pixel value is read.
		if (ImageUpload.keckNullerImageExists()) {
			if (ImageUpload.getKeckNuller().getBeamImageArray() != null) {
				Point2D.Double plotCoord = convertScreenToPlotCoords(e);
				// make sure point is within the plot data area
				if (!Double.isNaN(plotCoord.getX()) && !Double.isNaN(plotCoord.getY())) {
					// translate to image pixel
					Point imagePixel = 	convertPlotCoordsToImagePixel(plotCoord,
							ImageUpload.getKeckNuller().getBeamImageArray().getHeight(),
							ImageUpload.getKeckNuller().getBeamImageArray().getWidth(),
							1.0 / (ImageUploadPanel.getPixelScale() * ImageUpload.getKeckNuller().getBeamImageArray().getHeight()),
							1.0 / (ImageUploadPanel.getPixelScale() * ImageUpload.getKeckNuller().getBeamImageArray().getWidth()));
					setDressingLabels(plotCoord, imagePixel);
				}
			}
		}
	}
}
