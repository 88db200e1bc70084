/*
 * Builds the Model tab once and refills it from an Observation. create stacks a Courier header
 * label above a scrolling, read-only text area. update puts the declination and the model choice
 * into the header, then writes one block per component of the composite target into the area,
 * followed by the total flux. The components are static, so update can run whether or not create
 * has been called.
 */
package vmt.gui.displayTabs;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import vmt.engine.Observation;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.main.GuiConstants;
import vmt.utilities.StringUtilities;

/**
 * The Model tab: a text listing of the target model, its declination and every component with
 * its type and parameters. Used through its static methods like DataTab; create returns the same
 * panel on every call.
 */
public class ModelTab extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Built on the first create call and then reused, so every caller gets the same panel.
	 */
	private static JPanel modelTab;

	/**
	 * A JLabel holds a single line, which is all the header needs.
	 */
	private static JLabel headerArea = new JLabel();

	private static JTextArea modelArea = new JTextArea();

	public static JPanel create() {

		if (modelTab == null) {
			modelTab = new JPanel();
			modelTab.setLayout(new BoxLayout(modelTab, BoxLayout.Y_AXIS));
			Border line = BorderFactory.createLineBorder(Color.BLACK);
			modelTab.setBorder(BorderFactory.createTitledBorder(line, "Target Model"));

			modelTab.add(headerArea);
			headerArea.setFont(GuiConstants.NORMAL_COURIER);

			modelArea.setFont(GuiConstants.NORMAL_COURIER);
			modelArea.setEditable(false);
			modelTab.add(new JScrollPane(modelArea));
		}
		return modelTab;
	}

	public static void update(Observation obs) {

		// The header names the model the plots use; the list always shows every component.
		String model;
		// When the single-component model is selected, the header names the observation's current
		// target. Otherwise it just says Composite.
		if (PlotContentSelectionPanel.componentModelTypeSelected()) {
			model = "Single Component (" + obs.getTarget().getName() + ")";
		} else {
			model = "Composite";
		}
		headerArea.setText("Declination:" + StringUtilities.number2String(obs.getTargetDeclination().getDeclination(), 4, 0)
				+ "    Model:" + model);

		StringBuffer text = new StringBuffer();
		// Each element of the composite target's list model is cast to TargetBase, so every
		// element must be a TargetBase.
		for (int tgt = 0; tgt < obs.getCompositeTarget().getCompositeTargetObjectModel().getSize(); tgt++) {
			TargetBase t = (TargetBase) obs.getCompositeTarget().getCompositeTargetObjectModel().elementAt(tgt);
			text.append(t.getName()).append("\n");
			text.append("  Type        : ").append(TargetBase.targetChoices[t.getType()]).append("\n");
			text.append("  Flux        : ").append(StringUtilities.number2String(t.getFlux(), 4, 0)).append("\n");
			text.append("  RA Offset   : ").append(StringUtilities.number2String(t.getRaOffset(), 4, 0)).append("\n");
			text.append("  Dec Offset  : ").append(StringUtilities.number2String(t.getDecOffset(), 4, 0)).append("\n");
			// Discs and Gaussians show one major axis, one minor axis and a position angle. Rings
			// show outer and inner major axes, the outer minor axis and a position angle. Any
			// other type shows only its type, flux and offsets.
			if (t.getType() == TargetBase.UNIFORM_DISC || t.getType() == TargetBase.GAUSSIAN) {
				text.append("  Major Axis  : ").append(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 0)).append("\n");
				text.append("  Minor Axis  : ").append(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 0)).append("\n");
				text.append("  Pos Angle   : ").append(StringUtilities.number2String(t.getPositionAngle(), 4, 0)).append("\n");
			} else if (t.getType() == TargetBase.UNIFORM_RING) {
				text.append("  Outer Major : ").append(StringUtilities.number2String(t.getOuterMajorAxis(), 4, 0)).append("\n");
				text.append("  Inner Major : ").append(StringUtilities.number2String(t.getInnerMajorAxis(), 4, 0)).append("\n");
				text.append("  Outer Minor : ").append(StringUtilities.number2String(t.getOuterMinorAxis(), 4, 0)).append("\n");
				text.append("  Pos Angle   : ").append(StringUtilities.number2String(t.getPositionAngle(), 4, 0)).append("\n");
			}
		}
		// The total is taken from the composite target's flux fraction, not summed from the fluxes
		// listed above.
		text.append("Total Flux    : ").append(StringUtilities.number2String(obs.getCompositeTarget().getFluxFraction(), 4, 0));

		modelArea.setText(text.toString());
		// Moves the caret to the start so that a long listing opens at its top.
		modelArea.setCaretPosition(0);
	}
}
