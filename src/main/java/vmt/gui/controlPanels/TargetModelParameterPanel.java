/*
 * Shows an editable declination for the target model and writes accepted edits into a shared
 * TargetDeclination. Pressing Enter and leaving the field follow the same steps. The text is
 * validated as CP_DECLINATION and stored only if the number differs from the current one. The
 * field is then redrawn from the model, and MainWindow is asked to refresh all panels with
 * recalculation. Rejected text brings up an error message and puts the stored value back. The
 * panel, field and model are static, so updatePanel and both listeners act on whichever instance
 * was built last.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Component;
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

import vmt.engine.TargetDeclination;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

public class TargetModelParameterPanel extends SubPanel {
    private static JPanel targetModelParameterPanel;
    private static JTextField declinationField;
    private static TargetDeclination declination;
    private DeclinationFocusListener declinationFocusListener = new DeclinationFocusListener();
    private static final long serialVersionUID = 1L;

    /**
     * dec becomes the model that both listeners read and write, and its string is shown at once,
     * so it must not be null.
     */
    public TargetModelParameterPanel(int axis, TargetDeclination dec) {
        super(axis);
        declination = dec;

        targetModelParameterPanel = new JPanel(new SpringLayout());
        targetModelParameterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(targetModelParameterPanel);
        Border line = BorderFactory.createLineBorder(Color.BLACK);
        targetModelParameterPanel.setBorder(BorderFactory.createTitledBorder(line, "Target Model Parameters"));

        JLabel declinationLabel = new JLabel(" Declination (degs):  ");
        targetModelParameterPanel.add(declinationLabel);

        declinationField = new JTextField();
        declinationField.setText(declination.getDeclinationString());
        declinationField.setToolTipText(getToolTip(CP_DECLINATION));
        targetModelParameterPanel.add(declinationField);
        declinationField.addFocusListener(declinationFocusListener);
        declinationField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String value = declinationField.getText();

                Validator validator = new Validator(Validator.OPERATOR_INPUT);
                if (validator.isValid(CP_DECLINATION, value)) {
                    // Parsed numbers are compared, not text, so typing 30 over a stored 30.0
                    // changes nothing and triggers no recalculation.
                    if (declination.getDeclination() != Double.parseDouble(value)) {
                        declination.setDeclination(Double.parseDouble(value));
                        // Writing the model's string back makes the field show the model's own
                        // formatting of the accepted value.
                        declinationField.setText(declination.getDeclinationString());
                        MainWindow.updatePanels(true);
                    }
                } else {
                    // The focus listener is detached while the error dialog is up, because the
                    // dialog taking focus would otherwise fire focusLost, validate the same bad
                    // text and show a second message.
                    declinationField.removeFocusListener(declinationFocusListener);
                    OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                    declinationField.setText(declination.getDeclinationString());
                    declinationField.addFocusListener(declinationFocusListener);
                }
            }
        });

        //Lay out the panel.
        SpringUtilities.makeCompactGrid(targetModelParameterPanel, 1, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);
    } // CONSTRUCTOR

    /**
     * Static, so it must only be called after a panel has been built; it redraws the field from
     * dec but does not change the stored declination.
     */
    public static void updatePanel(TargetDeclination dec) {
        declinationField.setText(dec.getDeclinationString());
    } // updatePanel

    //Focus listener to handle the user changing fields without hitting Enter.
    class DeclinationFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        /**
         * Does the same steps as the Enter handler, so a value typed and then tabbed away from is
         * committed or rejected the same way.
         */
        public void focusLost(FocusEvent e) {
            String value = declinationField.getText();
            Validator validator = new Validator(Validator.OPERATOR_INPUT);
            if (validator.isValid(CP_DECLINATION, value)) {
                if (declination.getDeclination() != Double.parseDouble(value)) {
                    declination.setDeclination(Double.parseDouble(value));
                    declinationField.setText(declination.getDeclinationString());
                    MainWindow.updatePanels(true);
                }
            } else {
                OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
                declinationField.setText(declination.getDeclinationString());
            }
        }
    } // FocusLis
} // class
