/*
 * Builds a form showing a target's name and seven numeric parameters, and refreshes it through the
 * static updatePanel. The constructor creates the field wrappers, seeds each from the target's
 * getters with a SubPanel tag, and lays label/field pairs out with
 * SpringUtilities.makeCompactGrid. The fields and most labels are static, so updatePanel and the
 * getters always act on the most recently constructed panel. Calling updatePanel before any panel
 * exists would reach null fields. updatePanel also relabels the axis rows and enables or disables
 * rows by target type.
 */
package vmt.gui.controlPanels;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import vmt.engine.target.TargetBase;

public class TargetParameterPanel extends Box {
	// Labels
	private JLabel nameLabel = new JLabel(" Name:  ");
	/**
	 * Static labels are shared by all instances, so the static updatePanel can relabel and enable
	 * them; nameLabel belongs to each instance and is never changed after construction.
	 */
	private static JLabel raOffsetLabel = new JLabel(" RA Offset (mas):  ");
	private static JLabel decOffsetLabel = new JLabel(" Dec Offset (mas):  ");
	private static JLabel fluxLabel = new JLabel(" Flux Fraction:  ");
	private static JLabel positionAngleLabel = new JLabel(" Major Axis PA (degs):  ");
	private static JLabel innerMajorLabel = new JLabel(" Major Axis Inner (mas):  ");
	private static JLabel outerMinorLabel = new JLabel(" Minor Axis Diam (mas):  ");
	private static JLabel outerMajorLabel = new JLabel(" Major Axis Diam (mas):  ");
	
	// Strings
	private static String majorAxisOuterString = " Major Axis Outer (mas):  ";
	/**
	 * Ring wording, set by updatePanel for UNIFORM_RING targets, where the outer axes sit beside
	 * the inner major axis.
	 */
	private static String minorAxisOuterString = " Minor Axis Outer (mas):  ";
	/**
	 * Disc wording for GAUSSIAN and UNIFORM_DISC targets; it matches the initial label texts, so a
	 * disc shown before any updatePanel call already reads correctly.
	 */
	private static String majorAxisDiameterString = " Major Axis Diam (mas):  ";
	private static String minorAxisDiameterString = " Minor Axis Diam (mas):  ";
	
	/**
	 * Each constructor call replaces these, which detaches any earlier panel from updatePanel and
	 * the getters.
	 */
	private static TargetParameterFieldStr nameField;
	private static TargetParameterFieldDbl raOffsetField;
	private static TargetParameterFieldDbl decOffsetField;
	private static TargetParameterFieldDbl fluxField;
	private static TargetParameterFieldDbl positionAngleField;
	private static TargetParameterFieldDbl innerMajorField;
	private static TargetParameterFieldDbl outerMinorField;
	private static TargetParameterFieldDbl outerMajorField;

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor, sets up the layout of the panel
	 * 
	 * @param axis
	 *            - Specifies if box is a vertical or horizontal layout
	 */
	public TargetParameterPanel(int axis, TargetBase target) {
		super(axis);

		nameField = new TargetParameterFieldStr();
		raOffsetField = new TargetParameterFieldDbl();
		decOffsetField = new TargetParameterFieldDbl();
		fluxField = new TargetParameterFieldDbl();
		positionAngleField = new TargetParameterFieldDbl();
		innerMajorField = new TargetParameterFieldDbl();
		outerMinorField = new TargetParameterFieldDbl();
		outerMajorField = new TargetParameterFieldDbl();
		
		// Create local parent panel
		Box targetPanelBox = new Box(BoxLayout.Y_AXIS);

		// Create subpanel to display the name label
		JPanel targetNamePanel = new JPanel();
		targetPanelBox.add(targetNamePanel);
		targetNamePanel.setLayout(new SpringLayout());
		setAlignmentX(Component.LEFT_ALIGNMENT);
		add(targetNamePanel);
		targetNamePanel.add(nameLabel);
		targetNamePanel.add(nameField.addField(target.getName(), SubPanel.TP_NAME));
		// Two components were added, so one row of two columns; the counts must match the children
		// added to the panel.
		SpringUtilities.makeCompactGrid(targetNamePanel, 1, 2, SubPanel.INIT_X, SubPanel.INIT_Y, SubPanel.PADDING_X, SubPanel.PADDING_Y);

		// Create subpanel to display the parameter names and field text box's
		JPanel targetFieldPanel = new JPanel();
		targetPanelBox.add(targetFieldPanel);
		targetFieldPanel.setLayout(new SpringLayout());
		setAlignmentX(Component.LEFT_ALIGNMENT);
		add(targetFieldPanel);
		
		// Each label is added directly before its field because the grid reads children in pairs.
		// The order is flux, outer major, inner major, outer minor, position angle, RA offset, Dec
		// offset.
		targetFieldPanel.add(fluxLabel);
		targetFieldPanel.add(fluxField.addField(target.getFlux(), SubPanel.TP_FLUX));
		targetFieldPanel.add(outerMajorLabel);
		targetFieldPanel.add(outerMajorField.addField(target.getOuterMajorAxis(), SubPanel.TP_OUTER_MAJOR));
		targetFieldPanel.add(innerMajorLabel);
		targetFieldPanel.add(innerMajorField.addField(target.getInnerMajorAxis(), SubPanel.TP_INNER_MAJOR));
		targetFieldPanel.add(outerMinorLabel);
		targetFieldPanel.add(outerMinorField.addField(target.getOuterMinorAxis(), SubPanel.TP_OUTER_MINOR));
		targetFieldPanel.add(positionAngleLabel);
		targetFieldPanel.add(positionAngleField.addField(target.getPositionAngle(), SubPanel.TP_POSITION_ANGLE));
		targetFieldPanel.add(raOffsetLabel);
		targetFieldPanel.add(raOffsetField.addField(target.getRaOffset(), SubPanel.TP_RA_OFFSET));
		targetFieldPanel.add(decOffsetLabel);
		targetFieldPanel.add(decOffsetField.addField(target.getDecOffset(), SubPanel.TP_DEC_OFFSET));
		
		// Seven label/field pairs give 7 rows by 2 columns; adding or removing a row means
		// changing the 7.
		SpringUtilities.makeCompactGrid(targetFieldPanel, 7, 2, SubPanel.INIT_X, SubPanel.INIT_Y, SubPanel.PADDING_X, SubPanel.PADDING_Y);
	}
	
	/**
	 * Copies every target value into its field, then sets rows by type. A point source enables
	 * only flux and offsets. Gaussian and uniform discs also enable the outer axes and position
	 * angle, and uniform rings add the inner major axis. Any other type disables every row except
	 * the name, which is never disabled here.
	 */
	public static void updatePanel(TargetBase target) {
		nameField.setValue(target.getName());
		fluxField.setValue(target.getFlux());
		outerMajorField.setValue(target.getOuterMajorAxis());
		innerMajorField.setValue(target.getInnerMajorAxis());
		outerMinorField.setValue(target.getOuterMinorAxis());
		positionAngleField.setValue(target.getPositionAngle());
		raOffsetField.setValue(target.getRaOffset());
		decOffsetField.setValue(target.getDecOffset());
		
		int type = target.getType();
		boolean isPoint = (type == TargetBase.POINT_SOURCE);
		boolean isDisc = ((type == TargetBase.GAUSSIAN) || (type == TargetBase.UNIFORM_DISC));
		boolean isRing = (type == TargetBase.UNIFORM_RING);

		// For a point source neither branch runs, so the axis labels keep the previous target's
		// wording while their rows are disabled.
		if (isDisc) {
			outerMajorLabel.setText(majorAxisDiameterString);
			outerMinorLabel.setText(minorAxisDiameterString);
		}
		if (isRing) {
			outerMajorLabel.setText(majorAxisOuterString);
			outerMinorLabel.setText(minorAxisOuterString);
		}
		
		fluxLabel.setEnabled(isDisc || isRing || isPoint);
		raOffsetLabel.setEnabled(isDisc || isRing || isPoint);
		decOffsetLabel.setEnabled(isDisc || isRing || isPoint);
		outerMajorLabel.setEnabled(isDisc || isRing);
		innerMajorLabel.setEnabled(isRing);
		outerMinorLabel.setEnabled(isDisc || isRing);
		positionAngleLabel.setEnabled(isDisc || isRing);

		fluxField.setEnabled(isDisc || isRing || isPoint);
		raOffsetField.setEnabled(isDisc || isRing || isPoint);
		decOffsetField.setEnabled(isDisc || isRing || isPoint);
		outerMajorField.setEnabled(isDisc || isRing);
		innerMajorField.setEnabled(isRing);
		outerMinorField.setEnabled(isDisc || isRing);
		positionAngleField.setEnabled(isDisc || isRing);
	}
	
	/**
	 * Each getter returns the JTextField wrapped by a static field object, so whichever instance
	 * it is called on, it reaches the last-built panel's fields.
	 */
	public JTextField getNameField() {
		return nameField.getField();
	}
	
	public JTextField getRaOffsetField() {
		return raOffsetField.getField();
	}
	
	public JTextField getDecOffsetField() {
		return decOffsetField.getField();
	}
	
	public JTextField getFluxField() {
		return fluxField.getField();
	}
	
	public JTextField getPositionAngleField() {
		return positionAngleField.getField();
	}

	public JTextField getInnerMajorAxisField() {
		return innerMajorField.getField();
	}

	public JTextField getOuterMinorAxisField() {
		return outerMinorField.getField();
	}
	
	public JTextField getOuterMajorAxisField() {
		return outerMajorField.getField();
	}
}
