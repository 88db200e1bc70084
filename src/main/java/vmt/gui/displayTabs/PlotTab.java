package vmt.gui.displayTabs;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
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

import vmt.JFreeChartMod.YIntervalRendererPlotTab;
import vmt.JFreeChartMod.YIntervalSeries1;
import vmt.JFreeChartMod.YIntervalSeriesCollection1;
import vmt.engine.Interferometer;
import vmt.engine.Observation;
import vmt.engine.fitsOverlay.OiFitsDB;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.fileIO.OiFitsFile;
import vmt.gui.controlPanels.OiFitsDataPanel;
import vmt.gui.controlPanels.PlotConstants;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.main.GuiConstants;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.validation.OperatorMessages;

/****************************************************
 * This class creates and maintains the PlotTab form
 * It is responsible for displaying and maintaining
 * plots related to all panels including plots in the
 * OiFits Reader and updates to the DataTab form which
 * contains the actual data plotted.
 ***************************************************/
public class PlotTab extends JPanel implements SeriesChangeListener,PlotChangeListener 
{

  //unique serial number for serialization
  private static final long serialVersionUID = 1L;

  //the chart that displays the plot data
  private static JFreeChart plotChart;
 
  //A wrapper for the plot
  private ChartPanel chartPanel;
  
  //An object to contain and display data in the plot
  private YIntervalSeriesCollection1 plotDataset;

  //The plot series that use the data to plot
  private YIntervalSeries1[] plotSeries = new YIntervalSeries1[20];

  //The plot renders that used by the plot series'
  private static YIntervalRendererPlotTab[] plotRenderer = new YIntervalRendererPlotTab[21];
  
  //A JFreeChart XYPlot object
  private static XYPlot plot;
  
  //The oiFits series that holds and renders the plot
  private static final int OIFITS_SERIES = 20;
  /**
   * The comparable's compareTo always returns 0, so every series built with one compares equal to
   * every other.
   */
  private YIntervalSeries1 oiFitsSeries = new YIntervalSeries1(new YIntervalSeriesComparable() );

  
  /**
   * The OiFits data gets its own renderer, separate from the renderers shared by the baseline
   * series.
   */
  private YIntervalRendererPlotTab oiFitsRenderer = new YIntervalRendererPlotTab();
  
  //The plot background information
  private TextTitle plotSubtitle;
  /**
   * These three titles are captured here because createPlotChart reads them when it builds the
   * chart.
   */
  private String plotTitle;
  private String xAxisTitle;
  private String yAxisTitle;


  
  //A 2D array of axis information for Xaxis and Yaxis for each data item
  private static NumberAxis axisRangeArray[][] = new NumberAxis[PlotConstants.PLOT_MAX_OPTIONS][2];
  /**
   * There is one row per plot data type (0-12, the same indexes getDataArray uses); column 0 is
   * the x axis and column 1 is the y axis.
   */
  private static String    axisLabelArray[][] = new String[PlotConstants.PLOT_MAX_OPTIONS][2];
  
  
  
  
  /****************************************************
   * This is the constructor
   * 
   ***************************************************/
  
  public PlotTab(int axis, Observation obs) 
    {
        //call the super constructor
        super();
        
        //set up a box layout along the given axis
        this.setLayout(new BoxLayout(this, axis));
        
        //initialize each plot series
        for(int b = 0; b < 20; b++) {
              // All 20 baseline series are created up front so plotSeries[b] is never null for any
              // baseline index below 20.
              plotSeries[b] = new YIntervalSeries1(new YIntervalSeriesComparable());
              // This placeholder key is replaced with the baseline name in resetSeriesData and
              // update.
              plotSeries[b].setKey("Unitialized");
              plotSeries[b].addChangeListener(this);
            }
        
        //Add a Oi-Fits series
        oiFitsSeries.setKey(OiFitsFile.getFilename());        
        oiFitsSeries.addChangeListener(this);
        
        //set the default y axis plot data to Visibility squared
        PlotContentSelectionPanel.setYAxisSelection(PlotConstants.PLOT_VIS2);
        
        //set the default x axis plot data to Baseline Hour Angle
        PlotContentSelectionPanel.setXAxisSelection(PlotConstants.PLOT_HA);
        
        //create the plot Subtitle object that describes the target/object observed
        plotSubtitle = new TextTitle();
               
        //create the plot title as the y axis titlevs the x axis title
        plotTitle = new StringBuffer(PlotConstants.plotTitles[PlotContentSelectionPanel.getYAxisSelection()])
                        .append(" vs ")
                        .append(PlotConstants.plotTitles[PlotContentSelectionPanel.getXAxisSelection()])
                        .toString();
        
        //get the x and y axis titles to display as defined in PlotConstants
        xAxisTitle = PlotConstants.axisTitles[PlotContentSelectionPanel.getXAxisSelection()];
        // The title text must be ready before createPlotChart runs, because the chart is built
        // from it.
        yAxisTitle = PlotConstants.axisTitles[PlotContentSelectionPanel.getYAxisSelection()];
        
        //create the chart panel
        chartPanel = createPlotChart(obs);
        
        //add the chart panel   tothe present JPanel  (this)
        this.add(chartPanel);
        
        //add the plot renderers to the plot renderer list so each can be edited
        for(int b = 0; b < 20; b++) 
          plot.setRenderer(b, plotRenderer[b]);
        // The OiFits renderer sits in slot 20, after the 20 baseline slots 0-19.
        plot.setRenderer(OIFITS_SERIES,oiFitsRenderer);
        
        //Reset each dataset
        resetSeriesData(obs.getInterferometer(),false);

        //initialize the plot axes to the settings in PlotConstants
        initPlotAxes();
        
    }
  
  
  /****************************************************
   * Inner class describing a YIntervalSeries comparable
   * object. This class is used by the JFreeChart and allows
   * the class below to return a comparable without conflicting
   * with identical methods of other Comparable objects.
   ***************************************************/
  
  public class YIntervalSeriesComparable implements Comparable
  {
    /**
     * Every instance compares equal, so no series is ordered ahead of another by its comparable.
     */
    public int compareTo(Object obj)
    {
      return 0;
    }
  }
  
  /****************************************************
   * This method returns the requested data for the current Observation
   * 
   * @param       Observation obs - the observation to get data for
   * @param       int dataSet- the dataSet number to retrieve
   * @param       int channel  - the specific wavelenthth channel to retrieve
   * @return      a pointer to the parameter array for x or y axis depending on what was is parameter selection
   ***************************************************/
  
  public double[][] getDataArray(Observation obs, int dataSet, int channel)
  {
    // The result stays null for an unknown data type, after the operator message is shown.
    double[][] array = null;
    switch (dataSet)
    {
    case PlotConstants.PLOT_VIS2: //visibility squared
      // Types 0-2 switch between single-component and composite-target data depending on the model
      // type selection.
      if (PlotContentSelectionPanel.componentModelTypeSelected() == true) //its component data
        array = obs.getVisibilitySquaredArray(channel);
      else
        array = obs.getCompositeTargetVisibilitySquaredArray(channel);
      break;
    case PlotConstants.PLOT_VIS: //visibility modulus
      if (PlotContentSelectionPanel.componentModelTypeSelected() == true) //its component data
        array = obs.getVisibilityModulusArray(channel);
      else
        array = obs.getCompositeTargetVisibilityModulusArray(channel);
      break;
    case PlotConstants.PLOT_NULL: //null depth
      if (PlotContentSelectionPanel.componentModelTypeSelected() == true) //its component data
        array = obs.getNullDepthArray(channel);
      else
        {
          array = obs.getCompositeTargetNullerArray(channel);
          
        }
      break;
    // Baseline, hour angle, u/v in meters, position angle and zenith angle ignore the channel
    // argument; only the mega lambda, visibility, null and wavelength types use it.
    case PlotConstants.PLOT_BP_METERS: //baseline; this does not itterate with wavelength!
      array = obs.getBaselineArray();
      break;
    case PlotConstants.PLOT_BP_MLAMBDA: //baseline in mega lambda
      array = obs.getBaselineMegaLambdaArray(channel);
      break;
    case PlotConstants.PLOT_HA: //hour angle
      array = obs.getHourAngleArray();
      break;
    case PlotConstants.PLOT_U_METERS: //u coordinate in meters
      array = obs.getUCoordinateMetersArray();
      break;
    case PlotConstants.PLOT_U_MLAMBDA: //u coordinate in mega lambda
      array = obs.getUCoordinateMegaLambdaArray(channel);
      break;
    case PlotConstants.PLOT_V_METERS: //v coordinate in meters
      array = obs.getVCoordinateMetersArray();
      break;
    case PlotConstants.PLOT_V_MLAMBDA: //v coordinate in mega lambda
      array = obs.getVCoordinateMegaLambdaArray(channel);
      break;
    case PlotConstants.PLOT_PA: //position angle
      array = obs.getPositionAngleArray();
      break;
    case PlotConstants.PLOT_ZA: //zenith angle
      array = obs.getZenithAngleArray();
      break;
    case PlotConstants.PLOT_LAMBDA: //wavelength
      array = obs.getWavelengthArray(channel);
      break;
    default:
      // Only indexes 0-12 are valid; anything else returns null.
      OperatorMessages.displayMessage(OperatorMessages.INTERNAL_SYSTEM_ERROR,"Invalid Option ("+ dataSet + ")");
    }
    return (array);
  }

  
  /****************************************************
   * This method is responsible for updating the plot data based on
   * the current observation. If called, it is assumed the plot data
   * has changed, as such, all series are first cleared and
   * then repopulated.
   *
   * @param       pointer to the current observation
   * @see        PlotConstants.java
   ***************************************************/
  public void update(Observation obs) 
  {
  
    //clear each data series before updating
    for (int b = 0; b < 20; b++)
      plotSeries[b].clear();      

    //set the target name or composite Table model in the plot Sub-title
    if (Mode.vmtModeIsFitsUpload()) 
      plotSubtitle.
        setText(new StringBuffer("Site:")
         .append(obs.getInterferometer().getName())
         .append("    Uploaded Image:")
         .append(ImageUpload.getImageFile().getName())
         .toString());
    else if (PlotContentSelectionPanel.componentModelTypeSelected() == true) 
      {
        plotSubtitle.
        setText(new StringBuffer("Site:")
                .append(obs.getInterferometer().getName())
                .append("    Target:")
                .append(obs.getTarget().getName())
                .toString());
      }
    else
      plotSubtitle.
      setText(new StringBuffer("Site:")
              .append(obs.getInterferometer().getName())
              .append("    Target:")
              .append("Composite")
              .toString());

    //set the plot title as y axis title vs x axis title
    plotChart.setTitle(new StringBuffer(PlotConstants.plotTitles[PlotContentSelectionPanel.getYAxisSelection()])
                         .append(" vs ")
                         .append(PlotConstants.plotTitles[PlotContentSelectionPanel.getXAxisSelection()])
                         .toString());    
     
    //create two arrays to store the x and y axis data to populate the plot
    double[][] xDataArray = new double[obs.getInterferometer().getNumberOfBaselines()][obs.getNumObs()];
    // The x and y arrays allocated here are replaced by the getDataArray results just below; each
    // array is indexed [baseline][hour angle].
    double[][] yDataArray = new double[obs.getInterferometer().getNumberOfBaselines()][obs.getNumObs()];
    
    //create an array for the Y data error plotting
    double[][] errorArray = new double[obs.getInterferometer().getNumberOfBaselines()][obs.getNumObs()];
    
    //retrieve the x and Y axis data from the observation
    xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),0);
    yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),0);
       
    
    //Retrieve the error array (if any) to apply to the y axis for plotting
    if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_VIS2)
      errorArray = obs.getVisibilityErrorArray();
    else if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_VIS)
      {
      //use half of the visibility squared error
        for(int b = obs.getInterferometer().getFirstBaseline();b >= 0;  b = obs.getInterferometer().getNextBaseline(b))
          for(int h = 0; h < obs.getNumObs(); h++)
            {
              // The visibility modulus error is taken as half the squared visibility error. For
              // example, a squared error of 0.04 plots as 0.02.
              errorArray[b][h] = obs.getVisibilityErrorArray()[b][h]/2;
            }
      }
    else if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_NULL)
      errorArray = obs.getNullDepthErrorArray();
    else
      for(int b = obs.getInterferometer().getFirstBaseline();b >= 0;  b = obs.getInterferometer().getNextBaseline(b))
        for(int h = 0; h < obs.getNumObs(); h++)
          {
            // Y axis types other than 0, 1 and 2 plot with zero-height error bars.
            errorArray[b][h] = 0;
    }
    
   
    //Determine the time sampling for the plot
    int hF = 0;        //first hour angle
    // For 7 observations, the middle index is floor(3.5) = 3. For 1 observation, the first, middle
    // and last indexes are all 0.
    int hM = (int)Math.floor(obs.getNumObs()/2.0);  //MID hour angle
    // When there are no observations this is -1, but the hour angle loop below does not run in
    // that case.
    int hL = obs.getNumObs()-1;  //Last hour angle
 
    
    
    //for each baseline in the data set
    for(int b = obs.getInterferometer().getFirstBaseline();b >= 0;  b = obs.getInterferometer().getNextBaseline(b))
      {
        //for each hour angle in the time series
        for(int h = 0; h < obs.getNumObs(); h++)
          {
            //chek if its a channelized mode
            if (obs.getWavelengthParameters().getWavelengthOption() == 2)
              {
                //check if either axis a wavelength reference
                if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_LAMBDA || PlotContentSelectionPanel.getXAxisSelection() == PlotConstants.PLOT_LAMBDA)
                  {
                  // Channelized mode with a wavelength axis adds one point per channel, but only
                  // at the hour angles the time sampling option allows.
                  for( int w = 0; w < obs.getWavelengthParameters().getNumberOfChannels(); w++)
                      {             
                        //check the time sampling (1 first, 2 middle, 3 last, 0 all)
                        if((PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_FIRST && h == hF) ||  
                           (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_MID && h == hM) ||
                           (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_LAST && h == hL) ||
                           (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_ALL)) 
                         {
                           //this is an all channel wavelength reference so don't try to chec spectral plotting
                           yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),w);
                           xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),w);
                           // The error comes from the channel-independent error array, so every
                           // channel of a baseline and hour angle gets the same error bar.
                           plotSeries[b].add(xDataArray[b][h], yDataArray[b][h], yDataArray[b][h]-errorArray[b][h], yDataArray[b][h]+errorArray[b][h]);
                         }
                      }
                  }
                //if not wavelength as an axis, check if middle only spectral sampling
                else if (PlotContentSelectionPanel.getSpectralSamplingOption() == PlotConstants.SPECTRAL_PLOT_MID)
                {
                  // Middle-channel sampling picks floor(n/2): for 5 channels that is channel 2,
                  // and for 4 channels it is also channel 2.
                  int c = (int)Math.floor(obs.getWavelengthParameters().getNumberOfChannels()/2.0);
                  //add the point to the series
                  xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),c);
                  yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),c);
                  plotSeries[b].add(xDataArray[b][h], yDataArray[b][h], yDataArray[b][h]-errorArray[b][h], yDataArray[b][h]+errorArray[b][h]);
                }
                //otherwise all spectral sampling
                else    
                 {
                   // Plotting all channels adds a point for every hour angle; the time sampling
                   // option is not consulted in this branch.
                   for( int c = 0; c < obs.getWavelengthParameters().getNumberOfChannels(); c++)
                      {
                     //add the point to the series
                     yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),c);
                     xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),c);
                     plotSeries[b].add(xDataArray[b][h], yDataArray[b][h], yDataArray[b][h]-errorArray[b][h], yDataArray[b][h]+errorArray[b][h]);
                   }
                 }
              }
           //This mode has no channalization check which X or Y axis selected is wavelength
           else 
            {
            // Without channelization every lookup uses channel 0, and the time sampling option
            // filters points only when one axis is wavelength.
            if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_LAMBDA || PlotContentSelectionPanel.getXAxisSelection() == PlotConstants.PLOT_LAMBDA)
               {
                 if((PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_FIRST && h == hF) ||  
                    (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_MID && h == hM) ||
                    (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_LAST && h == hL) ||
                    (PlotContentSelectionPanel.getTimeSamplingOption() == PlotConstants.TIME_PLOT_ALL)) 
                   {
                    //this is the wavelength reference case so don't check spectral sampling
                     yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),0);
                     xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),0);
                     plotSeries[b].add(xDataArray[b][h], yDataArray[b][h], yDataArray[b][h]-errorArray[b][h], yDataArray[b][h]+errorArray[b][h]);
                   }
               }
             else           
               {
              //add the point to the series
                 yDataArray = getDataArray(obs, PlotContentSelectionPanel.getYAxisSelection(),0);
                 xDataArray = getDataArray(obs, PlotContentSelectionPanel.getXAxisSelection(),0);
                 plotSeries[b].add(xDataArray[b][h], yDataArray[b][h], yDataArray[b][h]-errorArray[b][h], yDataArray[b][h]+errorArray[b][h]);
               }            
            }
          }
        //assign the string designator to the series based on the title of the baseline
        plotSeries[b].setKey(obs.getInterferometer().getBaseline(b).getName());
      }


    //plot any oifits data loaded
    if (ParseOiFitsFile.fileExists())
      plotOiFitsData(OiFitsDataPanel.getOiFitsSelectedTargetIndexes());
 
    // The data tab text is refreshed on every update, after the series have been rebuilt.
    DataTab.setData(obs.getTextDataString());
    

  }

  
  /****************************************************
   * This method creates the chart panel and it's subordinate datasets
   *
   * @param       pointer to the observation
   ***************************************************/
  private ChartPanel createPlotChart(Observation obs) 
  { 
    //create an xy dataset 
    plotDataset = new YIntervalSeriesCollection1(); 
    //create a xyPlot to display the chart
    plotChart = ChartFactory.createScatterPlot(plotTitle, xAxisTitle, yAxisTitle, plotDataset, PlotOrientation.VERTICAL, true, true, false);
    // The chart background matches the panel background.
    plotChart.setBackgroundPaint(getBackground());
    //create and assign the chart a panel
    ChartPanel newChart = new ChartPanel(plotChart);
    //assign the subtitle site and target
    plotSubtitle.setText(new StringBuffer("Site:").append(obs.getInterferometer().getName()).append("    Target:").append(obs.getTarget().getName()).toString());
    // The subtitle object is added to the chart only once; update changes its text in place.
    plotChart.addSubtitle(plotSubtitle);
    //retrieve a pointer to the xy plot
    plot = plotChart.getXYPlot();
    //add a legend to the plot
    plotChart.removeLegend();
    // The default legend is replaced with one built from the plot itself.
    plotChart.addLegend(new LegendTitle(plot));
    //Assign a range and axis to the plot
    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    // The initial y range of 0 to 1.1 fits the default squared visibility selection, leaving a
    // little headroom above 1.
    rangeAxis.setRange(0, 1.1);
    
    // The shared static plot field is set as a side effect of this method; the constructor needs
    // it right after this call.
    return(newChart);
  }

  
  /****************************************************
   * This method is called when ever the plot series is changed
   *
   * @param       a pointer to the series change being observed
   ***************************************************/
  public void seriesChanged(SeriesChangeEvent sC) 
  { 
  }


  /****************************************************
   * This method is called when ever the plot is changed
   *
   * @param       a pointer to the plot change being observed
   ***************************************************/  
  public void plotChanged(PlotChangeEvent pC) 
  { 
  }



  /****************************************************
   * This method initializes the XY Plot data range for the parameter passed
   *
   * @param axis - the axis to initialize
   * @param dataSet - the data type that is going to be displayed
   ***************************************************/
  private NumberAxis initRangeAxis(NumberAxis axis, int dataSet) 
  { 
    
    //create a number formatter for the axes that need it
    NumberFormat dp2 = NumberFormat.getNumberInstance();
    // Two decimal places are used only for u/v in meters and wavelength (types 6, 8 and 12).
    dp2.setMaximumFractionDigits(2);
    
    //see if the range is a "0-1" or other so it can be initialized
    switch (dataSet)
    {
    // Visibility squared, visibility modulus and null depth (types 0-2) get a fixed range of 0 to
    // 1.1.
    case PlotConstants.PLOT_VIS2: //fall through
    case PlotConstants.PLOT_VIS:
    case PlotConstants.PLOT_NULL:
      axis.setRange(0, 1.1);
      break;
    case PlotConstants.PLOT_BP_METERS: //fall through
    case PlotConstants.PLOT_BP_MLAMBDA:
    case PlotConstants.PLOT_HA:
    case PlotConstants.PLOT_U_MLAMBDA:
    case PlotConstants.PLOT_V_MLAMBDA:
    case PlotConstants.PLOT_PA:
    case PlotConstants.PLOT_ZA:
      // The other types autorange and are not pinned to include zero.
      axis.setAutoRange(true);    
      axis.setAutoRangeStickyZero(false);
      break;
    case PlotConstants.PLOT_U_METERS:
    case PlotConstants.PLOT_V_METERS:
    case PlotConstants.PLOT_LAMBDA:
      axis.setAutoRange(true);    
      axis.setAutoRangeStickyZero(false);
      axis.setNumberFormatOverride(dp2);
      break;

    default:
      // Data type indexes outside 0-12 leave the axis unchanged.
      OperatorMessages.displayMessage(OperatorMessages.INTERNAL_SYSTEM_ERROR,"Invalid Option (" + dataSet + ")");
    } 
    //return the initialized axis
    return(axis);
  }

  
  /****************************************************
   * This method initializes the XY Plot axis with default data ranges and labels
   ***************************************************/
  private void initPlotAxes() 
    { 
      // The loop runs over 13 data types, matching the row count of both arrays.
      for (int x = 0; x < PlotConstants.PLOT_MAX_OPTIONS; x++)
        {
          NumberAxis xAxis = new NumberAxis();
          NumberAxis yAxis = new NumberAxis();
          // Each data type gets separate x and y axis objects, so a range saved for one role
          // leaves the other role unchanged.
          axisRangeArray[x][0] = initRangeAxis(xAxis, x);
          axisRangeArray[x][1] = initRangeAxis(yAxis, x);
          xAxis.setLabel(PlotConstants.axisTitles[x]);
          yAxis.setLabel(PlotConstants.axisTitles[x]); 
          axisLabelArray[x][0] = PlotConstants.axisTitles[x];
          axisLabelArray[x][1] = PlotConstants.axisTitles[x];
      }
    }

  
  /****************************************************
   * This method updates the arrays with the current plot axes titles and ranges
   ***************************************************/
  public static void savePlotConfiguration()
  {
    //record the current axes setup for the selected axes only (index 0 x axis, 1 y axis)
    axisRangeArray[PlotContentSelectionPanel.getXAxisSelection()][0] = (NumberAxis) plot.getDomainAxis();
    // Only the currently selected x and y types are recorded, and the live axis objects are stored
    // rather than their ranges.
    axisRangeArray[PlotContentSelectionPanel.getYAxisSelection()][1] = (NumberAxis) plot.getRangeAxis();
 
  }
  
  /****************************************************
   * This method restores the plot axes based on the arrays that hold the last used ranges and labels
   ***************************************************/
public static void loadPlotConfiguration()
{
  //set the axes
  plot.setDomainAxis(axisRangeArray[PlotContentSelectionPanel.getXAxisSelection()][0]);
  // The axes stored for the current selections are put back on the plot; each must have been
  // filled by initPlotAxes or savePlotConfiguration first.
  plot.setRangeAxis(axisRangeArray[PlotContentSelectionPanel.getYAxisSelection()][1]);
  
  //ensures 0 in range does not auto magically focus on 0
  NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
  // Autoranged data far from zero would otherwise stretch the axis down to include zero.
  rangeAxis.setAutoRangeIncludesZero(false);
  NumberAxis domainAxis = (NumberAxis)  plot.getDomainAxis();
  domainAxis.setAutoRangeIncludesZero(false);
  
}
  /****************************************************
   * This method creates a new dataset for plotting
   * and associates it with the chart area.
   *
   * @param       interferometer setup and parameters
   ***************************************************/
  public void resetSeriesData(Interferometer interferometer, boolean systemInitialized)
  {
      
      // On the first call the dataset is empty; later calls clear it so the series added below are
      // the only ones it holds.
      if (systemInitialized)
      plotDataset.removeAllSeries();

     // A single renderer is shared by every baseline slot, so the per-series colors below all live
     // on that one renderer.
     YIntervalRendererPlotTab renderer = new YIntervalRendererPlotTab();
     //create a plot series and add it to the observed chart
      for(int b = 0; b <  interferometer.getNumberOfBaselines(); b++)
       {
          // Series are added in baseline order, so the series index equals the baseline index used
          // by setSeriesPaint and updateLegend.
          plotDataset.addSeries(plotSeries[b]);
          plotSeries[b].setKey(interferometer.getBaseline(b).getName());
          plotRenderer[b] = renderer;        
          plot.setRenderer(b, plotRenderer[b]);
          plotRenderer[b].setBaseSeriesVisible(true);
         // Colors come from GuiConstants.rgb only for b below rgb.length; other baselines keep
         // the renderer's default paint.
         if (b < (GuiConstants.rgb.length))
           plotRenderer[b].setSeriesPaint(b, new Color(GuiConstants.rgb[b][0],GuiConstants.rgb[b][1],GuiConstants.rgb[b][2]));
       }

      //plot the oiFits data and vthe name to the legend
      if (ParseOiFitsFile.fileExists())
    	  {
    	  // The OiFits series is added after all baseline series, so its index follows theirs.
    	  plotDataset.addSeries(oiFitsSeries);
          oiFitsSeries.setKey(OiFitsFile.getFilename());
    	  }

  }

 
  public void plotOiFitsData(int targetIndexes[])
    {
      // A null selection leaves the OiFits series untouched, keeping any points it already holds.
      if (targetIndexes != null)
      {
      
    oiFitsSeries.clear();
    OiFitsDB db = ParseOiFitsFile.getOiFitsDB();
    
    // Points are plotted only if both the selected x type and the selected y type are valid for
    // OiFits data.
    if (PlotConstants.validOiFitsPlotAxis[PlotContentSelectionPanel.getXAxisSelection()]== true && PlotConstants.validOiFitsPlotAxis[PlotContentSelectionPanel.getYAxisSelection()]== true)
      {  
        double xData = Double.NaN;
        double yData = Double.NaN;
        // Error bars are fetched only when the y type is 0 (squared visibility) or 1 (visibility).
        double[] errorArray = null;
        
        for (int t = 0; t < targetIndexes.length; t++)
        {
          
          // The selected indexes are mapped to database target IDs before any data is looked up.
          int targetID = db.getTargetID(targetIndexes[t]);
          
          //get the error based on the syetm selection, 0 is Vis^2 1 is Vis
          if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_VIS2)
            errorArray = db.getVis2ErrPoints(targetID);
          else if (PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_VIS)
            errorArray = db.getVisErrPoints(targetID);
          
          
          for (int i = 0; i < db.getNumberOfTargetPoints(targetID); i++)
          {
              xData = db.getOiFitsData(PlotContentSelectionPanel.getXAxisSelection(),targetID)[i];
              yData = db.getOiFitsData(PlotContentSelectionPanel.getYAxisSelection(), targetID)[i];
            
         
            // A point is skipped when either coordinate is NaN.
            if ((!Double.isNaN(yData) && !Double.isNaN(xData) ))
            {
              if (errorArray !=null)  //only post errors when the y axis has error points
                  oiFitsSeries.add(xData, yData,yData - errorArray[i], yData + errorArray[i] );
              else
                oiFitsSeries.add(xData, yData,yData, yData);
            }
          }
        }
      }
      else  //data not plotted, warn user
      { 
        if (PlotConstants.validOiFitsPlotAxis[PlotContentSelectionPanel.getXAxisSelection()] == false) 
          {
            OperatorMessages.displayMessage(OperatorMessages.INFO_MESSAGE, PlotConstants.oiFitsPlotAxisErrorMessages[PlotContentSelectionPanel.getXAxisSelection()]);
            // The flag is set to true so the warning for this axis is shown only once.
            PlotConstants.validOiFitsPlotAxis[PlotContentSelectionPanel.getXAxisSelection()]= true;  //just don't repeatedly alert user each time panel updates
          }
        else
          {
            OperatorMessages.displayMessage(OperatorMessages.INFO_MESSAGE, PlotConstants.oiFitsPlotAxisErrorMessages[PlotContentSelectionPanel.getYAxisSelection()]);
            PlotConstants.validOiFitsPlotAxis[PlotContentSelectionPanel.getYAxisSelection()]= true;  //just don't repeatedly alert user each time panel updates
          }
       }
      }

  }
  
  public static void updateLegend()
  {
    // Nothing happens until the main window is initialized.
    if (MainWindow.isInitialized())
    {
    // Renderer i and series i are both indexed by baseline, so legend visibility follows the
    // baseline selection in the site panel.
    for (int i = 0; i < MainWindow.getGlobalObsSet().getInterferometer().getNumberOfBaselines(); i++)
         plotRenderer[i].setSeriesVisibleInLegend(i,new Boolean(MainWindow.getSitePanel().baselineSelected(i)),true);
    }
  }
       
  
 
  
  
}
