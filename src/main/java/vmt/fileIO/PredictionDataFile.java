/*
 * Saves predicted observation data to a text file chosen by the operator. save shows a save
 * dialog, asks for confirmation before replacing an existing file, and passes the global
 * observation set to write. write emits a commented header (time, interferometer, declination),
 * then a description of the target model or uploaded image depending on the application mode, and
 * finally the observation's own text data. writeTargetLine builds the model description with one
 * comment line per component of the composite target. The chooser is static and created only in
 * the constructor, so an instance must exist before save is called.
 */
package vmt.fileIO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import vmt.engine.Observation;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.utilities.StringUtilities;
import vmt.validation.OperatorMessages;

public class PredictionDataFile {

    private static JFileChooser chooser;

    public PredictionDataFile() {
        chooser = new JFileChooser();
    }


    //
    // ***** prompt user for destination file and save to that file
    //
    public void save () {
        File file;
        int result;

        chooser.setSelectedFile(new File("Enter_Filename"));
        result = chooser.showSaveDialog(MainWindow.getMainWindow());
        if (result == JFileChooser.CANCEL_OPTION) {  // cancelled
            return;
        }
        else {
            try {
                file = chooser.getSelectedFile();

                // An existing file needs an explicit Yes, because the FileWriter in write would
                // otherwise truncate it without asking.
                if (file.exists()) {

                    JOptionPane pane = new JOptionPane("The selected file already exists!  Do you want to overwrite it?");
                    Object[] options = new String[] {"Yes", "No"};
                    pane.setOptions(options);
                    JDialog dialog = pane.createDialog(MainWindow.getMainWindow(), "Dialog");
                    dialog.show();
                    // getValue returns the chosen option string, or a value matching neither
                    // option when the dialog is closed, so the loop maps Yes to 0, No to 1 and
                    // anything else to −1.
                    Object choice = pane.getValue();
                    result = -1;
                    for (int k = 0; k < options.length; k++) {
                        if (options[k].equals(choice)) {
                            result = k;
                        }
                    }
                    // Only Yes writes; No or closing the dialog returns without saving and without
                    // any message.
                    if (result == 0) {  // user elected to overwrite filename
                        write(file, MainWindow.getGlobalObsSet());
                        return;
                    }
                } else {
                    write (file, MainWindow.getGlobalObsSet());
                }
            } catch (Exception e) {
                // write handles its own IOException, so this reports other exceptions raised while
                // selecting or writing the file.
                OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Save Prediction Data File");
            }
        }

    }


    //
    // ***** write data to file
    //
    public void write (File file, Observation obs) {
        // FileWriter replaces any existing contents; try-with-resources closes the writer even if
        // a write throws.
        try (BufferedWriter out = new BufferedWriter (new FileWriter(file))) {
            Date date = new Date(System.currentTimeMillis());
            // Uses Date's default toString format, in the local time zone.
            out.write("# Date/Time     : " + date + "\n");
            out.write("# Interferometer: " + obs.getInterferometer().getName() + "\n");
            // Header lines after the first two begin with a newline instead of ending with one, so
            // the newline written next terminates the declination line.
            out.write("\n# Target Model");
            out.write("\n# Declination : " + obs.getTargetDeclination().getDeclination());
            out.write("\n");

            // Exactly one of these blocks is written. In a mode matching neither, the file holds
            // only the header and the data text.
            if (Mode.vmtModeIsAnalyticalModels()) {
                // The heading depends on the plot selection, but the listing after it always
                // covers every component of the composite target.
                if (PlotContentSelectionPanel.componentModelTypeSelected()) {
                    out.write("\n# Prediction Data for TARGET COMPONENT: " + obs.getTarget().getName() + "\n");
                } else {
                    out.write("\n# Prediction Data for COMPOSITE TARGET MODEL:\n");
                }
                out.write(writeTargetLine(obs));
            } else if (Mode.vmtModeIsFitsUpload()) {
                out.write("\n# Image Upload Parameters");
                // getImageFile must return a file here, because its name is read without a null
                // check.
                out.write("\n# Image Name  : " + ImageUpload.getImageFile().getName());
                out.write("\n# Pixel Scale : " +
                          obs.getImageUploadParameters().getPixelScale());
                out.write("\n");
            }
            out.write("\n" + obs.getTextDataString());
            // The explicit close leaves nothing for the automatic close, and closing an already
            // closed writer has no effect.
            out.flush();
            out.close();
        } catch (IOException e) {
            OperatorMessages.displayExceptionMessage(e);
        }
    }


    //
    // ***** build text description of component target model
    //
    private static String writeTargetLine(Observation obs) {

        // Accumulates one line per component in list order; an empty composite yields an empty
        // string.
        String targetModelString = "";
        TargetBase t;

        for (int tgt = 0; tgt < obs.getCompositeTarget().getCompositeTargetObjectModel().getSize(); tgt++) {
            // Each element of the composite model list must be a TargetBase, or the cast throws
            // ClassCastException.
            t = (TargetBase)(obs.getCompositeTarget().getCompositeTargetObjectModel().elementAt(tgt));

            // A type matching none of the four cases adds no line for that component.
            switch (t.getType()) {
                case TargetBase.POINT_SOURCE: {
                    // Point source lines list only flux and offsets. Each field goes through
                    // padString with 10; labels get false and numbers true, and numbers are
                    // formatted by number2String with 4 and 0.
                    targetModelString = targetModelString +
                          StringUtilities.padString("# Name=" + t.getName(), 10, false, ' ') +
                          StringUtilities.padString(" Type=Point_Source", 10, false, ' ') +
                          StringUtilities.padString(" Flux=" + (StringUtilities.number2String(t.getFlux(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" RA_Offset=" + (StringUtilities.number2String(t.getRaOffset(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Dec_Offset=" + (StringUtilities.number2String(t.getDecOffset(), 4, 0)), 10, true, ' ') + "\n";

                    break;
                }

                case TargetBase.UNIFORM_DISC: {
                    targetModelString = targetModelString +
                          StringUtilities.padString("# Name=" + t.getName(), 10, false, ' ') +
                          StringUtilities.padString(" Type=Uniform_Disc", 10, false, ' ') +
                          StringUtilities.padString(" Flux=" + (StringUtilities.number2String(t.getFlux(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Major_Axis=" + (StringUtilities.number2String(t.getOuterMajorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Minor_Axis=" + (StringUtilities.number2String(t.getOuterMinorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Pos_Angle=" + (StringUtilities.number2String(t.getPositionAngle(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" RA_Offset=" + (StringUtilities.number2String(t.getRaOffset(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Dec_Offset=" + (StringUtilities.number2String(t.getDecOffset(), 4, 0)), 10, true, ' ') + "\n";

                    break;
                }

                case TargetBase.UNIFORM_RING: {
                    // Ring lines give outer major, inner major and outer minor axes; there is no
                    // inner minor field.
                    targetModelString = targetModelString +
                          StringUtilities.padString("# Name=" + t.getName(), 10, false, ' ') +
                          StringUtilities.padString(" Type=Uniform_Ring", 10, false, ' ') +
                          StringUtilities.padString(" Flux=" + (StringUtilities.number2String(t.getFlux(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Outer_Major=" + (StringUtilities.number2String(t.getOuterMajorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Inner_Major=" + (StringUtilities.number2String(t.getInnerMajorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Outer_Minor=" + (StringUtilities.number2String(t.getOuterMinorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Pos_Angle=" + (StringUtilities.number2String(t.getPositionAngle(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" RA_Offset=" + (StringUtilities.number2String(t.getRaOffset(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Dec_Offset=" + (StringUtilities.number2String(t.getDecOffset(), 4, 0)), 10, true, ' ') + "\n";

                    break;
                }

                case TargetBase.GAUSSIAN: {
                    targetModelString = targetModelString +
                          StringUtilities.padString("# Name=" + t.getName(), 10, false, ' ') +
                          StringUtilities.padString(" Type=Gaussian", 10, false, ' ') +
                          StringUtilities.padString(" Flux=" + (StringUtilities.number2String(t.getFlux(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Major_Axis=" + (StringUtilities.number2String(t.getOuterMajorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Minor_Axis=" + (StringUtilities.number2String(t.getOuterMinorAxis(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Pos_Angle=" + (StringUtilities.number2String(t.getPositionAngle(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" RA_Offset=" + (StringUtilities.number2String(t.getRaOffset(), 4, 0)), 10, true, ' ') +
                          StringUtilities.padString(" Dec_Offset=" + (StringUtilities.number2String(t.getDecOffset(), 4, 0)), 10, true, ' ') + "\n";

                    break;
                }
            }
        }
        // Each component line ends in a newline, so write can append the result directly before
        // the data text.
        return targetModelString;
    }
}
