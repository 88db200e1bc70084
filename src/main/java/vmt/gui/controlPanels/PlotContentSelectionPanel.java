/*
 * Builds the plot-settings control panel: y-axis, x-axis and model-type combo boxes plus an
 * "Include" row holding a time-sampling or spectral-sampling box. All widgets and selections live
 * in static fields assigned by the constructor, so the constructor must run before any static
 * method here is called. Custom combo boxes refuse options the current tab or mode does not allow,
 * and matching renderers grey those entries out. checkAxesSettings and checkModelTypeSettings move
 * existing selections to allowed ones after a mode change. Item listeners copy each accepted index
 * into the static selection fields read by the getters, then call MainWindow.updatePanels.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

import vmt.gui.displayTabs.PlotTab;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;

/**
 * Control panel for the plot settings
 */
public class PlotContentSelectionPanel extends SubPanel {

	/**
	 * Inner grid panel; static, so building a second instance replaces the widgets every static
	 * method works on.
	 */
	private static JPanel plotContentSelectionPanel;
	private static JComboBox xAxisOptionChoices;
	private static JLabel xAxisOptionLabel;
	private static JComboBox yAxisOptionChoices;
	private static JLabel yAxisOptionLabel;
	/**
	 * Last accepted x-axis index. AxisComboBox reverts to it when a requested option is not
	 * allowed, and checkAxesSettings uses it to choose a fallback.
	 */
	private static int lastXAxisSelection = PlotConstants.PLOT_HA;
	private static int lastYAxisSelection = PlotConstants.PLOT_VIS2;
	private static JComboBox modelOptionChoices;
	private static JLabel modelOptionLabel;
	private static ModelTypeOptionHandler modelOptionHandler;
	private static int lastModelOptionSelection = PlotConstants.MODEL_COMPONENT;

	/**
	 * Selections other code reads through the getters. Apart from the constructor defaults, only
	 * the setters change them, and the item listeners call those setters after an accepted change.
	 */
	private static int yAxisSelection = PlotConstants.PLOT_VIS2;
	private static int xAxisSelection = PlotConstants.PLOT_HA;
	private static int modelSelection = PlotConstants.MODEL_COMPONENT;

	private static Box spectrometerOptionPanel;
	private static JComboBox spectralSamplingOptionChoices;
	private SpectralSamplingOptionHandler spectralSamplingOptionHandler;
	private static JComboBox timeSamplingOptionChoices;
	private TimeSamplingOptionHandler timeSamplingOptionHandler;

	private static JLabel includeOptionLabel;

	private static int timeSamplingOption = PlotConstants.TIME_PLOT_ALL;
	private static int spectralSamplingOption = PlotConstants.SPECTRAL_PLOT_ALL;

	/**
	 * Stays false until construction ends, so configureIncludeOptionPanel does nothing if a
	 * listener fires while the include widgets do not yet exist.
	 */
	private static boolean panelInitialized = false;
	/**
	 * Mode seen at the last model-type change; ModelTypeOptionHandler compares it with the current
	 * mode.
	 */
	private static int lastMode = Mode.VMT_MODE_ANALYTICAL_MODELS;

	private static final long serialVersionUID = 1L;

	// The purpose of this panel is to allow the user to choose what to plot in the
	// plot tab
	public PlotContentSelectionPanel(int side) {
		super(side);

		// SpringLayout children are added in label, control pairs, one pair per row, to match the
		// 4 x 2 grid built below.
		plotContentSelectionPanel = new JPanel(new SpringLayout());
		this.add(plotContentSelectionPanel);
		Border line = BorderFactory.createLineBorder(Color.BLACK);
		plotContentSelectionPanel.setBorder(BorderFactory.createTitledBorder(line, "Plot Content Selection"));
		plotContentSelectionPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		yAxisOptionLabel = new JLabel(" Y Axis:  ");
		plotContentSelectionPanel.add(yAxisOptionLabel);
		YAxisOptionHandler yAxisOptionHandler = new YAxisOptionHandler();

		AxisOptionRenderer yAxisRenderer = new AxisOptionRenderer(this);
		// The false flag marks this box as the y axis, so a refused option reverts to
		// lastYAxisSelection.
		yAxisOptionChoices = new AxisComboBox(PlotConstants.plotOptions, false);
		yAxisOptionChoices.setRenderer(yAxisRenderer);
		yAxisOptionChoices.setMaximumRowCount(PlotConstants.PLOT_MAX_OPTIONS);
		yAxisOptionChoices.addItemListener(yAxisOptionHandler);
		yAxisSelection = PlotConstants.PLOT_VIS2;
		// The overridden setSelectedIndex acts only while the plot tab is displayed. Otherwise the
		// box keeps the first entry that JComboBox selects from the array, while yAxisSelection
		// already holds PLOT_VIS2.
		yAxisOptionChoices.setSelectedIndex(yAxisSelection);
		lastYAxisSelection = yAxisSelection;
		plotContentSelectionPanel.add(yAxisOptionChoices);

		xAxisOptionLabel = new JLabel(" X Axis:  ");
		plotContentSelectionPanel.add(xAxisOptionLabel);
		XAxisOptionHandler xAxisOptionHandler = new XAxisOptionHandler();
		AxisOptionRenderer xAxisRenderer = new AxisOptionRenderer(this);
		xAxisOptionChoices = new AxisComboBox(PlotConstants.plotOptions, true);
		xAxisOptionChoices.setRenderer(xAxisRenderer);
		xAxisOptionChoices.setMaximumRowCount(PlotConstants.PLOT_MAX_OPTIONS);
		xAxisOptionChoices.addItemListener(xAxisOptionHandler);
		xAxisSelection = PlotConstants.PLOT_HA;
		xAxisOptionChoices.setSelectedIndex(xAxisSelection);
		lastXAxisSelection = xAxisSelection;
		plotContentSelectionPanel.add(xAxisOptionChoices);

		modelOptionLabel = new JLabel(" Model:  ");
		plotContentSelectionPanel.add(modelOptionLabel);
		modelOptionHandler = new ModelTypeOptionHandler();
		ModelTypeOptionRenderer modelTypeOptionRenderer = new ModelTypeOptionRenderer(this);
		modelOptionChoices = new ModelTypeComboBox(PlotConstants.modelTypeOptions);
		modelOptionChoices.setRenderer(modelTypeOptionRenderer);
		modelOptionChoices.setMaximumRowCount(PlotConstants.MODEL_MAX_OPTIONS);
		modelOptionChoices.addItemListener(modelOptionHandler);
		modelSelection = PlotConstants.MODEL_COMPONENT;
		lastModelOptionSelection = modelSelection;
		modelOptionChoices.setSelectedIndex(modelSelection);
		plotContentSelectionPanel.add(modelOptionChoices);

		// The label must exist before createSpectrometerOptionPanel runs, because that method
		// dereferences it and makes it visible.
		includeOptionLabel = new JLabel(" Include:  ");
		includeOptionLabel.setVisible(false);
		plotContentSelectionPanel.add(includeOptionLabel);

		spectrometerOptionPanel = createSpectrometerOptionPanel(0);
		plotContentSelectionPanel.add(spectrometerOptionPanel);

		// Four rows of two columns fit the eight components added above in order; adding or
		// removing a component requires changing these counts.
		SpringUtilities.makeCompactGrid(plotContentSelectionPanel, 4, 2, INIT_X, INIT_Y, PADDING_X, PADDING_Y);
		// Set last, so listeners fired by the setSelectedIndex calls above skip the include-panel
		// setup.
		PlotContentSelectionPanel.panelInitialized = true;
	}

	/**
	 * Check the current selections and enable the controls only on the plot tab
	 */
	public static void configure() {

		// The checks run first because they may change selections and fire listeners; the enable
		// states below then reflect the final selections.
		checkAxesSettings();

		checkModelTypeSettings();

		xAxisOptionLabel.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);
		xAxisOptionChoices.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);
		yAxisOptionLabel.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);
		yAxisOptionChoices.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);
		modelOptionLabel.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);
		modelOptionChoices.setEnabled(CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB);

		if (CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB) {
			PlotContentSelectionPanel.configureIncludeOptionPanel();
		} else {
			includeOptionLabel.setEnabled(false);
			spectralSamplingOptionChoices.setEnabled(false);
			timeSamplingOptionChoices.setEnabled(false);
		}
	}

	/**
	 * True only when the interferometer reports nuller capability and the mode is either
	 * analytical models or FITS upload in the nuller submode.
	 */
	private static boolean nullOptionValid() {
		return MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability() && (Mode.vmtModeIsAnalyticalModels()
				|| (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsNuller()));
	}

	/**
	 * Visibility options are allowed in analytical-model mode, or in FITS upload only when the
	 * modulus submode is active.
	 */
	private static boolean visOptionsValid() {
		return Mode.vmtModeIsAnalyticalModels()
				|| (Mode.vmtModeIsFitsUpload() && ImageUploadPanel.kiSubmodeIsModulus());
	}

	/**
	 * Every selection, whether from the user or from code such as checkAxesSettings, passes
	 * through this override. Off the plot tab it is ignored entirely. A refused option re-selects
	 * the last accepted index, so the selection stays put and no SELECTED event fires. Example: y
	 * is PLOT_VIS2 and the interferometer has no nuller; choosing PLOT_NULL leaves PLOT_VIS2
	 * selected.
	 */
	static class AxisComboBox extends JComboBox {
		boolean xAxis;
		private static final long serialVersionUID = 1L;

		public AxisComboBox(Object[] objs, boolean isXAxis) {
			super(objs);
			xAxis = isXAxis;
		}

		@Override
		public void setSelectedIndex(int index) {
			if (CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB) {
				// Option 2 needs the nuller, options 0 and 1 need the visibility data
				if (index == PlotConstants.PLOT_NULL) {
					if (nullOptionValid()) {
						super.setSelectedIndex(index);
					} else {
						if (xAxis) {
							super.setSelectedIndex(lastXAxisSelection);
						} else {
							super.setSelectedIndex(lastYAxisSelection);
						}
					}
				} else if (index == PlotConstants.PLOT_VIS || index == PlotConstants.PLOT_VIS2) {
					if (visOptionsValid()) {
						super.setSelectedIndex(index);
					} else {
						if (xAxis) {
							super.setSelectedIndex(lastXAxisSelection);
						} else {
							super.setSelectedIndex(lastYAxisSelection);
						}
					}
				} else {
					super.setSelectedIndex(index);
				}
			}
		}
	}

	/**
	 * Reacts only to SELECTED events, so the paired DESELECTED event for the old item does not
	 * trigger a second refresh.
	 */
	class XAxisOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox choice = (JComboBox) e.getItemSelectable();

				// savePlotConfiguration runs while xAxisSelection still holds the previous index,
				// and loadPlotConfiguration runs after it holds the new one.
				PlotTab.savePlotConfiguration();

				PlotContentSelectionPanel.setXAxisSelection(choice.getSelectedIndex());
				lastXAxisSelection = choice.getSelectedIndex();

				PlotTab.loadPlotConfiguration();

				// Choosing or leaving PLOT_LAMBDA on an axis switches which sampling box is shown.
				PlotContentSelectionPanel.configureIncludeOptionPanel();

				MainWindow.updatePanels(false);
			}
		}
	}

	/**
	 * Same sequence as the x-axis handler, applied to the y-axis fields.
	 */
	class YAxisOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox choice = (JComboBox) e.getItemSelectable();

				PlotTab.savePlotConfiguration();

				PlotContentSelectionPanel.setYAxisSelection(choice.getSelectedIndex());
				lastYAxisSelection = choice.getSelectedIndex();

				PlotTab.loadPlotConfiguration();

				PlotContentSelectionPanel.configureIncludeOptionPanel();

				MainWindow.updatePanels(false);
			}
		}
	}

	/**
	 * Uses the same predicates as AxisComboBox, so the entries shown greyed out are exactly those
	 * the box refuses. Off the plot tab, every list entry renders disabled.
	 */
	public static class AxisOptionRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		final PlotContentSelectionPanel parentPanel;

		public AxisOptionRenderer(PlotContentSelectionPanel panel) {
			this.parentPanel = panel;
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			boolean isCellSelectable = CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB;

			if (index == PlotConstants.PLOT_NULL) {
				isCellSelectable = isCellSelectable && nullOptionValid();
			}

			if (index == PlotConstants.PLOT_VIS || index == PlotConstants.PLOT_VIS2) {
				isCellSelectable = isCellSelectable && visOptionsValid();
			}

			// Swing renders the closed box's current value with index -1, so that display always
			// stays enabled.
			this.setEnabled(isCellSelectable || index == -1);

			this.setText(value.toString());

			if (isSelected && isCellSelectable) {
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			} else {
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}

			return this;
		}
	}

	/**
	 * Example: x is PLOT_NULL and the mode changes so the nuller is no longer valid. If
	 * lastXAxisSelection is also PLOT_NULL, x falls back to PLOT_VIS2 and that is recorded.
	 * Otherwise x reverts to its last index. The nuller block runs first, so a fallback chosen
	 * there is then examined by the visibility block. These calls pass through AxisComboBox, so
	 * nothing changes while the plot tab is not displayed.
	 */
	public static void checkAxesSettings() {

		// Check nulled intensity settings
		if (xAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_NULL) {
			if (!nullOptionValid()) {
				if (lastXAxisSelection == PlotConstants.PLOT_NULL) {
					xAxisOptionChoices.setSelectedIndex(PlotConstants.PLOT_VIS2);
					lastXAxisSelection = PlotConstants.PLOT_VIS2;
				} else {
					xAxisOptionChoices.setSelectedIndex(lastXAxisSelection);
				}
			}
		}
		if (yAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_NULL) {
			if (!nullOptionValid()) {
				if (lastYAxisSelection == PlotConstants.PLOT_NULL) {
					yAxisOptionChoices.setSelectedIndex(PlotConstants.PLOT_VIS2);
					lastYAxisSelection = PlotConstants.PLOT_VIS2;
				} else {
					yAxisOptionChoices.setSelectedIndex(lastYAxisSelection);
				}
			}
		}

		// Check visibility settings
		if (xAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_VIS
				|| xAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_VIS2) {
			if (!visOptionsValid()) {
				if (lastXAxisSelection == PlotConstants.PLOT_VIS
						|| lastXAxisSelection == PlotConstants.PLOT_VIS2) {
					xAxisOptionChoices.setSelectedIndex(PlotConstants.PLOT_NULL);
					lastXAxisSelection = PlotConstants.PLOT_NULL;
				} else {
					xAxisOptionChoices.setSelectedIndex(lastXAxisSelection);
				}
			}
		}
		if (yAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_VIS
				|| yAxisOptionChoices.getSelectedIndex() == PlotConstants.PLOT_VIS2) {
			if (!visOptionsValid()) {
				if (lastYAxisSelection == PlotConstants.PLOT_VIS
						|| lastYAxisSelection == PlotConstants.PLOT_VIS2) {
					yAxisOptionChoices.setSelectedIndex(PlotConstants.PLOT_NULL);
					lastYAxisSelection = PlotConstants.PLOT_NULL;
				} else {
					yAxisOptionChoices.setSelectedIndex(lastYAxisSelection);
				}
			}
		}
	}

	/**
	 * Accepts selections only on the plot or data tab. An index outside the four handled cases
	 * falls to the empty default and is ignored.
	 */
	static class ModelTypeComboBox extends JComboBox {
		private static final long serialVersionUID = 1L;

		public ModelTypeComboBox(Object[] objs) {
			super(objs);
		}

		@Override
		public void setSelectedIndex(int index) {
			if (CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB
					|| CenterPanel.getDisplayedTab() == CenterPanel.DATA_TAB) {
				switch (index) {
				case PlotConstants.MODEL_COMPONENT:
				case PlotConstants.MODEL_COMPONENT_F1:
					// Only outside of fits image upload
					if (!Mode.vmtModeIsFitsUpload()) {
						super.setSelectedIndex(index);
					}
					break;
				case PlotConstants.MODEL_COMPOSITE:
					// Composite model only when more than one component is modeled
					if (!Mode.vmtModeIsFitsUpload() && MainWindow.getGlobalObsSet().getCompositeTarget()
							.getCompositeTargetNameModel().getSize() > 1) {
						super.setSelectedIndex(index);
					}
					break;
				case PlotConstants.MODEL_FITS_IMAGE:
					// Only during fits image upload
					if (Mode.vmtModeIsFitsUpload()) {
						super.setSelectedIndex(index);
					}
					break;
				default:
				}
			}
		}
	}

	/**
	 * The argument to updatePanels is true when the mode is unchanged since the previous model
	 * change; lastMode is updated only afterwards, so the comparison uses the old value.
	 */
	class ModelTypeOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				JComboBox choice = (JComboBox) e.getItemSelectable();

				PlotContentSelectionPanel.setModelSelection(choice.getSelectedIndex());
				lastModelOptionSelection = choice.getSelectedIndex();

				MainWindow.updatePanels(lastMode == Mode.getVmtMode());

				lastMode = Mode.getVmtMode();
			}
		}
	}

	public static class ModelTypeOptionRenderer extends JLabel implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		final PlotContentSelectionPanel parentPanel;

		public ModelTypeOptionRenderer(PlotContentSelectionPanel panel) {
			this.parentPanel = panel;
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// In FITS upload mode, the first disjunct is false through its mode test, so only the
			// FITS image entry is selectable, whatever the tab. Otherwise, on the plot or data
			// tab, every entry except FITS image is selectable, and composite needs more than one
			// component. Example: analytical mode, one component, plot tab: the component entries
			// are enabled, while composite and FITS image are greyed.
			boolean isCellSelectable = (CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB
					|| CenterPanel.getDisplayedTab() == CenterPanel.DATA_TAB) && (
							// The composite option needs more than one component
							(MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel()
									.getSize() > 1 || index != PlotConstants.MODEL_COMPOSITE)
									// outside of mode 1 the FITS image option is disabled
									&& Mode.getVmtMode() != Mode.VMT_MODE_UPLOAD_FITS_IMAGE && index != PlotConstants.MODEL_FITS_IMAGE)
					// in mode 1 only the FITS image option is enabled
					|| (Mode.getVmtMode() == Mode.VMT_MODE_UPLOAD_FITS_IMAGE && index == PlotConstants.MODEL_FITS_IMAGE);

			// Index -1 is the closed box's display of the current value, so it stays enabled.
			this.setEnabled(isCellSelectable || index == -1);

			this.setText(value.toString());

			if (isSelected && isCellSelectable) {
				this.setBackground(list.getSelectionBackground());
				this.setForeground(list.getSelectionForeground());
			} else {
				this.setBackground(list.getBackground());
				this.setForeground(list.getForeground());
			}

			return this;
		}
	}

	/**
	 * In FITS upload the FITS image entry is forced. Otherwise the current selection is kept if it
	 * suits the component count; if not, the last selection is restored if it suits, else a
	 * default is used. Example: two components, FITS image selected after leaving upload, last was
	 * FITS image: composite is chosen. With one component and last composite, MODEL_COMPONENT is
	 * chosen.
	 */
	public static void checkModelTypeSettings() {

		if (Mode.vmtModeIsFitsUpload()) {
			modelOptionChoices.setSelectedIndex(PlotConstants.MODEL_FITS_IMAGE);
		} else {
			// The composite option is only allowed with more than one component
			if (MainWindow.getGlobalObsSet().getCompositeTarget().getCompositeTargetNameModel()
					.getSize() > 1) {
				if (!(modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT
						|| modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT_F1
						|| modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPOSITE)) {
					if ((lastModelOptionSelection == PlotConstants.MODEL_COMPONENT
							|| lastModelOptionSelection == PlotConstants.MODEL_COMPONENT_F1
							|| lastModelOptionSelection == PlotConstants.MODEL_COMPOSITE)) {
						modelOptionChoices.setSelectedIndex(lastModelOptionSelection);
					} else {
						modelOptionChoices.setSelectedIndex(PlotConstants.MODEL_COMPOSITE);
					}
				}
			} else {
				if (!(modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT
						|| modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT_F1)) {
					if (lastModelOptionSelection == PlotConstants.MODEL_COMPONENT
							|| lastModelOptionSelection == PlotConstants.MODEL_COMPONENT_F1) {
						modelOptionChoices.setSelectedIndex(lastModelOptionSelection);
					} else {
						modelOptionChoices.setSelectedIndex(PlotConstants.MODEL_COMPONENT);
					}
				}
			}
		}

		// Records whatever the box ended on, including when ModelTypeComboBox refused the change.
		lastModelOptionSelection = modelOptionChoices.getSelectedIndex();

	}

	/*
	 * Creates the include options box that lets the user choose the time sampling
	 * or the spectral sampling to display
	 */
	public Box createSpectrometerOptionPanel(int side) {

		// Assigns the static sampling boxes, so it must run before configure or
		// configureIncludeOptionPanel. The local Box shadows the static field; the constructor
		// stores the returned box in that field.
		Box spectrometerOptionPanel = new Box(BoxLayout.Y_AXIS);

		Box timeSamplingOptionPanel = new Box(BoxLayout.Y_AXIS);

		timeSamplingOptionHandler = new TimeSamplingOptionHandler();

		timeSamplingOptionChoices = new JComboBox<>(PlotConstants.TIME_SAMPLING_OPTIONS);
		timeSamplingOptionChoices.addItemListener(timeSamplingOptionHandler);
		timeSamplingOptionChoices.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

		spectrometerOptionPanel.add(timeSamplingOptionChoices);
		spectrometerOptionPanel.add(timeSamplingOptionPanel);

		Box spectralSamplingOptionPanel = new Box(BoxLayout.Y_AXIS);
		spectralSamplingOptionHandler = new SpectralSamplingOptionHandler();

		spectralSamplingOptionChoices = new JComboBox<>(PlotConstants.SPECTRAL_SAMPLING_OPTIONS);
		spectralSamplingOptionChoices.addItemListener(spectralSamplingOptionHandler);

		spectralSamplingOptionChoices.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

		spectrometerOptionPanel.add(spectralSamplingOptionChoices);
		spectrometerOptionPanel.add(spectralSamplingOptionPanel);

		// Both boxes start disabled and only the time box is visible, until
		// configureIncludeOptionPanel sets their real state.
		includeOptionLabel.setVisible(true);
		includeOptionLabel.setEnabled(false);

		timeSamplingOptionChoices.setVisible(true);
		timeSamplingOptionChoices.setEnabled(false);

		spectralSamplingOptionChoices.setVisible(false);
		spectralSamplingOptionChoices.setEnabled(false);

		return spectrometerOptionPanel;

	}

	/**
	 * Stores the index and refreshes, without the save and load of plot configuration used for
	 * axis changes.
	 */
	class SpectralSamplingOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {

				JComboBox choice = (JComboBox) e.getItemSelectable();

				PlotContentSelectionPanel.setSpectralSamplingOption(choice.getSelectedIndex());

				MainWindow.updatePanels(false);
			}
		}
	}

	/**
	 * Same flow as the spectral handler, for the time-sampling index.
	 */
	class TimeSamplingOptionHandler implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {

				JComboBox choice = (JComboBox) e.getItemSelectable();

				PlotContentSelectionPanel.setTimeSamplingOption(choice.getSelectedIndex());

				MainWindow.updatePanels(false);
			}
		}
	}

	/**
	 * Check if the include options (time or spectral sampling) should be enabled
	 */
	public static void configureIncludeOptionPanel() {

		if (panelInitialized) {

			// The spectral-sampling box is enabled only when the wavelength option equals 2.
			boolean includeOption = MainWindow.getGlobalObsSet().getWavelengthParameters()
					.getWavelengthOption() == 2;

			// Either axis showing PLOT_LAMBDA brings up the time-sampling box in place of the
			// spectral box.
			boolean timeOption = (PlotContentSelectionPanel.getXAxisSelection() == PlotConstants.PLOT_LAMBDA
					|| PlotContentSelectionPanel.getYAxisSelection() == PlotConstants.PLOT_LAMBDA);

			boolean validTab = CenterPanel.getDisplayedTab() == CenterPanel.PLOT_TAB;

			includeOptionLabel.setVisible(true);

			if (timeOption) {
				timeSamplingOptionChoices.setVisible(true);
				spectralSamplingOptionChoices.setVisible(false);
			} else {
				timeSamplingOptionChoices.setVisible(false);
				spectralSamplingOptionChoices.setVisible(true);
			}

			// Visibility and enablement are set separately. Example: x is PLOT_LAMBDA, wavelength
			// option 2, plot tab: the label and the visible time box are enabled, and the hidden
			// spectral box is enabled as well.
			includeOptionLabel.setEnabled((includeOption || timeOption) && validTab);
			timeSamplingOptionChoices.setEnabled(timeOption && validTab);
			spectralSamplingOptionChoices.setEnabled(includeOption && validTab);

		}
	}

	/**
	 * Set the model type option to use composite model
	 */
	public static void setModelTypeSettingToComposite() {
		// The request passes through ModelTypeComboBox, so it is ignored unless composite is
		// currently allowed; modelSelection changes only if the listener sees a real change.
		modelOptionChoices.setSelectedIndex(PlotConstants.MODEL_COMPOSITE);
	}

	/**
	 * Set the model type option to use FITS image
	 */
	public static void setModelTypeSettingToFitsImage() {
		modelOptionChoices.setSelectedIndex(PlotConstants.MODEL_FITS_IMAGE);
	}

	/**
	 * Set the model type option based on the given integer
	 *
	 * @param model type of model to be used
	 */
	public static void setModelTypeSetting(int model) {
		// Indices other than the four model types handled by ModelTypeComboBox are ignored.
		modelOptionChoices.setSelectedIndex(model);
	}

	/**
	 * Set selection for model
	 *
	 * @param selection just selected
	 */
	public static void setModelSelection(int selection) {
		// Only stores the value and does not move the combo box, so calling it directly can make
		// getModelSelection differ from the box.
		modelSelection = selection;
	}

	/**
	 * Set x-axis selection option
	 *
	 * @param selection just selected
	 */
	public static void setXAxisSelection(int selection) {
		xAxisSelection = selection;
	}

	/**
	 * @return what is selected for the x-axis
	 */
	public static int getXAxisSelection() {
		return xAxisSelection;
	}

	/**
	 * Set the selection for the y-axis
	 *
	 * @param selection just selected
	 */
	public static void setYAxisSelection(int selection) {
		yAxisSelection = selection;
	}

	/**
	 * @return what is selected for the y-axis
	 */
	public static int getYAxisSelection() {
		return yAxisSelection;
	}

	/**
	 * @return what is selected for the model
	 */
	public static int getModelSelection() {
		return modelSelection;
	}

	/**
	 * Check if the model option selected is components
	 *
	 * @return true if selected, false otherwise
	 */
	public static boolean componentModelTypeSelected() {
		// Reads the combo box, not modelSelection, and counts the normalized-flux variant as a
		// component model.
		if (modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT
				|| modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT_F1) {
			return true;
		}

		return false;
	}

	/**
	 * Check if the model option selected is composite
	 *
	 * @return true if selected, false otherwise
	 */
	public static boolean compositeModelTypeSelected() {
		if (modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPOSITE) {
			return true;
		}

		return false;
	}

	/**
	 * Check if the model option selected is normalized flux
	 *
	 * @return true if selected, false otherwise
	 */
	public static boolean normalizedFluxModelTypeSelected() {
		if (modelOptionChoices.getSelectedIndex() == PlotConstants.MODEL_COMPONENT_F1) {
			return true;
		}
		return false;
	}

	/**
	 * Set spectral sampling option
	 *
	 * @param option new option
	 */
	public static void setSpectralSamplingOption(int option) {
		// Stores the index only; the combo box is not updated to match.
		spectralSamplingOption = option;
	}

	/**
	 * @return current selection for spectral sampling option
	 */
	public static int getSpectralSamplingOption() {
		return spectralSamplingOption;
	}

	/**
	 * Set time sampling option
	 *
	 * @param option new option
	 */
	public static void setTimeSamplingOption(int option) {
		// Stores the index only, like setSpectralSamplingOption.
		timeSamplingOption = option;
	}

	/**
	 * @return current selection for time sampling option
	 */
	public static int getTimeSamplingOption() {
		return timeSamplingOption;
	}

}
