/*
 * Builds the single-component target editor: a target-type combo box, the parameter fields for the
 * current target and a Reset button. Choosing a type in the combo box runs TargetTypeHandler. It
 * builds a target of that type from the current one, installs it as the global target, rewrites
 * the composite target's name and object entries at the selected list row, and refreshes all
 * panels. A custom combo box and renderer together keep the TargetBase.UNINITIALIZED entry from
 * being chosen unless the current target already has that type. Most state is static and shared,
 * so the static update methods act on the last panel built.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import vmt.engine.target.TargetBase;
import vmt.main.MainWindow;

/**
 * GUI creation of the Selection of the target type and its associated parameters.
 */
public class TargetPanel extends SubPanel {
    private static JPanel targetParameterPanel;
    private static JComboBox targetTypeChoices;
    private TargetTypeHandler targetTypeHandler;
    private static int targetTypeSelected;
    /**
     * Fallback index that TargetTypeComboBox selects when asked for TargetBase.UNINITIALIZED; it
     * is kept equal to the last type shown by updateTargetParameterPanel.
     */
    private static int lastTargetTypeSelected;
    private static JButton resetButton = new JButton("Reset");
    private static TargetBase resetTarget;
    private static TargetParameterPanel targetParameterFieldPanel;
    private static final long serialVersionUID = 1L;


    /**
     * The target built from targetType only seeds the parameter fields; it is not installed as the
     * global target.
     */
    public TargetPanel(int axis, int targetType) {
        super(axis);
        TargetBase target = new TargetBase(targetType);
        targetParameterPanel = new JPanel();
        targetParameterPanel.setLayout(new BoxLayout(targetParameterPanel, BoxLayout.Y_AXIS));
        targetParameterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        Border line = BorderFactory.createLineBorder(Color.BLACK);
        targetParameterPanel.setBorder(BorderFactory.createTitledBorder(line, "Single Component Parameters"));
        add(targetParameterPanel);

        Box targetTypePanel = new Box(BoxLayout.X_AXIS);
        targetParameterPanel.add(targetTypePanel);
        targetTypePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        targetTypePanel.add(new JLabel("  Target Type:  "));

        targetTypeHandler = new TargetTypeHandler();
        TargetTypeOptionRenderer targetTypeOptionRenderer = new TargetTypeOptionRenderer(this);

        //The target popup menu uses a custom renderer so entries can be enabled/disabled based on
        // the type of the current target.
        targetTypeChoices = new TargetTypeComboBox(TargetBase.targetChoices);
        targetTypeChoices.setRenderer(targetTypeOptionRenderer);
        targetTypeChoices.addItemListener(targetTypeHandler);
        targetTypePanel.add(targetTypeChoices);

        targetParameterFieldPanel = new TargetParameterPanel(SwingConstants.VERTICAL, target);
        targetParameterPanel.add(targetParameterFieldPanel);

        //Reset button to restore the target component to its initial parameters.
        JPanel targetParameterButtonPanel = new JPanel(new GridLayout(1, 1));
        targetParameterButtonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        targetParameterPanel.add(targetParameterButtonPanel);
        targetParameterButtonPanel.add(resetButton);
        resetButton.setToolTipText("Reset Target Parameters to Original Values");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // setResetTarget must have been called before this button is pressed; the target
                // put in place is the result of copyTarget, not resetTarget itself.
                TargetBase t = resetTarget.copyTarget();
                MainWindow.getGlobalObsSet().setTarget(t);
                // The name and object models are both set at the row selected in TargetModelPanel,
                // so that list row stays matched to the new global target.
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel().set(TargetModelPanel.getTargetModelListSelection(), t.getName());
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetObjectModel().set(TargetModelPanel.getTargetModelListSelection(), t);
                TargetModelPanel.updateCompositeFluxFractionLabel();
                MainWindow.updatePanels(true);
            }
        });
        resetButton.setEnabled(true);
    } // CONSTRUCTOR

    /**
     * Combo box for the target type that refuses selection of index 4.
     */
    static class TargetTypeComboBox extends JComboBox {
        boolean xAxis;
        private static final long serialVersionUID = 1L;

        public TargetTypeComboBox(Object[] objs) {
            super(objs);
        }

        /**
         * Selecting index 4 keeps the last selected target type instead.
         */
        public void setSelectedIndex(int i) {
            // This also catches programmatic calls from updateTargetParameterPanel and
            // updateTargetSelectionPanel, not only clicks.
            if (i == TargetBase.UNINITIALIZED) super.setSelectedIndex(lastTargetTypeSelected);
            else super.setSelectedIndex(i);
        }
    } // TargetTypeComboBox


    class TargetTypeHandler implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events act, because a change of choice also fires a DESELECTED event
            // for the old item.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                TargetBase oldTarget = MainWindow.getGlobalObsSet().getTarget();
                JComboBox choice = (JComboBox) e.getItemSelectable();
                // The new target is made for the chosen index and filled from the old one through
                // setTarget; setType then sets the chosen type on it.
                TargetBase newTarget = TargetBase.createTarget(choice.getSelectedIndex());
                newTarget.setTarget(oldTarget);
                newTarget.setType(choice.getSelectedIndex()); // sets type for newTarget
                // The global target is set first because the list-model updates below read it back
                // through getTarget().
                MainWindow.getGlobalObsSet().setTarget(newTarget);
                // The setSelectedIndex inside updateTargetParameterPanel asks for the index
                // already chosen, which raises no new item event, so this handler does not run
                // again.
                updateTargetParameterPanel(newTarget);
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel().
                        set(TargetModelPanel.getTargetList().getSelectedIndex(), MainWindow.getGlobalObsSet().getTarget().getName());
                MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetObjectModel().
                        set(TargetModelPanel.getTargetList().getSelectedIndex(), MainWindow.getGlobalObsSet().getTarget());
                MainWindow.updatePanels(true);
            }
        } // itemStateChanged
    } // TargetTypeHandler

    /**
     * Renderer that enables and disables target-type entries.
     */
    public static class TargetTypeOptionRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        final TargetPanel targetPanel;

        public TargetTypeOptionRenderer(TargetPanel panel) {
            targetPanel = panel;
            setOpaque(true);
        }

        /**
         * Renders index 4 disabled unless the current target is of type 4.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Example: while the current target has any other type, the UNINITIALIZED row is drawn
            // disabled; when the current target is itself UNINITIALIZED, every row is enabled.
            boolean isCellSelectable = ((MainWindow.getGlobalObsSet().getTarget().getType() == TargetBase.UNINITIALIZED) || index != TargetBase.UNINITIALIZED);

            setEnabled(isCellSelectable);
            setText(value.toString());
            // Disabled rows never get the selection colours, even when the list marks them
            // selected.
            if (isSelected && isCellSelectable) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return this;
        } // getListCellRendererComponent
    } // TargetTypeOptionRenderer


    /**
     * lastTargetTypeSelected is set before selecting, so for a target of type UNINITIALIZED the
     * combo box's fallback resolves to that same index and the type can still be shown. The item
     * listener stays attached here, so if the index actually changes, TargetTypeHandler runs.
     */
    public static void updateTargetParameterPanel(TargetBase target) {
        TargetParameterPanel.updatePanel(target);
        targetTypeSelected = target.getType();
        lastTargetTypeSelected = targetTypeSelected;
        // Update the target type selection
        targetTypeChoices.setSelectedIndex(targetTypeSelected);
    } // updateTargetParameterPanel


    /**
     * Detaching the handler makes this a display-only change: no target is created and no panels
     * are refreshed. An index of UNINITIALIZED falls back to lastTargetTypeSelected.
     */
    public void updateTargetSelectionPanel(int targetType) {
        // turn off ItemListener
        targetTypeChoices.removeItemListener(targetTypeHandler);
        // update list
        targetTypeChoices.setSelectedIndex(targetType);
        // turn on ItemListener
        targetTypeChoices.addItemListener(targetTypeHandler);
    } // updateTargetSelectionPanel

    /**
     * Returns the type recorded by the last updateTargetParameterPanel call, not the combo box's
     * live selection.
     */
    public static int getTargetTypeSelected() {
        return targetTypeSelected;
    } // getTargetTypeSelected

    /**
     * Stores the source that the Reset button copies from; it has to be set before Reset is used.
     */
    public static void setResetTarget(TargetBase target) {
        resetTarget = target;
    } // setResetTarget

    public static void setResetButtonEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
    } // setResetButtonEnabled

} // class
