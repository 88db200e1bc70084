/*
 * Builds and runs a Swing panel where the operator edits wavelength settings: a wavelength option,
 * a single center wavelength, a spectral band with lower and upper limits, and a channel count,
 * laid out as label/control pairs in a six-row grid. Each text field commits on Enter and again on
 * focus loss; both paths check the text with Validator, write it into the shared
 * WavelengthParameters, show the stored value back, and call MainWindow.updatePanels(true). The
 * components, handlers and parameters are static fields, so the static updatePanel,
 * configureWavelengthPanel and checkParametersForKiNuller work on whichever panel was built last,
 * and a panel must be built before any of them is called. The wavelength option decides which rows
 * are enabled. In FITS upload mode with the KI Nuller submode, checkParametersForKiNuller,
 * SpectralBandComboBox and SpectralBandOptionRenderer together limit which bands may be picked.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

import vmt.engine.WavelengthParameters;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

public class WavelengthParameterPanel extends SubPanel {
  
  /**
   * Static, like the components below, so the static methods can reach them; building another
   * panel replaces them all.
   */
  private static JPanel wavelengthParameterPanel;
  private JLabel wavelengthOptionLabel;
  private static JComboBox wavelengthOptionChoices;
  
  private static JLabel wavelengthCenterLabel;
  private static JTextField wavelengthCenterField;  
  private static JLabel spectralBandLabel;
  private static JComboBox spectralBandOptionChoices;
  private static JLabel bandLowerLabel;
  private static JTextField bandLowerLimitField;  
  private static JLabel bandUpperLabel;
  private static JTextField bandUpperLimitField; 
  private static JLabel wavelengthChannelsLabel;
  private static JTextField numberOfChannelsField;
 
  /**
   * Kept as fields so the Enter handlers can remove and re-add this exact instance while an error
   * message is up, so the focus-loss check doesn't run a second time on the same bad text.
   */
  private WavelengthCenterFocusListener wavelengthCenterFocusListener = new WavelengthCenterFocusListener();
  private BandLowerLimitFocusListener bandLowerLimitFocusListener = new BandLowerLimitFocusListener();
  private BandUpperLimitFocusListener bandUpperLimitFocusListener = new BandUpperLimitFocusListener();
  private NumberOfChannelsFocusListener numberOfChannelsFocusListener = new NumberOfChannelsFocusListener();
  /**
   * Static so updatePanel can detach these handlers while it sets selections from code.
   */
  private static WavelengthOptionHandler wavelengthOptionHandler;
  private static SpectralBandOptionHandler spectralBandOptionHandler;
  /**
   * The parameter object that every handler reads and writes; updatePanel swaps in a new one.
   */
  private static WavelengthParameters wavelengthParameters;
  /** Last Spectral Band option selected, restored when KI Nuller defaults are applied. */
  private static int lastSpectralBandSelection = 4;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Components are added in pairs, label then control, because makeCompactGrid fills the six rows
   * by two columns left to right; adding out of order would put labels and fields in the wrong
   * cells.
   */
  public WavelengthParameterPanel(int axis, WavelengthParameters wp) {
    super(axis);
    
    wavelengthParameters = wp;    

    wavelengthParameterPanel = new JPanel(new SpringLayout());
    wavelengthParameterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    Border line = BorderFactory.createLineBorder(Color.BLACK);    
    wavelengthParameterPanel.setBorder(BorderFactory.createTitledBorder(line, "Wavelength Parameters"));
    // The titled inner panel holds the grid; this SubPanel only wraps it.
    add(wavelengthParameterPanel);
    
    wavelengthOptionLabel = new JLabel(" Option:  ");
    wavelengthOptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    wavelengthParameterPanel.add(wavelengthOptionLabel);
    
    // Set up the choice for wavelength Options and add an ItemListener
    wavelengthOptionChoices = new JComboBox(WavelengthParameters.WAVELENGTH_OPTIONS);
    // The listener is attached after the combo box has selected its first item, so construction
    // alone fires no option change.
    wavelengthOptionHandler = new WavelengthOptionHandler();
    wavelengthOptionChoices.addItemListener(wavelengthOptionHandler);
    wavelengthParameterPanel.add(wavelengthOptionChoices);
    
            
    wavelengthCenterLabel = new JLabel(" Wavelength (\u03BCm):  ");    
    wavelengthParameterPanel.add(wavelengthCenterLabel);
    
    // Set up the text fields for Wavelength Parameters
    wavelengthCenterField = new JTextField();
    // String.valueOf(double) always shows a decimal point, e.g. a stored 10 appears as "10.0".
    wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));
    wavelengthCenterField.setColumns(4);    
    wavelengthParameterPanel.add(wavelengthCenterField);
    wavelengthCenterField.setToolTipText(getToolTip(WP_WAVELENGTH_CENTER));    
    wavelengthCenterField.addFocusListener(wavelengthCenterFocusListener);    
    // Enter commits the center wavelength; focus loss runs the same logic in
    // WavelengthCenterFocusListener.
    wavelengthCenterField.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        String value = wavelengthCenterField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
        
        if (validator.isValid(WP_WAVELENGTH_CENTER, value)) {                              
            // Writes and refreshes only when the number differs from the stored one, so pressing
            // Enter on an unchanged value causes no updatePanels call. Once this path has run, the
            // focus-loss pass finds equal values and does nothing.
            if (wavelengthParameters.getWavelengthCenter() != Double.parseDouble(value)) {
              wavelengthParameters.setWavelengthCenter(Double.parseDouble(value));  
              // Shows the stored value again, so input such as "2" becomes "2.0".
              wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));
              MainWindow.updatePanels(true);
            }
        } else {
          // The focus listener is off while the message shows and is restored right after the old
          // value is put back.
          wavelengthCenterField.removeFocusListener(wavelengthCenterFocusListener);
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));
          wavelengthCenterField.addFocusListener(wavelengthCenterFocusListener); 
        }               
      }
    });           
    spectralBandLabel = new JLabel(" Spectral Band:  ");
    wavelengthParameterPanel.add(spectralBandLabel);
    
    // Set up the choice for Spectral Band and add an ItemListener
    spectralBandOptionHandler = new SpectralBandOptionHandler();
    SpectralBandOptionRenderer spectralbandOptionRenderer = new SpectralBandOptionRenderer(this);         
    // This combo box ignores index requests for bands the KI Nuller option does not allow; see
    // SpectralBandComboBox.
    spectralBandOptionChoices = new SpectralBandComboBox(WavelengthParameters.SPECTRAL_BAND_NAMES);
    spectralBandOptionChoices.setRenderer(spectralbandOptionRenderer);
    wavelengthParameterPanel.add(spectralBandOptionChoices);
    spectralBandOptionChoices.addItemListener(spectralBandOptionHandler);
    
    bandLowerLabel = new JLabel(" Lower Limit (\u03BCm):  "); 
    wavelengthParameterPanel.add(bandLowerLabel);
    
    bandLowerLimitField = new JTextField();
    bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));   
    wavelengthParameterPanel.add(bandLowerLimitField);
    bandLowerLimitField.setToolTipText(getToolTip(WP_BAND_LOWER_LIMIT));    
    bandLowerLimitField.addFocusListener(bandLowerLimitFocusListener);
    bandLowerLimitField.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        String value = bandLowerLimitField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
        
        if (validator.isValid(WP_BAND_LOWER_LIMIT, value)) {                              
            // Compares against the text in the upper field, not the stored upper limit. Equal
            // limits pass; e.g. lower 3.0 with upper 2.5 is rejected and the stored lower limit is
            // shown again.
            if (Double.parseDouble(value) > Double.parseDouble(bandUpperLimitField.getText())) {
              bandLowerLimitField.removeFocusListener(bandLowerLimitFocusListener);
              OperatorMessages.displayUserInputErrorMessage("Error! Upper Band Limit must be Greater or Equal than Lower Band Limit.");
              bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
              bandLowerLimitField.addFocusListener(bandLowerLimitFocusListener);
            } else if (wavelengthParameters.getBandLowerLimit() != Double.parseDouble(value)) {
              wavelengthParameters.setBandLowerLimit(Double.parseDouble(value));
              bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
              MainWindow.updatePanels(true);
            }
        } else {
          bandLowerLimitField.removeFocusListener(bandLowerLimitFocusListener);
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
          bandLowerLimitField.addFocusListener(bandLowerLimitFocusListener); 
        }              
      }
    }); 
    
    bandUpperLabel = new JLabel(" Upper Limit (\u03BCm):  "); 
    wavelengthParameterPanel.add(bandUpperLabel); 

    bandUpperLimitField = new JTextField();
    bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));   
    wavelengthParameterPanel.add(bandUpperLimitField);  
    bandUpperLimitField.setToolTipText(getToolTip(WP_BAND_UPPER_LIMIT));    
    bandUpperLimitField.addFocusListener(bandUpperLimitFocusListener);
    bandUpperLimitField.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        String value = bandUpperLimitField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
        
        if (validator.isValid(WP_BAND_UPPER_LIMIT, value)) {
            // Same cross-check from the other side: upper 2.0 against lower 2.5 is rejected, and
            // upper 2.5 against lower 2.5 passes.
            if (Double.parseDouble(value) < Double.parseDouble(bandLowerLimitField.getText())) {
              bandUpperLimitField.removeFocusListener(bandUpperLimitFocusListener);
              OperatorMessages.displayUserInputErrorMessage("Error! Upper Band Limit must be Greater or Equal than Lower Band Limit.");
              bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
              bandUpperLimitField.addFocusListener(bandUpperLimitFocusListener);
            } else if (wavelengthParameters.getBandUpperLimit() != Double.parseDouble(value)) {
              wavelengthParameters.setBandUpperLimit(Double.parseDouble(value));
              bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
              MainWindow.updatePanels(true);
            }
        } else {
          bandUpperLimitField.removeFocusListener(bandUpperLimitFocusListener);
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
          bandUpperLimitField.addFocusListener(bandUpperLimitFocusListener);
        }                 
      }
    });    
    
    // Restores the last chosen band (4 at first start). If this differs from the current index,
    // SpectralBandOptionHandler fires and replaces both limit fields and the stored band and
    // limits with that band's table values. In KI Nuller mode SpectralBandComboBox may ignore the
    // request.
    spectralBandOptionChoices.setSelectedIndex(lastSpectralBandSelection);
    
    wavelengthChannelsLabel = new JLabel(" Channels:  ");
    wavelengthChannelsLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    wavelengthParameterPanel.add(wavelengthChannelsLabel);
    
    numberOfChannelsField = new JTextField();
    numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));       
    wavelengthParameterPanel.add(numberOfChannelsField);  
    numberOfChannelsField.setToolTipText(getToolTip(WP_NUMBER_OF_CHANNELS));    
    numberOfChannelsField.addFocusListener(numberOfChannelsFocusListener);
    numberOfChannelsField.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        String value = numberOfChannelsField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
        
        // Integer.parseInt rather than parseDouble, since the channel count is stored as an int.
        if (validator.isValid(WP_NUMBER_OF_CHANNELS, value)) {
            // Relies on validator id WP_NUMBER_OF_CHANNELS accepting only text that Integer.parseInt can read.
            if (wavelengthParameters.getNumberOfChannels() != Integer.parseInt(value)) {
              wavelengthParameters.setNumberOfChannels(Integer.parseInt(value));
              numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));
              MainWindow.updatePanels(true);
            }
        } else {
          numberOfChannelsField.removeFocusListener(numberOfChannelsFocusListener);
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));
          numberOfChannelsField.addFocusListener(numberOfChannelsFocusListener);  
        }               
      }
    });
    
    // Layout: rows, cols, initialX, initialY, xPad, yPad
    SpringUtilities.makeCompactGrid(wavelengthParameterPanel, 6, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);
                     
    // Enables only the rows that the stored option uses.
    configureWavelengthPanel(wavelengthParameters.getWavelengthOption()); 
  }
  
  
  /**  External update for wavelength parameters panel  */
  public static void updatePanel(WavelengthParameters wp) {
    // Replaces the shared parameters first, so the handlers and listeners later read from this
    // object.
    wavelengthParameters = wp; 
    int band = wavelengthParameters.getSpectralBand();
    
    // Each handler is removed around its setSelectedIndex call. Otherwise a programmatic change
    // would fire it, write back into the parameters and call MainWindow.updatePanels(true) again.
    wavelengthOptionChoices.removeItemListener(wavelengthOptionHandler);
    wavelengthOptionChoices.setSelectedIndex(wavelengthParameters.getWavelengthOption());
    wavelengthOptionChoices.addItemListener(wavelengthOptionHandler);
    spectralBandOptionChoices.removeItemListener(spectralBandOptionHandler);
    // Keeping the band handler detached also stops it from overwriting the limits with the band's
    // table values, so the custom limits from wp set just below survive. In KI Nuller mode
    // SpectralBandComboBox may ignore this index.
    spectralBandOptionChoices.setSelectedIndex(band);
    spectralBandOptionChoices.addItemListener(spectralBandOptionHandler);
    
    wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));
    bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
    bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
    numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));
       
    // Sets enabled states by the new option, since the option listener was detached and did not do
    // it.
    configureWavelengthPanel(wavelengthParameters.getWavelengthOption());
  }
    

  /**
   * Option 0 enables only the center wavelength; option 1 enables the band and its limits; option
   * 2 also enables the channel count. Any other value leaves every enabled state as it was.
   */
  public static void configureWavelengthPanel(int wavelengthOption) {
    switch (wavelengthOption){   
        
      case 0: 
        wavelengthCenterLabel.setEnabled(true);
        wavelengthCenterField.setEnabled(true);          
        spectralBandLabel.setEnabled(false);
        spectralBandOptionChoices.setEnabled(false);
        bandLowerLabel.setEnabled(false);
        bandLowerLimitField.setEnabled(false);
        bandUpperLabel.setEnabled(false);
        bandUpperLimitField.setEnabled(false);
        wavelengthChannelsLabel.setEnabled(false);
        numberOfChannelsField.setEnabled(false); 
        break;
        
      case 1:    
        wavelengthCenterLabel.setEnabled(false);
        wavelengthCenterField.setEnabled(false);
        spectralBandLabel.setEnabled(true);
        spectralBandOptionChoices.setEnabled(true);
        bandLowerLabel.setEnabled(true);
        bandLowerLimitField.setEnabled(true);
        bandUpperLabel.setEnabled(true);
        bandUpperLimitField.setEnabled(true);
        wavelengthChannelsLabel.setEnabled(false);
        numberOfChannelsField.setEnabled(false); 
        break;
        
      case 2:
        wavelengthCenterLabel.setEnabled(false);
        wavelengthCenterField.setEnabled(false);
        spectralBandLabel.setEnabled(true);
        spectralBandOptionChoices.setEnabled(true);
        bandLowerLabel.setEnabled(true);
        bandLowerLimitField.setEnabled(true);
        bandUpperLabel.setEnabled(true);
        bandUpperLimitField.setEnabled(true);
        wavelengthChannelsLabel.setEnabled(true);
        numberOfChannelsField.setEnabled(true);      
        break;
    }           
  }
  
  /**
   * Reacts only to SELECTED, because a change also fires DESELECTED for the old item. The order
   * matters: the option is stored and rows enabled before checkParametersForKiNuller, which reads
   * the new combo index, and updatePanels runs last.
   */
  class WavelengthOptionHandler implements ItemListener{
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        JComboBox choice = (JComboBox)e.getItemSelectable();
        wavelengthParameters.setWavelengthOption(choice.getSelectedIndex());
        configureWavelengthPanel(choice.getSelectedIndex());
        checkParametersForKiNuller();
        PlotContentSelectionPanel.configureIncludeOptionPanel();
        MainWindow.updatePanels(true);
      }        
    }
  }
  
  /**
   * Check Nuller Parameters and set them to default values if necessary.
   */
  public static void checkParametersForKiNuller() {
    // Does anything only in FITS upload mode with the Nuller submode. Each option check may set
    // parameterChanged, so one warning and one write-back cover all corrections.
    boolean parameterChanged = false;
    
    if (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller()) {
      // For option 0, a center wavelength that fails validation is replaced with 10.0.
      if (wavelengthOptionChoices.getSelectedIndex() == 0) {            
        // Validate the Wavelength Center Field          
        Validator validator = new Validator(Validator.OPERATOR_INPUT);      
        if (!validator.isValid(WP_WAVELENGTH_CENTER, wavelengthCenterField.getText())) {
          wavelengthCenterField.setText(String.valueOf(10.0));
          parameterChanged = true;
        }
      } 
      // For option 1, the band must be 5 or 6. A last user choice of 5 or 6 is restored; otherwise
      // band 6 is used. That selection fires SpectralBandOptionHandler, which loads the band's
      // limits into both fields.
      if ((wavelengthOptionChoices.getSelectedIndex() == 1) && (spectralBandOptionChoices.getSelectedIndex() != 5) && (spectralBandOptionChoices.getSelectedIndex() != 6)) {
        // Change to last allowed user choice or default to band 6
        if ((lastSpectralBandSelection == 5) || (lastSpectralBandSelection == 6)) {
          spectralBandOptionChoices.setSelectedIndex(lastSpectralBandSelection);
        } else {
          spectralBandOptionChoices.setSelectedIndex(6);
        }
        parameterChanged = true;
      }
      // Make sure spectral band option is 5 and number of channels is 10
      if ((wavelengthOptionChoices.getSelectedIndex() == 2) && ((spectralBandOptionChoices.getSelectedIndex() != 5) || Integer.parseInt(numberOfChannelsField.getText()) != 10 )){
        spectralBandOptionChoices.setSelectedIndex(5);
        numberOfChannelsField.setText(String.valueOf(10));
        parameterChanged = true;
      }
      
      if (parameterChanged) {
        OperatorMessages.displayMessage(OperatorMessages.WARNING_MESSAGE, "Changing Wavelength Parameters to KI Nuller Defaults.");
        // Copies every field's current text, including fields disabled for this option, into the
        // global observation set's parameters, and then refreshes all panels once.
        MainWindow.getGlobalObsSet().getWavelengthParameters().setWavelengthOption(wavelengthOptionChoices.getSelectedIndex());
        MainWindow.getGlobalObsSet().getWavelengthParameters().setWavelengthCenter(Double.parseDouble(wavelengthCenterField.getText()));
        MainWindow.getGlobalObsSet().getWavelengthParameters().setSpectralBand(spectralBandOptionChoices.getSelectedIndex());
        MainWindow.getGlobalObsSet().getWavelengthParameters().setBandLowerLimit(Double.parseDouble(bandLowerLimitField.getText()));
        MainWindow.getGlobalObsSet().getWavelengthParameters().setBandUpperLimit(Double.parseDouble(bandUpperLimitField.getText()));
        MainWindow.getGlobalObsSet().getWavelengthParameters().setNumberOfChannels(Integer.parseInt(numberOfChannelsField.getText()));
        
        MainWindow.updatePanels(true);
      }
    }
  }
  
  /**
   * Reads the combo box, not the stored parameter, so it reflects what is shown.
   */
  public static int getWavelengthOption() {
    return wavelengthOptionChoices.getSelectedIndex();
  }
  
  
  /**
   * Focus-loss counterpart of the Enter handler for the center wavelength. It does not detach
   * itself around the error message.
   */
  class WavelengthCenterFocusListener implements FocusListener {   
    public void focusGained(FocusEvent e) {
      
    }
    public void focusLost(FocusEvent e) {     
        String value = wavelengthCenterField.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);
          
        if (validator.isValid(WP_WAVELENGTH_CENTER, value)) {                              
             if (wavelengthParameters.getWavelengthCenter() != Double.parseDouble(value)) {
               wavelengthParameters.setWavelengthCenter(Double.parseDouble(value));  
               wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));
               MainWindow.updatePanels(true);
             }
        } else {         
          OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
          wavelengthCenterField.setText(String.valueOf(wavelengthParameters.getWavelengthCenter()));               
        }       
    }    
  } 
  
  
  /**
   * Override "setSelectedIndex" so that spectral bands not allowed for the
   * KI Nuller wavelength option are ignored.
   */
  static class SpectralBandComboBox extends JComboBox {
      
    private static final long serialVersionUID = 1L;
    
    public SpectralBandComboBox(Object[] objs) {
      super(objs);
    }
    
    /**
     * In Nuller mode, option 1 accepts only 5 or 6, option 2 accepts only 5, and option 0 accepts
     * nothing, since neither inner branch runs. An ignored request leaves the selection unchanged
     * and fires no item event; e.g. under option 1 a request for band 3 does nothing. Outside
     * Nuller mode every index is passed on.
     */
    public void setSelectedIndex(int i) {
      if (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller()) {
        if (wavelengthOptionChoices.getSelectedIndex() == 1) {
          if (i == 5 || i == 6) 
            super.setSelectedIndex(i);
        }
        if (wavelengthOptionChoices.getSelectedIndex() == 2) {
          if (i == 5)
            super.setSelectedIndex(i);
        }
      } else {
        super.setSelectedIndex(i);
      } 
    }
  }
  
    
  /******************************************************************
   * Renderer for the Spectral Band choices.
   * Disables drop-down menu items that are not allowed for the
   * KI Nuller wavelength option: bands 5 and 6 for option 1, band 5 for option 2.
   */
  public static class SpectralBandOptionRenderer extends JLabel 
                                  implements ListCellRenderer {
    
    private static final long serialVersionUID = 1L;
    
    final WavelengthParameterPanel owner;
    
    public SpectralBandOptionRenderer(WavelengthParameterPanel owner) {
      this.owner = owner;
      setOpaque(true);
    }

    /**
     * Mirrors the SpectralBandComboBox rules for display. Under Nuller with option 0,
     * isCellSelectable stays true, so every row draws enabled.
     */
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      
      boolean isCellSelectable = true;
      if (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller()) {
         if (wavelengthOptionChoices.getSelectedIndex() == 1) {
           isCellSelectable = (index == 5 || index == 6);
         }
         if (wavelengthOptionChoices.getSelectedIndex() == 2) {
           isCellSelectable = index == 5;
         }
      }
      
      setEnabled(isCellSelectable || (index == -1));   // -1 index indicates item already selected
            
      //Set the text.
      setText(value.toString());

      //Set the colors                  
      if (isSelected && isCellSelectable) {
        // Selection colors only for rows that may be chosen; a highlighted disallowed row keeps
        // the plain list colors.
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());           
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }  
      
      return this;
    }
  }
  
  
  
  /**
   * Reacts only to SELECTED events. Records the choice for checkParametersForKiNuller, then puts
   * the band's table limits into both fields and the parameters, replacing any limits typed by
   * hand.
   */
  class SpectralBandOptionHandler implements ItemListener{
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
          JComboBox choice = (JComboBox)e.getItemSelectable();
          lastSpectralBandSelection = choice.getSelectedIndex();
          // The fields are filled before the parameters are written, so both show the same band
          // limits when updatePanels runs.
          bandLowerLimitField.setText(String.valueOf(WavelengthParameters.getSpectralBandLowerLimit(choice.getSelectedIndex())));
          bandUpperLimitField.setText(String.valueOf(WavelengthParameters.getSpectralBandUpperLimit(choice.getSelectedIndex())));
          wavelengthParameters.setSpectralBand(choice.getSelectedIndex());
          wavelengthParameters.setBandLowerLimit(WavelengthParameters.getSpectralBandLowerLimit(choice.getSelectedIndex()));
          wavelengthParameters.setBandUpperLimit(WavelengthParameters.getSpectralBandUpperLimit(choice.getSelectedIndex()));
          MainWindow.updatePanels(true);
      }
    }
  }
  
  /**
   * Focus-loss check for the lower limit, with the same cross-check against the upper field's text
   * as the Enter handler.
   */
  class BandLowerLimitFocusListener implements FocusListener {
    
    public void focusGained(FocusEvent e) {
      
    }
    public void focusLost(FocusEvent e) {
      String value = bandLowerLimitField.getText();
      Validator validator = new Validator(Validator.OPERATOR_INPUT);
      
      if (validator.isValid(WP_BAND_LOWER_LIMIT, value)) {                              
          if (Double.parseDouble(value) > Double.parseDouble(bandUpperLimitField.getText())) {
            // Around the message, it is the upper-limit field's focus listener that is detached,
            // so focus moving to that field while the message is up doesn't run its check.
            bandUpperLimitField.removeFocusListener(bandUpperLimitFocusListener);
            OperatorMessages.displayUserInputErrorMessage("Error! Upper Band Limit must be Greater or Equal than Lower Band Limit.");
            bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
            bandUpperLimitField.addFocusListener(bandUpperLimitFocusListener);
          } else if (wavelengthParameters.getBandLowerLimit() != Double.parseDouble(value)) {
            wavelengthParameters.setBandLowerLimit(Double.parseDouble(value));
            bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
            MainWindow.updatePanels(true);
          }
      } else {
        bandUpperLimitField.removeFocusListener(bandUpperLimitFocusListener);
        OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
        bandLowerLimitField.setText(String.valueOf(wavelengthParameters.getBandLowerLimit()));
        bandUpperLimitField.addFocusListener(bandUpperLimitFocusListener);
      }             
    }
  }
   
  /**
   * Focus-loss check for the upper limit; it detaches the lower-limit field's listener around its
   * messages, mirroring the lower-limit listener.
   */
  class BandUpperLimitFocusListener implements FocusListener {
    
    public void focusGained(FocusEvent e) {
      
    }
    public void focusLost(FocusEvent e) { 
      
      String value = bandUpperLimitField.getText();
      Validator validator = new Validator(Validator.OPERATOR_INPUT);
      
      if (validator.isValid(WP_BAND_UPPER_LIMIT, value)) {
          if (Double.parseDouble(value) < Double.parseDouble(bandLowerLimitField.getText())) {
            bandLowerLimitField.removeFocusListener(bandLowerLimitFocusListener);
            OperatorMessages.displayUserInputErrorMessage("Error! Upper Band Limit must be Greater or Equal than Lower Band Limit.");
            bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
            bandLowerLimitField.addFocusListener(bandLowerLimitFocusListener); 
          } else if (wavelengthParameters.getBandUpperLimit() != Double.parseDouble(value)) {
            wavelengthParameters.setBandUpperLimit(Double.parseDouble(value));
            bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit())); 
            MainWindow.updatePanels(true);
          }
      } else {
        bandLowerLimitField.removeFocusListener(bandLowerLimitFocusListener);
        OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
        bandUpperLimitField.setText(String.valueOf(wavelengthParameters.getBandUpperLimit()));
        bandLowerLimitField.addFocusListener(bandLowerLimitFocusListener);
      }                     
    }      
  } 
   
  /**
   * Focus-loss check for the channel count; it detaches no listener around its error message.
   */
  class NumberOfChannelsFocusListener implements FocusListener {
    
    public void focusGained(FocusEvent e) {
      
    }
    public void focusLost(FocusEvent e) {
      String value = numberOfChannelsField.getText();
      Validator validator = new Validator(Validator.OPERATOR_INPUT);
      
      if (validator.isValid(WP_NUMBER_OF_CHANNELS, value)) {
          // As on Enter, an unchanged count causes no write and no panel refresh.
          if (wavelengthParameters.getNumberOfChannels() != Integer.parseInt(value)) {
            wavelengthParameters.setNumberOfChannels(Integer.parseInt(value));
            numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));
            MainWindow.updatePanels(true);
          }
      } else {        
        OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
        numberOfChannelsField.setText(String.valueOf(wavelengthParameters.getNumberOfChannels()));
      }                    
    }      
  } 
}
