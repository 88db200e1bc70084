package vmt.gui.controlPanels;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import vmt.gui.fileMenu.SettingsPanel;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;
import vmt.main.Mode;
import vmt.validation.OperatorMessages;

/** This class constructs the mode selection panel.
 *  It is used to make a choice between Analytical [brightness] Models or Upload Image,
 *  the two modes available in the VMT.
 * 
 */
public class ModeSelectionPanel extends SubPanel{

	// declare instance variables
	private static JPanel modePanel;
	/**
	 * Static so the static updateVmtMode() and jaiExists() can use it; a newly built panel
	 * replaces it.
	 */
	private static JComboBox modeChoices;
	
	/**
	 * Holds the PlotContentSelectionPanel model selection. It is saved on entering Upload Image
	 * and restored on the return to Analytical Models.
	 */
	private static int prevModelSelection = PlotConstants.MODEL_COMPONENT;
	/**
	 * The image upload submode, saved on leaving Upload Image and restored on the next entry.
	 */
	private static int prevKiSubmode = ImageUploadPanel.KI_SUBMODE_MODULUS;
	private static ModeSelectionHandler modeSelectionHandler;
	
	/**
	 * Static, so a rebuilt panel opens on the last chosen mode.
	 */
	private static int modeSelection = Mode.VMT_MODE_ANALYTICAL_MODELS;
	
	private static final long serialVersionUID = 1L;
	
	/** Construct the Mode Selection Panel.
	 * 
	 * @param axis
	 * 	The axis along which the panel should be laid out. Use BoxLayout.X_AXIS for a horizontal 
	 *  orientation or BoxLayout.Y_AXIS for a vertical orientation.
	 */
	public ModeSelectionPanel(int axis){
		super(axis);
		
		// -------------------------------------------------------	
		// create the panel to hold the components
		// -------------------------------------------------------  
		modePanel = new JPanel();
		modePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		// create a line border with the specified color
        Border line = BorderFactory.createLineBorder(Color.BLACK);
        
        // add the panel to this class
		this.add(modePanel);
        
        // set the border and set title
		modePanel.setBorder(BorderFactory.createTitledBorder(
        	line, "Mode Selection"));
		
		// -------------------------------------------------------	
		// create the components and add to panel
		// -------------------------------------------------------	
		
		// add the label
		JLabel label = new JLabel("Mode:  ");
        modePanel.add(label);
		
		// add combo box to select mode
		String[] choices = { "Analytical Models", "Upload Image"};
		modeChoices = new JComboBox(choices);
		modePanel.add(modeChoices);
		modeChoices.setBackground(null);
		// Set before the item listener is attached, so building the panel does not run
		// updateVmtMode().
		modeChoices.setSelectedIndex(modeSelection);
					
		// add item listener
		modeSelectionHandler = new ModeSelectionHandler();
		modeChoices.addItemListener(modeSelectionHandler);			
	}
	
	/** 
	 *  This class implements the mode selection combo box handler
	 */
	class ModeSelectionHandler implements ItemListener{

		public void itemStateChanged(ItemEvent e) {
			
			// when a new selection is made as opposed to deselecting the prior choice
			if(e.getStateChange() == ItemEvent.SELECTED){
				// A change fires DESELECTED for the old item and SELECTED for the new one; only
				// the latter acts.
				modeSelection = modeChoices.getSelectedIndex();
				updateVmtMode(modeSelection);
			}		
		}	
	}

	/** Update the mode of the VMT.
	 *  This method is called whenever a new VMT mode is selected.
	 * 
	 * @param mode
	 *  An integer variable holding the desired mode of operation for the VMT.
	 */
	public static void updateVmtMode(int mode){

		// Check for existence of JAI in the event that the "Upload Image"
		// choice had been made
		if (mode != Mode.VMT_MODE_UPLOAD_FITS_IMAGE || jaiExists()) {
			
			// The Upload Image choice was not made, or it was and the JAI Java extensions
			// exist. Either way, it is safe to recognize and examine the new mode choice
			Mode.setVmtMode(mode);
			modeSelection = mode;
			// Index 1 is "Upload Image". Only that choice checks for JAI, and if JAI is absent
			// nothing here runs. Selecting the index keeps the combo box in step when this is
			// called from outside the handler; the handler is detached meanwhile, so it does not
			// run this method again and overwrite the model selection and submode saved below.
			modeChoices.removeItemListener(modeSelectionHandler);
			modeChoices.setSelectedIndex(mode);
			modeChoices.addItemListener(modeSelectionHandler);

			// See if we are in Upload Image mode
			if (Mode.vmtModeIsFitsUpload()) {
				// Set the current model setting so that it can be restored as needed
				prevModelSelection = PlotContentSelectionPanel.getModelSelection();
				// Switch to Image Output in the PlotContentSelectionPanel and restore
				// the previous submode
				PlotContentSelectionPanel.setModelTypeSettingToFitsImage();
				// The model selection was saved above before the switch to the FITS image setting,
				// which would otherwise overwrite it.
				ImageUploadPanel.updateKiSubmode(prevKiSubmode);
			}
			else if (Mode.vmtModeIsAnalyticalModels()) {
				// Using the analytical models to calculate brightness distributions
				PlotContentSelectionPanel.setModelTypeSetting(prevModelSelection);
				// Saved before being cleared to -1, so the next entry into Upload Image restores
				// it.
				prevKiSubmode = ImageUploadPanel.getKiSubmode();
				ImageUploadPanel.setKiSubmode(ImageUploadPanel.KI_SUBMODE_NONE);
			}

			// Reconfigure the parts of the VMT GUI that are affected by this
			// mode change
			PlotContentSelectionPanel.configure();
			CenterPanel.configurePanel();
			SettingsPanel.configureSubpanels();
			MainWindow.updatePanels(true);
		}
	}

	/**
	 * Verify that the Java Advanced Imaging (JAI) API is present
	 * on the current computing system.
	 * 
	 * @return <code>true</code> 	JAI found installed on the system
	 * 			   <code>false</code>	Not found
	 */
	public static boolean jaiExists() {
		
		// Assume that the JAI API is found on the system until it is determined otherwise
		boolean isJaiPresent = true;
		
		// Loaded by name, so JAI is needed only at run time, when an image upload is chosen.
		try {
			// Attempt to load a JAI class in the Java VM
			Class.forName("javax.media.jai.JAI");
		} catch (ClassNotFoundException exception) {
			// JAI has not been installed on this system; don't allow upload of images.
			// Show a friendly message to explain and to point the user to a solution.
			String message = 
					"The VMT does not detect the Java Advanced Imaging (JAI) API installed on\n" +
				     "your system!  You must have JAI for your JRE to Upload Images.  Please refer to\n" +
				     "the section titled \"Downloading the VMT Executable\" in the VMT User's Guide.";
			OperatorMessages.displayMessage(OperatorMessages.WARNING_MESSAGE, message);
			
			// Revert the selection to the previous mode since Upload
			// Image is not possible
			modeChoices.removeItemListener(modeSelectionHandler);
			modeChoices.setSelectedIndex(Mode.getVmtMode());
			modeChoices.addItemListener(modeSelectionHandler);
			modeSelection = Mode.getVmtMode();
			
			isJaiPresent = false;
		}
		return(isJaiPresent);
	}
	
}
