package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

import vmt.engine.InstrumentParameters;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

/** This class constructs the instrument parameter panel.
 *   It allows the user to view and edit the instrument operating 
 *   parameters: visibility error, and null depth error.
 * 
 */
public class InstrumentParameterPanel extends SubPanel{

	// declare instance variables
	private static JPanel instrumentParameterPanel;
	
	/**
	 * Static so the static configure() can reach them. Each new panel replaces them, so
	 * configure() only ever acts on the most recently built panel.
	 */
	private static JLabel visibilityErrorLabel;
	private static JTextField visibilityErrorField;
	private static JLabel nullDepthErrorLabel;
	private static JTextField nullDepthErrorField;
	/**
	 * Replaced by updatePanel(). The listeners read it when they fire, so edits always go to the
	 * object passed in last.
	 */
	private InstrumentParameters instrumentParameters;
	
	private VisibilityErrorFocusListener visibilityErrorFocusListener;
	private NullDepthFocusListener nullDepthFocusListener;
	
	private static final long serialVersionUID = 1L;
	
	/** Construct the Instrument Parameter Panel.
	 * 
	 * @param axis
	 * 	The axis along which the panel should be laid out. Use BoxLayout.X_AXIS for a horizontal 
	 *  orientation or BoxLayout.Y_AXIS for a vertical orientation.
	 *	
	 * @param ip
	 *	Instrument parameters.
	 */
	public InstrumentParameterPanel(int axis, InstrumentParameters ip){
		super(axis);
		
		// -------------------------------------------------------	
		// set instrument parameters
		// -------------------------------------------------------
		
		// set the instrument parameters
		instrumentParameters = ip;
		
		// -------------------------------------------------------	
		// create the panel to hold the components
		// -------------------------------------------------------  
		instrumentParameterPanel = new JPanel(new SpringLayout());
		instrumentParameterPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		// create a line border with the specified color
        Border line = BorderFactory.createLineBorder(Color.BLACK);
        
        // set the border and set title
		instrumentParameterPanel.setBorder(BorderFactory.createTitledBorder(
			line, "Instrument Parameters"));
		
		// add the panel to this class
		this.add(instrumentParameterPanel);
		
		// -------------------------------------------------------	
		// create the visibility error components and add to panel
		// -------------------------------------------------------	

		// add the visibility error label to panel
		visibilityErrorLabel = new JLabel(" V\u00b2 Error:  ");
		visibilityErrorLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		// The compact grid built at the end of the constructor takes children in the order they
		// were added, two per row. Each label must therefore be added just before its field.
		instrumentParameterPanel.add(visibilityErrorLabel);
		
		// add the visibility error field with tooltip to panel
		visibilityErrorField = new JTextField();
		visibilityErrorField.setColumns(4);
		visibilityErrorField.setText(String.valueOf(instrumentParameters.getVisibilityError()));
		instrumentParameterPanel.add(visibilityErrorField);
		// IP_VISIBILITY_ERROR is also the validation rule this field uses below; change both together.
		visibilityErrorField.setToolTipText(getToolTip(IP_VISIBILITY_ERROR));

		// add focus listener
		visibilityErrorFocusListener = new VisibilityErrorFocusListener();
		visibilityErrorField.addFocusListener(visibilityErrorFocusListener);
		
		// add action listener
		visibilityErrorField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				
				// get the user input
				String value = visibilityErrorField.getText();
				
				// create a new validator
				Validator validator = new Validator(Validator.OPERATOR_INPUT);
				
				// the user input is valid
				if(validator.isValid(IP_VISIBILITY_ERROR, value)){
					// true if the value is different than what is in the prior visibility error field
					if(instrumentParameters.getVisibilityError() != Double.parseDouble(value)){
						// A value is stored only when it differs from the current one, so pressing
						// Enter and then leaving the field updates the plots once, not twice. The
						// field is rewritten from the stored double, so typing "1" shows "1.0".
						instrumentParameters.setVisibilityError(Double.parseDouble(value));
						visibilityErrorField.setText(String.valueOf(instrumentParameters.
							getVisibilityError()));
									
						// update plots as needed
						MainWindow.updatePanels(false);
					}
				}
				
				// the user input was invalid
				else{
					// Detached while the message is shown. If the message takes focus from the
					// field, focusLost then does not validate the same bad text and report it a
					// second time.
					visibilityErrorField.removeFocusListener(visibilityErrorFocusListener);
	
					// display invalid user input error message
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					
					// return to actual value
					visibilityErrorField.setText(String.valueOf(instrumentParameters.getVisibilityError()));
					// Reattached only after the text is back to the stored value, so the next
					// focus loss sees valid input.
					visibilityErrorField.addFocusListener(visibilityErrorFocusListener);
				}				
			}
		});

		// -------------------------------------------------------	
		// create the null depth error components and add to panel
		// -------------------------------------------------------	
		
		// add the null depth error label to panel
		nullDepthErrorLabel = new JLabel(" Null Depth Error:  ");
		nullDepthErrorLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		instrumentParameterPanel.add(nullDepthErrorLabel);
		
		// add the null depth error field with tooltip to panel
		nullDepthErrorField = new JTextField();
		nullDepthErrorField.setColumns(4);
		nullDepthErrorField.setText(String.valueOf(instrumentParameters.getNullDepthError()));
		instrumentParameterPanel.add(nullDepthErrorField);
		// IP_NULL_DEPTH_ERROR pairs with isValid(IP_NULL_DEPTH_ERROR, ...) below.
		nullDepthErrorField.setToolTipText(getToolTip(IP_NULL_DEPTH_ERROR));

		// add focus listener
		nullDepthFocusListener = new NullDepthFocusListener();
		nullDepthErrorField.addFocusListener(nullDepthFocusListener);
		
		// add action listener
		nullDepthErrorField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				
				// get the user input
				String value = nullDepthErrorField.getText();
				
				// create a new validator
				Validator validator = new Validator(Validator.OPERATOR_INPUT);
				
				// the user input is valid
				if(validator.isValid(IP_NULL_DEPTH_ERROR, value)){
					// true if the value is different than what is in the prior null depth error field
					if(instrumentParameters.getNullDepthError() != Double.parseDouble(value)){
						// Same rule as the visibility error: an unchanged value causes no update.
						instrumentParameters.setNullDepthError(Double.parseDouble(value));
						nullDepthErrorField.setText(String.valueOf(instrumentParameters.
							getNullDepthError()));
									
						// update plots as needed
						MainWindow.updatePanels(false);
					}
				}
				
				// the user input was invalid
				else{
					// Detached for the same reason as the visibility error listener.
					nullDepthErrorField.removeFocusListener(nullDepthFocusListener);
	
					// display invalid user input error message
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					
					// return to actual value
					nullDepthErrorField.setText(String.valueOf(instrumentParameters.
										getNullDepthError()));
					nullDepthErrorField.addFocusListener(nullDepthFocusListener);
				}				
			}
		});
		
		// -------------------------------------------------------	
		// layout the panel
		// -------------------------------------------------------	
		
		// layout the instrument parameter panel
		SpringUtilities.makeCompactGrid(instrumentParameterPanel, 2, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);		
	}
	
	/** Update the instrument parameter panel. */
	public void updatePanel(InstrumentParameters ip){
		
		// -------------------------------------------------------	
		// set instrument parameters
		// -------------------------------------------------------
		
		// set the instrument parameters
		instrumentParameters = ip;
		
		// setText fires neither the action nor the focus listeners, so a refresh here never
		// validates or triggers a plot update.
		visibilityErrorField.setText(String.valueOf(ip.getVisibilityError()));
		nullDepthErrorField.setText(String.valueOf(ip.getNullDepthError()));	
	}	
	
	/** Configure the Instrument Parameter Panel as suits the currently displayed tab and mode.  */
	public static void configure() {
		
		// For the null depth error

		boolean isEnabled = false;
		
		// The null depth error is only used when the interferometer has nuller capability
		if (MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability()) {
			// The null depth error is not enabled for tab 6
			int tab = CenterPanel.getDisplayedTab();
			// On displayed tab 6 the null depth error is always disabled, whatever the
			// interferometer or mode.
			if (tab != CenterPanel.MODULUS_TAB) {
				// When an image is uploaded, the null depth error is only adjustable
				// in the nuller submode
				if (!Mode.vmtModeIsFitsUpload() || ImageUploadPanel.kiSubmodeIsNuller()) {
					isEnabled = true;
				}
			}
		}
		
		// display null depth error as enabled or disabled as appropriate
		nullDepthErrorField.setEnabled(isEnabled);
		nullDepthErrorLabel.setEnabled(isEnabled);
		
		
		// For the visibility error
		
		isEnabled = true;
		
		// The visibility error is not enabled for tab 6
		int tab = CenterPanel.getDisplayedTab();
		// Unlike the null depth error, this does not depend on nuller capability. Only tab 6 and
		// the upload submode can disable it.
		if (tab == CenterPanel.MODULUS_TAB) {
			isEnabled = false;
		}
		else {
			// When an image is uploaded, the visibility error is only adjustable
			// in the modulus submode
			if (Mode.vmtModeIsFitsUpload() && !ImageUploadPanel.kiSubmodeIsModulus()) {
				// In image upload, every submode other than modulus disables it.
				isEnabled = false;
			}
		}
		
		// display visibility error as enabled or disabled as appropriate
		visibilityErrorField.setEnabled(isEnabled);
		visibilityErrorLabel.setEnabled(isEnabled);

	}
	
	/** This class implements the focus listener for the visibility error field. */
	class VisibilityErrorFocusListener implements FocusListener{
		/**
		 * Required by FocusListener; nothing happens on focus gain.
		 */
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Runs the same check as pressing Enter, so leaving the field commits or rejects the text
		 * even without Enter.
		 */
		public void focusLost(FocusEvent e) {
			// get the user input
			String value = visibilityErrorField.getText();
			
			// create a new Validator
			Validator validator = new Validator(Validator.OPERATOR_INPUT);
			
			// the user input is valid
			if(validator.isValid(IP_VISIBILITY_ERROR, value)){
				// true if the value is different than what is in the prior visibility error field
				if(instrumentParameters.getVisibilityError() != Double.parseDouble(value)){
					instrumentParameters.setVisibilityError(Double.parseDouble(value));
					visibilityErrorField.setText(String.valueOf(instrumentParameters.
										getVisibilityError()));
					
					// update plots as needed
					MainWindow.updatePanels(false);
				}
			}
			// display invalid user input error message
			else{
				// On rejection the field goes back to the stored value, so invalid text does not
				// stay visible.
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				visibilityErrorField.setText(String.valueOf(instrumentParameters.getVisibilityError()));
			}
		}
	}
	
	/** This class implements the focus listener for the null depth error field. */
	class NullDepthFocusListener implements FocusListener{
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Mirrors VisibilityErrorFocusListener, using rule 13 and the null depth value.
		 */
		public void focusLost(FocusEvent e) {			
			// get the user input
			String value = nullDepthErrorField.getText();
			
			// create a new Validator
			Validator validator = new Validator(Validator.OPERATOR_INPUT);
			
			// the user input is valid
			if(validator.isValid(IP_NULL_DEPTH_ERROR, value)){
				// true if the value is different than what is in the prior null depth error field
				if(instrumentParameters.getNullDepthError() != Double.parseDouble(value)){
					instrumentParameters.setNullDepthError(Double.parseDouble(value));
					nullDepthErrorField.setText(String.valueOf(instrumentParameters.
										getNullDepthError()));
					
					// update plots as needed
					MainWindow.updatePanels(false);
				}
			}
			// display invalid user input error message
			else{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				nullDepthErrorField.setText(String.valueOf(instrumentParameters.getNullDepthError()));
			}
		}
	}
}
