/*
 * Holds one static panel containing a FITSFileDisplay, so createTab must run before setOIFits.
 * setOIFits loads a file into a new display and swaps it into the panel, then revalidates and
 * repaints.
 */
package vmt.gui.displayTabs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import vmt.fits.FITSFileDisplay;
import vmt.fits.FitsException;
import vmt.validation.OperatorMessages;

public class OiFitsTab {

	private static final long serialVersionUID = 1L;
	static JPanel oiFitsTab;
	static FITSFileDisplay oiFitsFileDisplay = null;

	public static JPanel createTab() {
		oiFitsTab = new JPanel();
		oiFitsTab.setLayout(new BoxLayout(oiFitsTab, BoxLayout.Y_AXIS));
		oiFitsFileDisplay = new FITSFileDisplay();
		oiFitsTab.add(oiFitsFileDisplay);
		return oiFitsTab;
	}

	public static void setOIFits(File file) {
		oiFitsFileDisplay = new FITSFileDisplay();
		try {
			oiFitsFileDisplay.load(file.getAbsolutePath());
		} catch (FileNotFoundException | FitsException e) {
		} catch (IOException e) {
			OperatorMessages.displayExceptionMessage(e);
		}
		oiFitsTab.removeAll();
		if (oiFitsFileDisplay != null) {
			oiFitsTab.add(oiFitsFileDisplay);
		}
		oiFitsTab.revalidate();
		oiFitsTab.repaint();
	}
}
