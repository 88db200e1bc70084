/*
 * Keeps the current FITS file and the objects built from it in static fields shared across the
 * program. setBrightnessImage clears the previous set, loads the display, builds the padded
 * brightness image, then derives the modulus image and nuller from that image's data array, so the
 * brightness image must come first. setPixelScale rebuilds only the nuller, and only after an
 * upload. The remaining methods report which pieces currently exist.
 */
package vmt.engine.fitsUpload;

import java.io.File;
import java.io.IOException;

import vmt.fits.FITSFileDisplay;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.main.MainWindow;
import vmt.settings.Preferences;
import vmt.utilities.DefaultImage;
import vmt.validation.VmtIOException;
import vmt.validation.VmtOutOfMemoryException;

public class ImageUpload 
{
	private static final double DEFAULT_PIXEL_SCALE = 1;
	private double pixelScale = DEFAULT_PIXEL_SCALE;
	private static File fitsFile = new File("No Image Uploaded");
	private static BrightnessImage brightnessImage = null;
	private static ModulusImage modulusImage = null;
	private static KeckNuller keckNuller = null;
	private static FITSFileDisplay fitsFileDisplay = null;
	private static boolean fitsFileExists = false;

	public void setBrightnessImage(File file) throws IOException, VmtIOException, VmtOutOfMemoryException
	{
		// Clearing first drops the old image's arrays before the new ones are allocated, so two
		// full images are never held at once.
		nullImageComponents();
		fitsFile = file;
		fitsFileDisplay = new FITSFileDisplay();
		fitsFileDisplay.load(file.getAbsolutePath());
		brightnessImage = new BrightnessImage(file);		
		modulusImage = new ModulusImage(brightnessImage.getDataArray().getDoubleData(), brightnessImage.getDataArray().getHeight(), brightnessImage.getDataArray().getWidth());
		keckNuller = new KeckNuller(brightnessImage.getDataArray().getData2D(), brightnessImage.getDataArray().getHeight(), brightnessImage.getDataArray().getWidth(), pixelScale);
		Preferences.setFlipImage(false);
		// Set only after every component is built; if an earlier step throws, the flag stays false
		// from the reset at the top.
		fitsFileExists = true;
		MainWindow.updatePanels(false);

	}

	public static void nullImageComponents()
	{
		// Null All The Components It Rebuilds In The "setBrightnessImage" Method - Forces Garbage Collection To Recover Memory
		fitsFile = new File("No Image Uploaded");
		brightnessImage = null;
		modulusImage = null;
		keckNuller = null;
		fitsFileDisplay = null;	
		Runtime.getRuntime().gc();
		fitsFileExists = false;
		ImageUploadPanel.setImageThumbnail( new DefaultImage().getDefaultImage());
	}

	public static BrightnessImage getBrightnessImage() {
		return brightnessImage;
	}

	public static ModulusImage getModulusImage() {
		return modulusImage;
	}

	public static KeckNuller getKeckNuller() {
		return keckNuller;
	}

	public static FITSFileDisplay getFITSFileDisplay() {
		return fitsFileDisplay;
	}

	public static boolean imageUploaded() {
		return fitsFileExists;
	}

	public static boolean brightnessImageExists()
	{
		if(brightnessImage != null)
			return true;
		else
			return false;
	}

	public static boolean modulusImageExists()
	{
		if(modulusImage != null)
			return true;
		else
			return false;
	}

	public static boolean fitsFileDisplayExists()
	{
		if(fitsFileDisplay != null)
			return true;
		else
			return false;
	}

	public static boolean keckNullerImageExists()
	{
		boolean imageExists = false;
		// The beam image exists only after calculateBeamImageArray has run, so a freshly built
		// nuller alone is not enough.
		if ( (keckNuller != null) && (keckNuller.getBeamImageArray() != null) )
			imageExists = true;
		return imageExists;
	}

	public static File getImageFile()
	{
		return fitsFile;
	}

	public double getPixelScale() {
		return pixelScale;
	}

	public void setPixelScale(double scale) 
	{
		this.pixelScale = scale;
		// Before any upload only the value is stored; afterwards the nuller is rebuilt from the
		// padded brightness data so its axis spacing uses the new scale.
		if (fitsFileExists)
			this.keckNuller = new KeckNuller(brightnessImage.getDataArray().getData2D(), brightnessImage.getDataArray().getHeight(), brightnessImage.getDataArray().getWidth(), pixelScale);
	}
}
