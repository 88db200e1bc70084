/*
 * Builds the application's root Swing panel and keeps, in static fields, the state the rest of the
 * program reaches through static getters: the site table, the current Observation, the window
 * size, the operation mode and each control panel. The constructor fills six Interferometer
 * objects with baselines and registers them in sites. It then builds a default Observation around
 * the first of them, lays out the left, center and right areas, and creates the control panels.
 * Last it calls updatePanels(true), the common refresh path that recomputes or patches the
 * Observation, pushes it to CenterPanel and stores it back as the global set.
 */
package vmt.main;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import vmt.engine.InstrumentParameters;
import vmt.engine.Interferometer;
import vmt.engine.Observation;
import vmt.engine.ObservationParameters;
import vmt.engine.Sites;
import vmt.engine.TargetDeclination;
import vmt.engine.WavelengthParameters;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.engine.target.CompositeTarget;
import vmt.engine.target.TargetBase;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.InstrumentParameterPanel;
import vmt.gui.controlPanels.ModeSelectionPanel;
import vmt.gui.controlPanels.ObservationParameterPanel;
import vmt.gui.controlPanels.OiFitsDataPanel;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.gui.controlPanels.SitePanel;
import vmt.gui.controlPanels.TargetModelPanel;
import vmt.gui.controlPanels.TargetModelParameterPanel;
import vmt.gui.controlPanels.TargetPanel;
import vmt.gui.controlPanels.WavelengthParameterPanel;
import vmt.gui.fileMenu.SettingsPanel;
import vmt.validation.OperatorMessages;

/**
 * Main class for the Java VMT application.
 */
public class MainWindow extends JPanel {
	/**
	 * Default window size in pixels; windowHeight and windowWidth start from these values.
	 */
	public final static int APP_HEIGHT = 825;
	public final static int APP_WIDTH = 1100;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The setters below only store a new value here; nothing in this class resizes the window when
	 * they change.
	 */
	private static int windowHeight = APP_HEIGHT;
	private static int windowWidth = APP_WIDTH;

	/**
	 * Separate from Mode.vmtMode: the constructor sets this field only, so the two can hold
	 * different modes.
	 */
	private static int operationMode;

	// "sites" contains interferometer definitions for each supported site.
	private static Sites sites = new Sites();
	
	/**
	 * One Interferometer per supported site, filled in the constructor and then registered in
	 * sites under the same index passed as the second argument to setInterferometer.
	 */
	private static Interferometer keck = new Interferometer();
	private static Interferometer pti = new Interferometer();
	private static Interferometer npoi = new Interferometer();
	private static Interferometer chara = new Interferometer();
	private static Interferometer vlti = new Interferometer();
	private static Interferometer susi = new Interferometer();
	
	// "global" contains the Observation and its constituents. 
	// The initial instrument, observational parameters, target parameters,
	// and model parameters are all set here
	private static Observation global;

	// This is the main GUI window object.
	private static MainWindow mainWindow;
	
	private static RightPanel rightPanel;
	private static CenterPanel centerPanel;
	private static LeftPanel leftPanel;
	
	/**
	 * Stays false until every panel exists; updatePanels does nothing but switch the cursor while
	 * it is false.
	 */
	private static boolean mainWindowInitialized = false;
	
	private static ModeSelectionPanel modeSelectionPanel;
	
	private static SitePanel sitePanel;
	
	private static TargetModelParameterPanel targetModelParameterPanel; 

	private static TargetModelPanel targetModelPanel;

	private static TargetPanel targetParameterPanel;
	 
	private static InstrumentParameterPanel instrumentParameterPanel;
	
	static private WavelengthParameterPanel wavelengthParameterPanel;
	
	private static ObservationParameterPanel observationParameterPanel;
	
    private static ImageUploadPanel imageUploadPanel;
    
    private static PlotContentSelectionPanel plotContentSelectionPanel;
    
    private static OiFitsDataPanel oiFitsDataPanel;
    
    /**
     * The same object is passed into the initial Observation, so it is shared with global until
     * either one is replaced.
     */
    private static WavelengthParameters wavelengthParameters;
    
	//-------------------------------------------------------------------

	/**
     * MainWindow constructor
     * 
     * Sets up the site definitions, the initial observation and the panels. 
     */
	public MainWindow() {
		// Stored first so getMainWindow() works for any code run later in this constructor,
		// including updatePanels at the end.
		mainWindow = this;
		setLayout(new BorderLayout());
		// Sets only this class's operationMode, not Mode.vmtMode.
		setOperationMode(Mode.VMT_MODE_UPLOAD_FITS_IMAGE);
	    // setBaseline takes an index, a name, three numeric values and a flag; for each site only
	    // index 0 passes true, and indices run from 0 with no gaps.
	    keck.setInterferometer("KECK", 0, 19.826667);
	    keck.setBaseline(0, "K1K2", 51.702317, 67.455618, -0.003674, true);
	    
	    pti.setInterferometer("PTI", 1, 33.3567);
	    pti.setBaseline(0, "NS", -37.116352, -103.264746, 3.319338, true);
	    pti.setBaseline(1, "NW", -81.685124, -28.214086, 3.105647, false);
	    pti.setBaseline(2, "SW", -44.566402, 75.048984, -0.214424, false);
	    
	    npoi.setInterferometer("NPOI", 2, 35.1933);
	    npoi.setBaseline(0, "AN0AC0", -0.14, 22.85, 0.0, true);
	    npoi.setBaseline(1, "AN0AE0", -17.63, 30.09, 0.0, false);
	    npoi.setBaseline(2, "AN0AW0",  19.75, 32.71, 0.0, false);
	    npoi.setBaseline(3, "AC0AE0", -17.49,  7.24, 0.0, false);
	    npoi.setBaseline(4, "AC0AW0",  19.89,  9.86, 0.0, false);
	    npoi.setBaseline(5, "AE0AW0",  37.38,  2.62, 0.0, false);
	    npoi.setBaseline(6, "AN0N00",  -1.83, 16.51, 0.0, false);
	    npoi.setBaseline(7, "AN0N01",  -1.58, 14.30, 0.0, false);
	    npoi.setBaseline(8, "AC0N00",  -1.69, -6.34, 0.0, false);
	    npoi.setBaseline(9, "AC0N01",  -1.44, -8.55, 0.0, false);
	    npoi.setBaseline(10 ,"AE0N00",  15.80, -13.58, 0.0,  false);
	    npoi.setBaseline(11, "AE0N01",  16.05, -15.79, 0.0,  false);
	    npoi.setBaseline(12, "AW0N00", -21.58, -16.20, 0.0,  false);
	    npoi.setBaseline(13, "AW0N01", -21.33, -18.41, 0.0,  false);
	    npoi.setBaseline(14, "N00N01",   0.25,  -2.21, 0.0, false);

	    chara.setInterferometer("CHARA", 3, 34.224383);
	    chara.setBaseline(0, "S1S2",  -5.7474015,   33.582808, 0.63007231, true);
	    chara.setBaseline(1, "S1E1",  125.34657,   305.92554,  -5.9035950,  false);
	    chara.setBaseline(2, "S1E2",   70.407168,  269.70915,  -2.7952005,  false);
	    chara.setBaseline(3, "S1W1", -175.06571,   216.32694, -10.807989,    false);
	    chara.setBaseline(4, "S1W2",  -69.086296,  199.33653,   0.45785391,  false);
	    chara.setBaseline(5, "S2E1",  131.09397,   272.34273,  -6.5336673,   false);
	    chara.setBaseline(6, "S2E2",   76.154569,  236.12634,  -3.4252728,   false);
	    chara.setBaseline(7, "S2W1", -169.31831,   182.74414, -11.438061,    false);
	    chara.setBaseline(8, "S2W2",  -63.338894,  165.75372,  -0.17221841,  false);
	    chara.setBaseline(9, "E1E2",  -54.9394,    -36.216384,   3.1083945,   false);
	    chara.setBaseline(10, "E1W1", -300.41228,  -89.598592, -4.904394,    false);
	    chara.setBaseline(11, "E1W2", -194.43286, -106.58901,   6.3614489,   false);
	    chara.setBaseline(12, "E2W1", -245.47288,  -53.382208, -8.0127885,   false);
	    chara.setBaseline(13, "E2W2", -139.49346,  -70.372624,  3.2530544,   false);
	    chara.setBaseline(14, "W1W2",  105.97942,  -16.990416, 11.265843,  false);

	    // Unlike the sites above, this one and the next pass a negative third argument to
	    // setInterferometer.
	    vlti.setInterferometer("VLTI", 4, -24.6233);
	    vlti.setBaseline(0, "UT1UT2", 24.31,  51.08, 0.0, true);
	    vlti.setBaseline(1, "UT1UT3", 53.97,  87.08, 0.0, false);
	    vlti.setBaseline(2, "UT1UT4", 112.59, 65.45, 0.0, false);
	    vlti.setBaseline(3, "UT2UT3", 29.66,  36.00, 0.0, false);
	    vlti.setBaseline(4, "UT2UT4", 88.28,  14.37, 0.0, false);
	    vlti.setBaseline(5, "UT3UT4", 56.62, -21.63, 0.0, false);
	    
	    susi.setInterferometer("SUSI", 5, -30.3223);
	    susi.setBaseline(0, "N1S1",   0.0,  -5.0 ,0.0,true);
	    susi.setBaseline(1, "N1S2",   0.0,  -10.0,0.0,false);
	    susi.setBaseline(2, "N3S1",   0.0,  -15.0,0.0,false);
	    susi.setBaseline(3, "N3S2",   0.0,  -20.0,0.0,false);
	    susi.setBaseline(4, "N1S3",   0.0,  -30.0,0.0,false);
	    susi.setBaseline(5, "N3S3",   0.0,  -40.0,0.0,false);
	    susi.setBaseline(6, "N4S1",   0.0,  -55.0,0.0,false);
	    susi.setBaseline(7, "N4S3",   0.0,  -80.0,0.0,false);
	    susi.setBaseline(8, "N1S4",   0.0,  -110.0,0.0,false);
	    susi.setBaseline(9, "N4S4",   0.0,  -160.0,0.0,false);
	    
	    // The index here matches the second argument given to setInterferometer for each site, 0
	    // through 5.
	    sites.addInterferometer(0, keck);
	    sites.addInterferometer(1, pti);
	    sites.addInterferometer(2, npoi);
	    sites.addInterferometer(3, chara);
	    sites.addInterferometer(4, vlti);
	    sites.addInterferometer(5, susi);
	
	    // Default target, scheduling window, instrument errors and wavelength for the first
	    // Observation; the error values set here are the ones updatePanels(false) later copies
	    // into every cell of the error arrays.
	    TargetBase defTarget = new TargetBase(TargetBase.UNINITIALIZED);
	    defTarget.setName("component-001");
	    ObservationParameters op = new ObservationParameters();
        op.setHoursBeforeTransit(-3.0);
        op.setHoursAfterTransit(3.0);
        op.setMinuteIncrements(15.0);
        InstrumentParameters ip = new InstrumentParameters();
        ip.setVisibilityError(0.02);
        ip.setNullDepthError(0.0005);
        
        // Kept in the static field as well as passed into the Observation, so
        // getWavelengthParameters returns this object.
        wavelengthParameters = new WavelengthParameters();
        wavelengthParameters.setWavelengthCenter(2.20);
        CompositeTarget ct = new CompositeTarget();
        
        TargetDeclination td = new TargetDeclination();
        ImageUpload iu = new ImageUpload();
        // Create initial Observation object
	    global = new Observation(keck, ip, wavelengthParameters, ct, td, defTarget, op, iu);
	    
	    // Populate the main window with the panels and scrollbars
	   
	    centerPanel = new CenterPanel(BoxLayout.Y_AXIS, global);
    	// The side panels sit inside scroll panes that show scrollbars only when the content does
    	// not fit; the center panel is added without one.
    	rightPanel = new RightPanel(BoxLayout.Y_AXIS);
    	JScrollPane rightScrollPane = new JScrollPane(rightPanel, 
    			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
    			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	
    	leftPanel = new LeftPanel(BoxLayout.Y_AXIS);
    	JScrollPane leftScrollPane = new JScrollPane(leftPanel, 
    			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
    			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    	// BorderLayout places right in EAST, center in CENTER and left in WEST; adding a second
    	// component to a region would replace the first.
    	add(rightScrollPane, BorderLayout.EAST);
    	add(centerPanel,     BorderLayout.CENTER);
    	add(leftScrollPane,  BorderLayout.WEST);
    	
    	
    	// Instantiate the panels.
    	sitePanel = new SitePanel(BoxLayout.Y_AXIS, sites, global.getInterferometer());
    	// Each panel gets its pieces from global as it stands now, before updatePanels(true) may
    	// replace global with a recomputed Observation.
    	targetModelParameterPanel = new TargetModelParameterPanel(BoxLayout.Y_AXIS, global.getTargetDeclination());
    	targetModelPanel = new TargetModelPanel(BoxLayout.Y_AXIS, global);
    	targetParameterPanel = new TargetPanel(BoxLayout.Y_AXIS, global.getTarget().getType());
    	plotContentSelectionPanel = new PlotContentSelectionPanel(BoxLayout.Y_AXIS);

    	instrumentParameterPanel = 
    			new InstrumentParameterPanel(BoxLayout.Y_AXIS, 
    					global.getInstrumentParameters());
    	

    	wavelengthParameterPanel = new WavelengthParameterPanel(BoxLayout.Y_AXIS,
    			global.getWavelengthParameters());
    	
    	observationParameterPanel = 
    			new ObservationParameterPanel(BoxLayout.Y_AXIS, 
    					global.getObservationParameters());

    	imageUploadPanel = new ImageUploadPanel(BoxLayout.Y_AXIS, global.getImageUploadParameters());
    	oiFitsDataPanel = new OiFitsDataPanel(BoxLayout.Y_AXIS);
    	modeSelectionPanel = new ModeSelectionPanel(BoxLayout.Y_AXIS);
    	
    	// Must be set before updatePanels(true) below, or that call would skip all its work; it is
    	// set only after every panel field is assigned.
    	mainWindowInitialized = true;

    	//Initialize the CenterPanel graphics objects.
    	CenterPanel.configurePanel();

		// Configure the File>Settings subpanels.
    	SettingsPanel.configureSubpanels();

	    //Initialize the panels.
    	updatePanels(true);
    	
	}
	
	//-------------------------------------------------------------------



	/**
	 * Reconfigures the VMT panels according to the current target and/or new VMT parameters.
	 * 
	 * If observationCalculationRequired is true, a calcObservationSet is performed and 
	 *     the global observation is replaced by the result.
	 * If observationCalculationRequired is false, data uncertainty values are updated globally.
	 */
	static public void updatePanels(boolean observationCalculationRequired) {
		// The wait cursor is set before the initialized check and reset at the end in every path,
		// because the catch below swallows any exception.
		getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));		
		// Before construction finishes this is false and the method only toggles the cursor.
		if (mainWindowInitialized) {	
			try {
				// At first this is the same object as global, so the false branch edits global in
				// place.
				Observation observation = global;	
				//Push updates to the TargetParameterPanel data members.
	            TargetPanel.updateTargetParameterPanel(observation.getTarget());

	            
	            // If required, recalculate the observation; otherwise only refresh the errors.
	            if(!observationCalculationRequired) {
	            	// Walks the active baselines from getFirstBaseline, following getNextBaseline
	            	// until it returns a negative index; for each, every one of the getNumObs
	            	// observation columns gets the current scalar visibility and null-depth
	            	// errors. For example, with the default errors 0.02 and 0.0005, every cell of
	            	// both arrays becomes that value, discarding any per-point values stored
	            	// before.
	            	for (int b = global.getInterferometer().getFirstBaseline(); b >= 0; b = global.getInterferometer().getNextBaseline(b)) {
	            		for (int ha = 0; ha < global.getNumObs(); ha++) {
	            			observation.getVisibilityErrorArray()[b][ha] =  global.getInstrumentParameters().getVisibilityError();
	            			observation.getNullDepthErrorArray()[b][ha] =  global.getInstrumentParameters().getNullDepthError();
	            		}
	            	}
	            }
	            else {
	                // Builds a new Observation from global and the plot panel's normalized-flux
	                // selection; global is replaced only if this and the center-panel update both
	                // succeed.
	                observation = global.calcObservationSet(global, PlotContentSelectionPanel.normalizedFluxModelTypeSelected()); 
	            }
	            
	            //Update the CenterPanel from the current observation.
	            CenterPanel.updateCenterPanel(observation);
	            // In the false branch this reassigns the same object; in the true branch it
	            // installs the recomputed set.
	            setGlobalObsSet(observation);
	         }
			catch (Exception e) {
				// On any failure the message is shown and global keeps its previous value, though
				// the false branch may already have rewritten some error cells.
				OperatorMessages.displayExceptionMessage(e);
            } 
		}
		getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	//-------------------------------------------------------------------

	static public MainWindow getMainWindow() { return mainWindow; } 

	static public LeftPanel getLeftPanel() { return leftPanel; } 

	static public RightPanel getRightPanel() { return rightPanel; } 
	
	static public CenterPanel getCenterPanel() {
		return centerPanel;
	}
	
	static public ModeSelectionPanel getModeSelectionPanel() {
		return modeSelectionPanel;
	}
	
	static public ImageUploadPanel getImageUploadPanel() {
		return imageUploadPanel;
	}
	
	static public OiFitsDataPanel getOiFitsDataPanel() {
		return oiFitsDataPanel;
	}

	static public SitePanel getSitePanel() {
		return sitePanel;
	}

	static public TargetModelPanel getTargetModelPanel() {
		return targetModelPanel;
	}
	
	static public TargetModelParameterPanel getTargetModelParameterPanel() {
		return targetModelParameterPanel;
	}
	
	static public TargetPanel getTargetParameterPanel() {
		return targetParameterPanel;
	}
	
	static public ObservationParameterPanel getObservingParameterPanel() {
		return observationParameterPanel;
	}
	
	static public PlotContentSelectionPanel getPlotContentSelectionPanel() {
		return plotContentSelectionPanel;
	}

	static public InstrumentParameterPanel getInstrumentParameterPanel() {
		return instrumentParameterPanel;
	}
	
	static public WavelengthParameterPanel getWavelengthParameterPanel() {
		return wavelengthParameterPanel;
	}

	static public WavelengthParameters getWavelengthParameters( ) {
		return wavelengthParameters;
	}

	/**
	 * Reassigns only this static field; the Observation built in the constructor still holds the
	 * object it was given.
	 */
	static public void setWavelengthParameters( WavelengthParameters wp) {
		wavelengthParameters = wp;
	}

	static public int getMainWindowHeight() { return windowHeight; }
	
	static public void setMainWindowHeight(int height) { windowHeight = height; }
	
	static public int getMainWindowWidth() { return windowWidth; }
	
	static public void setMainWindowWidth(int width) { windowWidth = width; }
	
	static public int getOperationMode() { return operationMode; } 
	
	static public void setOperationMode(int mode) { operationMode = mode; } 
	
	/**
	 * Sets the global observation set to the passed-in Observation.
	 * 
	 * @param obs
	 */
	static public void setGlobalObsSet(Observation obs) {
		// Replaces the shared set read by getGlobalObsSet and by the next updatePanels call; it
		// does not refresh any panel by itself.
		global = obs;
	}
	
	/**
	 * Returns the global observation set.
	 * 
	 * @return The global observation set.
	 */
	static public Observation getGlobalObsSet() {
		return global;
	}
	
	public static Sites getSites() {
        return sites;
    }
    
	/**
	 * True once the constructor has created every panel, and never reset afterwards.
	 */
	public static boolean isInitialized() {
		return mainWindowInitialized;
	}
}
