/*
 * Holds the VMT mode in one static field, starting in analytical-models mode; setVmtMode stores
 * any int unchecked, so a value matching neither constant makes both tests false.
 */
package vmt.main;

/**
* Holds the current VMT mode (analytical models or FITS image upload).
*
*/

public class Mode { 

    public final static int VMT_MODE_ANALYTICAL_MODELS = 0;
    public final static int VMT_MODE_UPLOAD_FITS_IMAGE = 1;
    /**
     * Equals the highest defined mode value, 1.
     */
    public final static int VMT_MODE_LAST = VMT_MODE_UPLOAD_FITS_IMAGE;
    
    private static int vmtMode = VMT_MODE_ANALYTICAL_MODELS;
    
    public static void setVmtMode (int modeIndex) {
    	vmtMode = modeIndex;
    }
    
    public static boolean vmtModeIsFitsUpload () {
    	if (vmtMode == VMT_MODE_UPLOAD_FITS_IMAGE) {
    		return true;
    	}
    	return false;
    }
    
    public static boolean vmtModeIsAnalyticalModels () {
    	if (vmtMode == VMT_MODE_ANALYTICAL_MODELS) {
    		return true;
    	}
    	return false;
    }
    
    public static int getVmtMode() { return vmtMode;}
    
}
