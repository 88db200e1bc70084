/*
 * Builds the site and baseline selection controls: a combo box of interferometer sites and a
 * multi-select list of the current site's baselines, set out as a two-by-two grid in a titled box.
 * The widgets are kept in static fields, so the constructor must run before the static update
 * methods are called. Each rebuild of the baseline list reattaches the same selection handler.
 * Choosing a site runs update, which gives the interferometer to the global observation set,
 * resets both plot tabs, rebuilds the baseline list and reconfigures dependent panels.
 */
package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import vmt.engine.Baseline;
import vmt.engine.Interferometer;
import vmt.engine.Sites;
import vmt.gui.displayTabs.ModulusTab;
import vmt.gui.displayTabs.PlotTab;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;

public class SitePanel extends SubPanel {

	private static JPanel sitePanel;
	private static JComboBox siteChoices;
	private static JList baselineChoices;
	private static JScrollPane scrollPane;
	private Sites sites;
	private static BaselineSelectionHandler baselineSelectionHandler;
	private static final long serialVersionUID = 1L;
	
	public SitePanel(int axis, Sites s, Interferometer interferometer) {
		
		super(axis);
		
		sites = s;
		// Interferometer site list
		
		sitePanel = new JPanel(new SpringLayout());
		sitePanel.setAlignmentX(LEFT_ALIGNMENT);
		
		Border line = BorderFactory.createLineBorder(Color.black);
		sitePanel.setBorder(BorderFactory.createTitledBorder(line, "Site/Baseline Selection"));

		add(sitePanel);

		//Interferometer Choice ComboBox
		
		JLabel label = new JLabel("Site:  ");

		sitePanel.add(label);
			
		// Entries are filled in Sites index order, so a site's position in the box is the index
		// the selection handler later passes to Sites.getInterferometer.
		String[] choices = new String[sites.getNumberOfInterferometers()];
		for (int i=0; i<sites.getNumberOfInterferometers(); i++) {
			choices[i] = Sites.getInterferometer(i).getName();
		}
		siteChoices = new JComboBox(choices);

		sitePanel.add(siteChoices);
		
		// Following is return to unset NimbusLookAndFeel Background Color
		siteChoices.setBackground(null);
		
		siteChoices.addItemListener(new InterferometerSelectionHandler());
		
		// Baseline choice JList
		
		JLabel baselineLabel = new JLabel("Baseline(s):  ");

		sitePanel.add(baselineLabel);
			
		String[] list = new String[interferometer.getNumberOfBaselines()];
		
		// Baselines are walked from getFirstBaseline through getNextBaseline until a negative
		// index is returned. Each name is stored at its own index, so every index returned must be
		// below getNumberOfBaselines.
		for (int index=interferometer.getFirstBaseline(); index>=0; index=interferometer.getNextBaseline(index)) {
			Baseline bsln = interferometer.getBaseline(index);
			list[index] = bsln.getName();
		}

		baselineChoices = new JList(list);
			
		baselineSelectionHandler = new BaselineSelectionHandler();
		
		baselineChoices.addListSelectionListener(baselineSelectionHandler);
			
		baselineChoices.setVisibleRowCount(1);
		baselineChoices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
		scrollPane = new JScrollPane();
		scrollPane.getViewport().setView(baselineChoices);
			
		sitePanel.add(scrollPane);
		
		baselineChoices.setSelectedIndex(0);
			
		SpringUtilities.makeCompactGrid(sitePanel,
                					   	2, 2, 
                                        INIT_X, INIT_Y, 
                                        PADDING_X, PADDING_Y);	
		// Replaces the one-row list built above with a three-row list and selects its first
		// baseline, so the constructor ends in the same state as a later site change.
		updateBaselineSelectionPanel(interferometer);
	}
	
	public static void updateBaselineSelectionPanel(Interferometer interferometer) {
		String[] choices = new String[interferometer.getNumberOfBaselines()];
		for (int index=interferometer.getFirstBaseline(); index>=0; index=interferometer.getNextBaseline(index)) {
			Baseline bsln = interferometer.getBaseline(index);
			choices[index] = bsln.getName();
		}
		// A new JList is built on every call, so the shared handler has to be attached again and
		// the new list placed in the existing scroll pane's viewport.
		baselineChoices = new JList(choices);
		
		baselineChoices.addListSelectionListener(baselineSelectionHandler);
		
		int visibleRows = 3;
		if (interferometer.getNumberOfBaselines() > 1) {
			baselineChoices.setToolTipText("To Select Multiple Entries Hold Down SHIFT Key; Toggle Entries with CNTRL Key");
		}
		baselineChoices.setVisibleRowCount(visibleRows);
		baselineChoices.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		scrollPane.getViewport().setView(baselineChoices);
		
		// Selecting the first baseline fires the attached handler, so legends and panels are
		// refreshed for the new list.
		baselineChoices.setSelectedIndex(0);
		
		sitePanel.doLayout();
	}

	public static void update(Interferometer interferometer) {
		// Uses the interferometer id as the combo box position, relying on ids matching the Sites
		// order used to fill the box.
		siteChoices.setSelectedIndex(interferometer.getId());
		MainWindow.getGlobalObsSet().setInterferometer(interferometer);
		MainWindow.updatePanels(true);
		
		CenterPanel.getPlotTab().resetSeriesData(interferometer, true);
		CenterPanel.getModulusTab().resetSeriesData(interferometer, true);
		

		CenterPanel.configurePanel();
		updateBaselineSelectionPanel(interferometer);
		if (Mode.vmtModeIsFitsUpload()) {
			ImageUploadPanel.updateKiSubmode(ImageUploadPanel.KI_SUBMODE_MODULUS);
		}
		InstrumentParameterPanel.configure();
		PlotContentSelectionPanel.checkAxesSettings();
	}
	
	class InterferometerSelectionHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				int choice = siteChoices.getSelectedIndex();
				update(Sites.getInterferometer(choice));
			}
		}
	}
	
	class BaselineSelectionHandler implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent event) {

			// Events still flagged as adjusting are skipped, so a drag or shift-click selection
			// refreshes the legends once, when the gesture ends.
			if (!event.getValueIsAdjusting()) {
				PlotTab.updateLegend();
				ModulusTab.updateLegend();
				MainWindow.updatePanels(true);
			}
		}
	}
	
	public boolean baselineSelected(int baseline) {
		
		boolean response = false;
		// An index at or beyond the global interferometer's baseline count returns false without
		// asking the list.
		if (baseline < MainWindow.getGlobalObsSet().getInterferometer().getNumberOfBaselines()) {
			response = baselineChoices.isSelectedIndex(baseline);
		}
		return response;
	}
	
}
