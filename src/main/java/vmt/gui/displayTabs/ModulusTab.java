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
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.SeriesChangeEvent;
import org.jfree.data.general.SeriesChangeListener;
import org.jfree.data.xy.XYDataset;

import vmt.JFreeChartMod.YIntervalRendererModTab;
import vmt.JFreeChartMod.YIntervalSeries1;
import vmt.JFreeChartMod.YIntervalSeriesCollection1;
import vmt.engine.Interferometer;
import vmt.engine.Observation;
import vmt.engine.UVCoordinate;
import vmt.engine.fitsOverlay.OiFitsDB;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.fileIO.OiFitsFile;
import vmt.gui.controlPanels.OiFitsDataPanel;
import vmt.gui.controlPanels.PlotConstants;
import vmt.utilities.StringUtilities;

public class ModulusTab extends JPanel implements SeriesChangeListener, ChartMouseListener{

	private static final long serialVersionUID = 1L;
	// JFreeChart plotting elements.
	private static JFreeChart plotChart;
	private static ChartPanel chartPanel;
	private YIntervalSeriesCollection1 plotDataset;
	/**
	 * These arrays are static and fixed at 20 slots, so at most 20 baselines can be plotted. The
	 * static update() and the other static methods act on whichever instance was constructed last.
	 */
	private static YIntervalSeries1 plotSeries[] = new YIntervalSeries1[20]; 
	private static YIntervalRendererModTab plotRenderer [] = new YIntervalRendererModTab[20];
	private static XYPlot plot; 
	// Elements of the dressing panel.
	private static ZoomPanel zoomPanel;
	private static JLabel uvCoordLabel, modulusLabel;
	// Line profile end points and crosshair state.
	private Point2D.Double pt1 = new Point2D.Double();
	private Point2D.Double pt2 = new Point2D.Double();
	private boolean firstPt = true;
	private CrosshairState crosshairState;
	// Button for line profiling.
	private static JButton lineProfileButton;
	private static boolean lineProfileMode = false;
	// Panel displaying the line profile.
	private static LineProfilePanel lineProfilePanel;
	// Button for gridlines.
	private static JButton gridlinesButton;
	private static boolean gridlinesDisplayed = false;
	// Panel that contains all dressings.
	private static JPanel dressingPanel;
	// Plot Titles
	private static TextTitle plotSubtitle;
	private String plotTitle, xAxisTitle, yAxisTitle;
	// Used to plot OIFits data.
	private static final int OIFITS_SERIES = 20;
	private static YIntervalSeries1 oiFitsSeries;
	private YIntervalRendererModTab oiFitsRenderer;
	
	public ModulusTab(int axis, Observation obs){
		// Lay out the panel along the given axis.
		setLayout(new BoxLayout(this, axis));
		
		// Series initialization.
		oiFitsSeries = new YIntervalSeries1(new YIntervalSeriesComparable());
		oiFitsRenderer = new YIntervalRendererModTab();
		for(int b=0; b<20; b++){
			plotSeries[b] = new YIntervalSeries1(new YIntervalSeriesComparable());
			plotSeries[b].setKey("Unitialized");
			plotSeries[b].addChangeListener(this);
		}
		oiFitsSeries.setKey(OiFitsFile.getFilename());
		oiFitsSeries.addChangeListener(this);
		
		// Set the Plot Titles
		plotSubtitle = new TextTitle();
		plotTitle = "Visibility Map";
		xAxisTitle = "U (cycles/mas)";
		yAxisTitle = "V (cycles/mas)";
		
		chartPanel = createPlotChart();
		// Listen for mouse events.
		chartPanel.addChartMouseListener(this);
		add(chartPanel);
		
		// Renderer initialization.
		for(int b=0; b<20; b++){
			// On the first construction these slots are still null. resetSeriesData below fills
			// them with a shared renderer.
			plot.setRenderer(b, plotRenderer[b]);
		}
		plot.setRenderer(OIFITS_SERIES, oiFitsRenderer);
		
		// Data series initialization.
		resetSeriesData(obs.getInterferometer(), false);
				
		// Panel of dressings, providing numeric data and controls.
		dressingPanel = new JPanel();
		dressingPanel.setLayout(new BoxLayout(dressingPanel, BoxLayout.Y_AXIS));
		add(dressingPanel);
		dressingPanel.setVisible(true);
		
		// Panel containing uv and modulus labels.
		Box labelBox = new Box(BoxLayout.X_AXIS);
		dressingPanel.add(labelBox);
		
		uvCoordLabel = new JLabel("   uv=[0.000, 0.000]");
		labelBox.add(uvCoordLabel);
		
		modulusLabel = new JLabel("   Modulus=0.0000");
		labelBox.add(modulusLabel);
		
		// Box containing the zoom panel and the gridline and line profile buttons.
		JPanel buttonBox = new JPanel();
		buttonBox.setPreferredSize(buttonBox.getMinimumSize());
		dressingPanel.add(buttonBox);
		
		zoomPanel = new ZoomPanel();
		buttonBox.add(zoomPanel);
		
		gridlinesButton = new JButton("Gridlines");
		buttonBox.add(gridlinesButton);
		gridlinesButton.setEnabled(true);
  	gridlinesButton.addActionListener(new ActionListener(){
  		public void actionPerformed(ActionEvent ae){
  			gridlinesDisplayed = !gridlinesDisplayed;
  			displayGridlines();
  		}
  	});
  	
  	// Line profile button.
  	lineProfileButton = new JButton("Line Profile");
  	lineProfileButton.setEnabled(true);
  	lineProfileButton.addActionListener(new ActionListener(){
  		public void actionPerformed(ActionEvent ae){
  			setLineProfileMode(true);
  		}
  	});
  	buttonBox.add(lineProfileButton);
  	
		// Initialize the line profile panel, hidden until line profile mode is on.
		lineProfilePanel = new LineProfilePanel();
		lineProfilePanel.setPreferredSize(lineProfilePanel.getMinimumSize());
		add(lineProfilePanel);
		lineProfilePanel.setVisible(false);
	}
	
	// Dummy class to use in the YIntervalSeries creation.
	public class YIntervalSeriesComparable implements Comparable{
		/**
		 * Every instance compares equal, so this only serves as a placeholder key until setKey is
		 * called.
		 */
		public int compareTo(Object other){return 0;}
	}
	
	// Creates the chart for the plot panel of the Modulus tab. 
	private ChartPanel createPlotChart(){
		plotDataset = new YIntervalSeriesCollection1();
		plotChart = ChartFactory.createScatterPlot(plotTitle, xAxisTitle, yAxisTitle,
				plotDataset, PlotOrientation.VERTICAL, true, true, false);
		plotChart.setBackgroundPaint(this.getBackground());
		ChartPanel newChart = new ChartPanel(plotChart);
		// With no popup and mouse zoom off, clicks reach chartMouseClicked for crosshair and line
		// profile work. Zoom is handled through ZoomPanel.
		newChart.setPopupMenu(null);
		newChart.setMouseZoomable(false);
		plotSubtitle.setText("Visibility Map");
		plotChart.addSubtitle(plotSubtitle);
		plot = plotChart.getXYPlot();
    plot.setRangeGridlinesVisible(false);
    plot.setDomainGridlinesVisible(false);
    plot.setBackgroundImage(new vmt.utilities.DefaultImage().getDefaultImage());
    plot.setBackgroundPaint(Color.BLACK);
    plotChart.removeLegend();
    plotChart.addLegend(new LegendTitle(plot));
    NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
    // Both axes start with auto range off. Only update() gives them an extent, once a modulus
    // image exists.
    domainAxis.setAutoRange(false);
    NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
    rangeAxis.setAutoRange(false);
   return newChart;
	}
	
	// Update data.
	public static void update(Observation obs){
		// Reset and update modulus plot data.
		for(int b=0; b<20; b++) plotSeries[b].clear();
		oiFitsSeries.clear();
		plot.setBackgroundImage(new vmt.utilities.DefaultImage().getDefaultImage());
		plotSubtitle.setText("No Image Available");
		uvCoordLabel.setText("   uv=[0.000, 0.000]");
	  modulusLabel.setText("   Modulus=0.0000");
		// Without a modulus image, the series stay cleared and the labels keep their reset values.
		if(vmt.engine.fitsUpload.ImageUpload.modulusImageExists()){		
			plot.setBackgroundImage(vmt.engine.fitsUpload.ImageUpload.getModulusImage().getDataArray().getImage(zoomPanel.getZoomFactor()));
			plotSubtitle.setText(new StringBuffer("Uploaded Image: ").append(vmt.engine.fitsUpload.ImageUpload.getImageFile().getName()).toString());
			int M = vmt.engine.fitsUpload.ImageUpload.getModulusImage().getDataArray().getHeight();
			int N = vmt.engine.fitsUpload.ImageUpload.getModulusImage().getDataArray().getWidth();
			double s = vmt.gui.controlPanels.ImageUploadPanel.getPixelScale();
			NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
			// N cancels, so the axis spans ±1/(2s) divided by the zoom factor. With s=0.5 and zoom
			// 1 that is ±1.0, and with zoom 2 it is ±0.5.
			rangeAxis.setRange(-1.0*N/(2*N*s)/zoomPanel.getZoomFactor(), N/(2*N*s)/zoomPanel.getZoomFactor());
	    rangeAxis.setVisible(true);
			NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
			// M cancels the same way, so both axes always have equal extents.
			domainAxis.setRange(-1.0*M/(2*M*s)/zoomPanel.getZoomFactor(), M/(2*M*s)/zoomPanel.getZoomFactor());
	    domainAxis.setVisible(true);
	    // The inverted domain makes U increase to the left.
	    domainAxis.setInverted(true);
	    domainAxis.setAutoRange(false);
	    rangeAxis.setAutoRange(false);
	    displayGridlines();
	    
	    double u=Double.NaN, v=Double.NaN;
	    // The loop ends when getNextBaseline returns a negative index. The baseline index selects
	    // plotSeries, so it must stay below 20.
	    for(int b = obs.getInterferometer().getFirstBaseline(); b>=0; b=obs.getInterferometer().getNextBaseline(b)){
		    double hourAngle = obs.getObservationParameters().getHoursBeforeTransit();
				for(int ha=0; ha<obs.getNumObs(); ha++){
		    	if(obs.getWavelengthParameters().getWavelengthOption() == 2){
		    		if(vmt.gui.controlPanels.PlotContentSelectionPanel.getSpectralSamplingOption() != PlotConstants.SPECTRAL_PLOT_MID){
			    		for(int c=0; c<obs.getWavelengthParameters().getNumberOfChannels(); c++){
	     					// U is divided by the wavelength taken as microns (scaled by 1e-6) to
	     					// give cycles per radian, then by 2.06264807E08 milliarcseconds per
	     					// radian to give cycles/mas, as the axis titles read. For example,
	     					// U=100 and a wavelength of 2.0 give 100/2e-6 = 5e7, and
	     					// 5e7/2.06264807E08 ≈ 0.2424.
	     					u = obs.getUVCoordinatesArray()[b][ha].getU()/(obs.getWavelengthVector()[c]*1e-6)/2.06264807E08;
			    			v = obs.getUVCoordinatesArray()[b][ha].getV()/(obs.getWavelengthVector()[c]*1e-6)/2.06264807E08;
			    			// Each sample is also plotted at (-u,-v), because the visibility of a
			    			// real image is conjugate symmetric. The y interval collapses to v, so
			    			// no error bar is drawn.
			    			plotSeries[b].add(u, v, v, v);
			    			plotSeries[b].add(-1.0*u, -1.0*v, -1.0*v, -1.0*v);
			    		}
		     		}
		    		else{
		    			// Only the middle channel is plotted. With 5 channels that is index 2, and
		    			// with 4 channels it is also index 2, the upper of the two middle ones.
		    			int c = (int)Math.floor(obs.getWavelengthParameters().getNumberOfChannels()/2.0);
    					u = obs.getUVCoordinatesArray()[b][ha].getU()/(obs.getWavelengthVector()[c]*1e-6)/2.06264807E08;
		    			v = obs.getUVCoordinatesArray()[b][ha].getV()/(obs.getWavelengthVector()[c]*1e-6)/2.06264807E08;
		    			plotSeries[b].add(u, v, v, v);
		    			plotSeries[b].add(-1.0*u, -1.0*v, -1.0*v, -1.0*v);
		    		}
		    	}
		    	else{
						u = obs.getUVCoordinatesArray()[b][ha].getU()/(obs.getWavelengthVector()[0]*1e-6)/2.06264807E08;
		    		v = obs.getUVCoordinatesArray()[b][ha].getV()/(obs.getWavelengthVector()[0]*1e-6)/2.06264807E08;
		    		plotSeries[b].add(u, v, v, v);
		    		plotSeries[b].add(-1.0*u, -1.0*v, -1.0*v, -1.0*v);
		    	}
		    	hourAngle += obs.getObservationParameters().getMinuteIncrements()/60.0;
	    	}
				// The key is set after filling so the legend shows the baseline name rather than
				// the placeholder.
				plotSeries[b].setKey(obs.getInterferometer().getBaseline(b).getName());
			}
			
			// Plot the OiFits data, if it exists.
	    if(ParseOiFitsFile.fileExists())
	    	plotOiFitsData(OiFitsDataPanel.getOiFitsSelectedTargetIndexes());
	   }
		// Line profile mode survives only while an image is uploaded. Otherwise it is switched
		// off, which also clears annotations and profile data.
		setLineProfileMode(vmt.engine.fitsUpload.ImageUpload.imageUploaded() && lineProfileMode);
	}

	
	// Toggles the gridlines on the plots domain and range axes.
	private static void displayGridlines(){
		plot.setRangeGridlinesVisible(gridlinesDisplayed);
		plot.setDomainGridlinesVisible(gridlinesDisplayed);
	}
	
	public void seriesChanged(SeriesChangeEvent event) {
	}
	
	public void resetSeriesData(Interferometer interferometer, boolean initialized) {
		// Initialized flag is false if the panes have yet to be installed.
    if(initialized) plotDataset.removeAllSeries();
    
    // One renderer is shared by all baselines, so setSeriesPaint(b, ...) on it colours series b of
    // the dataset.
    YIntervalRendererModTab renderer = new YIntervalRendererModTab();
    plot.setRenderer(renderer);
    // Adding data to the Modulus plot.
    for(int b=0; b<interferometer.getNumberOfBaselines(); b++){
    	// Add all baselines to the modulus plot.
    	plotDataset.addSeries(plotSeries[b]);
    	plotSeries[b].setKey(interferometer.getBaseline(b).getName());
    	
    	// All baselines share the same renderer.
    	plotRenderer[b] = renderer;
    	plot.setRenderer(b, plotRenderer[b]);
    	plotRenderer[b].setBaseSeriesVisible(true);
    	
    	// Legend and series color.
    	if( b < vmt.main.GuiConstants.rgb.length)
    		plotRenderer[b].setSeriesPaint(b, new Color(vmt.main.GuiConstants.rgb[b][0], vmt.main.GuiConstants.rgb[b][1], vmt.main.GuiConstants.rgb[b][2]));
    }
    
    // Add OiFitsSeries to the modulus plot, if it exists.
    if(ParseOiFitsFile.fileExists()){
    	// The OIFits series is added after the baselines, so its series index equals the number of
    	// baselines.
    	plotDataset.addSeries(oiFitsSeries);
    	oiFitsSeries.setKey(OiFitsFile.getFilename());
    }
	}
	
	// Generates data for the oifits data series.
	public static void plotOiFitsData(int targets[]){
		// A null array leaves the existing OIFits points in place. Only a non-null array clears
		// and refills the series.
		if(targets != null){
			double xData=Double.NaN;
			double yData=Double.NaN;
			oiFitsSeries.clear();
			OiFitsDB db = ParseOiFitsFile.getOiFitsDB();
			for(int i=0; i<targets.length; i++){
				int target = db.getTargetID(targets[i]);
				for(int j=0; j<db.getNumberOfTargetPoints(target); j++){
					xData = db.getOiFitsData(PlotConstants.PLOT_U_MLAMBDA, target)[j];
					yData = db.getOiFitsData(PlotConstants.PLOT_V_MLAMBDA, target)[j];
					oiFitsSeries.add(xData, yData, yData, yData);
				}
			}
		}
	}

	// Toggles the display of the legend entries.
	public static void updateLegend(){
		if(vmt.main.MainWindow.isInitialized()){
			for(int i=0; i<vmt.main.MainWindow.getGlobalObsSet().getInterferometer().getNumberOfBaselines(); i++)
			  plotRenderer[i].setSeriesVisibleInLegend(i, new Boolean(vmt.main.MainWindow.getSitePanel().baselineSelected(i)), true);
		}
	}
	
	// Converts the X,Y screen coordinate to corresponding plot data value.
	private Point2D.Double convertScreenToPlotCoords(ChartMouseEvent e){
		double plotX = Double.NaN;
		double plotY = Double.NaN;
		double scaleX = 1.0;
		double scaleY = 1.0;
		MouseEvent trigger = e.getTrigger();
		Point pt = trigger.getPoint();
		Insets insets = this.getInsets();
		// The panel insets are subtracted before translating to Java2D space. With both scales at
		// 1.0, the division changes nothing, and the cast truncates to whole pixels.
		int x = (int) (pt.getX() - insets.left / scaleX);
		int y = (int) (pt.getY() - insets.top / scaleY);
		
		Point2D p = chartPanel.translateScreenToJava2D(new Point(x, y));
		XYPlot plot = chartPanel.getChart().getXYPlot();
		Rectangle2D dataArea = chartPanel.getChartRenderingInfo().getPlotInfo().getDataArea();
		Point2D.Double plotCoords = new Point2D.Double();
		// Points outside the data area come back as NaN, which is what callers test before using
		// the result.
		plotCoords.setLocation(Double.NaN, Double.NaN);
		if (dataArea.contains(p)){
			plotX = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
			plotY = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
			plotCoords.setLocation(plotX, plotY);
		}
		return plotCoords;
	}
	
	// Shows the uv coordinate and the interpolated modulus at that coordinate.
	private void setDressingLabels(Point2D plotCoord, double pixelScale){
		uvCoordLabel.setText(new StringBuffer("   uv=[").append(StringUtilities.number2String(plotCoord.getX(), 3, 5)).append(" , ").append(StringUtilities.number2String(plotCoord.getY(), 3, 5)).append("]").toString());
		UVCoordinate uvCoord = new UVCoordinate(plotCoord.getX(), plotCoord.getY());
		double modulusValue = vmt.engine.fitsUpload.ImageUpload.getModulusImage().getInterpolatedModulus(uvCoord, pixelScale);
	  modulusLabel.setText(new StringBuffer("   Modulus=").append(StringUtilities.number2String(modulusValue, 4, 0)).toString());
	}
	
	// Handle ChartMouseEvents here.
	public void chartMouseClicked(ChartMouseEvent e) {
		if(ImageUpload.modulusImageExists()){
			Point2D.Double plotCoords = convertScreenToPlotCoords(e);
			if(!Double.isNaN(plotCoords.getX()) && !Double.isNaN(plotCoords.getY())){
				// Set the dressing labels. 
				setDressingLabels(plotCoords, vmt.gui.controlPanels.ImageUploadPanel.getPixelScale());
				
				// Find the nearest point / z-value in the current data series
				// to the mouse coordinate.  Snap the plotted crosshair to that
				// corresponding data point.
				if(!lineProfileMode){
					// Reset the plotted crosshair coordinates.
					crosshairState = new CrosshairState();
					crosshairState.setAnchor(plotCoords);
					// Locking the crosshair on data keeps it on plotted points rather than the raw
					// mouse position.
					plot.setRangeCrosshairLockedOnData(true);
					plot.setDomainCrosshairLockedOnData(true);
					
					// Loop over all the data points.
					double distance;
					// This is a linear scan over every point of every series in dataset 0, which
					// includes the OIFits series. Labels and crosshair end on the nearest point.
					// With no points, they stay at the clicked location set above.
					double minDistance = Double.MAX_VALUE;
					XYDataset dataset = plot.getDataset();
					for(int series=0; series<dataset.getSeriesCount(); series++){
						for(int point=0; point<dataset.getItemCount(series); point++){
							Number x = dataset.getX(series, point);
							Number y = dataset.getY(series, point);
							// Find the minimum distance between the mouse location and
							// the data point.
							distance = Math.sqrt((x.doubleValue()-plotCoords.getX())*(x.doubleValue()-plotCoords.getX()) + (y.doubleValue()-plotCoords.getY())*(y.doubleValue()-plotCoords.getY()));
							if(distance < minDistance){
								// Set the plotted crosshair position. 
								plot.setDomainCrosshairValue(x.doubleValue());
					  		plot.setRangeCrosshairValue(y.doubleValue());
					  		plot.setDomainCrosshairVisible(true);
							  plot.setRangeCrosshairVisible(true);
							  minDistance = distance;
							  
							  // Set the dressing area labels.
							  Point2D.Double minDistancePlotCoord = new Point2D.Double();
							  minDistancePlotCoord.setLocation(x.doubleValue(), y.doubleValue());
							  Point2D.Double plotCoord = new Point2D.Double();
							  plotCoord.setLocation(x.doubleValue(), y.doubleValue());
							  setDressingLabels(plotCoord, vmt.gui.controlPanels.ImageUploadPanel.getPixelScale());
							}
						}
					}
				}
				else if(lineProfileMode){
					if(firstPt){
						// Wipe the existing line annotation from the plot and restore 
						// the panel to its initialized state.
						plot.clearAnnotations();
						LineProfilePanel.clearData();
						// Make the line profile start from the center of the modulus map (0,0).
						plotCoords.setLocation(0.0, 0.0);
						pt1.setLocation(plotCoords);
						// Draw the + sign at the first coordinate position.
						XYAnnotation startPtAnno = new XYTextAnnotation("+", plotCoords.getX(), plotCoords.getY());
		  			plot.addAnnotation(startPtAnno);
		  			// firstPt alternates between clicks, so every second click completes a
		  			// profile.
		  			firstPt=false;
					}
					else{
						pt2.setLocation(plotCoords);
						// Draw the + sign at the second coordinate position.
						XYAnnotation endPtAnno = new XYTextAnnotation("+", plotCoords.getX(), plotCoords.getY());
		  			plot.addAnnotation(endPtAnno);
						firstPt=true;
						// The profile panel is updated with both end points before the connecting
						// line is drawn.
						lineProfilePanel.update(pt1, pt2);
						
						// Draw the line connecting the two coordinates.
						XYLineAnnotation line = new XYLineAnnotation(pt1.getX(),pt1.getY(),pt2.getX(),pt2.getY());
	  				plot.addAnnotation(line);
					}
				}
			}
		}
	}
	
	// Tracks the mouse over the map, updating labels, crosshair and the line profile preview.
	public void chartMouseMoved(ChartMouseEvent e) {
		if(ImageUpload.modulusImageExists()){
			Point2D.Double plotCoord = convertScreenToPlotCoords(e);
			if(!Double.isNaN(plotCoord.getX()) && !Double.isNaN(plotCoord.getY())){
				// Set the dressing labels.
				setDressingLabels(plotCoord, vmt.gui.controlPanels.ImageUploadPanel.getPixelScale());
				
				// If we're in line profiling mode and this is the second coordinate
				// entered, then draw a line across from start point to current location.
				if(lineProfileMode && !firstPt){
					// Clear existing annotations
					plot.clearAnnotations();
				
					// Draw the line from pt1 to the current plot coordinate.
					XYLineAnnotation line = new XYLineAnnotation(pt1.getX(),pt1.getY(),plotCoord.getX(),plotCoord.getY());
  				plot.addAnnotation(line);
				}
				// Set the plotted crosshair position to the mouse location.
				plot.setDomainCrosshairValue(plotCoord.getX());
	  		plot.setRangeCrosshairValue(plotCoord.getY());
	  		plot.setDomainCrosshairVisible(true);
			  plot.setRangeCrosshairVisible(true);		
			}
		}
	}
	
	// Set the line profiling mode
	public static void setLineProfileMode(boolean set){
  	lineProfileMode = set;
  	// The button's enabled state depends only on whether an image is uploaded, not on the
  	// requested mode.
  	lineProfileButton.setEnabled(ImageUpload.imageUploaded());
  	lineProfilePanel.setVisible(lineProfileMode);
  	// The dressing panel and the line profile panel are never shown together.
  	dressingPanel.setVisible(!lineProfileMode);
  	if(!lineProfileMode){
  		plot.clearAnnotations();
  		LineProfilePanel.clearData();
  	}
	}
}
