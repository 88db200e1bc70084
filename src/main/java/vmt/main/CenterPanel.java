package vmt.main;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vmt.engine.Observation;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.gui.controlPanels.InstrumentParameterPanel;
import vmt.gui.controlPanels.PlotContentSelectionPanel;
import vmt.gui.displayTabs.DataTab;
import vmt.gui.displayTabs.FitsTab;
import vmt.gui.displayTabs.ImageTab;
import vmt.gui.displayTabs.InstrumentTab;
import vmt.gui.displayTabs.ModelTab;
import vmt.gui.displayTabs.ModulusTab;
import vmt.gui.displayTabs.NullerResponseTab;
import vmt.gui.displayTabs.OiFitsTab;
import vmt.gui.displayTabs.PlotTab;
import vmt.gui.fileMenu.SettingsPanel;

/**
 * <p>The large graphical panel that contains the tabs that display plots,
 *  simulated data, the model, the instrument, images and OI-FITS data.
 *  Note that the tabs and their order change depending on the VMT Mode.</p>
 */
public class CenterPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  /**
   * These are indices into tabNames and tabObjects, not positions in the tabbed pane, and their
   * order must match tabNames.
   */
  public static final int PLOT_TAB = 0, DATA_TAB = 1, MODEL_TAB=2, INSTR_TAB=3, FITS_TAB=4, 
                          IMAGE_TAB=5, MODULUS_TAB = 6, OIFITS_TAB = 7, NULLER_TAB = 8;
  /**
   * Must equal the number of tab constants and the length of tabNames.
   */
  private static final int MAX_TABS = 9;

  /**
   * The (constant) tab names: plot, simulated data, model, instrument settings,
   * fits image, image, interferometric modulus, oifits data, 
   * and interferometric nuller reponse.
   */
  private static String tabNames[] = { "Plot", "Simulated Data", "Model", "Instrument", "FITS Image", "Image", 
                                        "2D Vis Modulus", "OI-FITS Data",  "Nuller Response"};
 /**
   * The tabbed pane containing the displayed tabs.
   */
  private static JTabbedPane centerTabs;

  /**
   * The array whose elements are the tabs
   */
  private static JPanel tabObjects[] = new JPanel[MAX_TABS];
  
  /**
   * The array containing the tabs currently being displayed
   */
  private static int[] displayedTabs = new int[MAX_TABS];
  
  /**
   * The index of the last used entry of displayedTabs
   */
  private static int displayedTabsIndex = 0;
  
  /**
   * The tab currently being displayed
   */
  private static int currentDisplayedTab = PLOT_TAB;
  
  /**
   * Constructs the center panel with its tabs. The tabs actually shown
   * are configured when the VMT mode is chosen.
   * 
   * @param axis The method for stacking the tabs (BoxLayout.Y_AXIS)
   * @param obs an Observation
   */
  public CenterPanel( int axis, Observation obs ) {
    setLayout(new BoxLayout(this, axis));
    
    // Can't add to tabs by index because depending upon the mode some tabs are
    // added and some are not.
    centerTabs = new JTabbedPane( SwingConstants.TOP , JTabbedPane.WRAP_TAB_LAYOUT);
    add(centerTabs);
    
    // Create the tab contents, using names for the tabs and objects for the
    // contents.
    tabObjects[PLOT_TAB] = new PlotTab( BoxLayout.Y_AXIS, obs);
    tabObjects[DATA_TAB] = DataTab.create();
    tabObjects[MODEL_TAB] = ModelTab.create();
    tabObjects[INSTR_TAB] = InstrumentTab.createTab();
    tabObjects[FITS_TAB] = FitsTab.create();
    tabObjects[IMAGE_TAB] = new ImageTab ( BoxLayout.Y_AXIS );
    tabObjects[MODULUS_TAB] = new ModulusTab( BoxLayout.Y_AXIS, obs);
    tabObjects[OIFITS_TAB] = OiFitsTab.createTab();
    tabObjects[NULLER_TAB] = new NullerResponseTab( BoxLayout.Y_AXIS);
    
    
    // By default, add all of the tabs. The ones not in use are removed
    // when the VMT mode is selected
    for (int tab = 0; tab < MAX_TABS; tab++) {
      // Until configurePanel runs, displayedTabs holds only zeros, so getDisplayedTab reports
      // PLOT_TAB for any selection.
      centerTabs.addTab(tabNames[tab], tabObjects[tab]);
    }    
    // This also fires while configurePanel removes and re-adds tabs, because each change of
    // selection triggers it.
    centerTabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt)  {
        PlotContentSelectionPanel.configure();
        InstrumentParameterPanel.configure();
        MainWindow.getMainWindow().repaint();
      }
    });
  }
  
  public static void updateCenterPanel () {
    centerTabs.updateUI();
  }
  
  public static void updateCenterPanel (Observation obs) {
    updateCenterPanel ();
    DataTab.update (obs);
    ModelTab.update (obs);
    InstrumentTab.update (obs); // required to erase fits file text boxes
    ImageTab.update();
    NullerResponseTab.update();
    FitsTab.setImage();
    ModulusTab.update (obs);
    SettingsPanel.update();
    // The OI-FITS tab is refreshed only when a file is loaded.
    if (ParseOiFitsFile.fileExists() ) {
      OiFitsTab.setOIFits (ParseOiFitsFile.getOiFitsFile() );
    }
    CenterPanel.getPlotTab().update(obs);
  }
  
  /**
   * Configure the center panel so that only the tabs used by the current VMT mode
   * (and the OI-FITS tab, if a file is loaded) are shown.
   */
  public static void configurePanel() {
    // First save the currently selected tab so we can return to it
    currentDisplayedTab = getDisplayedTab();
    
    // Tabs are recorded in displayedTabs in the order they are added, so pane position i shows tab
    // constant displayedTabs[i].
    displayedTabsIndex = 0;
    // This clears the selection, which is why the previous tab is saved first.
    centerTabs.removeAll();
    
    centerTabs.addTab(tabNames[PLOT_TAB], tabObjects[PLOT_TAB]);  // Always
    displayedTabs[displayedTabsIndex++] = PLOT_TAB;
    centerTabs.addTab(tabNames[DATA_TAB], tabObjects[DATA_TAB]);  // Always
    displayedTabs[displayedTabsIndex++] = DATA_TAB;
    centerTabs.addTab(tabNames[INSTR_TAB], tabObjects[INSTR_TAB]);  // Always
    displayedTabs[displayedTabsIndex++] = INSTR_TAB;
    
    // Mode 0 adds Model. Mode 1 adds FITS, Image and either Nuller or Modulus. Any other mode
    // shows only the three fixed tabs.
    if (Mode.getVmtMode() == Mode.VMT_MODE_ANALYTICAL_MODELS) {
      centerTabs.addTab(tabNames[MODEL_TAB], tabObjects[MODEL_TAB]);
      displayedTabs[displayedTabsIndex++] = MODEL_TAB;
    }
    else if (Mode.getVmtMode() == Mode.VMT_MODE_UPLOAD_FITS_IMAGE) {
      centerTabs.addTab(tabNames[FITS_TAB], tabObjects[FITS_TAB]);
      displayedTabs[displayedTabsIndex++] = FITS_TAB;
      centerTabs.addTab(tabNames[IMAGE_TAB], tabObjects[IMAGE_TAB]);
      displayedTabs[displayedTabsIndex++] = IMAGE_TAB;
      // The Nuller tab needs both the nuller submode and an interferometer with nuller capability;
      // otherwise Modulus is shown.
      if (ImageUploadPanel.kiSubmodeIsNuller() && MainWindow.getGlobalObsSet().getInterferometer().hasNullerCapability())  {
          centerTabs.addTab(tabNames[NULLER_TAB], tabObjects[NULLER_TAB]);
          displayedTabs[displayedTabsIndex++] = NULLER_TAB;
       
      }
      else {
        centerTabs.addTab(tabNames[MODULUS_TAB], tabObjects[MODULUS_TAB]);
        displayedTabs[displayedTabsIndex++] = MODULUS_TAB;
      }
      
    }
    // The OI-FITS tab is always appended last, in any mode.
    if (ParseOiFitsFile.fileExists() ) {
      centerTabs.addTab(tabNames[OIFITS_TAB], tabObjects[OIFITS_TAB]);  
      displayedTabs[displayedTabsIndex++] = OIFITS_TAB;
    }
    // This turns the count into the index of the last used entry. For example, mode 0 without an
    // OI-FITS file gives four tabs and index 3.
    displayedTabsIndex--;
     // Determine if the previously displayed tab should still be shown. If so, do so.
    // If not, go to the plot tab.
    if (tabDisplayable(currentDisplayedTab)) {
      setDisplayedTab(currentDisplayedTab);
    }
    else {
      setDisplayedTab(PLOT_TAB);
    }
   
  } // end of configure method
  
  /**
   * Get the tab that is currently selected, or a negative value if none is.
   * @return The displayed tab
   */
  public static int getDisplayedTab() {
    // This is a pane position, or -1 when nothing is selected; -1 is returned unchanged.
    int displayedTab = centerTabs.getSelectedIndex();
    if (displayedTab >= 0) {
      // Maps the pane position to its tab constant.
      displayedTab = displayedTabs[centerTabs.getSelectedIndex()];
    }
    return (displayedTab);
  }

  /**
   * Set the displayed tab, assumed to be already visible (if the tab exists at all)
   * @param tab The tab to set as being displayed
   */
  public static void setDisplayedTab(int tab) {
    // JTabbedPane throws IllegalArgumentException if this tab is not currently in the pane.
    centerTabs.setSelectedComponent(tabObjects[tab]);
  }
  
  /**
   * Return if a tab is currently being displayed
   * 
   * @param tab the tab to query
   * @return the status of the tab
   */
  public static boolean tabDisplayable(int tab) {
    boolean found=false;
    // The bound is inclusive because displayedTabsIndex is the last used entry. Entries past it
    // hold leftovers from earlier configurations.
    for (int t=0; t<=displayedTabsIndex; t++) {
      if (displayedTabs[t] == tab) {
        found=true;
      }
    }
    return found;
  } // end of tabDisplayable method
  
  
  /**
   * Get the plot tab.
   * 
   * @return the plot tab
   */
  public static PlotTab getPlotTab() {
    // The tab object exists whether or not it is shown, so this works in every mode.
    return (PlotTab) tabObjects[PLOT_TAB];
  }
  
  /** 
   * Get the modulus tab.
   * 
   * @return the modulus tab
   */
  public static ModulusTab getModulusTab() {
    // Returns the object even when the Modulus tab is not currently shown.
    return (ModulusTab) tabObjects[MODULUS_TAB];
  }
  
  
 
} // end center panel class
