/*
 * Edits one double-valued parameter of the global target through an inner text field. addField
 * binds the field to a parameter id, and pressing Enter or leaving the field runs callback.
 * callback copies the global target, validates and parses the text, and applies it through the
 * setter chosen by the id. targetIsValid then checks the ring, axis and composite-flux rules. An
 * accepted edit is written into the composite target's name and object models at the selected list
 * row. A rejected one puts the copy back as the global target and in that row. Panels are
 * refreshed with recalculation only when an accepted value changed.
 */
package vmt.gui.controlPanels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import vmt.engine.target.TargetBase;
import vmt.engine.target.TargetTranslator;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

/**
 * Although this class extends JTextField, the component callers place is the inner field returned
 * by addField; getField, setEnabled and setVisible also act on that inner field.
 */
public class TargetParameterFieldDbl extends JTextField {
    private static final long serialVersionUID = 1L;
    /**
     * Copy of the global target made at the start of each callback and used to undo a rejected
     * edit.
     */
    private TargetBase origTarget;
    private TargetBase target;
    private int parameter;
    private JTextField field;
    private String compositeTargetFluxErrorMessage = "Target component flux fractions must add up to 1.0 or less.";
    private FieldFocusListener focusListener = new FieldFocusListener();

    /**
     * Default constructor - creates the text field.
     */
    public TargetParameterFieldDbl() {
        field = new JTextField();
    } // TargetParameterFieldDbl

    /**
     * Must be called before any callback, since parameter picks both the setter and the validation
     * rule; the target read here is read again at every callback.
     */
    public JTextField addField(double defValue, int parameter) {
        target = MainWindow.getGlobalObsSet().getTarget();
        field.setText(String.valueOf(defValue));
        field.setToolTipText(SubPanel.getToolTip(parameter));
        this.parameter = parameter;
        field.addFocusListener(focusListener);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The focus listener is detached while callback may show a message dialog, so the
                // dialog's focus change does not run callback a second time on the same text.
                field.removeFocusListener(focusListener);
                callback();
                field.addFocusListener(focusListener);
            }
        });
        return field;
    } // addField
    /**
     * Validates the major and minor axis measurements.
     */
    //If invalid, sets the target back to its original values and reports
    // the problem.
    public boolean targetIsValid(TargetBase target) {

        String axisErrorMsg = "Diameter of Major Axis must be greater than Diameter of Minor Axis.";
        String ringErrorMsg = "Diameter of Outer Ring must be greater than Diameter of Inner Ring Major.";
        boolean valid = true;
        if (valid) {
            // Validate inner and outer ring parameters for ring targets.
            if (target.getType() == TargetBase.UNIFORM_RING) {
                if (valid) {
                    // Example: a ring with inner major axis 10; entering an outer major axis of 8
                    // fails 8 >= 10 and shows the ring message.
                    if (parameter == SubPanel.TP_OUTER_MAJOR) {
                        valid = (getValue() >= target.getInnerMajorAxis());
                    } else if (parameter == SubPanel.TP_INNER_MAJOR) {
                        valid = (getValue() <= target.getOuterMajorAxis());
                    }
                    if (!valid) {
                        new TargetTranslator().translateTarget(this.target, origTarget);
                        OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, ringErrorMsg);
                    }
                    if (valid) {
                        // This second ring check, between the outer minor and outer major axes,
                        // runs only if the inner/outer check passed.
                        if (parameter == SubPanel.TP_OUTER_MAJOR) {
                            valid = (target.getOuterMinorAxis() <= getValue());
                        } else if (parameter == SubPanel.TP_OUTER_MINOR) {
                            valid = (getValue() <= target.getOuterMajorAxis());
                        }
                        if (!valid) {
                            new TargetTranslator().translateTarget(this.target, origTarget);
                            OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, axisErrorMsg);
                        }
                    }
                }
            }
        }

        // Discs and Gaussians are checked only on their outer axes: with an outer major axis of 5,
        // an outer minor axis of 6 fails 6 <= 5.
        if ((valid && target.getType() == TargetBase.UNIFORM_DISC) || (valid && target.getType() == TargetBase.GAUSSIAN)) {
            if (parameter == SubPanel.TP_OUTER_MINOR) {
                valid = (getValue() <= target.getOuterMajorAxis());
            } else if (parameter == SubPanel.TP_OUTER_MAJOR) {
                valid = (target.getOuterMinorAxis() <= getValue());
            }
            if (!valid) {
                new TargetTranslator().translateTarget(this.target, origTarget);
                OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, axisErrorMsg);
            }
        }
        // Check that the sum of the target component fluxes does not exceed 1.0.
        if (valid) {
            if (parameter == SubPanel.TP_FLUX) {
                // Checked after the setter has already run; a composite flux fraction of exactly
                // 1.0 passes, while 1.1 fails.
                valid = MainWindow.getGlobalObsSet().getCompositeTarget().getFluxFraction() <= 1.0;
                if (valid) {
                    TargetModelPanel.updateCompositeFluxFractionLabel();
                } else {
                    new TargetTranslator().translateTarget(this.target, origTarget);
                    OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, compositeTargetFluxErrorMessage);
                }
            }
        }
        return valid;
    } // targetIsValid

    public void callback() {
        boolean obsCalcRequired = true;
        target = MainWindow.getGlobalObsSet().getTarget();
        // The copy is made before validation and before any setter runs, so it holds the state
        // from before the edit.
        origTarget = target.copyTarget();

        String value = field.getText();
        Validator validator = new Validator(Validator.OPERATOR_INPUT);

        if (validator.isValid(parameter, value)) {
            switch (parameter) {
                case SubPanel.TP_RA_OFFSET:
                    // Numbers are compared, not text: entering 2 when the offset is 2.0 leaves
                    // obsCalcRequired false, although the setter still runs and panels still
                    // refresh.
                    obsCalcRequired = (target.getRaOffset() != Double.parseDouble(value));
                    target.setRaOffset(getValue());
                    break;
                case SubPanel.TP_DEC_OFFSET:
                    obsCalcRequired = (target.getDecOffset() != Double.parseDouble(value));
                    target.setDecOffset(getValue());
                    break;
                case SubPanel.TP_FLUX:
                    obsCalcRequired = (target.getFlux() != Double.parseDouble(value));
                    target.setFlux(getValue());
                    break;
                case SubPanel.TP_INNER_MAJOR:
                    obsCalcRequired = (target.getInnerMajorAxis() != Double.parseDouble(value));
                    target.setInnerMajorAxis(getValue());
                    break;
                case SubPanel.TP_OUTER_MAJOR:
                    obsCalcRequired = (target.getOuterMajorAxis() != Double.parseDouble(value));
                    target.setOuterMajorAxis(getValue());
                    break;
                case SubPanel.TP_OUTER_MINOR:
                    obsCalcRequired = (target.getOuterMinorAxis() != Double.parseDouble(value));
                    target.setOuterMinorAxis(getValue());
                    break;
                case SubPanel.TP_POSITION_ANGLE:
                    obsCalcRequired = (target.getPositionAngle() != Double.parseDouble(value));
                    target.setPositionAngle(getValue());
                    break;
                // An unknown id changes nothing, but it still goes through targetIsValid and a
                // refresh with recalculation.
                default:
                    OperatorMessages.displayMessage(OperatorMessages.INTERNAL_SYSTEM_ERROR, "Invalid Parameter Identifier (" + parameter + ")");
                    break;
            } // switch
            if (targetIsValid(target)) {
                // Update composite target with new target model parameters.
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel().
                        set(TargetModelPanel.getTargetList().getSelectedIndex(), target.getName());
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetObjectModel().
                        set(TargetModelPanel.getTargetList().getSelectedIndex(), target);
            } else {
                // On rejection the pre-edit copy becomes the global target and takes the edited
                // one's place in the list, and the panels are refreshed without recalculation.
                MainWindow.getGlobalObsSet().setTarget(origTarget);
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetObjectModel().
                        set(TargetModelPanel.getTargetList().getSelectedIndex(), origTarget);
                // No recalculation follows a rollback, because the restored target is the state
                // from before the edit.
                obsCalcRequired = false;
            }
            MainWindow.updatePanels(obsCalcRequired);
        } else {
            // Text that fails validation changes nothing and refreshes no panels; the field keeps
            // the rejected text.
            OperatorMessages.displayUserInputErrorMessage(validator.getInvalidMessage());
        }
    } // callback

    class FieldFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            callback();
        } // focusLost
    } // FocusLis

    public double getValue() {
        // Parses the field text on every call; callback reaches it only after the validator has
        // accepted the text, since parseDouble throws NumberFormatException on non-numeric input.
        return Double.parseDouble(field.getText());
    } // getValue

    public void setValue(double value) {
        field.setText(String.valueOf(value));
    } // setValue

    public JTextField getField() {
        return field;
    } // getField

    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    } // setEnabled

    public void setVisible(boolean visible) {
        field.setVisible(visible);
    } // setVisible

} //  TargetParameterFieldDbl
