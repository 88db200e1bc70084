/*
 * Manages the components of a composite target model: a single-selection list of component names,
 * Add and Delete buttons, and a label showing the incoherent flux fraction. The list displays the
 * composite's name model, and a parallel object model holds the TargetBase at the same index, so
 * each add or remove touches both models at the same position. The static targetModelListSelection
 * is the index the buttons act on. The list listener updates it and makes the selected component
 * the global observation's target. Delete refuses to remove the last component.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import vmt.engine.Observation;
import vmt.engine.target.CompositeTarget;
import vmt.engine.target.TargetBase;
import vmt.main.MainWindow;
import vmt.utilities.StringUtilities;
import vmt.validation.OperatorMessages;

public class TargetModelPanel extends SubPanel {

	private static final long serialVersionUID = 1L;

	private static JPanel targetModelListPanel;
	private static JLabel incoherentFluxFractionLabel;

	/**
	 * Kept in a field so the Add handler can detach it while changing the selection.
	 */
	private static ListSelectionListener listSelectionListener;

	private static CompositeTarget targetModel;
	private static JList targetModelNameList;
	private static int targetModelListSelection;

	private JButton addButton, deleteButton;

	private static int newTargetCount = 1;

	private boolean firstAdd;

	public TargetModelPanel(int axis, Observation obs) {

		super(axis);

		addButton = new JButton("Add");
		deleteButton = new JButton("Delete");

		firstAdd = true;

		targetModelListPanel = new JPanel();
		targetModelListPanel.setLayout(new BoxLayout(targetModelListPanel,
				BoxLayout.Y_AXIS));
		targetModelListPanel.setAlignmentX(LEFT_ALIGNMENT);

		Border line = BorderFactory.createLineBorder(Color.black);
		targetModelListPanel.setBorder(BorderFactory.createTitledBorder(line,
				"Target Model Components"));

		add(targetModelListPanel);

		// list of target component names
		targetModel = obs.getCompositeTarget();
		targetModelNameList = new JList(targetModel.getCompositeTargetNameModel());

		JScrollPane scrollPane = new JScrollPane(targetModelNameList);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);

		targetModelNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		targetModelNameList.setLayoutOrientation(JList.VERTICAL);
		targetModelNameList.setVisibleRowCount(3);
		targetModelNameList.setAlignmentX(LEFT_ALIGNMENT);
		targetModelListPanel.add(scrollPane);

		listSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent listSelectionEvent) {

				JList list = (JList) listSelectionEvent.getSource();

				// In single selection mode the array holds at most one index, and an empty
				// selection does nothing. The stored TargetBase becomes the global target, and a
				// copy is kept as the target panel's reset point.
				int[] selections = list.getSelectedIndices();
				int n = selections.length;

				for (int i = 0; i < n; i++) {
					targetModelListSelection = selections[i];

					TargetBase t = (TargetBase) targetModel
							.getCompositeTargetObjectModel().get(
									targetModelListSelection);
					MainWindow.getGlobalObsSet()
							.setTarget(t);

					MainWindow.updatePanels(true);

					TargetPanel.setResetTarget(t.copyTarget());
					addButton.setEnabled(true);
					deleteButton.setEnabled(true);
					TargetPanel.setResetButtonEnabled(true);
				}
			}
		};

		targetModelNameList.addListSelectionListener(listSelectionListener);
		targetModelListSelection = 0;

		// The observation's current target is appended as the first entry. Selecting it fires the
		// listener added above, which makes it the global target and enables the buttons. The
		// counter then becomes 2, so the first added component is named component-002.
		targetModelListSelection = targetModelNameList.getModel().getSize();
		targetModel.getCompositeTargetNameModel().add(targetModelListSelection,
				obs.getTarget().getName());
		targetModel.getCompositeTargetObjectModel().add(
				targetModelListSelection, obs.getTarget());
		targetModelNameList.setSelectedIndex(targetModelListSelection);
		targetModelNameList.ensureIndexIsVisible(targetModelListSelection);
		newTargetCount = 2;

		JPanel listButtonPanel = new JPanel(new GridLayout(1, 2));
		listButtonPanel.setAlignmentX(LEFT_ALIGNMENT);
		targetModelListPanel.add(listButtonPanel);

		listButtonPanel.add(addButton);
		addButton.setToolTipText("Add New Target Component");
		listButtonPanel.add(deleteButton);
		deleteButton.setToolTipText("Delete Selected Target Component");

		incoherentFluxFractionLabel = new JLabel(
				"Incoherent Flux Fraction = 1.00");
		incoherentFluxFractionLabel.setAlignmentX(LEFT_ALIGNMENT);
		incoherentFluxFractionLabel.setToolTipText(SubPanel.getToolTip(CP_FLUX_FRACTION));
		targetModelListPanel.add(incoherentFluxFractionLabel);

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				TargetBase target = new TargetBase(TargetBase.UNINITIALIZED);
				target.setName(new StringBuffer().append("component-").append(getNewTargetSuffix()).toString());

				TargetPanel.setResetTarget(target.copyTarget());

				MainWindow.getGlobalObsSet().setTarget(target);

				targetModelListSelection = targetModelNameList.getModel().getSize();
				targetModel.getCompositeTargetNameModel().add(targetModelListSelection, target.getName());
				targetModel.getCompositeTargetObjectModel().add(targetModelListSelection, target);

				// The listener is detached while the new entry is selected because the target and
				// its reset copy are already set here.
				targetModelNameList.removeListSelectionListener(listSelectionListener);
				targetModelNameList.setSelectedIndex(targetModelListSelection);
				targetModelNameList.addListSelectionListener(listSelectionListener);

				targetModelNameList.ensureIndexIsVisible(targetModelListSelection);

				deleteButton.setEnabled(true);
				TargetPanel.setResetButtonEnabled(true);

				// Only the first Add on this panel switches the plot model type to composite.
				if (firstAdd) {
					PlotContentSelectionPanel.setModelTypeSettingToComposite();
					firstAdd = false;
				}
				// getNewTargetSuffix does not advance the counter, so it is incremented here.
				// After it returns 999 and resets the count to 1, this step makes the next name
				// component-002.
				newTargetCount++;

				TargetParameterPanel.updatePanel(target);

				MainWindow.updatePanels(true);
			}
		});

		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int size = targetModelNameList.getModel().getSize();
				// With a single entry, an info message is shown and nothing is removed.
				if (size > 1) {
					targetModel.getCompositeTargetNameModel().remove(
							targetModelListSelection);
					targetModel.getCompositeTargetObjectModel().remove(
							targetModelListSelection);

					PlotContentSelectionPanel.checkModelTypeSettings();

					// Removing the last entry leaves the stored index past the end, so it is
					// clamped. For example, with three entries and index 2 selected, the list
					// shrinks to two and index 1 is selected.
					if (targetModelListSelection >= targetModelNameList.getModel().getSize()) {
						targetModelListSelection = targetModelNameList.getModel().getSize() - 1;
					}
					TargetBase t = (TargetBase) targetModel.getCompositeTargetObjectModel().get(targetModelListSelection);

					targetModelNameList.setSelectedIndex(targetModelListSelection);
					targetModelNameList.ensureIndexIsVisible(targetModelListSelection);

					TargetPanel.setResetTarget(t.copyTarget());

					updateCompositeFluxFractionLabel();
					deleteButton.setEnabled(true);
					addButton.setEnabled(true);
					TargetPanel.setResetButtonEnabled(true);
					MainWindow.updatePanels(true);
				} else {
					OperatorMessages.displayMessage(OperatorMessages.INFO_MESSAGE, "Cannot Delete Last Component Target From Target Model.");
				}
			}
		});

	}

	public void updatePanel(CompositeTarget compositeTarget) {
		// First clear panel
		targetModel.getCompositeTargetNameModel().removeAllElements();
		targetModel.getCompositeTargetObjectModel().removeAllElements();
		targetModelNameList.removeAll();

		// Now add target model object(s) based on compositeTarget
		for (int i=0; i<compositeTarget.getCompositeTargetObjectModel().getSize(); i++) {
			int pos = targetModelNameList.getModel().getSize();
			targetModel.getCompositeTargetNameModel().add(pos, compositeTarget.getCompositeTargetNameModel().getElementAt(i));
			targetModel.getCompositeTargetObjectModel().add(pos, compositeTarget.getCompositeTargetObjectModel().getElementAt(i));
			if (i == 0) {
				targetModelListSelection = pos;
				targetModelNameList.setSelectedIndex(pos);
				targetModelNameList.ensureIndexIsVisible(pos);
			}
			// These steps run inside the loop, so the global composite target is set, the
			// observation set recalculated, the label updated and the panels refreshed once for
			// each copied entry.
			MainWindow.getGlobalObsSet().setCompositeTarget(targetModel);
			MainWindow.getGlobalObsSet().calcObservationSet(MainWindow.getGlobalObsSet(), PlotContentSelectionPanel.normalizedFluxModelTypeSelected());
			updateCompositeFluxFractionLabel();
			MainWindow.updatePanels(true);
		}
		
		
		PlotContentSelectionPanel.checkModelTypeSettings();
		

	}

	public static void updateCompositeFluxFractionLabel() {
		// Shows one minus the composite's flux fraction, so a fraction of 0.75 gives 0.25,
		// formatted by StringUtilities.number2String.
		String fluxStr = StringUtilities.number2String(1.0
				- MainWindow.getGlobalObsSet()
						.getCompositeTarget().getFluxFraction(), 2, 4);
		incoherentFluxFractionLabel
				.setText(new StringBuffer().append("Incoherent Flux Fraction = ").append(fluxStr).toString());
	}

	public static JList getTargetList() {
		return targetModelNameList;
	}

	public static int getTargetModelListSelection() {
		return targetModelListSelection;
	}

	/**
	 * Zero-pads the counter to three digits without advancing it: 7 gives 007, 42 gives 042 and
	 * 150 gives 150. When the counter is 999, it is reset to 1 after that suffix is built.
	 */
	public static String getNewTargetSuffix() {
		String suffix = null;
		if (newTargetCount < 10) {
			suffix = new StringBuffer().append("00").append(newTargetCount).toString();
		} else if (newTargetCount < 100) {
			suffix = new StringBuffer().append("0").append(newTargetCount).toString();
		} else {
			suffix = new StringBuffer().append(newTargetCount).toString();
		}
		if (newTargetCount == 999) {
			newTargetCount = 1;
		}
		return suffix;
	}

}
