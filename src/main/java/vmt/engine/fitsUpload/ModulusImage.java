package vmt.engine.fitsUpload;

import vmt.engine.UVCoordinate;
import vmt.engine.WavelengthParameters;
import vmt.gui.controlPanels.ImageUploadPanel;
import vmt.math.complex.Complex;
import vmt.settings.Preferences;
import vmt.utilities.DataArray;
import vmt.utilities.DefaultImage;
import vmt.validation.VmtOutOfMemoryException;

/**
 * This class calculates the Modulus Image
 *
 */
public class ModulusImage
{
    /**
     * Static, so every ModulusImage shares one image: building a new one replaces the data that
     * all existing instances interpolate from.
     */
    private static int height, width;  // Image dimensions
    private static float[][] modulus2D = null;
    private static DataArray dataArray = null;
    /**
     * Number of equal steps integrateVisSqOverBand uses for any mode other than 0 and 1.
     */
    public static final int DELTA_INTERVALS = 10; // Constant to provide number of divisions to use in integrating for a band of wavelengths 
    
    /**
     *  Constructor - Calculates Modulus Image
     *  
     * @param image 1-D representation of image values [row] [col]
     * @param rows Number of rows in image
     * @param cols Number of columns in image
     * @throws VmtOutOfMemoryException if there is not enough memory to build the image
     */
    public ModulusImage(double image[], int rows, int cols) throws VmtOutOfMemoryException
    {
        // A null image leaves the shared state from the previous build untouched.
        if (image != null)
        {
            float modulus1D[] = null;
            // Cleared before the build so that a failure never leaves the previous image in place.
            modulus2D = null;
            double modulusFinal[] = null;
            dataArray = null;
            
            // Calculate the FFT and Modulus
            try
            {
                FFT fft = new FFT();
                // The transform must return at least rows * cols values, because the loop below
                // reads that many.
                Complex fftData[] = fft.performFFT(image);
                
                height = rows;
                width = cols;
                
                double max = Double.NEGATIVE_INFINITY;
                double min = Double.POSITIVE_INFINITY;
                modulus1D = new float[height * width];

                for (int i=0; i<height*width; i++)
                {
                    // The modulus is the magnitude sqrt(re^2 + im^2) of each transform term.
                    modulus1D[i] = (float)(Math.sqrt(fftData[i].getReal() * fftData[i].getReal() + fftData[i].getImaginary() * fftData[i].getImaginary()));
                    if(modulus1D[i] > max)
                        max = modulus1D[i];
                    if(modulus1D[i] < min)
                        min = modulus1D[i];                   
                }
                // Dropping the transform output before the next allocations lets it be collected,
                // which lowers the chance of running out of memory.
                fft = null;
                fftData = null;
                
                // Filled and read as [col][row] below although allocated [height][width]; every
                // index stays in range only when rows equals cols.
                modulus2D = new float[height][width];
                
                int ctr = 0;
                for(int row = 0; row < height; row++)
                {
                    for(int col = 0; col < width; col++)
                    {
                        // Dividing by the peak makes the largest modulus 1.0. An all-zero
                        // transform gives 0/0, which is NaN everywhere.
                        modulus2D[col][row] = (float)(modulus1D[ctr++] / max);
                    }
                }

                // Swap quadrants so that low frequencies are in the center
                double snapshot[][] = new double[height][width];
                // Snapshot so the shift reads unmoved values; shifting in place would overwrite
                // entries before they are read.
                for(int r = 0; r< height; r++) {
                    for(int s = 0; s< width; s++) {
                        snapshot[r][s] = modulus2D[r][s];
                    }
                }
                // Shifts the first index by width/2. For width 256, index 0 takes the value from
                // 128 and 128 takes the value from 0, so the zero frequency moves to the centre.
                for(int r = 0; r< height; r++ ) {
                    for(int s = 0; s< width/2; s++) {
                        modulus2D[s][r] = (float)snapshot[s + width/2][r];
                    }
                    for(int s = width/2; s< width; s++) {
                        modulus2D[s][r] = (float)snapshot[s - width/2][r];
                    }
                }
                // Fresh snapshot so the second shift starts from the result of the first.
                for(int r = 0; r< height; r++) {
                    for(int s = 0; s< width; s++) {
                        snapshot[r][s] = modulus2D[r][s];
                    }
                }
                // Same half-size shift on the second index, this time by height/2.
                for(int r = 0; r< width; r++ ) {
                    for(int s = 0; s< height/2; s++) {
                        modulus2D[r][s] = (float)snapshot[r][s + height/2];
                    }
                    for(int s = height/2; s< height; s++) {
                        modulus2D[r][s] = (float)snapshot[r][s - height/2];
                    }
                }

                // DataArray object also has the height & width but we need to send
                // the 1-D image in row major order - [row1][row2][row3]...
                modulusFinal = new double[height * width];

                ctr = 0;
                for(int row = 0; row < height; row++)
                {
                    for(int col = 0; col < width; col++)
                    {
                        // Reading back as [col][row] undoes the transposed storage and gives
                        // row-major order.
                        modulusFinal[ctr++] = modulus2D[col][row];
                    }
                }                    
                dataArray = new DataArray(height, width, modulusFinal);
            }
            catch(OutOfMemoryError outOfMemory)
            {
                // Clear all shared state and reset the upload panel so no partly built image stays
                // visible, then report the failure as a checked exception.
                modulus2D = null;
                modulusFinal = null;
                dataArray = null;
                ImageUpload.nullImageComponents();
                // This line sets thumbnail & type in ImageUploadPanel
                ImageUploadPanel.setImageThumbnail(new DefaultImage().getDefaultImage());
                throw new VmtOutOfMemoryException("Cannot Create Modulus Image - Out of Memory!");
            }
            modulus1D = null;
        }
    }
    
    /**
     *  Returns XY Data for Modulus Image
     *  @return DataArray
     */
    public DataArray getDataArray()
    {
        // Shared across instances; null if no image has been built or the last build ran out of
        // memory.
        return dataArray;
    }
    
    /**
     * Provides the interpolated modulus at UV point in meters for a single wavelength
     * 
     * @param coordInMeters UV coordinate of interest in meters
     * @param pixelScale Pixel scale of image
     * @param wavelength Wavelength in microns
     * 
     * @return Interpolated modulus
     */
    public double getInterpolatedModulus(UVCoordinate coordInMeters, double pixelScale, double wavelength)
    {
        // Metres become cycles per radian by dividing by the wavelength in metres, then cycles per
        // mas by dividing by 2.06264807E08 mas per radian. For example, 100 m at 2 microns gives
        // 5e7 cycles per radian, about 0.242 cycles per mas. pixelScale must therefore be in mas
        // per pixel.
        // Convert from meters to Cycles per mas
        double uCoordinate = coordInMeters.getU() / (wavelength * 1e-6) / 2.06264807E08;
        double vCoordinate = coordInMeters.getV() / (wavelength * 1e-6) / 2.06264807E08;

        // Create UVCoordinate object
        UVCoordinate uvCoordInCyclesPerMas = new UVCoordinate(uCoordinate, vCoordinate);

        // Get interpolated modulus
        return getInterpolatedModulus(uvCoordInCyclesPerMas, pixelScale);
    }    
    /**
     * Provides interpolated modulus at UV point in cycles per RAD*, cycles per mas or cycles per as. 
     * Units must match PixelSpacing.
     * 
     * @param coordInCyclesPerMas UV cocrdinate of interest in Cycles per mas, cycles per RAD*, or cycles per as
     * @param pixelSpacing Pixel Scale in mas/pixel, rads/pixel, or as/pixel
     * 
     * @return Interpolated modulus, NaN if the point lies outside the image
     */
    public double getInterpolatedModulus(UVCoordinate coordInCyclesPerMas, double pixelSpacing)
    {
        double modulus = Double.NaN;

        if (dataArray != null)
        {

            // Get pixel coordinates in u plane
            double u = coordInCyclesPerMas.getU();
            // Pixel position along u, mirrored so that positive u runs toward lower indices. u *
            // width * pixelSpacing gives cycles across the image, and width/2.0 puts zero
            // frequency at the centre: for width 256 and u = 0 the position is 128.
            double modulusPosition = width - (u * width * pixelSpacing + width/2.0);
            
            // Flip pixel or map 0-255 to 1-256
            if(Preferences.getFlipImage())
                modulusPosition = modulusPosition - 1.0; 
            // Set position indeces to interpolate
            int uLoInd = (int)Math.floor(modulusPosition);
            int uUpInd = uLoInd + 1;
            double uRatio = modulusPosition - uLoInd;

            // Get pixel coordinates in v plane
            double v = coordInCyclesPerMas.getV();            
            // Along v the position is not mirrored; v = 0 again lands on height/2.0.
            modulusPosition = v * height * pixelSpacing + (height/2.0);

            // Set indices to interpolate
            int vLoInd = (int)Math.floor(modulusPosition);
            int vUpInd = vLoInd + 1;
            double vRatio = modulusPosition - vLoInd;

            // Make sure we are inside the image before we try to interpolate
            if (uLoInd >= 0 && uUpInd < width && vLoInd >= 0 && vUpInd < height)
            {
                // Reached only when both neighbours on each axis lie inside the image; any other
                // position returns NaN.
                float y1 = dataArray.getPixelValue(uLoInd, vLoInd);
                float y2 = dataArray.getPixelValue(uUpInd, vLoInd);
                float y3 = dataArray.getPixelValue(uUpInd, vUpInd);
                float y4 = dataArray.getPixelValue(uLoInd, vUpInd);

                // The bilinear weights sum to 1. For uRatio 0.25 and vRatio 0.5, y1 and y4 are
                // each weighted 0.375 and y2 and y3 are each weighted 0.125.
                modulus = (1.0 - uRatio) * (1.0 - vRatio) * y1 +
                    uRatio * (1.0 - vRatio) * y2 + uRatio * vRatio * y3 +
                    (1.0 - uRatio) * vRatio * y4;
            }
        }
        
        return modulus;
    }    
    /**
     * Private method to do the actual integration over a band
     * 
     * @param lowerLimit Lower Limit of Integration
     * @param upperLimit Upper Limit of Integration
     * @param imageUploadParams The Image
     * @param uv UVCoordinate
     * @param mode 0 for a single wavelength, 1 for steps of 1% of the band center, otherwise DELTA_INTERVALS steps
     * @return Vis integrated over a band of Wavelength Channel
     */
    private double integrateVisSqOverBand(double lowerLimit, double upperLimit, ImageUpload imageUploadParams, UVCoordinate uv, int mode)
    {        
        // Number of Intervals Determined by type of integration
        double increment = 0.0;
        int intervals = DELTA_INTERVALS;
        double visibilitySquared = 0.0;
        
        // Mode 0, or equal limits, samples the lower limit once.
        if(mode != 0 && lowerLimit != upperLimit)
        {
            if(mode == 1)
            {
                // Broadband
                increment = (upperLimit + lowerLimit)/2.0/100.0; 
                // Broadband steps are 1% of the band centre. For 2.0 to 2.4 microns the step is
                // 0.022, and (int)(0.4 / 0.022) gives 18.
                intervals = (int)((upperLimit - lowerLimit)/increment);
            }
            else
            {
                intervals = DELTA_INTERVALS;
                // Ten equal steps, with each sample taken at the middle of its step.
                increment = (upperLimit - lowerLimit) / intervals;
            }
        }
        else
        {
            // Single wavelength
            intervals = 1;
            increment = 0.0;
        }
        int ctr = 0;
        // Samples start half a step in, at interval midpoints; a band narrower than half a step
        // is sampled once, at its centre. The count comes from the loop itself, so the average
        // divides by the number of samples actually taken. One sample outside the image returns
        // NaN and makes the whole average NaN.
        for(double w = (lowerLimit + increment/2.0 > upperLimit) ? (lowerLimit + upperLimit)/2.0 : lowerLimit + increment/2.0; w <= upperLimit; w += increment)
        {
            double modulus = this.getInterpolatedModulus(uv, imageUploadParams.getPixelScale(), w);
            visibilitySquared += modulus * modulus;
            ctr++;
            intervals = ctr;
            // With a zero step w never advances, so this break is what ends the single-wavelength
            // case.
            if(increment == 0.0)
                break;
        }
        visibilitySquared /= intervals;
        return visibilitySquared;
    }
    
    /**
     * Determine Vis^2 at each wavelength in array based on mode of operation
     * 
     * @param uv UVCoordinate being calculated
     * @param wavelengthVector Array of Wavelength as a vector
     * @param wavelengthParams Wavelength Value/Band/Channel Information
     * @param imageUploadParams Image being used
     * 
     * @return Array of Vis Sq for each wavelength in wavelength array
     */
    public double[] determineVisibilitySquared(UVCoordinate uv, double[] wavelengthVector, WavelengthParameters wavelengthParams,
                                    ImageUpload imageUploadParams)
    {
        // Options 0 and 1 fill only index 0, so the vector must hold at least one entry; option 2
        // needs one entry per channel.
        double v2Vector[] = new double[wavelengthVector.length];
        
        // Check Wavelength Option
        switch(wavelengthParams.getWavelengthOption())
        {
            case 0:
            {
                // Calculate Vis Squared for a specific wavelength from image
                v2Vector[0] = Math.pow(this.getInterpolatedModulus(uv, imageUploadParams.getPixelScale(), wavelengthParams.getWavelengthCenter()), 2.0);
                break;
            }
            case 1:
            {
                // Calculate integration of Vis Squared over an entire band. This gives visibility over Band
                v2Vector[0] = integrateVisSqOverBand(wavelengthParams.getBandLowerLimit(), wavelengthParams.getBandUpperLimit(), imageUploadParams, uv, 1);
                break;
            }
            case 2:
            {
                // Calculate Vis Squared at the wavelength of each channel
                double upperLimit, lowerLimit;
                lowerLimit = wavelengthParams.getBandLowerLimit();
                upperLimit = wavelengthParams.getBandUpperLimit();
                
                double bandWidth;
                int chans = wavelengthParams.getNumberOfChannels();
                bandWidth = (upperLimit - lowerLimit) / chans;
                for(int idx=0; idx < chans; idx++)
                {
                    upperLimit = lowerLimit + bandWidth;
                    // Each channel is evaluated once at its listed wavelength, not averaged across
                    // the channel.
                    v2Vector[idx] = Math.pow(this.getInterpolatedModulus(uv, imageUploadParams.getPixelScale(), wavelengthVector[idx]), 2.0);
                    lowerLimit += bandWidth;
                }
                break;
            }
            // Unknown options return the vector of zeros.
            default:
            {
                // Really should'nt get here
                break;
            }
        }
        
        return v2Vector;
    }
}
