/*
 * Lets the operator pick an OI-FITS file through a Swing file chooser limited to .fits and .oifits
 * names, then loads it into the application. load registers the file with the OI-FITS tab, parses
 * it and records it in a static field. It then reconfigures the panels and resets the plot and
 * modulus series. The static accessors report the recorded file. The chooser is static but created
 * only by the constructor, so an instance must exist before promptForFile is called.
 */
package vmt.fileIO;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.gui.controlPanels.OiFitsDataPanel;
import vmt.gui.displayTabs.OiFitsTab;
import vmt.gui.fileMenu.SettingsPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;

public class OiFitsFile {

    private static File         oiFitsFile = null;
    private static JFileChooser chooser;

    public OiFitsFile() {
        chooser = new JFileChooser();
        FileFilter filter = new FileExtension(this);
        chooser.setFileFilter(filter);
    }


    //
    // ***** sub-class to filter FITS file types
    //
    static class FileExtension extends FileFilter {

        /**
         * Compared against the lower-cased extension, so a name such as data.OIFITS also matches.
         */
        public final static String fits    = "fits";
        public final static String oiFits  = "oifits";

        final OiFitsFile outer;
        FileExtension(OiFitsFile file) {
            outer = file;
        }

        public String getExtension (File f) {
            String ext = null;
            String fileName = f.getName();
            int dotIndex = fileName.lastIndexOf('.');

            // dotIndex > 0 rejects names whose only dot is the first character, and the upper
            // bound rejects a trailing dot. For example, archive.fits.gz yields gz and is filtered
            // out.
            if ((dotIndex > 0) && (dotIndex < fileName.length() - 1)) {
                ext = fileName.substring(dotIndex + 1).toLowerCase();
            }
            return ext;
        }

        public boolean accept (File f) {
            // Directories are always accepted so the user can navigate into them.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals(fits)   ||  extension.equals(oiFits)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        // The description of this filter
        public String getDescription() {
            return "FITS files (*.fits; *.oifits)";
        }
    }


    //
    // ***** prompt user for name of OIFITS file to load
    //
    public void promptForFile() {
        File file;
        int result;

        chooser.setSelectedFile(new File("Enter_Filename"));
        result = chooser.showOpenDialog(MainWindow.getMainWindow());
        // Any result other than cancel goes on to load the selected file.
        if (result == JFileChooser.CANCEL_OPTION) {  // cancelled
            return;
        } else {
            file = chooser.getSelectedFile();
            load(file);
        }
    }


    //
    // ***** create data structures, load OIFITS table data
    //
    public static void load(File file) {
        // oiFitsFile is set only after setOIFits and the parser return normally, so a file that
        // fails there is not reported as loaded.
        try {
            OiFitsTab.setOIFits (file);
            new ParseOiFitsFile (file);
            oiFitsFile = file;
            CenterPanel.configurePanel();
            SettingsPanel.configureSubpanels();

            CenterPanel.getPlotTab().resetSeriesData(MainWindow.getGlobalObsSet().getInterferometer(), 
                                                     MainWindow.isInitialized());
            CenterPanel.getModulusTab().resetSeriesData(MainWindow.getGlobalObsSet().getInterferometer(), 
                                                        MainWindow.isInitialized());
            MainWindow.getOiFitsDataPanel().updatePanel();
            MainWindow.updatePanels (false);

        } catch (NumberFormatException e) {
            // Each failure path shows an error and also clears FITS data from the data panel.
            // NumberFormatException and FileNotFoundException are caught before the general
            // handler so they get their own messages.
            OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "VMT does not allow vector data items in HDU tables!\n" + e.getMessage());
            OiFitsDataPanel.removeFitsData();
        } catch (FileNotFoundException e) {
            OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Find OI-FITS File\n" + e.getMessage());
            OiFitsDataPanel.removeFitsData();
        } catch (Exception e) {
            OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Process OI-FITS File\n" + e.getMessage());
            OiFitsDataPanel.removeFitsData();
        }
    }


    //
    // ***** Has OiFits file been loaded?
    //
    public static boolean oiFitsFileExists() {
       if (oiFitsFile != null) {
           return true;
       }
       return false;
    }


    //
    // ***** reset OIFITS file to null
    //
    public static void resetOiFitsFile () {
        oiFitsFile = null;
    }


    //
    // ***** get OIFITS file File
    //
    public static File getFile () {
        return oiFitsFile;
    }


    //
    // ***** get OIFITS file name
    //
    public static String getFilename (){
        // Returns a readable placeholder instead of null when nothing is loaded, so callers can
        // display the result directly.
        String filename = "No OI-FITS File Loaded";
        if (oiFitsFile != null) {
            filename = oiFitsFile.getName();
        }
        return filename;
    }

}
