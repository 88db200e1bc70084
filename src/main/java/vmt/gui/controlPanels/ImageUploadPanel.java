package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

import vmt.engine.Observation;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.gui.displayTabs.ModulusTab;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.utilities.DefaultImage;
import vmt.utilities.ProgressBar;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;
import vmt.validation.VmtIOException;
import vmt.validation.VmtOutOfMemoryException;

/**
 * Contains the Image Upload elements of the control panel that is relevant when
 * operating VMT in Image Upload mode.
 * 
 * 
 */
public class ImageUploadPanel extends SubPanel {

  /**
   * Constant that passively indicates user left the KI submode selection w/o
   * selecting a mode (used for Nuller Response Function handling only).
   */
  public static final int KI_SUBMODE_NONE = -1;

  /** Constant that designates the KI Modulus is selected. */
  public static final int KI_SUBMODE_MODULUS = 0;

  /** Constant that designates the KI Nuller is selected. */
  public static final int KI_SUBMODE_NULLER = 1;

  /**
   * Constant that indicates the KI Submode with the highest integer value.
   * Note: Use this constant to create array of all potential KI Submodes, when
   * needed.
   */
  public static final int KI_SUBMODE_LAST = 1;

  /** Creates a JPanel containing Image Upload Parameters. */
  private static JPanel imageUploadPanel;

  /** Text field for updating image pixel scale. */
  private static JTextField pixelScaleField;

  /** Listener for updating the pixel scale. */
  private PixelScaleFocusListener pixelScaleFocusListener;

  /** Progress bar shown/updated during KI Nuller calculations (for UI feedback). */
  private static ProgressBar kiNullerCalcProgressBar;

  /** Panel containing KI Nuller specific elements. */
  private static Box kiNullerPanel;

  /** Panel for KI Submode selection. */
  private static Box kiSubmodePanel;

  /** Radio button to select KI Modulus as KI(Nuller) Submode. */
  private static JRadioButton kiSubmodeModulusButton;

  /** Radio button to select KI Nuller as KI(Nuller) Submode. */
  private static JRadioButton kiSubmodeNullerButton;

  /** Checkbox for suppressing KI Nuller calculations. */
  private static JCheckBox kiNullerSuppressionButton;

  /** Defines the current KI submode. */
  private static int kiSubmode = KI_SUBMODE_NONE;

  /** Thumbnail of uploaded image. */
  private static ImageThumbnail imageThumbnail;

  /** File Choosing Dialog Box. */
  private static JFileChooser chooser;

  private static final long serialVersionUID = 1L;

  /**
   * Constructor for an Image Upload panel.
   * 
   * @param axis BoxLayout axis
   * @param params image upload parameters
   */
  public ImageUploadPanel(int axis, ImageUpload params) {
    // The constructor assigns the static fields, so the static methods act on the panel built
    // last. Calling them before any panel exists throws NullPointerException.
    super(axis);
    JButton uploadImageButton;

    // Initialize the file chooser.
    chooser = new JFileChooser();
    FileExtension filter = new FileExtension(this);
    chooser.setFileFilter(filter);

    // --------------------------------------------------------------------------------------------
    // Image Upload Panel
    // --------------------------------------------------------------------------------------------
    imageUploadPanel = new JPanel();
    imageUploadPanel.setLayout(new BoxLayout(imageUploadPanel, BoxLayout.Y_AXIS));
    imageUploadPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    Border lineBorder = BorderFactory.createLineBorder(Color.BLACK);
    imageUploadPanel.setBorder(BorderFactory
    		.createTitledBorder(lineBorder, "Image Upload Parameters"));
    add(imageUploadPanel);

    // --------------------------------------------------------------------------------------------
    // KI Submode Panel
    // --------------------------------------------------------------------------------------------
    kiSubmodePanel = new Box(BoxLayout.Y_AXIS);
    imageUploadPanel.add(kiSubmodePanel);
    lineBorder = BorderFactory.createLineBorder(Color.BLACK);
    kiSubmodePanel.setBorder(BorderFactory.createTitledBorder(lineBorder, "KI Mode Selection"));
    kiSubmodePanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);

    // Add radio buttons for KI Modulus and KI Nuller selection.
    kiSubmodeModulusButton = new JRadioButton("V\u00B2 Mode", true);
    // Sets the field directly instead of calling updateKiSubmode, which would refresh the main
    // window before this panel is complete.
    setKiSubmode(KI_SUBMODE_MODULUS);
    kiSubmodeModulusButton.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    kiSubmodeModulusButton.setToolTipText("Set KI Submode to KI Visibility Modulus");
    kiSubmodeNullerButton = new JRadioButton("Nuller Mode", false);
    kiSubmodeNullerButton.setToolTipText("Set KI Submode to KI Nuller");
    kiSubmodeNullerButton.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
    ButtonGroup submodeRadioButtonGroup = new ButtonGroup();
    submodeRadioButtonGroup.add(kiSubmodeModulusButton);
    submodeRadioButtonGroup.add(kiSubmodeNullerButton);

    kiSubmodePanel.add(kiSubmodeModulusButton);
    kiSubmodePanel.add(kiSubmodeNullerButton);
    
    kiNullerPanel = new Box(BoxLayout.Y_AXIS);
    kiSubmodePanel.add(kiNullerPanel);
    
    kiNullerCalcProgressBar = new ProgressBar("Calculating KECK Nuller Response...", 0, 100);
    kiNullerCalcProgressBar.setAlignmentX(0.0f);
    kiNullerPanel.add(kiNullerCalcProgressBar);
    kiNullerSuppressionButton = new JCheckBox("Suppress Null Calculation");
    kiNullerPanel.add(kiNullerSuppressionButton);
    kiNullerSuppressionButton.setToolTipText("Suppress/Perform KECK Nuller Calculations");
    // Suppression starts on, so no nuller calculation runs until the user clears this box.
    kiNullerSuppressionButton.setSelected(true);
    kiNullerSuppressionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // Only clearing the box triggers a refresh. Checking it again takes effect on the next
        // update.
        if (!kiNullerSuppressionButton.isSelected()) {
          // If Nuller Calculation is restored, trigger full VMT update now.
          MainWindow.updatePanels(true);
        }
      }
    });

    // Make selection of the KI Submode immediately active.
    kiSubmodeModulusButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        updateKiSubmode(KI_SUBMODE_MODULUS);
      }
    });
    kiSubmodeNullerButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        updateKiSubmode(KI_SUBMODE_NULLER);
      }
    });

    // --------------------------------------------------------------------------------------------
    // Text Fields Panel
    // --------------------------------------------------------------------------------------------
    Box textFieldPanel = new Box(BoxLayout.Y_AXIS);
    imageUploadPanel.add(textFieldPanel);

    // create panel for each field
    JPanel pixelScaleFieldPanel = new JPanel(new SpringLayout());
    textFieldPanel.add(pixelScaleFieldPanel);

    // create labels for each field
    JLabel pixelScaleLabel = new JLabel(" Pixel Scale (mas/pixel):  ");
    pixelScaleFieldPanel.add(pixelScaleLabel);
    pixelScaleField = new JTextField();
    pixelScaleField.setText(String.valueOf(params.getPixelScale()));
    pixelScaleFieldPanel.add(pixelScaleField);

    // show tooltip info
    pixelScaleField.setToolTipText(SubPanel.getToolTip(IU_PIXEL_SCALE));

    // aligns fields with shared labels
    SpringUtilities.makeCompactGrid(pixelScaleFieldPanel, 1, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);

    // update the parameters when loses focus
    pixelScaleFocusListener = new PixelScaleFocusListener();
    pixelScaleField.addFocusListener(pixelScaleFocusListener);

    // update parameters when user hits 'enter'
    pixelScaleField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        String value = pixelScaleField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
        if (validator.isValid(IU_PIXEL_SCALE, value)) {
          // Exact double comparison. An unchanged value skips the full panel refresh.
          if (MainWindow.getGlobalObsSet().getImageUploadParameters().getPixelScale() != Double
              .parseDouble(value)) {
            MainWindow.getGlobalObsSet().getImageUploadParameters().setPixelScale(
                Double.parseDouble(value));
            // Shows the stored value in its own format, e.g. typing "2" shows "2.0".
            pixelScaleField.setText(String.valueOf(MainWindow.getGlobalObsSet()
              .getImageUploadParameters().getPixelScale()));
            MainWindow.updatePanels(true);
          }
        } else {
          // The focus listener is removed while the error is shown and the text reset, so the same
          // invalid text is not checked again by focusLost.
          pixelScaleField.removeFocusListener(pixelScaleFocusListener);
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          pixelScaleField.setText(String.valueOf(MainWindow.getGlobalObsSet()
            .getImageUploadParameters().getPixelScale()));
          pixelScaleField.addFocusListener(pixelScaleFocusListener);
        }
      }
    });
    
    imageUploadPanel.add(Box.createVerticalStrut(5));
    
    // --------------------------------------------------------------------------------------------
    // Image Thumbnail Viewing
    // --------------------------------------------------------------------------------------------
    
    imageThumbnail = new ImageThumbnail(new DefaultImage().getDefaultImage());
    imageThumbnail.setToolTipText("Image Currently Uploaded");
    imageUploadPanel.add(imageThumbnail);
    
    JPanel buttonPanel = new JPanel(new GridLayout(1, 1));
    lineBorder = BorderFactory.createLineBorder(Color.BLACK);
    buttonPanel.setBorder((BorderFactory.createTitledBorder(lineBorder, "")));
    imageUploadPanel.add(buttonPanel);

    // --------------------------------------------------------------------------------------------
    // Image Upload Button Creation
    // --------------------------------------------------------------------------------------------
    uploadImageButton = new JButton("Upload FITS Image");
    buttonPanel.add(uploadImageButton);
    uploadImageButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
    uploadImageButton.setToolTipText("Browse for New Image to Upload");
    uploadImageButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        int result = chooser.showOpenDialog(MainWindow.getMainWindow());
        if (result == JFileChooser.CANCEL_OPTION) {
          return;
        }
        load(chooser.getSelectedFile());
      }
    });

  }

  /**
   * The FileExtension class extends the JFileChooser for file type checking.
   * 
   * 
   */
  static class FileExtension extends FileFilter {

    /** Constant for the FITS extension. */
    public final static String fits = "fits";

    /** Image upload panel that this extension filter applies to. */
    final ImageUploadPanel owner;

    /**
     * Constructor for the FileExtension.
     * 
     * @param panel image upload panel associated with this extension
     */
    FileExtension(ImageUploadPanel panel) {
      owner = panel;
    }

    /**
     * Gets a file's extension.
     * 
     * @param f a file
     * 
     * @return extension of file
     */
    public String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      // The dot must be neither first nor last: "a.FITS" gives "fits", while ".fits" and "a." give
      // null.
      if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }

    /**
     * Determines if a file is acceptable.
     * 
     * @param f file to check
     * 
     * @return whether the file is accepted
     */
    public boolean accept(File f) {
      // Directories are accepted so the user can browse into them.
      if (f.isDirectory()) {
        return true;
      }

      String extension = getExtension(f);
      if (extension != null) {
        // Compared after lower-casing, so only names ending in ".fits" in any case are listed.
        if (extension.equals(fits)) {
          return true;
        } else {
          return false;
        }
      }
      return false;
    }

    /**
     * Gets the description.
     * 
     * @return description of file
     */
    public String getDescription() {
      return "FITS files (*.fits)";
    }
  }

  /**
   * Load upload image information and display.
   * 
   * Upon image load, the corresponding thumbnail is generated and displayed in the control panel.
   * Upon image load failure a blank file is loaded and the default view is shown.
   * 
   * @param file FITS file
   */
  public static void load(File file) {
    MainWindow.getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      Observation obs = MainWindow.getGlobalObsSet();
      // The blank file is loaded before the real one. Every failure path loads it again and clears
      // the image components, so a failed load never leaves a partial image.
      loadBlankFitsFile();
      obs.getImageUploadParameters().setBrightnessImage(file);
      updatePanel(obs.getImageUploadParameters());
      // Leave line profile mode.
      ModulusTab.setLineProfileMode(false);
    } catch (VmtIOException vmtIOException) {
      String error = vmtIOException.getMessage() == null ? "" : vmtIOException.getMessage();
      OperatorMessages
          .displayMessage(OperatorMessages.ERROR_MESSAGE, "Could Not Read FITS Image File!\n"
              + error);
      loadBlankFitsFile();
      ImageUpload.nullImageComponents();
    } catch (VmtOutOfMemoryException vmtException) {
      OperatorMessages
          .displayMessage(OperatorMessages.ERROR_MESSAGE,
            "Not enough memory for specified image! The default Java\n"
                + "memory allocation can handle up to 512x512 pixel images.  Please\n"
                + "refer to VMT User's Guide on how to increase the memory.");
      loadBlankFitsFile();
      ImageUpload.nullImageComponents();
    } catch (FileNotFoundException e) {
      OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE,
        "Could Not Find FITS Image File\n" + e.getMessage());
      loadBlankFitsFile();
      ImageUpload.nullImageComponents();
    } catch (Exception e) {
      // A null message is shown as an empty string.
      String error = e.getMessage() == null ? "" : e.getMessage();
      OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE,
        "Could Not Read/Process FITS Image File!\n" + error);
      loadBlankFitsFile();
      ImageUpload.nullImageComponents();
    }
    // Runs after success and after any caught exception alike.
    MainWindow.updatePanels(true);
    MainWindow.getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Update the panel with the image upload parameters.
   * 
   * @param params image upload parameters used to update panel display
   */
  public static void updatePanel(ImageUpload params) {
    // KI_SUBMODE_NONE is shown as the modulus button selected.
    kiSubmodeModulusButton.setSelected(!kiSubmodeIsNuller());
    kiSubmodeNullerButton.setSelected(kiSubmodeIsNuller());
    pixelScaleField.setText(String.valueOf(params.getPixelScale()));
    if (ImageUpload.brightnessImageExists()) {
      imageThumbnail.setImage(ImageUpload.getBrightnessImage().getDataArray().getImage(1.0));
    } else {
      imageThumbnail.setImage(new DefaultImage().getDefaultImage());
    }
    Dimension dimension = new Dimension();
    // The width is used for both sides, so the minimum size is a square: a 150x90 thumbnail gets a
    // 150x150 minimum. Before the first layout the width is 0.
    dimension.setSize(imageThumbnail.getSize().getWidth(), imageThumbnail.getSize().getWidth());
    imageThumbnail.setMinimumSize(dimension);
    imageThumbnail.updateUI();
  }

  /**
   * Update the panel with the selected KI submode value. KI submode values are defined as constants
   * in this class.
   * @param submode KI submode value
   * 
   */
  public static void updateKiSubmode(int submode) {
    setKiSubmode(submode);
    kiSubmodeModulusButton.setSelected(kiSubmodeIsModulus());
    kiSubmodeNullerButton.setSelected(kiSubmodeIsNuller());
    kiNullerCalcProgressBar.setVisible(kiSubmodeIsNuller());
    kiNullerSuppressionButton.setVisible(kiSubmodeIsNuller());
    // Each submode change turns suppression back on.
    kiNullerSuppressionButton.setSelected(true);
    // The submode choice is visible only for an interferometer with nuller capability.
    kiSubmodePanel.setVisible(MainWindow.getGlobalObsSet().getInterferometer()
        .hasNullerCapability());

    // Initialize KI Null calculation progress bar if needed.
    if (kiSubmodeIsNuller()) {
      // The maximum counts steps, not percent: 4 observations × 3 baselines gives 12.
      kiNullerCalcProgressBar.setMaximum(MainWindow.getGlobalObsSet().getNumObs()
          * MainWindow.getGlobalObsSet().getInterferometer().getNumberOfBaselines());
      setKiNullerCalculationProgress(0);
    }

    // In case wavelength ranges had to be adjusted,
    // trigger a local Wavelength Parameter Panel update.
    WavelengthParameterPanel.checkParametersForKiNuller();
    // In case plotting parameters had to be adjusted,
    // trigger a local Plot Content Panel update.
    PlotContentSelectionPanel.checkAxesSettings();
    // Update Center Panel to fix potentially added/removed Signal Plot.
    CenterPanel.configurePanel();

    // Called last, after the dependent panels have adjusted their settings.
    MainWindow.updatePanels(true);
  }

  /**
   * Sets the image thumbnail.
   * 
   * @param image thumbnail image
   */
  public static void setImageThumbnail(Image image) {
    imageThumbnail.setImage(image);
    // updateUI makes the new image show.
    imageThumbnail.updateUI();
  }

  /**
   * Set the initial number of psuedo observations used for calculations, such as the KI Nuller
   * Response Function (note this is NOT the same as the number of FITS images).
   * 
   * @param numObs number of observations
   */
  public static void initProgressPanel(int numObs) {
    // Outside FITS upload mode, or without nuller capability, nothing changes, including the bar
    // maximum.
    if (MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability()
        && Mode.vmtModeIsFitsUpload()) {
      kiSubmodePanel.setVisible(true);

      // Initialize Null calculation progress bar.
      kiNullerCalcProgressBar.setMaximum(numObs);
      setKiNullerCalculationProgress(0);
    }
  }

  /**
   * Load a blank image upload file.
   * 
   */
  public static void loadBlankFitsFile() {
    // Relative path, resolved against the working directory.
    File blankFile = new File("resources/blank.fits");
    try {
      // All three exceptions are swallowed, so callers get no sign that the blank file failed to
      // load.
      MainWindow.getGlobalObsSet().getImageUploadParameters().setBrightnessImage(blankFile);
    } catch (VmtOutOfMemoryException e) {
    } catch (IOException e) {
    } catch (VmtIOException e) {
    }
  }
  
  /**
   * Get the pixel scale.
   * 
   * @return pixel scale
   */
  public static double getPixelScale() {
    // Reads the current text, which may not have been validated or stored yet. Non-numeric text
    // throws NumberFormatException.
    return Double.valueOf(pixelScaleField.getText());
  }

  /**
   * PixelScaleFocusListener updates the pixel scale parameter when text field loses focus.
   * 
   */
  class PixelScaleFocusListener implements FocusListener {

    /**
     * Called when text field gains focus.
     * 
     * @param e FocusEvent is ignored
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Called when text field loses focus. Value is checked with the validator and if valid, the
     * global image upload parameters are updated.
     * 
     * @param e FocusEvent (ignored)
     */
    public void focusLost(FocusEvent e) {
      String value = pixelScaleField.getText();
      Validator validator = new Validator(Validator.OPERATOR_INPUT);
      if (validator.isValid(IU_PIXEL_SCALE, value)) {
        if (MainWindow.getGlobalObsSet().getImageUploadParameters().getPixelScale() != Double
            .parseDouble(value)) {
          MainWindow.getGlobalObsSet().getImageUploadParameters().setPixelScale(
              Double.parseDouble(value));
          pixelScaleField.setText(String.valueOf(MainWindow.getGlobalObsSet()
            .getImageUploadParameters().getPixelScale()));
          MainWindow.updatePanels(true);
        }
      } else {
        OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
        pixelScaleField.setText(String.valueOf(MainWindow.getGlobalObsSet()
          .getImageUploadParameters().getPixelScale()));
      }
    }
  }
  
  /**
   * Indicates whether the KI Nuller Response Function calculation is to be suppressed.
   * @return <code>true</code> whether KI Nuller Response Function calculation is to be suppressed.
   */
  public static boolean kiNullerCalculationIsSuppressed() {
    // Returns true until the user clears the box, because it starts checked and every submode
    // change checks it again.
    return kiNullerSuppressionButton.isSelected();
  }

  /**
   * Set the progress bar that shows the progress of the KI Nuller Response Function calculation.
   * 
   * @param progress
   *          <code>int</code> containing the progress of the calculation
   */
  public static void setKiNullerCalculationProgress(int progress) {
    kiNullerCalcProgressBar.updateBar(progress);
  }

  /**
   * Sets KI Submode.
   * @param submode new KI Submode value (see constant KI_SUBMODE_* in this class)
   * 
   */
  public static void setKiSubmode(int submode) {
    // No range check. Any int is stored, and a value outside the constants makes both
    // kiSubmodeIs... methods return false.
    kiSubmode = submode;
  }
  
  /**
   * Gets the KI Submode (either KI_SUBMODE_MODULUS or KI_SUBMODE_NULLER).
   * 
   * @return kiSubmode KI Submode
   * 
   * @see constant KI_SUBMODE_* in this class on meaning of specific integer values
   */
  public static int getKiSubmode() {
    return kiSubmode;
  }
  
  /**
   * Indicates whether KI Modulus is the current KI submode.
   * 
   * @return <code>true</code> whether KI Modulus is the current KI submode.
   */
  public static boolean kiSubmodeIsModulus() {
    // With KI_SUBMODE_NONE, both this method and kiSubmodeIsNuller return false.
    if (kiSubmode == KI_SUBMODE_MODULUS) {
      return true;
    }
    return false;
  }
  
  /**
   * Indicates whether KI Nuller is the current KI submode.
   * 
   * @return <code>true</code> whether KI Nuller is the current KI submode.
   */
  public static boolean kiSubmodeIsNuller() {
    if (kiSubmode == KI_SUBMODE_NULLER) {
      return true;
    }
    return false;
  }
}
