/*
 * Builds the Settings and Preferences panel, which holds an image flip checkbox, a look-and-feel
 * chooser and one row of placement controls for each of the eleven control subpanels in the main
 * window. Every widget is a static field, so the constructor, the static methods and all instances
 * share the same buttons. Each row's Left, Right, Up, Down and Hide handlers call the matching
 * MainWindow subpanel. Side changes and hides then call refresh, which repaints the left and right
 * panels and updates the center panel. configureSubpanels resets placements and radio selections
 * to defaults. update re-syncs the flip checkbox and enables each row by mode or OI-FITS file
 * presence, so it needs a constructed panel first.
 */
package vmt.gui.fileMenu;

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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

import vmt.apps.AppConfig;
import vmt.apps.VisToolApplet;
import vmt.apps.VisToolApplication;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.SpringUtilities;
import vmt.gui.controlPanels.SubPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.settings.Preferences;
import vmt.validation.OperatorMessages;

/**
 * This class creates the panels used on the Settings frame to allow the
 * operator to configure the placement of each of the subpanels in the
 * left-hand and right-hand control panels.
 * 
 * This class also provides a construct to create a checkbox for
 * flipping the image being processed.
 *
 */
public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Buttons on main panel
	 */
	private static JButton resetConfigButton = new JButton("Reset Control Panel Configuration");
	private static JButton            closeButton = new JButton("Close Settings and Preferences Window");
	/**
	 * Unlike the other widgets, this is created in the constructor rather than at declaration, so
	 * it is null until the first SettingsPanel is built; update dereferences it and must not run
	 * before then.
	 */
	private static JCheckBox     flipImageCheckBox;
	
	/**
	 * Mode Selection Panel on left-hand control panel
	 */
	private static JLabel    mspLabel  = new JLabel("Mode Selection");
	/**
	 * Each subpanel row follows this pattern of a label, three radio buttons and two push buttons.
	 * The radios' initial flags mark the starting side, and Left starts selected here as in
	 * configureSubpanels. The selected radio is also read by the Up and Down handlers to tell the
	 * subpanel which column it sits in, or that it is hidden.
	 */
	private static JRadioButton mspLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton mspRightButton = new JRadioButton("Right", false);
	private static JRadioButton mspHideButton  = new JRadioButton("Hide", false);
	private static JButton           mspUpButton = new JButton("Up");
	private static JButton         mspDownButton = new JButton("Down");
	
	/**
	 * Image Upload Parameters panel on left-hand control panel
	 */
	private static JLabel    iupLabel  = new JLabel("Image Upload Parameters");
	private static JRadioButton iupLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton iupRightButton = new JRadioButton("Right", false);
	private static JRadioButton iupHideButton  = new JRadioButton("Hide", false);
	private static JButton           iupUpButton = new JButton("Up");
	private static JButton         iupDownButton = new JButton("Down");
	
	/**
	 * OI-FITS Parameters panel on right-hand control panel
	 */
	private static JLabel    oifLabel  = new JLabel("OI-FITS Data");
	/**
	 * Left starts selected for this row, but configureSubpanels chooses Right or Hide for the
	 * OI-FITS panel, so the shown selection follows whichever of the two set it last.
	 */
	private static JRadioButton oifLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton oifRightButton = new JRadioButton("Right", false);
	private static JRadioButton oifHideButton  = new JRadioButton("Hide", false);
	private static JButton           oifUpButton = new JButton("Up");
	private static JButton         oifDownButton = new JButton("Down");
	
	/**
	 * Site/Baseline Panel on left-hand control panel
	 */
	private static JLabel    sbpLabel  = new JLabel("Site/Baseline Selection");
	private static JRadioButton sbpLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton sbpRightButton = new JRadioButton("Right", false);
	private static JRadioButton sbpHideButton  = new JRadioButton("Hide", false);
	private static JButton           sbpUpButton = new JButton("Up");
	private static JButton         sbpDownButton = new JButton("Down");
	
	/**
	 * Target Model Parameters Panel on left-hand control panel
	 */
	private static JLabel    tmppLabel  = new JLabel("Target Model Parameters");
	private static JRadioButton tmppLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton tmppRightButton = new JRadioButton("Right", false);
	private static JRadioButton tmppHideButton  = new JRadioButton("Hide", false);
	private static JButton           tmppUpButton = new JButton("Up");
	private static JButton         tmppDownButton = new JButton("Down");
	
	/**
	 * Target Model Components Panel on left-hand control panel
	 */
	private static JLabel    tmlpLabel  = new JLabel("Target Model Components");
	private static JRadioButton tmlpLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton tmlpRightButton = new JRadioButton("Right", false);
	private static JRadioButton tmlpHideButton  = new JRadioButton("Hide", false);
	private static JButton           tmlpUpButton = new JButton("Up");
	private static JButton         tmlpDownButton = new JButton("Down");
	
	/**
	 * Target Component Parameters Panel on left-hand control panel
	 */
	private static JLabel    tcppLabel  = new JLabel("Component Parameters");
	private static JRadioButton tcppLeftButton  = new JRadioButton("Left", true);
	private static JRadioButton tcppRightButton = new JRadioButton("Right", false);
	private static JRadioButton tcppHideButton  = new JRadioButton("Hide", false);
	private static JButton           tcppUpButton = new JButton("Up");
	private static JButton         tcppDownButton = new JButton("Down");
	
	/**
	 * Plot Content Selection Panel on right-hand control panel
	 */
	private static JLabel    pcsLabel  = new JLabel("Plot Content Selection");
	/**
	 * From this row on, the right-hand subpanels start with Right selected, matching
	 * configureSubpanels, which places them with setPanelHorizontally(false).
	 */
	private static JRadioButton pcsLeftButton  = new JRadioButton("Left", false);
	private static JRadioButton pcsRightButton = new JRadioButton("Right", true);
	private static JRadioButton pcsHideButton  = new JRadioButton("Hide", false);
	private static JButton           pcsUpButton = new JButton("Up");
	private static JButton         pcsDownButton = new JButton("Down");
	
	/**
	 * Observation Parameters Panel on right-hand control panel
	 */
	private static JLabel    opLabel  = new JLabel("Observation Parameters");
	private static JRadioButton opLeftButton  = new JRadioButton("Left", false);
	private static JRadioButton opRightButton = new JRadioButton("Right", true);
	private static JRadioButton opHideButton  = new JRadioButton("Hide", false);
	private static JButton           opUpButton = new JButton("Up");
	private static JButton         opDownButton = new JButton("Down");
	
	/**
	 * Instrument Parameters on right-hand control panel
	 */
	private static JLabel    ipLabel  = new JLabel("Instrument Parameters");
	private static JRadioButton ipLeftButton  = new JRadioButton("Left", false);
	private static JRadioButton ipRightButton = new JRadioButton("Right", true);
	private static JRadioButton ipHideButton  = new JRadioButton("Hide", false);
	private static JButton           ipUpButton = new JButton("Up");
	private static JButton         ipDownButton = new JButton("Down");
	
	/**
	 * Wavelength Parameters Panel on right-hand control panel
	 */
	private static JLabel    wpLabel  = new JLabel("Wavelength Parameters");
	private static JRadioButton wpLeftButton  = new JRadioButton("Left", false);
	private static JRadioButton wpRightButton = new JRadioButton("Right", true);
	private static JRadioButton wpHideButton  = new JRadioButton("Hide", false);
	private static JButton           wpUpButton = new JButton("Up");
	private static JButton         wpDownButton = new JButton("Down");
	
	/**
	 * Look and feel variables
	 */
	private static UIManager.LookAndFeelInfo[] laf;
	private static JComboBox<String> lafChoices;
	/**
	 * Last combo index chosen, written by LafSelectionHandler just before the matching
	 * look-and-feel is applied.
	 */
	private static int lafSelection;
	
	/**
	 * Constructor with layout direction
	 * 
	 * @param axis -- Layout direction for this GUI component
	 */
	public SettingsPanel(int axis) {
		// The panel lays out its single child along the caller's axis; the BoxLayout target must
		// be this same panel, which is why SettingsPanel.this is passed.
		setLayout(new BoxLayout(SettingsPanel.this, axis));
		Border line = BorderFactory.createLineBorder(Color.BLACK);
		this.setBorder(BorderFactory.createTitledBorder(line, "Settings and Preferences"));
		
		/*
		 * Box to contain the structure of the panel
		 */
		Box contentPanel = new Box(BoxLayout.Y_AXIS);
		// A vertical box that stacks the System Settings grid above the Control Panel Preferences
		// section.
		add(contentPanel);
		
		/*
		 * System settings panel
		 */
		JPanel systemsSettings = new JPanel(new SpringLayout());
		contentPanel.add(systemsSettings);
		// Both sections get left alignment so the vertical box lines up their left edges instead
		// of centering them against each other.
		systemsSettings.setAlignmentX(Component.LEFT_ALIGNMENT);
		systemsSettings.setBorder(BorderFactory.createTitledBorder(line, "System Settings"));
		
	    // Components go into this SpringLayout panel in row-major order: label, checkbox, label,
	    // combo. The makeCompactGrid call below treats them as 2 rows by 2 columns, so the add
	    // order decides which cell each one lands in.
	    JLabel flipImageCheckBoxLabel = new JLabel("Image Orientation:");
	    systemsSettings.add(flipImageCheckBoxLabel);
	    flipImageCheckBox = new JCheckBox("Flip Image Right/Left");
	    systemsSettings.add(flipImageCheckBox);
	    flipImageCheckBox.setToolTipText("Flip Image Right/Left");
	    flipImageCheckBox.setSelected(false);
	    
	    // The flip only runs after an image is uploaded. It stores the checkbox state in
	    // Preferences, rotates the brightness data, rebuilds the thumbnail from the brightness
	    // image, rotates the modulus data, then updates all panels. The same rotate call with
	    // false runs whether the box was checked or unchecked. Without an image only a warning is
	    // shown and Preferences is not written, so the checkbox can differ from the stored value
	    // until update copies the preference back.
	    flipImageCheckBox.addActionListener (new ActionListener () {
	        public void actionPerformed(ActionEvent ae) {
				if (ImageUpload.imageUploaded()) {
					Preferences.setFlipImage(flipImageCheckBox.isSelected());
					ImageUpload.getBrightnessImage().getDataArray().rotate180DegreesAboutAxis(false);
					ImageUploadPanel.setImageThumbnail(ImageUpload.getBrightnessImage().getDataArray().getImage());
					ImageUpload.getModulusImage().getDataArray().rotate180DegreesAboutAxis(false);
					MainWindow.updatePanels(true);
				} else
					OperatorMessages.displayMessage(OperatorMessages.WARNING_MESSAGE, "Flip image button is functional only after image has been uploaded.");
	        }
	    });
		
	    JLabel label = new JLabel("Look and Feel:");
		systemsSettings.add(label);
		// The choices array is one longer than the installed list so slot 0 can hold "Default".
		// For example, three installed look-and-feels give four entries: "Default" followed by the
		// names of laf[0], laf[1] and laf[2].
		laf = UIManager.getInstalledLookAndFeels();
		String[] choices = new String[laf.length+1];
		choices[0] = "Default";
		for (int i=1; i<=laf.length; i++)
			choices[i] = laf[i-1].getName();

		lafChoices = new JComboBox<String>(choices);
		systemsSettings.add(lafChoices);
		// A null background makes the combo take its parent's background color instead of a fixed
		// one.
		lafChoices.setBackground(null);
		
		// The handler is an inner-class instance that reads the static lafChoices and laf fields
		// when the selection changes.
		LafSelectionHandler lafSelectionHandler = new LafSelectionHandler();
		lafChoices.addItemListener(lafSelectionHandler);
		
		// New JFrames will use the platform's window decorations rather than ones drawn by the
		// look-and-feel; this affects only frames created after this call.
		JFrame.setDefaultLookAndFeelDecorated(false);
		
		// Lays the four system-setting components out as 2 rows by 2 columns using the shared
		// SubPanel origin and padding constants.
		SpringUtilities.makeCompactGrid(systemsSettings, 2, 2, SubPanel.INIT_X, SubPanel.INIT_Y, SubPanel.PADDING_X, SubPanel.PADDING_Y);
	    
		/*
		 * Config settings
		 */
		Box configSettings = new Box(BoxLayout.Y_AXIS);
		contentPanel.add(configSettings);
		configSettings.setAlignmentX(Component.LEFT_ALIGNMENT);
		configSettings.setBorder(BorderFactory.createTitledBorder(line, "Control Panel Preferences"));
		// A 5-pixel gap between the section's titled border and the first row of buttons.
		configSettings.add(Box.createVerticalStrut(5));
		
		/*
		 * Create configuration button panel (on Settings frame)
		 */
		JPanel configButtonPanel = new JPanel(new SpringLayout());
		// This SpringLayout panel is later arranged as a compact grid, so every row must add
		// exactly six components.
		configSettings.add(configButtonPanel);
		
		/*
		 * Create a button set for each control subpanel
		 */
		configButtonPanel.add(mspLabel);
		// Each row adds its widgets in the order label, Left, Right, Up, Down, Hide. The grid at
		// the end places them by that order, so Hide lands in the sixth column after the two push
		// buttons.
		configButtonPanel.add(mspLeftButton);
		configButtonPanel.add(mspRightButton);
		configButtonPanel.add(mspUpButton);
		configButtonPanel.add(mspDownButton);
		configButtonPanel.add(mspHideButton);
		
		// The group makes Left, Right and Hide mutually exclusive, so only one can be selected at
		// a time; Up and Down stay outside it because they are actions, not states.
		ButtonGroup mspRadioButtonGroup = new ButtonGroup();
		mspRadioButtonGroup.add(mspLeftButton);
		mspRadioButtonGroup.add(mspRightButton);
		mspRadioButtonGroup.add(mspHideButton);
		
		// Choosing a side calls setPanelHorizontally, where true means the left-hand panel and
		// false the right. refresh then repaints both side panels and the center so the move shows
		// at once.
		mspLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getModeSelectionPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		mspRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getModeSelectionPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		// Up passes true as the direction, plus which radio is selected, so the subpanel knows
		// whether it is moving within the left column, the right column or while hidden. Unlike
		// side changes, Up and Down do not call refresh here.
		mspUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getModeSelectionPanel().movePanelVertically(true, mspLeftButton.isSelected(), mspHideButton.isSelected());	
			}
		});

		// Down is the same call as Up with false as the direction flag.
		mspDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getModeSelectionPanel().movePanelVertically(false, mspLeftButton.isSelected(), mspHideButton.isSelected());
			}
		});
		
		// Hide removes the subpanel through showPanel(false) and refreshes; no handler in this row
		// calls showPanel(true).
		mspHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getModeSelectionPanel().showPanel(false);
				refresh();
			}
		});
		
		// Site/baseline row, using the same six-widget pattern and handlers against
		// MainWindow.getSitePanel().
		configButtonPanel.add(sbpLabel);
		configButtonPanel.add(sbpLeftButton);
		configButtonPanel.add(sbpRightButton);
		configButtonPanel.add(sbpUpButton);
		configButtonPanel.add(sbpDownButton);
		configButtonPanel.add(sbpHideButton);
		
		ButtonGroup sbpRadioButtonGroup = new ButtonGroup();
		sbpRadioButtonGroup.add(sbpLeftButton);
		sbpRadioButtonGroup.add(sbpRightButton);
		sbpRadioButtonGroup.add(sbpHideButton);
		
		sbpLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getSitePanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		sbpRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getSitePanel().setPanelHorizontally(false);
				refresh();
			}
		});

		sbpUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getSitePanel().movePanelVertically(true, sbpLeftButton.isSelected(), sbpHideButton.isSelected());	
			}
		});

		sbpDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getSitePanel().movePanelVertically(false, sbpLeftButton.isSelected(), sbpHideButton.isSelected());
			}
		});
		
		sbpHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getSitePanel().showPanel(false);
				refresh();
			}
		});

		
		// Target model parameters row, again with the same pattern; it starts on the left and
		// configureSubpanels keeps it there in every mode.
		configButtonPanel.add(tmppLabel);
		configButtonPanel.add(tmppLeftButton);
		configButtonPanel.add(tmppRightButton);
		configButtonPanel.add(tmppUpButton);
		configButtonPanel.add(tmppDownButton);
		configButtonPanel.add(tmppHideButton);
		
		ButtonGroup tmppRadioButtonGroup = new ButtonGroup();
		tmppRadioButtonGroup.add(tmppLeftButton);
		tmppRadioButtonGroup.add(tmppRightButton);
		tmppRadioButtonGroup.add(tmppHideButton);
		
		tmppLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelParameterPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		tmppRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelParameterPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		tmppUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelParameterPanel().movePanelVertically(true, tmppLeftButton.isSelected(), tmppHideButton.isSelected());	
			}
		});

		tmppDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelParameterPanel().movePanelVertically(false, tmppLeftButton.isSelected(), tmppHideButton.isSelected());
			}
		});
		
		tmppHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelParameterPanel().showPanel(false);
				refresh();
			}
		});

		
		// Target model components row. update enables its five controls only while the
		// analytical-models mode is active.
		configButtonPanel.add(tmlpLabel);
		configButtonPanel.add(tmlpLeftButton);
		configButtonPanel.add(tmlpRightButton);
		configButtonPanel.add(tmlpUpButton);
		configButtonPanel.add(tmlpDownButton);
		configButtonPanel.add(tmlpHideButton);
		
		ButtonGroup tmlpRadioButtonGroup = new ButtonGroup();
		tmlpRadioButtonGroup.add(tmlpLeftButton);
		tmlpRadioButtonGroup.add(tmlpRightButton);
		tmlpRadioButtonGroup.add(tmlpHideButton);
		
		// Only this Left handler checks the mode before moving the panel; refresh runs either way.
		// The Right, Up, Down and Hide handlers of this row act without the check.
		tmlpLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				if (Mode.vmtModeIsAnalyticalModels())
					MainWindow.getTargetModelPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		tmlpRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		tmlpUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelPanel().movePanelVertically(true, tmlpLeftButton.isSelected(), tmlpHideButton.isSelected());	
			}
		});

		tmlpDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelPanel().movePanelVertically(false, tmlpLeftButton.isSelected(), tmlpHideButton.isSelected());
			}
		});
		
		tmlpHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetModelPanel().showPanel(false);
				refresh();
			}
		});

		
		// Component parameters row. update enables it only in analytical-models mode, and
		// configureSubpanels hides this panel in FITS-upload mode.
		configButtonPanel.add(tcppLabel);
		configButtonPanel.add(tcppLeftButton);
		configButtonPanel.add(tcppRightButton);
		configButtonPanel.add(tcppUpButton);
		configButtonPanel.add(tcppDownButton);
		configButtonPanel.add(tcppHideButton);
		
		ButtonGroup tcppRadioButtonGroup = new ButtonGroup();
		tcppRadioButtonGroup.add(tcppLeftButton);
		tcppRadioButtonGroup.add(tcppRightButton);
		tcppRadioButtonGroup.add(tcppHideButton);
		
		tcppLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetParameterPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		tcppRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetParameterPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		tcppUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetParameterPanel().movePanelVertically(true, tcppLeftButton.isSelected(), tcppHideButton.isSelected());	
			}
		});

		tcppDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetParameterPanel().movePanelVertically(false, tcppLeftButton.isSelected(), tcppHideButton.isSelected());
			}
		});
		
		tcppHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getTargetParameterPanel().showPanel(false);
				refresh();
			}
		});

		

		// Image upload row. update enables it only in FITS-upload mode, the opposite of the two
		// target-model rows above, and configureSubpanels hides this panel in analytical-models
		// mode.
		configButtonPanel.add(iupLabel);
		configButtonPanel.add(iupLeftButton);
		configButtonPanel.add(iupRightButton);
		configButtonPanel.add(iupUpButton);
		configButtonPanel.add(iupDownButton);
		configButtonPanel.add(iupHideButton);
		
		ButtonGroup iupRadioButtonGroup = new ButtonGroup();
		iupRadioButtonGroup.add(iupLeftButton);
		iupRadioButtonGroup.add(iupRightButton);
		iupRadioButtonGroup.add(iupHideButton);
		
		iupLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getImageUploadPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		iupRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getImageUploadPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		iupUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getImageUploadPanel().movePanelVertically(true, iupLeftButton.isSelected(), iupHideButton.isSelected());	
			}
		});

		iupDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getImageUploadPanel().movePanelVertically(false, iupLeftButton.isSelected(), iupHideButton.isSelected());
			}
		});
		
		iupHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getImageUploadPanel().showPanel(false);
				refresh();
			}
		});

		
		
		// Plot content selection row, the first of the rows whose default placement is the
		// right-hand panel.
		configButtonPanel.add(pcsLabel);
		configButtonPanel.add(pcsLeftButton);
		configButtonPanel.add(pcsRightButton);
		configButtonPanel.add(pcsUpButton);
		configButtonPanel.add(pcsDownButton);
		configButtonPanel.add(pcsHideButton);
		
		ButtonGroup pcsRadioButtonGroup = new ButtonGroup();
		pcsRadioButtonGroup.add(pcsLeftButton);
		pcsRadioButtonGroup.add(pcsRightButton);
		pcsRadioButtonGroup.add(pcsHideButton);
		
		pcsLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getPlotContentSelectionPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		pcsRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getPlotContentSelectionPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		pcsUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getPlotContentSelectionPanel().movePanelVertically(true, pcsLeftButton.isSelected(), pcsHideButton.isSelected());	
			}
		});

		pcsDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getPlotContentSelectionPanel().movePanelVertically(false, pcsLeftButton.isSelected(), pcsHideButton.isSelected());
			}
		});
		
		pcsHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getPlotContentSelectionPanel().showPanel(false);
				refresh();
			}
		});

		
		// Instrument parameters row, defaulting to the right-hand panel.
		configButtonPanel.add(ipLabel);
		configButtonPanel.add(ipLeftButton);
		configButtonPanel.add(ipRightButton);
		configButtonPanel.add(ipUpButton);
		configButtonPanel.add(ipDownButton);
		configButtonPanel.add(ipHideButton);
		
		ButtonGroup ipRadioButtonGroup = new ButtonGroup();
		ipRadioButtonGroup.add(ipLeftButton);
		ipRadioButtonGroup.add(ipRightButton);
		ipRadioButtonGroup.add(ipHideButton);
		
		ipLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getInstrumentParameterPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		ipRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getInstrumentParameterPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		ipUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getInstrumentParameterPanel().movePanelVertically(true, ipLeftButton.isSelected(), ipHideButton.isSelected());	
			}
		});

		ipDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getInstrumentParameterPanel().movePanelVertically(false, ipLeftButton.isSelected(), ipHideButton.isSelected());
			}
		});
		
		ipHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getInstrumentParameterPanel().showPanel(false);
				refresh();
			}
		});

		
		// Wavelength parameters row, defaulting to the right-hand panel.
		configButtonPanel.add(wpLabel);
		configButtonPanel.add(wpLeftButton);
		configButtonPanel.add(wpRightButton);
		configButtonPanel.add(wpUpButton);
		configButtonPanel.add(wpDownButton);
		configButtonPanel.add(wpHideButton);
		
		ButtonGroup wpRadioButtonGroup = new ButtonGroup();
		wpRadioButtonGroup.add(wpLeftButton);
		wpRadioButtonGroup.add(wpRightButton);
		wpRadioButtonGroup.add(wpHideButton);
		
		wpLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getWavelengthParameterPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		wpRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getWavelengthParameterPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		wpUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getWavelengthParameterPanel().movePanelVertically(true, wpLeftButton.isSelected(), wpHideButton.isSelected());	
			}
		});

		wpDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getWavelengthParameterPanel().movePanelVertically(false, wpLeftButton.isSelected(), wpHideButton.isSelected());
			}
		});
		
		wpHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getWavelengthParameterPanel().showPanel(false);
				refresh();
			}
		});

		
		// Observation parameters row; its handlers act on MainWindow.getObservingParameterPanel().
		configButtonPanel.add(opLabel);
		configButtonPanel.add(opLeftButton);
		configButtonPanel.add(opRightButton);
		configButtonPanel.add(opUpButton);
		configButtonPanel.add(opDownButton);
		configButtonPanel.add(opHideButton);
		
		ButtonGroup opRadioButtonGroup = new ButtonGroup();
		opRadioButtonGroup.add(opLeftButton);
		opRadioButtonGroup.add(opRightButton);
		opRadioButtonGroup.add(opHideButton);
		
		opLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getObservingParameterPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		opRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getObservingParameterPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		opUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getObservingParameterPanel().movePanelVertically(true, opLeftButton.isSelected(), opHideButton.isSelected());	
			}
		});

		opDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getObservingParameterPanel().movePanelVertically(false, opLeftButton.isSelected(), opHideButton.isSelected());
			}
		});
		
		opHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getObservingParameterPanel().showPanel(false);
				refresh();
			}
		});

		
		// OI-FITS data row. update enables it only when ParseOiFitsFile.fileExists() is true, and
		// configureSubpanels hides the panel when no file exists.
		configButtonPanel.add(oifLabel);
		configButtonPanel.add(oifLeftButton);
		configButtonPanel.add(oifRightButton);
		configButtonPanel.add(oifUpButton);
		configButtonPanel.add(oifDownButton);
		configButtonPanel.add(oifHideButton);
		
		ButtonGroup oifRadioButtonGroup = new ButtonGroup();
		oifRadioButtonGroup.add(oifLeftButton);
		oifRadioButtonGroup.add(oifRightButton);
		oifRadioButtonGroup.add(oifHideButton);
		
		oifLeftButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getOiFitsDataPanel().setPanelHorizontally(true);
				refresh();
			}
		});
		
		oifRightButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getOiFitsDataPanel().setPanelHorizontally(false);
				refresh();
			}
		});

		oifUpButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getOiFitsDataPanel().movePanelVertically(true, oifLeftButton.isSelected(), oifHideButton.isSelected());	
			}
		});

		oifDownButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getOiFitsDataPanel().movePanelVertically(false, oifLeftButton.isSelected(), oifHideButton.isSelected());
			}
		});
		
		oifHideButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				MainWindow.getOiFitsDataPanel().showPanel(false);
				refresh();
			}
		});

		
		// Eleven rows of six components make the 66 children added above. Adding or removing a
		// subpanel row means changing the row count here, or the grid will misplace cells.
		SpringUtilities.makeCompactGrid(configButtonPanel, 11, 6, SubPanel.INIT_X, SubPanel.INIT_Y, SubPanel.PADDING_X, SubPanel.PADDING_Y);

			
		/*
		 * Reset button
		 */
		resetConfigButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				// Reset re-applies the default layout through configureSubpanels, which also moves
				// the radio selections to match.
				configureSubpanels();
			}
		});
		
		
		// A 1x1 GridLayout stretches the reset button across the full width of the section.
		JPanel configBox = new JPanel(new GridLayout(1, 1));
		configSettings.add(configBox);
		configBox.add(resetConfigButton);

		/*
		 * Close frame button
		 */
		JPanel buttonBox = new JPanel(new GridLayout(1, 1));
		// A titled border with an empty title draws only the black outline around the close
		// button.
		buttonBox.setBorder(BorderFactory.createTitledBorder(line, ""));
		configSettings.add(buttonBox);
		buttonBox.add(closeButton);
		closeButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent ae) {
				// Closing is left to MenuFrame.destroySettingsFrame, which owns the frame that
				// holds this panel.
				MenuFrame.destroySettingsFrame();
			}
		});
	}

	/**
	 * Applies the look-and-feel picked in the combo. A JComboBox fires DESELECTED for the old item
	 * and SELECTED for the new one, so only SELECTED is handled and each change applies the
	 * look-and-feel once.
	 */
	class LafSelectionHandler implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				try {
					// Index 0 ("Default") uses the platform's system look-and-feel; any other
					// index n uses laf[n - 1]. For example, index 3 picks laf[2].
					lafSelection = lafChoices.getSelectedIndex();
					if (lafSelection == 0)
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					else
						UIManager.setLookAndFeel(laf[lafSelection-1].getClassName());
				    // The main frame comes from the applet or the application depending on
				    // AppConfig. updateComponentTreeUI gives every component under it the new
				    // look-and-feel, and pack resizes the frame because component preferred sizes
				    // can change with it.
				    JFrame mainFrame = AppConfig.inAppletMode() ? VisToolApplet.getMainFrame() : VisToolApplication.getMainFrame();
					SwingUtilities.updateComponentTreeUI(mainFrame);
					mainFrame.pack();
				} catch (ClassNotFoundException e1) {
					OperatorMessages.displayExceptionMessage(e1);
				} catch (InstantiationException e1) {
					OperatorMessages.displayExceptionMessage(e1);
				} catch (IllegalAccessException e1) {
					OperatorMessages.displayExceptionMessage(e1);
				} catch (UnsupportedLookAndFeelException e1) {
					OperatorMessages.displayExceptionMessage(e1);
				}
			}
		}
	}

	/**
	 * Function to set all of the right and left-hand panels to their
	 * default configuration.
	 */
	public static void configureSubpanels() {
		// Each subpanel move is paired with setSelected on the matching radio so the Settings rows
		// show the new state. setSelected does not fire ActionEvents, so the row handlers do not
		// run again. Mode selection, site and target model parameters always go left.
		MainWindow.getModeSelectionPanel().setPanelHorizontally(true);
		mspLeftButton.setSelected(true);
		MainWindow.getSitePanel().setPanelHorizontally(true);
		sbpLeftButton.setSelected(true);
		MainWindow.getTargetModelParameterPanel().setPanelHorizontally(true);
		tmppLeftButton.setSelected(true);
		// In analytical-models mode, both target-model subpanels go on the left and image upload
		// is hidden.
		if (Mode.vmtModeIsAnalyticalModels()) {
			MainWindow.getTargetModelPanel().setPanelHorizontally(true);
			tmlpLeftButton.setSelected(true);
			MainWindow.getTargetParameterPanel().setPanelHorizontally(true);
			tcppLeftButton.setSelected(true);
			
			MainWindow.getImageUploadPanel().showPanel(false);
			iupHideButton.setSelected(true);
		}
		// In FITS-upload mode, image upload goes on the left and both target-model subpanels are
		// hidden. If neither mode check is true, these three panels and their radios keep their
		// current state.
		if (Mode.vmtModeIsFitsUpload()) {
			MainWindow.getImageUploadPanel().setPanelHorizontally(true);
			iupLeftButton.setSelected(true);
			
			MainWindow.getTargetModelPanel().showPanel(false);
			tmlpHideButton.setSelected(true);
			MainWindow.getTargetParameterPanel().showPanel(false);
			tcppHideButton.setSelected(true);
		}
		// Plot content, wavelength, observation and instrument subpanels always return to the
		// right-hand panel.
		MainWindow.getPlotContentSelectionPanel().setPanelHorizontally(false);
		pcsRightButton.setSelected(true);
		MainWindow.getWavelengthParameterPanel().setPanelHorizontally(false);
		wpRightButton.setSelected(true);
		MainWindow.getObservingParameterPanel().setPanelHorizontally(false);
		opRightButton.setSelected(true);
		MainWindow.getInstrumentParameterPanel().setPanelHorizontally(false);
		ipRightButton.setSelected(true);
		// The OI-FITS panel goes on the right only when a file has been parsed; otherwise it is
		// hidden and its Hide radio is selected.
		if (ParseOiFitsFile.fileExists()) {
			MainWindow.getOiFitsDataPanel().setPanelHorizontally(false);
			oifRightButton.setSelected(true);
		} else {
			MainWindow.getOiFitsDataPanel().showPanel(false);
			oifHideButton.setSelected(true);
		}
		// A single refresh after all moves, rather than one per subpanel as the individual
		// handlers do.
		refresh();
	}

	/**
	 * Repaints both side panels and rebuilds the center panel. It is called after side changes and
	 * hides, and once at the end of configureSubpanels.
	 */
	private static void refresh() {
		MainWindow.getLeftPanel().repaint();
		MainWindow.getRightPanel().repaint();
		CenterPanel.updateCenterPanel();
	}
	
	/**
	 * Copies the stored flip preference into the checkbox. This undoes any check toggled while no
	 * image was loaded, since that click never wrote Preferences.
	 */
	public static void update() {
		flipImageCheckBox.setSelected(Preferences.getFlipImage());
		
		// The five image upload controls are enabled only in FITS-upload mode. Only the enabled
		// state changes here; the current placement and radio selection are left as they are.
		iupLeftButton.setEnabled(Mode.vmtModeIsFitsUpload());
		iupRightButton.setEnabled(Mode.vmtModeIsFitsUpload());
		iupHideButton.setEnabled(Mode.vmtModeIsFitsUpload());
		iupUpButton.setEnabled(Mode.vmtModeIsFitsUpload());
		iupDownButton.setEnabled(Mode.vmtModeIsFitsUpload());
		
		// Target model components and component parameters controls are enabled only in
		// analytical-models mode, the reverse of the image upload row.
		tmlpLeftButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tmlpRightButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tmlpHideButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tmlpUpButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tmlpDownButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		
		tcppLeftButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tcppRightButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tcppHideButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tcppUpButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		tcppDownButton.setEnabled(Mode.vmtModeIsAnalyticalModels());
		
		// The OI-FITS row is usable only once ParseOiFitsFile reports that a file exists;
		// otherwise all five of its controls are disabled.
		oifLeftButton.setEnabled(ParseOiFitsFile.fileExists());
		oifRightButton.setEnabled(ParseOiFitsFile.fileExists());
		oifHideButton.setEnabled(ParseOiFitsFile.fileExists());
		oifUpButton.setEnabled(ParseOiFitsFile.fileExists());
		oifDownButton.setEnabled(ParseOiFitsFile.fileExists());
	}
}
