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

import vmt.engine.ObservationParameters;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

/**
 * This class constructs the observation parameter panel.
 * It is used to allow users to adjust length of observation in hour angle before
 *   transit and after transit, and the increments, in minutes, between obs times.
 */
public class ObservationParameterPanel extends SubPanel {

	// declare instance variables
	private JPanel observationParameterPanel;
	
	/**
	 * Static, unlike the panel and the parameters. A second panel replaces them, and the listeners
	 * of every panel then read and write these newest fields.
	 */
	private static JTextField hourAngleBeforeField;
	private static JTextField hourAngleAfterField;
	private static JTextField hourAngleIncrementField;
	/**
	 * Replaced by updatePanel(). The listeners read it when they fire.
	 */
	private ObservationParameters observationParameters;
	
	private HourAngleBeforeFocusListener hourAngleBeforeFocusListener;
	private HourAngleAfterFocusListener hourAngleAfterFocusListener;
	private HourAngleIncrementFocusListener hourAngleIncrementFocusListener;
	private FocusListener hourAngleIncrementResetListener;
	
	private static final long serialVersionUID = 1L;
	
	/** Construct the Observation Parameter Panel.
	 * 
	 * @param axis
	 * 	The axis along which the panel should be laid out. Use BoxLayout.X_AXIS for a horizontal 
	 *  orientation or BoxLayout.Y_AXIS for a vertical orientation.
	 *	
	 * @param op
	 *  Observation parameters (e.g., hour angle range, etc.)
	 */
	public ObservationParameterPanel(int axis, ObservationParameters op){
		super(axis);
	
		// -------------------------------------------------------	
		// initialize instance variables
		// -------------------------------------------------------
			
		observationParameters  = op;
		
		// -------------------------------------------------------	
		// create the panel to hold the components
		// -------------------------------------------------------  
		observationParameterPanel = new JPanel(new SpringLayout());
		observationParameterPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		// add the panel to this class
		this.add(observationParameterPanel);
		
		// create a line border with the specified color
        Border line = BorderFactory.createLineBorder(Color.BLACK);
        
        // set the border and set title
		observationParameterPanel.setBorder(BorderFactory.createTitledBorder(
			line, "Observing Parameters"));
		
		// -------------------------------------------------------	
		// create the 'hours before transit' label and field components and add to panel
		// -------------------------------------------------------	
        
		JLabel hourAngleBeforeLabel = new JLabel(" HA Before Transit (hrs):  ");
		// Labels and fields are added in pairs. The 3-by-2 grid at the end lays them out row by
		// row in that order.
		observationParameterPanel.add(hourAngleBeforeLabel);
		
		hourAngleBeforeField = new JTextField();
		hourAngleBeforeField.setText(String.valueOf(observationParameters.getHoursBeforeTransit()));
		observationParameterPanel.add(hourAngleBeforeField);
		// Tooltip key OP_HA_BEFORE matches isValid(OP_HA_BEFORE, ...); OP_HA_AFTER and OP_HA_INCREMENT pair the same way below.
		hourAngleBeforeField.setToolTipText(getToolTip(OP_HA_BEFORE));
		
		// add focus listener
		hourAngleBeforeFocusListener = new HourAngleBeforeFocusListener();
		hourAngleBeforeField.addFocusListener(hourAngleBeforeFocusListener);
		
		// add action listener
		hourAngleBeforeField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				
				// get the user input
				String value = hourAngleBeforeField.getText();
				
				// create a new validator
				Validator validator = new Validator(Validator.OPERATOR_INPUT);
				
				// the user input is valid
				if(validator.isValid(OP_HA_BEFORE, value)){
					// true if the value is different than what is in the prior hour angle field
					if(observationParameters.getHoursBeforeTransit() != Double.parseDouble(value)){
						// Only a changed value is stored, so pressing Enter and then leaving the
						// field updates once. Rewriting from the stored double normalises the
						// text, so "2" becomes "2.0". Unlike the instrument parameters, this
						// passes true to updatePanels().
						observationParameters.setHoursBeforeTransit(Double.parseDouble(value));
						hourAngleBeforeField.setText(String.valueOf(observationParameters.
							getHoursBeforeTransit()));
									
						// update all plots as needed
						MainWindow.updatePanels(true);
					}
				}
				
				// the user input was invalid
				else{
					// Detached while the message shows, so a focus loss it causes does not
					// validate the same bad text again.
					hourAngleBeforeField.removeFocusListener(hourAngleBeforeFocusListener);
	
					// display invalid user input error message
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					
					// return to actual value
					hourAngleBeforeField.setText(String.valueOf(observationParameters.getHoursBeforeTransit()));
					// Reattached once the field holds the stored value.
					hourAngleBeforeField.addFocusListener(hourAngleBeforeFocusListener);
				}				
			}
		});
		
		// -------------------------------------------------------	
		// create the 'hours after transit' label and field components and add to panel
		// -------------------------------------------------------	
		
		JLabel hourAngleAfterLabel = new JLabel(" HA After Transit (hrs):  ");
		hourAngleAfterLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		observationParameterPanel.add(hourAngleAfterLabel);
		
		hourAngleAfterField = new JTextField();
		hourAngleAfterField.setText(String.valueOf(observationParameters.getHoursAfterTransit()));
		observationParameterPanel.add(hourAngleAfterField);
		hourAngleAfterField.setToolTipText(getToolTip(OP_HA_AFTER));
		
		// add focus listener
		hourAngleAfterFocusListener = new HourAngleAfterFocusListener();
		hourAngleAfterField.addFocusListener(hourAngleAfterFocusListener);
		
		// add action listener
		hourAngleAfterField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				
				// get the user input
				String value = hourAngleAfterField.getText();
				
				// create a new validator
				Validator validator = new Validator(Validator.OPERATOR_INPUT);
				
				// the user input is valid
				if(validator.isValid(OP_HA_AFTER, value)){
					// true if the value is different than what is in the prior hour angle field
					if(observationParameters.getHoursAfterTransit() != Double.parseDouble(value)){
						// Same change check and normalisation as the hours before transit.
						observationParameters.setHoursAfterTransit(Double.parseDouble(value));
						hourAngleAfterField.setText(String.valueOf(observationParameters.
							getHoursAfterTransit()));
									
						// update all plots as needed
						MainWindow.updatePanels(true);
					}
				}
				
				// the user input was invalid
				else{
					// Detached for the same reason as in the hours before transit field.
					hourAngleAfterField.removeFocusListener(hourAngleAfterFocusListener);
	
					// display invalid user input error message
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					
					// return to actual value
					hourAngleAfterField.setText(String.valueOf(observationParameters.getHoursAfterTransit()));
					hourAngleAfterField.addFocusListener(hourAngleAfterFocusListener);
				}	
			}
		});
		
		// -------------------------------------------------------	
		// create the 'hour angle increments' label and field components and add to panel
		// -------------------------------------------------------	
		
		JLabel hourAngleIncrementLabel = new JLabel(" HA Increment (mins):  ");
		hourAngleIncrementLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		observationParameterPanel.add(hourAngleIncrementLabel );
		
		hourAngleIncrementField = new JTextField();
		hourAngleIncrementField.setText(String.valueOf(observationParameters.getMinuteIncrements()));
		observationParameterPanel.add(hourAngleIncrementField);
		hourAngleIncrementField.setToolTipText(getToolTip(OP_HA_INCREMENT));
		
		// add focus listener
		hourAngleIncrementFocusListener = new HourAngleIncrementFocusListener();
		hourAngleIncrementField.addFocusListener(hourAngleIncrementFocusListener);
		
		// add action listener
		hourAngleIncrementField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				
				// get the user input
				String value = hourAngleIncrementField.getText();
				
				// create a new validator
				Validator validator = new Validator(Validator.OPERATOR_INPUT);
				
				// the user input is valid
				if(validator.isValid(OP_HA_INCREMENT, value)){
					// true if the value is different than what is in the prior hour angle increment field
					if(observationParameters.getMinuteIncrements() != Double.parseDouble(value)){
						observationParameters.setMinuteIncrements(Double.parseDouble(value));
						hourAngleIncrementField.setText(String.valueOf(observationParameters.
							getMinuteIncrements()));
									
						// update all plots as needed
						MainWindow.updatePanels(true);
					}
				}
				
				// the user input was invalid
				else{
					// Only the named listener is detached here; the extra listener added below
					// stays attached, and is added again after it so the check still runs first.
					hourAngleIncrementField.removeFocusListener(hourAngleIncrementFocusListener);
	
					// display invalid user input error message
					OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
					
					// return to actual value
					hourAngleIncrementField.setText(String.valueOf(observationParameters.getMinuteIncrements()));
					hourAngleIncrementField.addFocusListener(hourAngleIncrementFocusListener);
					hourAngleIncrementField.removeFocusListener(hourAngleIncrementResetListener);
					hourAngleIncrementField.addFocusListener(hourAngleIncrementResetListener);
				}				
			}
		});
		
		// add focus listener to restore field on exit
		hourAngleIncrementField.addFocusListener(hourAngleIncrementResetListener = new FocusListener(){
			// Added after hourAngleIncrementFocusListener. AWT calls listeners in the order they
			// were added, so the entered text is checked before this resets the field.
			public void focusGained(FocusEvent e) {
			}
			// Resets the field to the stored increment on every focus loss, whether or not
			// anything was typed.
			public void focusLost(FocusEvent e) {
				hourAngleIncrementField.setText(String.valueOf(observationParameters.getMinuteIncrements()));
			}			
		});
		
		// -------------------------------------------------------	
		// layout the panel
		// -------------------------------------------------------  
		SpringUtilities.makeCompactGrid(observationParameterPanel, 3, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);
	}	
	
	/** Update the observation parameter panel. 
	 * 
	 * @param op
	 *  Observation parameters.
	 */
	public void updatePanel(ObservationParameters op){
		
		// -------------------------------------------------------	
		// initialize instance variables
		// -------------------------------------------------------
			
		observationParameters  = op;
		// setText does not fire the listeners, so refreshing the fields neither validates nor
		// updates the plots.
		hourAngleBeforeField.setText(String.valueOf(op.getHoursBeforeTransit()));
		hourAngleAfterField.setText(String.valueOf(op.getHoursAfterTransit()));
		hourAngleIncrementField.setText(String.valueOf(op.getMinuteIncrements()));
	}

	/** This class implements the focus listener for the hour angle before field. */
	class HourAngleBeforeFocusListener implements FocusListener{
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Same check as pressing Enter, so tabbing or clicking away also commits or rejects the
		 * text.
		 */
		public void focusLost(FocusEvent e) {			
			// get the user input
			String value = hourAngleBeforeField.getText();
			
			// create a new Validator
			Validator validator = new Validator(Validator.OPERATOR_INPUT);
			
			// the user input is valid
			if(validator.isValid(OP_HA_BEFORE, value)){
				// true if the value is different than what is in the prior hour angle field
				if(observationParameters.getHoursBeforeTransit() != Double.parseDouble(value)){
					observationParameters.setHoursBeforeTransit(Double.parseDouble(value));
					hourAngleBeforeField.setText(String.valueOf(observationParameters.
						getHoursBeforeTransit()));
					
					// update all plots as needed
					MainWindow.updatePanels(true);
				}
				
			}
			// display invalid user input error message
			else{
				// On rejection the field returns to the stored value and the parameter is left
				// unchanged.
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				hourAngleBeforeField.setText(String.valueOf(observationParameters.getHoursBeforeTransit()));
			}
		}

	}
	
	/** This class implements the focus listener for the hour angle after field. */
	class HourAngleAfterFocusListener implements FocusListener{
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Mirrors HourAngleBeforeFocusListener, using rule 22 and the hours after transit.
		 */
		public void focusLost(FocusEvent e) {			
			// get the user input
			String value = hourAngleAfterField.getText();
			
			// create a new Validator
			Validator validator = new Validator(Validator.OPERATOR_INPUT);
			
			// the user input is valid
			if(validator.isValid(OP_HA_AFTER, value)){
				// true if the value is different than what is in the prior hour angle field
				if(observationParameters.getHoursAfterTransit() != Double.parseDouble(value)){
					observationParameters.setHoursAfterTransit(Double.parseDouble(value));
					hourAngleAfterField.setText(String.valueOf(observationParameters.
						getHoursAfterTransit()));
					
					// update all plots as needed
					MainWindow.updatePanels(true);
				}
				
			}
			// display invalid user input error message
			else{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				hourAngleAfterField.setText(String.valueOf(observationParameters.getHoursAfterTransit()));
			}
		}

	}
	
	/** This class implements the focus listener for the hour angle increment field. */
	class HourAngleIncrementFocusListener implements FocusListener{
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Mirrors the other two, using rule 23. The extra listener added in the constructor also
		 * rewrites this field on the same focus loss.
		 */
		public void focusLost(FocusEvent e) {			
			// get the user input
			String value = hourAngleIncrementField.getText();
			
			// create a new Validator
			Validator validator = new Validator(Validator.OPERATOR_INPUT);
			
			// the user input is valid
			if(validator.isValid(OP_HA_INCREMENT, value)){
				// true if the value is different than what is in the prior hour angle increment field
				if(observationParameters.getMinuteIncrements() != Double.parseDouble(value)){
					observationParameters.setMinuteIncrements(Double.parseDouble(value));
					hourAngleIncrementField.setText(String.valueOf(observationParameters.
						getMinuteIncrements()));
					
					// update all plots as needed
					MainWindow.updatePanels(true);
				}
				
			}
			// display invalid user input error message
			else{
				OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
				hourAngleIncrementField.setText(String.valueOf(observationParameters.getMinuteIncrements()));
			}
		}

	}
	
	
}
