/*
 * Builds the Instrument tab once and refills it from an Observation. createTab places three
 * read-only file fields above a Courier text area in a scroll pane. update first fills the fields
 * from the upload and OI-FITS state. It then writes the site, baselines, errors, wavelength
 * settings and hour-angle range into the area with a single setText. All components are static, so
 * update can set their text even before createTab has added them to the panel.
 */
package vmt.gui.displayTabs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import vmt.engine.Interferometer;
import vmt.engine.Observation;
import vmt.engine.WavelengthParameters;
import vmt.engine.fitsOverlay.ParseOiFitsFile;
import vmt.engine.fitsUpload.ImageUpload;
import vmt.fileIO.OiFitsFile;
import vmt.main.GuiConstants;
import vmt.main.MainWindow;
import vmt.utilities.StringUtilities;

/**
 * The Instrument tab: the site and its baselines, the instrument errors, the wavelength settings
 * and the observing window as text, above text boxes naming the uploaded FITS image and OI-FITS
 * file, which are emptied when there is none. Used through its static methods like DataTab;
 * createTab returns the same panel on every call.
 */
public class InstrumentTab extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Built on the first createTab call and then reused, so every caller gets the same panel.
	 */
	private static JPanel instrumentTab;

	/**
	 * Created when the class loads, so update can set this field before createTab runs.
	 */
	private static JTextField imageField = new JTextField();

	private static JTextField pixelScaleField = new JTextField();

	private static JTextField oiFitsField = new JTextField();

	private static JTextArea instrumentArea = new JTextArea();

	public static JPanel createTab() {

		if (instrumentTab == null) {
			instrumentTab = new JPanel(new BorderLayout());
			Border line = BorderFactory.createLineBorder(Color.BLACK);
			instrumentTab.setBorder(BorderFactory.createTitledBorder(line, "Instrument"));

			// GridLayout fills cells row by row, so each label sits to the left of its field.
			JPanel filePanel = new JPanel(new GridLayout(3, 2));
			filePanel.add(new JLabel("FITS Image"));
			filePanel.add(imageField);
			filePanel.add(new JLabel("Pixel Scale (mas/pixel)"));
			filePanel.add(pixelScaleField);
			filePanel.add(new JLabel("OI-FITS File"));
			filePanel.add(oiFitsField);
			// The fields only display state and cannot be edited.
			imageField.setEditable(false);
			pixelScaleField.setEditable(false);
			oiFitsField.setEditable(false);
			instrumentTab.add(filePanel, BorderLayout.NORTH);

			instrumentArea.setFont(GuiConstants.NORMAL_COURIER);
			instrumentArea.setEditable(false);
			instrumentTab.add(new JScrollPane(instrumentArea), BorderLayout.CENTER);
		}
		return instrumentTab;
	}

	public static void update(Observation obs) {

		// The file boxes are emptied when there is no image or OI-FITS file.
		if (ImageUpload.imageUploaded()) {
			imageField.setText(ImageUpload.getImageFile().getName());
			// The scale comes from the observation's upload parameters, not from the image file.
			pixelScaleField.setText(String.valueOf(obs.getImageUploadParameters().getPixelScale()));
		} else {
			imageField.setText("");
			pixelScaleField.setText("");
		}
		if (ParseOiFitsFile.fileExists()) {
			oiFitsField.setText(OiFitsFile.getFilename());
		} else {
			oiFitsField.setText("");
		}

		StringBuffer text = new StringBuffer();
		Interferometer site = obs.getInterferometer();
		text.append("Site             : ").append(site.getName()).append("\n");
		text.append("Latitude (deg)   : ").append(StringUtilities.number2String(site.getLatitude(), 4, 0)).append("\n");
		text.append("Nuller           : ").append(site.hasNullerCapability() ? "Yes" : "No").append("\n");
		text.append("Baselines        :");
		// Every baseline of the site is listed. A '*' marks index b when the site panel reports
		// that baseline as selected.
		for (int b = 0; b < site.getNumberOfBaselines(); b++) {
			text.append(" ").append(site.getBaseline(b).getName());
			if (MainWindow.getSitePanel().baselineSelected(b)) {
				text.append("*");
			}
		}
		text.append("   (* selected)\n\n");

		// As in the Instrument panel's fields, the errors are shown unrounded.
		text.append("V^2 Error        : ").append(obs.getInstrumentParameters().getVisibilityError()).append("\n");
		text.append("Null Depth Error : ").append(obs.getInstrumentParameters().getNullDepthError()).append("\n\n");

		// As in Observation.dump, the option decides which wavelength settings are in use.
		WavelengthParameters wp = obs.getWavelengthParameters();
		text.append("Wavelength       : ").append(WavelengthParameters.WAVELENGTH_OPTIONS[wp.getWavelengthOption()]).append("\n");
		// Option 0 shows only the center wavelength. Any other option shows the band and its
		// limits, and option 2 also adds the channel count.
		if (wp.getWavelengthOption() == 0) {
			text.append("Center (um)      : ").append(StringUtilities.number2String(wp.getWavelengthCenter(), 4, 0)).append("\n");
		} else {
			text.append("Band             : ").append(WavelengthParameters.SPECTRAL_BAND_NAMES[wp.getSpectralBand()]).append("\n");
			text.append("Limits (um)      : ").append(StringUtilities.number2String(wp.getBandLowerLimit(), 4, 0))
					.append(" - ").append(StringUtilities.number2String(wp.getBandUpperLimit(), 4, 0)).append("\n");
			if (wp.getWavelengthOption() == 2) {
				text.append("Channels         : ").append(wp.getNumberOfChannels()).append("\n");
			}
		}
		text.append("Wavelengths (um) :");
		// Lists every value in the observation's wavelength vector, whichever option produced it.
		for (int w = 0; w < obs.getWavelengthVector().length; w++) {
			text.append(" ").append(StringUtilities.number2String(obs.getWavelengthVector()[w], 4, 0));
		}
		text.append("\n\n");

		text.append("Hour Angle (h)   : ").append(StringUtilities.number2String(obs.getObservationParameters().getHoursBeforeTransit(), 2, 0))
				.append(" to ").append(StringUtilities.number2String(obs.getObservationParameters().getHoursAfterTransit(), 2, 0)).append("\n");
		text.append("Increment (min)  : ").append(StringUtilities.number2String(obs.getObservationParameters().getMinuteIncrements(), 2, 0)).append("\n");
		// The last line has no newline, so the text does not end with an empty line.
		text.append("Observations     : ").append(obs.getNumObs());

		instrumentArea.setText(text.toString());
		// Setting the caret to 0 scrolls the area back to the top after each refill.
		instrumentArea.setCaretPosition(0);
	}
}
