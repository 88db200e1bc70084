package vmt.engine.fitsOverlay;

import vmt.gui.controlPanels.PlotConstants;
import vmt.validation.OperatorMessages;

/**
 * This class implements an OiFits database (a set of tables).
 * 
 */

public class OiFitsDB {
    
    private static final long serialVersionUID = 1L;
        
    /*
     * OI_FITS Table names for access by outside classes
     */
    public static final String OI_TARGET = "OI_TARGET";
    public static final String OI_VIS = "OI_VIS";
    public static final String OI_VIS2 = "OI_VIS2"; 
    public static final String OI_T3 = "OI_T3"; 
    public static final String OI_ARRAY = "OI_ARRAY"; 
    public static final String OI_WAVELENGTH = "OI_WAVELENGTH"; 
    
    /**
     * Data Point Table Record Definition 
     */
    public class DataPointRecord {
        
        /**
         * Inner (non-static) record class, so an instance needs an enclosing OiFitsDB. Unset
         * values stay NaN, null, zero or false, and the query methods pass NaN through unchanged.
         */
        int targetID = 0;
        double time = Double.NaN;
        double mjd = Double.NaN;
        
        /**
         * The add methods set exactly one of fromVisTable and fromVis2Table. It tells which of vis
         * and vis2 was measured and which was derived.
         */
        boolean fromVisTable = false;
        double vis = Double.NaN;
        double visError = Double.NaN;
        
        boolean fromVis2Table = false;
        double vis2 = Double.NaN;
        double vis2Error = Double.NaN;
         
        double uCoord = Double.NaN;
        double vCoord = Double.NaN;
        
        String insname = null;
        
        boolean spectralData = false;
        int channel = 0;
        double wavelength = Double.NaN;
 
        String arrname = null;
        
        int hduNumber = 0;
        
    }
    
    /**
     * Data Point Table Variables 
     */
    private int numberOfDataPoints = 0;
    private DataPointRecord [] dataPointTable;
 
    /**
     * Target Table Record Definition 
     */
    public class TargetRecord {
    
        /**
         * addTargetRecord leaves pmRa, pmDec and inUse at these defaults.
         */
        int id = 0;
        String name = null;    
        double ra = Double.NaN;
        double dec = Double.NaN;
        double pmRa = Double.NaN;
        double pmDec = Double.NaN;
        double equinox = Double.NaN;
        boolean inUse = false;
        int hduNumber = 0;
       
    }

    /**
     * Target Table Variables 
     */
    private int numberOfTargets = 0;
    private TargetRecord [] targetTable;
 
    
    /**
     * Wavelength Table Record Definition 
     */
    public class WavelengthRecord {
        
        String insname = null;

        int channel = 0;
        
        double wavelength = Double.NaN;
        double band = Double.NaN;
        int hduNumber = 0;
     
    }
    
    /**
     * Wavelength Table Variables
     */

    private int numberOfWavelengths = 0;
    private WavelengthRecord [] wavelengthTable;
    
    
    /**
     * Array Table Record Definition
     */
    public class ArrayRecord {
        
        String arrname = null;
        String telescope = null;
        double arrayX = 0.0;
        double arrayY = 0.0;
        double arrayZ = 0.0;
        int hduNumber = 0;
    }
    
    /**
     * Array Table Variables
     */
    
    private int numberOfArrays = 0;
    private ArrayRecord [] arrayTable;
    
    
     /**
     * Constructs a new, empty, OiFitsDB object.
     * 
     */
    public OiFitsDB(int maxTargets, int maxWavelengths, int maxDataPoints, int maxArrays) {
      super();  
 
      /*
       * Create tables 
       */   
      wavelengthTable = new WavelengthRecord [maxWavelengths];
      targetTable = new TargetRecord [maxTargets];
      // Tables are sized once to the given maxima and never grow. Most query methods walk the full
      // array length, so every slot must hold a record before querying, or those loops dereference
      // null.
      dataPointTable = new DataPointRecord [maxDataPoints];
      arrayTable = new ArrayRecord[maxArrays];
      
      numberOfWavelengths = 0;
      numberOfTargets = 0;
      numberOfDataPoints = 0;
      numberOfArrays = 0;
            
    }

    /**
     * Add New Target Table Record
     * 
     * @return true if operation successful
     */
    public boolean addTargetRecord(int id, String name, 
                double ra, double dec,
                double equinox, int hdu) {
        TargetRecord record = new TargetRecord();
        record.id = id;
        record.name = name;
        record.ra = ra;
        record.dec = dec;
        record.equinox = equinox;
        record.hduNumber = hdu;
        // When the table is full this throws ArrayIndexOutOfBoundsException. The post-increment
        // has already run by then, so the count ends one past capacity. The method never returns
        // false.
        targetTable[numberOfTargets++] = record;
        return true;
    }
    
    /** 
     * Add New Wavelength Table Record
     * 
     * @return true if operation successful
     */
    public boolean addWavelengthRecord(String instrumentName, double wavelength, int channel, double band, int hdu) {

        WavelengthRecord record = new WavelengthRecord();
        record.insname = instrumentName;
        record.wavelength = wavelength;
        record.channel = channel;
        record.band = band;
        record.hduNumber = hdu;
        // Same capacity rule as addTargetRecord.
        wavelengthTable[numberOfWavelengths++] = record;
        return true;
        
    }

    /**
     * Add New Array Table Record
     * 
     * @return true if operation successful
     */
    public boolean addArrayRecord(String arrayName, double arrayx, double arrayy, double arrayz, int hdu) {
      
        ArrayRecord record = new ArrayRecord();
        record.arrname = arrayName;
        record.arrayX = arrayx;
        record.arrayY = arrayy;
        record.arrayZ = arrayz;
        record.hduNumber = hdu;
        // Same capacity rule as addTargetRecord.
        arrayTable[numberOfArrays++] = record;  
        return true;       
        
        
    }
    
    /**
     * Add New Visibility Record To Data Point Table
     * Note: Vis2 data will be derived from the visibility data
     * 
     * @return true if operation successful
     */
    public boolean addVisRecord(int targetID, double vis, double visError, double uCoord, double vCoord, double wavelength, double time, double mjd, String insname, boolean spectralData, int channel, String arrname, int hdu) {
         
        DataPointRecord record = new DataPointRecord();
        
        record.targetID = targetID;
        record.vis = vis;
        record.visError = visError;
        record.uCoord = uCoord;
        record.vCoord = vCoord;
        record.time = time;
        record.mjd = mjd;
        record.insname = insname;
        record.arrname = arrname;
      
        /*
         * initialize vis2 data
         */
        record.vis2 = record.vis * record.vis;
        // vis2 is vis squared and its error is twice vis times visError, e.g. vis 0.8 with error
        // 0.05 gives vis2 0.64 with error 0.08.
        record.vis2Error = 2 * record.vis * record.visError;
        
        record.wavelength = wavelength;
        
        record.fromVisTable = true;
        record.fromVis2Table = false;
        
        record.spectralData = spectralData;
        record.channel = channel;
        
        record.hduNumber = hdu;
        
        // Same capacity rule as addTargetRecord.
        dataPointTable[ numberOfDataPoints++ ] = record;
       
        return true;
    }
   
    /**
     * Add New Vis2 Record To Data Point Table
     * Note: Vis data will be derived from the vis2 data
     * 
     * @return true if operation successful
     */
    public boolean addVis2Record(int targetID, double vis2, double vis2Error, double uCoord, double vCoord, double wavelength, double time, double mjd, String insname, boolean spectralData, int channel, String arrname, int hdu) {
        
        DataPointRecord record = new DataPointRecord();
        
        record.targetID = targetID;
        record.vis2 = vis2;
        record.vis2Error = vis2Error;
        record.uCoord = uCoord;
        record.vCoord = vCoord;
        record.time = time;
        record.mjd = mjd;
        record.insname = insname;
        record.arrname = arrname;
       
        /*
         * initialize vis data
         */
        record.vis = Math.sqrt(record.vis2);
        // vis is the square root of vis2, so a negative vis2 gives NaN. The error is divided by
        // twice vis, e.g. vis2 0.64 with error 0.08 gives vis 0.8 with error 0.05.
        record.visError = record.vis2Error / (2 * record.vis);
    
        record.wavelength = wavelength;
 
        record.fromVisTable = false;
        record.fromVis2Table = true;
 
        record.spectralData = spectralData;
        record.channel = channel;
 
        record.hduNumber = hdu;
        
        // Same capacity rule as addTargetRecord.
        dataPointTable[numberOfDataPoints++] = record;
        
        return true;        
        
    }
   
    /**
     * Returns number of channels for specified instrument
     * 
     * @param insname  Instrument name
     * @return number of channels found (channel count starts from zero)
     */
    public int getNumberOfChannels(String insname) {
        
        int  channels= 0;
        boolean insnameFound = false;
               
        // insname must be non-null. Matching ignores case, and a record with a null insname never
        // matches.
        for(int w=0; w < wavelengthTable.length; w++) {
            if (insname.equalsIgnoreCase(wavelengthTable[w].insname)) {
                insnameFound = true;
                if (wavelengthTable[w].channel > channels) {
                    channels = wavelengthTable[w].channel;
                }
            }            
        }
      
        // The count is the highest channel plus one, e.g. channels 0 to 7 give 8. Gaps are not
        // checked, and an unknown instrument gives 0.
        if (insnameFound) {
            channels++;
        } else {
            channels = 0;
        }
        
        return channels;
    }
    
    
    /**
     * Returns wavelength of the specified channel
     * 
     * @param insname  Instrument name
     * @param channel  channel number (starting from zero)
     * @return wavelength
     */
    public double getWavelength(String insname, int channel) {
       
        double wavelength = Double.NaN;
        
        // The first record matching both instrument (ignoring case) and channel wins. The result
        // is NaN if none matches.
        for(int w=0; w < wavelengthTable.length; w++) {
            if (insname.equalsIgnoreCase(wavelengthTable[w].insname)) {
                if (wavelengthTable[w].channel == channel){
                     wavelength = wavelengthTable[w].wavelength;
                     break;
                }
            }            
        }
        
        return wavelength;
    }
    
    /**
     * Checks the database for illegal references, i.e., a Target ID referenced from 
     * the Data Point Table that doesn't exist in the Target Table.
     * 
     * @return true if no problems found
     */
    public boolean crossReferenceDatabase() {

        boolean targetFound = false;
        boolean validDatabase = true;
        
        // Every data point with a missing target ID is reported, one printed line each, not just
        // the first.
        for (int pt = 0; pt < dataPointTable.length; pt++) {
           targetFound = false; 
           for ( int t = 0; t < targetTable.length; t++) {    
               if(dataPointTable[pt].targetID == targetTable[t].id) {
                   targetFound = true;
                   break;
               }
           }
           if(targetFound == false) {
               System.out.println("checkDatabase: Data Point Target ID Does Not Exist in Target Table!");
               validDatabase = false; 
           }
        }
        
        return validDatabase;
    }
    
    /**
     * Return Requested Data Array
     * 
     * @param dataSet - type of data to return (0 to 12)
     * @return double array with data
     */
    public double [] getOiFitsData(int dataSet, int targetID) {
        
        // Pre-sized to the target's point count. For an unknown dataSet this zero-filled array is
        // returned after the message.
        double [] array = new double[getNumberOfTargetPoints(targetID)];
        
        switch(dataSet) {
          case PlotConstants.PLOT_VIS2: { // squared visibility
            array = getVis2Points(targetID);
            break;
          }
          case PlotConstants.PLOT_VIS: { // visibility
            array = getVisPoints(targetID);
            break;
          }
          case PlotConstants.PLOT_NULL: { // null depth
            // Null depth (case 2) and zenith angle (case 11) are never computed. These cases
            // return all-NaN arrays of the right length.
            array = getNullDepthPoints(targetID);
            break;
          }
          case PlotConstants.PLOT_BP_METERS: { // projected baseline length in meters
              array = getProjectedBaselineLengthPoints(targetID, true);
            break;
          }
          case PlotConstants.PLOT_BP_MLAMBDA: { // projected baseline length in wavelengths
              array =  getProjectedBaselineLengthPoints(targetID, false);
            break;
          }
          case PlotConstants.PLOT_HA: { // hour angle
              array = getHourAnglePoints(targetID);
            break;
          }
          case PlotConstants.PLOT_U_METERS: { // u coordinate in meters
              array = getUCoordinatePoints(targetID, true);
            break;
          }
          case PlotConstants.PLOT_U_MLAMBDA: { // u coordinate scaled by wavelength
              array = getUCoordinatePoints( targetID, false);
            break;
          }
          case PlotConstants.PLOT_V_METERS: { // v coordinate in meters
              array = getVCoordinatePoints(targetID, true);
            break;
          }
          case PlotConstants.PLOT_V_MLAMBDA: { // v coordinate scaled by wavelength
              array = getVCoordinatePoints(targetID, false);
            break;
          }
          case PlotConstants.PLOT_PA: { // position angle
              array = getPositionAnglePoints(targetID);
            break;
          }
          case PlotConstants.PLOT_ZA: { // zenith angle
              array = getZenithAnglePoints(targetID);
            break;
          }
          case PlotConstants.PLOT_LAMBDA: { // wavelength
              array = getWavelengths(targetID);
            break;
          }
          default: {
              OperatorMessages.displayMessage(OperatorMessages.INTERNAL_SYSTEM_ERROR, "Invalid Option (" + dataSet + ")");      
          }
      }
      
      return array;      
    }
    
    /**
     * Returns the number of targets in the target table
     *  
     * @return number of targets
     */
    public int getNumberOfTargets() {
      // This is the capacity given to the constructor, not the number of targets added.
      return targetTable.length;  
    }
  
    /**
     * Returns target id
     * 
     * @param targetIndex target index
     * @return target id
     */
    public int getTargetID(int targetIndex) {
        return targetTable[targetIndex].id;
    }
    
    /**
     * Returns target index for specified target ID
     *  
     * @param targetID
     * @return index of target in target list
     */
    public int getTargetIndex(int targetID) {
        // If several targets share the ID, the last index wins. The result is -1 when none
        // matches.
        int index=-1;
        for ( int t = 0; t < targetTable.length; t++) {    
            if(targetTable[t].id == targetID) {
                index = t;
            }
        }
        return index;
    }
    
    /**
     * Returns an array containing the target names
     * @return target names
     */
    public String [] getTargetNames() {
        
        String [] array = new String[targetTable.length];
                
        for ( int t = 0; t < targetTable.length; t++) {    
            array[t] = targetTable[t].name;
        }
    
        return array;
        
    }
 
    
    /**
     * Returns the number of data points for a target
     * 
     * @param targetID
     * @return number of data points found
     */
    public int getNumberOfTargetPoints(int targetID) {
        
        int pts = 0;
        
        // This count fixes the length of every per-target array. The query methods fill those
        // arrays in table order, so index i refers to the same data point in all of them.
        for (int pt = 0; pt < dataPointTable.length; pt++) {
            if (dataPointTable[pt].targetID == targetID){
                pts++;
            }
        }
        
        return pts;
    }
      
    /**
     * Returns an Array of Null Depth Points for a target; all entries are missing data
     *
     * @return null depth array
     */
    private double [] getNullDepthPoints(int targetID) {
          
        double [] array = new double [getNumberOfTargetPoints(targetID)];     
      
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }
        
        return array;
    }
    
    /**
     * Returns an Array of all Visibility Points from the Data Point Table
     * 
     * @return visibility array
     */
    private double [] getVisPoints(int targetID) {
    
        int point = 0;
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }
        
        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                array[point++] = dataPointTable[pt].vis;
            }
        }
        
        return array;
    }

    
    /**
     * Returns an Array of all V2 Data Points
     * 
     * @return v2 array
     */
    private double [] getVis2Points(int targetID) {
      
        int point = 0;
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }
        
        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                array[point++] = dataPointTable[pt].vis2;
            }
        }
        
        return array;  
    }
    
    
    /**
     * Returns an Array of all Visibility ERROR Points from the Data Point Table
     * 
     * @return error array
     */
    public double [] getVisErrPoints(int targetID) {
      
        int point = 0;      
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                array[point++] = dataPointTable[pt].visError;
            }
        }
        
        return array;   
    }

    
    /**
     * Returns an Array of all Squared Visibility ERROR Points from the Data Point Table
     * 
     * @return error array
     */
    public double [] getVis2ErrPoints(int targetID) {
      
        int point = 0;      
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                array[point++] = dataPointTable[pt].vis2Error;
            }
        }
    
        return array;  
    }

    
    /**
     * returns an array with hour angle
     * 
     * @return hour angle array
     */
    private double [] getHourAnglePoints(int targetID) {
    
        int point = 0;      
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        double ha = 0.0;       
       
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }   
        
        /*
         * get data for target
         */
        double [] c = {  280.46061837, 360.98564736629, 0.000387933, 3.871E7 };
            
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                // A data point whose arrname matches no array record gets 0.0, not NaN. The data
                // point's arrname must be non-null.
                ha = 0.0;
                for (int a = 0; a < arrayTable.length; a++) {
                    if(dataPointTable[pt].arrname.equals(arrayTable[a].arrname)) { 
                        // Site longitude in degrees from the array's X/Y position, ranging from
                        // -180 to 180.
                        double siteLong = Math.toDegrees(Math.atan2(arrayTable[a].arrayY,arrayTable[a].arrayX));
                        // Converts MJD to Julian Date by adding the standard 2400000.5-day offset.
                        double jd = dataPointTable[pt].mjd + 2400000.5;

                        // simplified sidereal time computation
                        double jd2000 = 2451545.0;
                        // t0 is days since the J2000 epoch, and t is the same span in Julian
                        // centuries.
                        double t0 = jd - jd2000;
                        double t = t0 / 36525;
                      
                        // The c values are the polynomial coefficients: constant, per day, the t
                        // squared term and the divisor of the t cubed term. theta is in degrees
                        // and is not reduced to 0-360 here; the modulo 24 on hours below does
                        // that.
                        double theta = c[0] + ( c[1] * t0 ) + 
                                       ( Math.pow(t,2.0) * ( c[2] - t/c[3] ) );
                        // Local sidereal time in hours, at 15 degrees per hour.
                        double lst = (theta + siteLong)/15;
                        if (lst < 0) {
                          // Java's % keeps the sign, so negatives are wrapped explicitly, e.g. -30
                          // gives -30 % 24 = -6, then 18.
                          lst = 24 + (lst % 24 );
                        }
                        // Brings values of 24 and above into 0 to 24, e.g. 30 becomes 6.
                        lst = lst % 24;
                        // Hour angle in hours, with RA converted from degrees. It is not wrapped,
                        // so it can be negative. targetID must exist in the target table,
                        // otherwise getTargetIndex returns -1 and the lookup throws.
                        ha =  lst - (targetTable[getTargetIndex(targetID)].ra/15);
                        
                    }  
                }
                array[point++] = ha;
            }
        }
         
        return array;
    }
    
    
  /**
   * return zenith angle array 
   *  
   * @return zenith angle array
   */
  private double [] getZenithAnglePoints(int targetID) {
    
      int point = 0;      
      double [] array = new double [getNumberOfTargetPoints(targetID)];
     
      /*
       * set array contents to Missing_Data initially
       */
      for (int pt = 0; pt < array.length; pt++ ) {
          array[pt] = Double.NaN;
      }   
      
      /*
       * get data for target
       */
      for (int pt = 0; pt < dataPointTable.length; pt++ ) {
          if (dataPointTable[pt].targetID == targetID) {
            // zenith angle is not computed
            array[point++] = Double.NaN;
          }
      }
 
      return array;

  }
  
    
    /**
     * Return Position Angle array
     * 
     * @return position angle array
     */
    private double [] getPositionAnglePoints(int targetID) {
      
        int point = 0;      
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                // atan2(u, v) measures from the v axis towards u, in degrees from -180 to 180,
                // e.g. u = 1, v = 0 gives 90.
                array[point++] = Math.toDegrees(Math.atan2(dataPointTable[pt].uCoord,dataPointTable[pt].vCoord));
            }
        }
     
        return array;    
    }
    
    
    /**
     * Return Projected Baseline Length Array
     * 
     * @return baseline length array
     */
    private double [] getProjectedBaselineLengthPoints(int targetID, boolean meters) {
      
        int point = 0;
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                if (meters) {
                    // Length in the coordinates' own units, e.g. u = 3, v = 4 gives 5.
                    array[point++] = Math.sqrt(  (dataPointTable[pt].uCoord * dataPointTable[pt].uCoord) + 
                                    (dataPointTable[pt].vCoord * dataPointTable[pt].vCoord) );
                } else {
                    // Both coordinates are divided by the point's wavelength. A zero wavelength
                    // gives infinity, and a NaN wavelength gives NaN.
                    array[point++] = Math.sqrt( Math.pow(dataPointTable[pt].uCoord / dataPointTable[pt].wavelength,2) +
                            Math.pow(dataPointTable[pt].vCoord / dataPointTable[pt].wavelength,2)  );        
                }
            }
        }
    
        return array;   
    }
   
    /**
     * Return U Coordinate Length Array
     * 
     * @return U Coordinate array in meters or scaled by wavelength
     */
    private double [] getUCoordinatePoints(int targetID, boolean meters) {
      
        int point = 0;
        double [] array = new double [ getNumberOfTargetPoints(targetID) ];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                if (meters) {
                    array[point++] = dataPointTable[pt].uCoord;
                } else {
                    // Non-meter values depend on the point's wavelength, so a NaN wavelength
                    // yields NaN.
                    array[point++] = dataPointTable[pt].uCoord / (dataPointTable[pt].wavelength * 1.0E-6) / 2.06264807E08;
                }
            }
        }
        
        return array;   
    }

    
    /**
     * Return V Coordinate Length Array
     * 
     * @return V Coordinate array in meters or scaled by wavelength
     */
    private double [] getVCoordinatePoints(int targetID, boolean meters) {
      
        int point = 0;      
        double [] array = new double [getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data initially
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                if (meters) {
                    array[point++] = dataPointTable[pt].vCoord;
                } else {
                    // Same wavelength dependence as the u coordinate.
                    array[point++] = dataPointTable[pt].vCoord / (dataPointTable[pt].wavelength * 1.0E-6) / 2.06264807E08; 
                }
            }
        }
        
        return array;     
    }

    /**
     * Return Wavelength Array
     * 
     * @return wavelength array
     */
    private double [] getWavelengths(int targetID) {
      
        int point = 0;
        double [] array = new double[getNumberOfTargetPoints(targetID)];
        
        /*
         * set array contents to Missing_Data
         */
        for (int pt = 0; pt < array.length; pt++ ) {
            array[pt] = Double.NaN;
        }

        /*
         * get data for target
         */
        for (int pt = 0; pt < dataPointTable.length; pt++ ) {
            if (dataPointTable[pt].targetID == targetID) {
                array[point++] = dataPointTable[pt].wavelength;
            }
        }
        
        return array;      
    }
 
    /**
     * Print Database to standard output
     */
    public void dump () {
        
        // dump walks the add counters rather than the table lengths, so it works on tables that
        // are not full. The array table is not printed.
        for(int t = 0; t < numberOfTargets; t++) {
            System.out.println(targetTable[t].id + "\t" + targetTable[t].name + "\t" + targetTable[t].ra + "\t" + targetTable[t].dec + "\t" + targetTable[t].equinox + "\t" + targetTable[t].hduNumber );
        }
        for(int w = 0; w < numberOfWavelengths; w++) {
            System.out.println(wavelengthTable[w].insname + "\t" + wavelengthTable[w].wavelength + "\t" +  wavelengthTable[w].band + "\t" + wavelengthTable[w].hduNumber );
        }
        for (int pt = 0; pt < numberOfDataPoints; pt++) {
            System.out.println(pt + "\t" + dataPointTable[pt].targetID + "\t" + dataPointTable[pt].vis + "\t" + dataPointTable[pt].visError + "\t" + dataPointTable[pt].vis2 + "\t" + dataPointTable[pt].vis2Error + "\t" + dataPointTable[pt].uCoord + "\t" +  dataPointTable[pt].vCoord + "\t" + dataPointTable[pt].insname + "\t" + dataPointTable[pt].wavelength + "\t" + dataPointTable[pt].fromVis2Table + "\t" + dataPointTable[pt].hduNumber );
        }
        
    }
}
