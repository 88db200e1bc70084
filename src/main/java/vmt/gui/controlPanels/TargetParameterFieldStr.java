/*
 * Edits the target's name through an inner text field. addField binds the field to a parameter id.
 * Pressing Enter or leaving the field runs callback and then refreshes all panels with
 * recalculation. If the validator accepts the text, callback renames the global target and
 * rewrites its name and object entries in the composite target at the row selected in
 * TargetModelPanel. Otherwise it shows the validator's message.
 */
package vmt.gui.controlPanels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

import vmt.engine.target.TargetBase;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;
import vmt.validation.Validator;

public class TargetParameterFieldStr extends JTextField {
    private static final long serialVersionUID = 1L;

    private TargetBase target;
    private int parameter;
    private JTextField field;
    private FieldFocusListener focusListener = new FieldFocusListener();


    /**
     * Default constructor - creates the text field.
     */
    public TargetParameterFieldStr() {
        field = new JTextField();
    } // TargetParameterFieldStr

    public JTextField addField(String defValue, int parameter) {
        // This target is only a starting value; callback reads the global target again every time.
        target = MainWindow.getGlobalObsSet().getTarget();
        field.setText(defValue);
        field.setToolTipText(SubPanel.getToolTip(parameter));
        this.parameter = parameter;
        field.addFocusListener(focusListener);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The focus listener is detached while callback may show an error dialog, so the
                // dialog taking focus does not run callback a second time.
                field.removeFocusListener(focusListener);
                callback();
                // The refresh runs even when callback rejected the text.
                MainWindow.updatePanels(true);
                field.addFocusListener(focusListener);
            }
        });
        return field;
    } // addField

    public void callback() {
        // Read again on every call, since the global target may have been replaced since addField,
        // for example by a change of target type.
        target = MainWindow.getGlobalObsSet().getTarget();
        Validator v = new Validator(Validator.OPERATOR_INPUT);
        if (v.isValid(parameter, getValue())) {
            MainWindow.getGlobalObsSet().getTarget().setName(getValue());
            MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel().
                    set(TargetModelPanel.getTargetList().getSelectedIndex(), target.getName());
            MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetObjectModel().
                    set(TargetModelPanel.getTargetList().getSelectedIndex(), target);
        } else {
            OperatorMessages.displayUserInputErrorMessage(v.getInvalidMessage());
        }
    } // callback

    class FieldFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
        }

        public void focusLost(FocusEvent e) {
            callback();
            MainWindow.updatePanels(true);
        } // focusLost
    } // FocusLis

    public String getValue() {
        return field.getText();
    } // getValue

    public void setValue(String value) {
        field.setText(value);
    } // setValue

    public JTextField getField() {
        return field;
    } // getField

} //  TargetParameterFieldStr
