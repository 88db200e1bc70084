/*
 * Serves as the base of the control panels. It gives each subclass a BoxLayout along the requested
 * axis, spacing constants for compact SpringLayout grids, and numeric field ids that index the
 * parallel FIELD_NAMES and TOOLTIPS tables. The move methods place a panel in the main window's
 * left or right column, hiding it while the column's child order is rebuilt.
 */
package vmt.gui.controlPanels;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import vmt.main.MainWindow;

/*
 ************************************************************************
 *******************  CLASS DESCRIPTION  ********************************
 ************************************************************************
 *
 *	Defines parameter and option Panel
 *
 **********************************************************************
 */

public class SubPanel extends JPanel {

	/**
	 * The INIT and PADDING values are passed to SpringUtilities.makeCompactGrid as the grid's
	 * starting offset and cell spacing, as SitePanel does.
	 */
	public static final int PADDING_X = 2;				// padding x,y spacing for compact grid
	public static final int PADDING_Y = 2;

	public static final int INIT_X = 5;
	public static final int INIT_Y = 5;


	// Target Parameter labelName Static Definitions
	
	public static final int TP_NAME = 1;
	/**
	 * Each id is a position in FIELD_NAMES and TOOLTIPS. Positions 5, 6 and 8 have entries in both
	 * tables but no constant here.
	 */
	public static final int TP_RA_OFFSET = 2;
	public static final int TP_DEC_OFFSET = 3;
	public static final int TP_FLUX = 4;
	public static final int TP_INNER_MAJOR = 7;
	public static final int TP_OUTER_MAJOR = 9;
	public static final int TP_OUTER_MINOR = 10;
	public static final int TP_POSITION_ANGLE = 11;
	
	// Instrument Parameter labelName Static Definitions
	
	public static final int IP_VISIBILITY_ERROR = 12;
	public static final int IP_NULL_DEPTH_ERROR = 13;

	// WavelengthParameter labelName Static Definitions
	
	public static final int WP_WAVELENGTH_CENTER = 14;
	public static final int WP_SPECTRAL_BAND = 15;
	public static final int WP_BAND_LOWER_LIMIT = 16;
	public static final int WP_BAND_UPPER_LIMIT = 17;
	public static final int WP_NUMBER_OF_CHANNELS = 18;
	
	// Composite Target Label Name Static Definitions
	
	public static final int CP_DECLINATION = 19;
	public static final int CP_FLUX_FRACTION = 20;
	
	// Observation Parameter labelNames
	
	public static final int OP_HA_BEFORE = 21;
	public static final int OP_HA_AFTER = 22;
	public static final int OP_HA_INCREMENT = 23;
	
	// Image Upload Label Name Static Definitions
	
	public static final int IU_PIXEL_SCALE = 24;
	
	/**
	 * Slot 0 is a placeholder so the ids can start at 1. Both tables have 25 entries and must stay
	 * aligned with the constants and with each other.
	 */
	private static final String[] FIELD_NAMES = {"Unused",
		"Target Name", "RA Offset", "Dec Offset", "Flux",
		"Diameter Major Axis", "Diameter Minor Axis",
		"Inner Ring Diameter Major Axis", "Inner Ring Diameter Minor Axis",
		"Outer Ring Diameter Major Axis", "Outer Ring Diameter Minor Axis",
		"Position Angle", "Visibility Error",
		"Null Depth Error", "Wavelength Center", "Spectral_Band",
		"Band Lower Limit", "Band Upper Limit", "Number of Channels",
		"Declination", "Incoherent Flux Fraction", "Hour Angle Before Transit",
		"Hour Angle After Transit", "Hour Angle Increment", "Image Pixel Spacing"
	};

	/**
	 * There is no bounds check: an id outside 0 to 24 throws ArrayIndexOutOfBoundsException, and
	 * getToolTip behaves the same way.
	 */
	public static String getFieldName(int field) { return FIELD_NAMES[field]; }


	private static final String[] TOOLTIPS = {"Unused",
		"Enter the Name of Target Component",
		"Enter the Right Ascension Offset "
			+ "(from Origin as specified by Target Model Declination) for Target Component",
		"Enter the Declination Offset "
			+ "(from Origin as specified by Target Model Declination) for Target Component",
		"Enter the Flux Fraction for Target Component",
		"Enter the Angular Diameter along the Major Axis for Target Component",
		"Enter the Angular Diameter along the Minor Axis for Target Component",
		"Enter the Angular Diameter along the Major Axis of the Inner Ring for Target Component",
		"Enter the Angular Diameter along the Minor Axis of the Inner Ring for Target Component",
		"Enter the Angular Diameter along the Major Axis of the Outer Ring for Target Component",
		"Enter the Angular Diameter along the Minor Axis of the Outer Ring for Target Component",
		"Enter the Position Angle of the Ellipse Major Axis, East of North",
		"Enter the Visibility Error for the Instrument",
		"Enter the Null Depth Error for the Instrument",
		"Enter the Wavelength Center",
		"Select the Spectral Band",
		"Enter the Band Lower Limit",
		"Enter Band Upper Limit",
		"Enter the Number of Channels",
		"Enter the Declination of this Target Model which will serve as the Origin for all Target Components",
		"Indicates the Incoherent Flux Fraction for the Target Model",
		"Enter the Initial Time of Observation (Hours Before Transit)",
		"Enter the End Time of Observation (Hours After Transit)",
		"Enter the Time Interval of Observationm (Minute Increments)",
		"Enter the Image Pixel Spacing (mas)"
	};

	private static final long serialVersionUID = 1L;

	public static String getToolTip(int field) { 
		return TOOLTIPS[field];
	}

	public SubPanel (int axis) {
		setLayout(new BoxLayout(this, axis));
	}

	public void showPanel(boolean visible) {
			setVisible(visible);
	}

	/**
	 * Adding a component to another container detaches it from its old parent, so this moves the
	 * panel to the end of the chosen column. The panel is hidden during the move and shown
	 * afterwards.
	 */
	public void setPanelHorizontally(boolean leftPanel) {
		showPanel(false);
		if (leftPanel)
			MainWindow.getLeftPanel().add(this);
		else
			MainWindow.getRightPanel().add(this);
		showPanel(true);
	}
	
	/**
	 * Swaps this panel with its neighbour above or below in the chosen column, then sets its
	 * visibility to the opposite of hide.
	 */
	public void movePanelVertically(boolean up, boolean leftPanel, boolean hide) {
		showPanel(false);
		Container panel = (leftPanel)?MainWindow.getLeftPanel(): MainWindow.getRightPanel();
		Component[] container = (leftPanel)?MainWindow.getLeftPanel().getComponents(): MainWindow.getRightPanel().getComponents();
		int current = 0;
		int swap = 0;
		// The swap value is recomputed on every pass, but only the value from the last pass is
		// used, and that one is based on the final current. When the panel is at the top moving
		// up, or at the bottom moving down, swap equals current and the order does not change.
		for (int i=0; i<container.length; i++) {
			if (container[i] == this)
				current = i;
			if (up)
				swap = (current==0)? 0: current - 1;
			 else
				swap = (current==container.length-1)? container.length - 1: current + 1;
		}
		// Re-adding a child already in the container removes it and appends it at the end, so
		// adding every component in turn rebuilds the whole order. Example: with [A, B, C], where
		// C is this panel moving up, current is 2 and swap is 1, so the loop re-adds A, C, B.
		for (int i=0; i<container.length; i++) {
				if (i == swap) {
					panel.add(container[current]);
				} else if (i == current) {
					panel.add(container[swap]);
				} else {
					panel.add(container[i]);
				}
		}
		showPanel(!hide);
		
	}
}
