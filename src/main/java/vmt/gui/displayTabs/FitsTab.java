/*
 * Holds a tab panel containing a FITS display: create() adds an empty FITSFileDisplay, and
 * setImage() swaps in the one held by ImageUpload.
 */
package vmt.gui.displayTabs;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import vmt.engine.fitsUpload.ImageUpload;
import vmt.fits.FITSFileDisplay;

public class FitsTab {

	private static final long serialVersionUID = 1L;
	
	static JPanel fitsTab;

	static FITSFileDisplay fitsFileDisplay = null;

	public static JPanel create() {

		fitsTab = new JPanel();
		fitsTab.setLayout(new BoxLayout(fitsTab, BoxLayout.Y_AXIS));
		
		fitsFileDisplay = new FITSFileDisplay();
		fitsTab.add(fitsFileDisplay);

		return fitsTab;
	}

	public static void setImage() {
		
		// only replace the display when the upload provides one
		if (ImageUpload.fitsFileDisplayExists()) {
			fitsFileDisplay = ImageUpload.getFITSFileDisplay();
			fitsTab.removeAll();
			// If the upload reports a display but returns null, the tab is left empty.
			if (fitsFileDisplay != null) {
				fitsTab.add(fitsFileDisplay);
			}
		}
	}
}
