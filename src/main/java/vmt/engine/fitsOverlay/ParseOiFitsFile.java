/*
 * Reads an OI-FITS file in three passes over its HDUs and loads the contents into an OiFitsDB held
 * in a static field. The first pass checks OI_REVN on every named extension and counts records so
 * the database can be sized. The second pass loads target, wavelength and array tables. The third
 * pass expands each OI_VIS and OI_VIS2 row into one record per spectral channel, using the
 * wavelengths from the second pass. Static table flags decide at the end whether the file is
 * accepted, and they drive the OI-FITS plot axis flags in PlotConstants; resetOiFitsFile clears
 * the flags at the start of every parse.
 */
package vmt.engine.fitsOverlay;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import vmt.fileIO.OiFitsFile;
import vmt.fits.FitsHDU;
import vmt.fits.FitsHeader;
import vmt.fits.FitsTableData;
import vmt.fits.RandomAccessFitsFile;
import vmt.gui.controlPanels.PlotConstants;

/**
 * OI Fits Parser.
 * 
 */
public class ParseOiFitsFile {

  private static final long serialVersionUID = 1L;

  /**
   * Every extension that has EXTNAME must carry an OI_REVN equal to this value, or the first pass
   * throws.
   */
  private static final int REVISION = 1;

  /**
   * These flags are static, so they describe the last file parsed by any instance; they are set
   * during the second and third passes and combined in the final acceptance check.
   */
  private static boolean oiTargetTableRead = false;
  private static boolean oiVisTableRead = false;
  private static boolean oiVis2TableRead = false;
  private static boolean oiT3TableRead = false;
  private static boolean oiWavelengthTableRead = false;
  private static boolean oiArrayTableRead = false;

  /**
   * Set only when a parse passes the final check, and cleared by resetOiFitsFile; fileExists
   * reports whether it is non-null.
   */
  private static File oiFitsFile = null;

  /**
   * Created after the first pass of each parse; resetOiFitsFile does not clear it, so after a
   * rejected file getOiFitsDB still returns that file's partly filled database.
   */
  private static OiFitsDB db;

  /**
   * Counts one record per channel per row: three OI_VIS rows with a four-element VISAMP column add
   * 12.
   */
  private int totalVisRecords = 0;
  private int totalVis2Records = 0;
  /**
   * Assigned rather than summed, so it holds the row count of the last OI_TARGET table seen.
   */
  private int totalTargetRecords = 0;
  private int totalWavelengthRecords = 0;
  /**
   * One per OI_ARRAY table rather than per row, because the second pass builds each array record
   * from header keywords only.
   */
  private int totalArrayRecords = 0;

  /**
   * Spectral Channels In this File.
   */
  private boolean fileHasSpectralData = false;
  /**
   * Non-Spectral Channels In this File.
   */
  private boolean fileHasNonSpectralData = false;

  /**
   * Parses the OiFits File into the OI-FITS database.
   * 
   * @param file the OI-FITS file to read
   * @throws IOException
   * @throws OiFitsException
   */
  public ParseOiFitsFile(File file) throws IOException, OiFitsException {
    // The whole parse runs inside the constructor, so a failed read or a rejected file surfaces as
    // an exception from construction.
    parse(file);
  }

  public void parse(File file) throws IOException, OiFitsException {

    // Clearing the static flags first stops flags left by an earlier file from satisfying this
    // file's final check.
    resetOiFitsFile();

    // Initial review of the File
    RandomAccessFile raFile = new RandomAccessFile(file, "r");
    RandomAccessFitsFile fitsFile = new RandomAccessFitsFile(raFile);

    /**
     * Index of the current HDU.
     */
    int hduIndex = 0;

    // Loop over each HDU
    try {
    // getHDU(hduIndex, 0) reads HDUs in order, and the loop stops once the reader reports it has
    // consumed the whole file.
    while (!fitsFile.isComplete()) {

      FitsHDU hdu = fitsFile.getHDU(hduIndex, 0);

      FitsHeader fitsHdr = hdu.getHeader();

      // HDUs without EXTNAME, such as the primary HDU, are skipped in all three passes.
      if (fitsHdr.hasCard("EXTNAME")) {

        // This check runs on every named extension, including non-OI ones, and aborts the parse
        // before the database exists.
        if (hdu.getHeader().card("OI_REVN").intValue() != REVISION) {
          throw new OiFitsException(
              "Incorrect Revision number for at least one table extension.  Expecting Revision 1");
        }

        String extension = fitsHdr.card("EXTNAME").stringValue();

        // Count the stuff

        if (extension.equals("OI_TARGET")) {
          FitsTableData fitsData = (FitsTableData) hdu.getData();
          totalTargetRecords = fitsData.getRowCount();
        }

        if (extension.equals("OI_ARRAY")) {
          totalArrayRecords += 1;
        }

        if (extension.equals("OI_WAVELENGTH")) {
          FitsTableData fitsData = (FitsTableData) hdu.getData();
          totalWavelengthRecords += fitsData.getRowCount();
        }

        //
        // One record per spectral channel for each row
        //
        if (extension.equals("OI_VIS")) {
          FitsTableData fitsData = (FitsTableData) hdu.getData();

          for (int row = 0; row < fitsData.getRowCount(); row++) {
            // The element count of the VISAMP column is added once per row, matching the
            // per-channel records added in the third pass.
            totalVisRecords += fitsData.getColumn(
                fitsData.findColumn("VISAMP")).getCount();
          }
        }

        //
        // One record per spectral channel for each row
        //
        if (extension.equals("OI_VIS2")) {
          FitsTableData fitsData = (FitsTableData) hdu.getData();

          for (int row = 0; row < fitsData.getRowCount(); row++) {
            totalVis2Records += fitsData.getColumn(
                fitsData.findColumn("VIS2DATA")).getCount();
          }
        }

      }

      hduIndex += 1;

    }

    } finally {
      // The file is closed even when the revision check or a table read throws.
      raFile.close();
    }

    // Initialize for new File
    // Constructor - int targets, int wavelengths, int spectralVis, int array
    // data
    db = new OiFitsDB(totalTargetRecords, totalWavelengthRecords,
        (totalVisRecords + totalVis2Records), totalArrayRecords);

    // Second pass for reading Target, Wavelength and array Tables
    raFile = new RandomAccessFile(file, "r");
    // A fresh reader over the reopened file restarts HDU reading at index 0 for the second pass.
    fitsFile = new RandomAccessFitsFile(raFile);

    int tableNumber = 0;

    hduIndex = 0;

    // Loop over each HDU
    try {
    while (!fitsFile.isComplete()) {
      FitsHDU hdu = fitsFile.getHDU(hduIndex, 0);

      FitsHeader fitsHdr = hdu.getHeader();

      if (fitsHdr.hasCard("EXTNAME")) {

        String extension = fitsHdr.card("EXTNAME").stringValue();

        tableNumber += 1;

        if (extension.equals("OI_TARGET")) {

          // The flag was cleared at the start of parse, so this only rejects a second target table
          // within the same file.
          if (oiTargetTableRead) {
            throw new OiFitsException(
                "OI-FITS Specification Only Allows One Target Table (HDU "
                    + hduIndex + ")");
          }

          FitsTableData fitsData = (FitsTableData) hdu.getData();

          for (int tgt = 0; tgt < fitsData.getRowCount(); tgt++) {

            // Cell values are taken through toString and parsed, so a non-numeric cell throws
            // NumberFormatException.
            int id = Integer.parseInt(fitsData.getValueAt(tgt,
                fitsData.findColumn("TARGET_ID")).toString());
            String name = new String(fitsData.getValueAt(tgt,
                fitsData.findColumn("TARGET")).toString());
            double ra = Double.parseDouble(fitsData.getValueAt(tgt,
                fitsData.findColumn("RAEP0")).toString());
            double dec = Double.parseDouble(fitsData.getValueAt(tgt,
                fitsData.findColumn("DECEP0")).toString());
            double equinox = Double.parseDouble(fitsData.getValueAt(tgt,
                fitsData.findColumn("EQUINOX")).toString());

            // The HDU index is stored with each record so later code can tell which table it came
            // from.
            db.addTargetRecord(id, name, ra, dec, equinox, hduIndex);

          }

          oiTargetTableRead = true;

        }

        if (extension.equals("OI_WAVELENGTH")) {

          String insname = null;

          FitsTableData fitsData = (FitsTableData) hdu.getData();

          // INSNAME keys the wavelength records that the third pass looks up by instrument name
          // and channel, so it is required.
          if (!hdu.getHeader().hasCard("INSNAME")) {
            throw new OiFitsException("Keyword (INSNAME"
                + ") NOT Present in OI_WAVELENGTH Table (HDU " + hduIndex + ")");
          }
          insname = hdu.getHeader().card("INSNAME")
              .stringValue();

          // The row index becomes the channel number, so row 0 is channel 0 for this instrument.
          for (int channel = 0; channel < fitsData.getRowCount(); channel++) {

            // Wavelength scaled by 1e6 (meters to microns)
            double wavelength = Double.parseDouble(
                fitsData.getValueAt(channel,
                    fitsData.findColumn("EFF_WAVE")).toString())
                * 1000000.0;
            // EFF_BAND is stored as read, unlike EFF_WAVE, which is scaled to microns.
            double band = Double.parseDouble(fitsData.getValueAt(channel,
                fitsData.findColumn("EFF_BAND")).toString());

            db.addWavelengthRecord(insname, wavelength, channel, band,
                hduIndex);
          }

          oiWavelengthTableRead = true;

        }

        if (extension.equals("OI_ARRAY")) {

          String arrayName = null;

          // The NaN starting values never reach the database, because each missing keyword below
          // throws first.
          double arrayx = Double.NaN;
          double arrayy = Double.NaN;
          double arrayz = Double.NaN;

          // All four header keywords are required; the table's rows are not read.
          if (!hdu.getHeader().hasCard("ARRNAME")) {
            throw new OiFitsException(
                "Keyword (ARRNAME"
                    + ") NOT Present in OI_ARRAY Table (HDU " + hduIndex + ")");
          }

          arrayName = hdu.getHeader().card("ARRNAME")
              .stringValue();

          if (!hdu.getHeader().hasCard("ARRAYX")) {
            throw new OiFitsException("Keyword ("
                + "ARRAYX"
                + ") NOT Present in OI_ARRAY Table (HDU " + hduIndex + ")");
          }

          arrayx = hdu.getHeader().card("ARRAYX")
              .doubleValue();

          if (!hdu.getHeader().hasCard("ARRAYY")) {
            throw new OiFitsException("Keyword ("
                + "ARRAYY"
                + ") NOT Present in OI_ARRAY Table (HDU " + hduIndex + ")");
          }

          arrayy = hdu.getHeader().card("ARRAYY")
              .doubleValue();

          if (!hdu.getHeader().hasCard("ARRAYZ")) {
            throw new OiFitsException("Keyword ("
                + "ARRAYZ"
                + ") NOT Present in OI_ARRAY Table (HDU " + hduIndex + ")");
          }

          arrayz = hdu.getHeader().card("ARRAYZ")
              .doubleValue();

          db.addArrayRecord(arrayName, arrayx, arrayy, arrayz, hduIndex);

          oiArrayTableRead = true;
        }
      } // Ext Name header
      hduIndex += 1;
    } // end HDU loop

    } finally {
      raFile.close();
    }

    //
    // 3rd Pass to read vis
    //

    raFile = new RandomAccessFile(file, "r");
    fitsFile = new RandomAccessFitsFile(raFile);

    tableNumber = 0;

    hduIndex = 0;

    // Loop over each HDU
    try {
    // This pass must follow the second one, because getNumberOfChannels and getWavelength need the
    // wavelength records for each INSNAME.
    while (!fitsFile.isComplete()) {
      FitsHDU hdu = fitsFile.getHDU(hduIndex, 0);

      FitsHeader fitsHdr = hdu.getHeader();

      if (fitsHdr.hasCard("EXTNAME")) {

        String extension = fitsHdr.card("EXTNAME").stringValue();

        tableNumber += 1;

        if (extension.equals("OI_VIS")) {

          String insname = null;
          String arrname = null;

          FitsTableData fitsData = (FitsTableData) hdu.getData();

          if (!hdu.getHeader().hasCard("INSNAME")) {
            throw new OiFitsException("Keyword (INSNAME"
                + ") NOT Present in OI_VIS Table (HDU " + hduIndex + ")");
          }

          insname = hdu.getHeader().card("INSNAME")
              .stringValue();

          // ARRNAME is optional here; records get a null array name when it is absent.
          if (hdu.getHeader().hasCard("ARRNAME")) {
            arrname = hdu.getHeader().card("ARRNAME")
                .stringValue();
          }

          // the presence of ARRNAME is indicated by "arrname != null"

          for (int item = 0; item < fitsData.getRowCount(); item++) {

            // The element count is a column property, so it is the same for every row of this
            // table.
            int elements = fitsData.getColumn(
                fitsData.findColumn("VISAMP")).getCount();

            // Check to see that vectors all have the same number of elements
            if (!(elements == fitsData.getColumn(
                fitsData.findColumn("VISAMPERR")).getCount())
                || !(elements == db.getNumberOfChannels(insname))) {
              // Thrown when VISAMPERR's count differs from VISAMP's, or when the instrument's
              // wavelength table has a different number of rows; for example, a four-element
              // VISAMP against a three-row OI_WAVELENGTH.
              throw new OiFitsException(
                  "Inconsistant Spectral Data Elements in OI_VIS Table (HDU "
                      + hduIndex + ")");
            }

            // Each vector cell is parsed from its text form into one double per channel.
            FitsVectorElement visVector = new FitsVectorElement(
                fitsData.getValueAt(item,
                    fitsData.findColumn("VISAMP")).toString(),
                elements);

            FitsVectorElement visErrVector = new FitsVectorElement(
                fitsData.getValueAt(item,
                    fitsData.findColumn("VISAMPERR")).toString(),
                elements);

            for (int ch = 0; ch < elements; ch++) {

              // The wavelength comes from the second pass, already in microns, and is indexed by
              // the same channel number.
              double wavelength = db.getWavelength(insname, ch);
              // vis and error are vector data per channel
              int targetID = Integer.parseInt(fitsData.getValueAt(item,
                  fitsData.findColumn("TARGET_ID")).toString());

              double vis = visVector.getElement(ch);
              double visError = visErrVector.getElement(ch);
              double uCoord = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("UCOORD")).toString());
              double vCoord = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("VCOORD")).toString());
              double time = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("TIME")).toString());
              double mjd = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("MJD")).toString());

              // A record is marked spectral when its row has more than one channel.
              db.addVisRecord(targetID, vis, visError, uCoord, vCoord,
                  wavelength, time, mjd, insname, !(elements <= 1), ch,
                  arrname, hduIndex);

            } // OI_VIS Channel Loop
            // A table can set both flags over different rows; a row with zero elements sets
            // neither and adds no records.
            fileHasSpectralData = fileHasSpectralData
                || !(elements <= 1);
            fileHasNonSpectralData = fileHasNonSpectralData
                || (elements == 1);
          } // OI_VIS Row Loop
          // The flag is set even when the table has no rows.
          oiVisTableRead = true;

        } // IF OI_VIS

        if (extension.equals("OI_VIS2")) {

          String insname = null;
          String arrname = null;

          FitsTableData fitsData = (FitsTableData) hdu.getData();

          if (!hdu.getHeader().hasCard("INSNAME")) {
            throw new OiFitsException("Keyword (INSNAME"
                + ") NOT Present in OI_VIS2 Table (HDU " + hduIndex + ")");
          }

          insname = hdu.getHeader().card("INSNAME")
              .stringValue();

          if (hdu.getHeader().hasCard("ARRNAME")) {
            arrname = hdu.getHeader().card("ARRNAME")
                .stringValue();
          }

          // the presence of ARRNAME is indicated by "arrname != null"

          for (int item = 0; item < fitsData.getRowCount(); item++) {

            // Number of Channels
            int elements = fitsData.getColumn(
                fitsData.findColumn("VIS2DATA")).getCount();

            // Check to see that vectors all have the same number of elements
            if (!(elements == fitsData.getColumn(
                fitsData.findColumn("VIS2ERR")).getCount())
                || !(elements == db.getNumberOfChannels(insname))) {
              // Same consistency rule as OI_VIS, comparing VIS2DATA against VIS2ERR and the
              // instrument's channel count.
              throw new OiFitsException(
                  "Inconsistant Spectral Data Elements in OI_VIS2 Table (HDU "
                      + hduIndex + ")");
            }

            // VIS2DATA and VIS2ERR cells are parsed the same way as the OI_VIS vectors.
            FitsVectorElement vis2Vector = new FitsVectorElement(
                fitsData.getValueAt(item,
                    fitsData.findColumn("VIS2DATA")).toString(),
                elements);

            FitsVectorElement vis2ErrVector = new FitsVectorElement(
                fitsData.getValueAt(item,
                    fitsData.findColumn("VIS2ERR")).toString(),
                elements);

            for (int ch = 0; ch < elements; ch++) {

              double wavelength = db.getWavelength(insname, ch);
              // vis squared and error are vector data per channel
              int targetID = Integer.parseInt(fitsData.getValueAt(item,
                  fitsData.findColumn("TARGET_ID")).toString());

              double vis2 = vis2Vector.getElement(ch);
              double vis2Error = vis2ErrVector.getElement(ch);
              double uCoord = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("UCOORD")).toString());
              double vCoord = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("VCOORD")).toString());
              double time = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("TIME")).toString());
              double mjd = Double.parseDouble(fitsData.getValueAt(item,
                  fitsData.findColumn("MJD")).toString());

              // As with OI_VIS, there is one record per channel, marked spectral when the row has
              // more than one element.
              db.addVis2Record(targetID, vis2, vis2Error, uCoord,
                  vCoord, wavelength, time, mjd, insname, !(elements <= 1),
                  ch, arrname, hduIndex);

            } // OI_VIS2 Channel Loop
            // Both flags accumulate across OI_VIS and OI_VIS2 tables for the whole file.
            fileHasSpectralData = fileHasSpectralData
                || !(elements <= 1);
            fileHasNonSpectralData = fileHasNonSpectralData
                || (elements == 1);
          } // OI_VIS2 Row Loop
          oiVis2TableRead = true;

        } // IF OI_VIS2

        if (extension.equals("OI_T3")) {

          // OI_T3 tables load no records, yet this flag alone meets the data-table requirement
          // below.
          oiT3TableRead = true;

        } // IF OI_T3

      } // End if EXTNAME Table Extension

      hduIndex += 1;

    } // end HDU loop

    } finally {
      raFile.close();
    }

    // Because && short-circuits, crossReferenceDatabase runs only when the target, data and
    // wavelength requirements already hold.
    if (oiTargetTableRead && (oiVisTableRead || oiVis2TableRead || oiT3TableRead)
        && oiWavelengthTableRead && db.crossReferenceDatabase()) {
      oiFitsFile = file;

      // Every axis is enabled first; the following lines then disable those this file cannot
      // supply.
      for (int i = 0; i < PlotConstants.validOiFitsPlotAxis.length; i++) {
        PlotConstants.validOiFitsPlotAxis[i] = true;
      }
      PlotConstants.validOiFitsPlotAxis[PlotConstants.PLOT_NULL] = false;
      PlotConstants.validOiFitsPlotAxis[PlotConstants.PLOT_ZA] = false;
      // Hour angle is disabled when there is no array table.
      if (!oiArrayTableRead || totalArrayRecords == 0) {
        PlotConstants.validOiFitsPlotAxis[PlotConstants.PLOT_HA] = false;
      }
      // A file whose only data tables are OI_T3 has zero totals here, so both visibility axes are
      // disabled.
      if (totalVisRecords + totalVis2Records == 0) {
        PlotConstants.validOiFitsPlotAxis[PlotConstants.PLOT_VIS] = false;
        PlotConstants.validOiFitsPlotAxis[PlotConstants.PLOT_VIS2] = false;

      }
    } else {
      // Resetting before throwing leaves fileExists false for a rejected file.
      resetOiFitsFile();
      String errorMessage = "";
      // The message names only the first unmet requirement, checked in the order target, data
      // table, wavelength; if all three tables exist, the cross-reference must have failed.
      if (!oiTargetTableRead) {
        errorMessage = file.getAbsolutePath()
            + " does not include a Target Table HDU Table Extension!";
      } else if (!oiVisTableRead && !oiVis2TableRead && !oiT3TableRead) {
        errorMessage = file.getAbsolutePath()
            + " does not include a OI_VIS, OI_VIS2, or OI_T3 HDU Table Extension!";
      } else if (!oiWavelengthTableRead) {
        errorMessage = file.getAbsolutePath()
            + " does not include a OI_WAVELENGTH Table Extension!";
      } else {
        // OI FITS Set does not meet criteria
        errorMessage = file.getAbsolutePath()
            + " does not meet OI-FITS File requirements!";
      }

      throw new OiFitsException(errorMessage);
    }

  } // End parse

  /**
   * Returns the database from the last parse attempt, or null if parse has never reached the end
   * of its first pass.
   */
  public static OiFitsDB getOiFitsDB() {
    return db;
  }

  /**
   * True only after a parse that passed the final check and has not been reset since.
   */
  public static boolean fileExists() {
    if (oiFitsFile != null) {
      return true;
    }
    return false;
  }

  public static File getOiFitsFile() {
    return oiFitsFile;
  }

  /**
   * Clears this class's table flags and accepted file, and also resets the OiFitsFile state; the
   * database field is left as it is.
   */
  public static void resetOiFitsFile() {
    oiTargetTableRead = false;
    oiVisTableRead = false;
    oiVis2TableRead = false;
    oiT3TableRead = false;
    oiArrayTableRead = false;
    oiWavelengthTableRead = false;

    oiFitsFile = null;

    OiFitsFile.resetOiFitsFile();
  }

  /**
   * Holds one vector-valued table cell as an array of doubles indexed by channel.
   */
  public class FitsVectorElement {

    private double[] vector;

    /**
     * Brackets and commas become spaces and the remainder is split on whitespace, so "[1.5, 2.0]"
     * with two channels gives {1.5, 2.0}. More tokens than channels raises
     * ArrayIndexOutOfBoundsException, and fewer leaves the remaining entries at 0.0.
     */
    FitsVectorElement(String vectorString, int channels) {

      this.vector = new double[channels];

      // Strip Off []'s and ,'s
      vectorString = vectorString.replace('[', ' ');
      vectorString = vectorString.replace(',', ' ');
      vectorString = vectorString.replace(']', ' ');

      StringTokenizer tokens = new StringTokenizer(vectorString);
      int i = 0;
      while (tokens.hasMoreTokens()) {
        vector[i++] = Double.parseDouble(tokens.nextToken());
      }

    }

    /**
     * The array length is returned widened to double.
     */
    public double getNumberOfElements() {
      return vector.length;
    }

    /**
     * The channel must lie in 0 to length minus 1, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public double getElement(int channel) {
      return vector[channel];
    }

  }

}
