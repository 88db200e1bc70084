package vmt.engine.fitsUpload;

import vmt.engine.UVCoordinate;
import vmt.engine.WavelengthParameters;
import vmt.utilities.DataArray;

/**
 * Computes a null depth ratio by weighting the image with a Gaussian beam and two fringe patterns.
 * Most fields are static, so each new instance replaces the image, axes, t and beam image seen by
 * every instance; b_long_peak, b_long_null and bxc are per instance.
 */
public class KeckNuller 
{
	// Define Keck Parameters (For Now They Are All Hard Coded!)
	// Both Baseline Lengths Are In Meters
	private final double BXC_LENGTH = 4.0;// Length Of Cross-Baseline

	// Baseline Position Angles Are In Degrees
	private final double XC_BSLN_PA = 90.0;

	// Beam has an elliptical FWHM, approximated as a gaussian
	private final double FWHM_MINOR = 310.0;
	private final double FWHM_MAJOR = 450.0;
	
	// Define Spectrometer Parameters
	// Spectrometer Delta Intervals is number of different wavelengths to average over to get a value for Bjk/Bjj, regardless of what the wavelength band may be.
	public static final int SPECTROMETER_DELTA_INTERVALS = 1;
	// Broadband Width is a percent
	public static final int BROADBAND_WIDTH_PERCENT = 10;
	
	// These are the data arrays of various parameters
	private static double[][] imageData;
	private static int imageHeight = 0;
	private static int imageWidth = 0;
	private static double[] x;
	private static double[] y;
	private static double[] xRad;
	private static double[] yRad;
	private double[][] b_long_peak;
	private double[][] b_long_null;
	private double[][] bxc;
	private static double[][] t;
	
	// Image and UV parameters of the beam image (if one is generated)
	private static DataArray beamImageArray;
	private static UVCoordinate beamImageUVCoord;
	
	
	public KeckNuller(double[][] data, int height, int width, double pixelScale)
	{
		this.imageData = data;
		this.imageHeight = height;
		this.imageWidth = width;
		this.x = new double[width];
		this.y = new double[height];
		this.xRad = new double[width];
		this.yRad = new double[height];
		this.t = new double[height][width];

		this.b_long_peak = new double[height][width];
		this.b_long_null = new double[height][width];
		this.bxc = new double[height][width];

		// Create x-Axis
		for(int w = 0; w < width; w++)
		{
			// Axes are centred on the image middle: width 8 with scale 1 gives -4 through 3.
			x[w] = pixelScale * (w - width/2.0);
			xRad[w] = x[w]/2.06264807E8;
		}
		// Create y-Axis
		for(int h = 0; h < height; h++)
		{
			y[h] = pixelScale * (h - height/2.0);
			yRad[h] = y[h]/2.06264807E8;
		}	
	}


	public double calculateNullDepthValue(UVCoordinate uv, double lambda, double latRads, double decRads, double ha) 
	{
		double nullDepthValue = 0.0;
		// Convert 2D Gaussian Major/Minor From 'FWHM' to Sigma
		double sigma_major = FWHM_MAJOR / (2*Math.sqrt(2*Math.log(2)));
		double sigma_minor = FWHM_MINOR / (2*Math.sqrt(2*Math.log(2)));

		// Calculate u,v Coord For BXC Using Transformation Techniques For A Cassegrain Observatory
		double xcBslnPaRads = Math.toRadians(XC_BSLN_PA);
		
		double cosLat = Math.cos(latRads);
		double sinLat = Math.sin(latRads);
		double cosDec = Math.cos(decRads);
		double sinDec = Math.sin(decRads);
		
		// ha is in hours, and 15 degrees per hour converts it: 2 h gives 30 degrees.
		double haRad = Math.toRadians(ha * 15);
		
		double cosZA = sinLat * sinDec + cosLat * cosDec * Math.cos(haRad);
		
		double zaRad;
		// Rounding can push cosZA slightly above 1, and acos would then return NaN; any value of 1
		// or more gives a zenith angle of 0.
		if(cosZA<1)
			zaRad = Math.acos(cosZA);
		else
			zaRad = Math.acos(1.0);

		double az = Math.acos( ((sinDec - (sinLat * cosZA)) / (cosLat * Math.sin(zaRad)) ));

		// A negative hour angle mirrors the azimuth to 2*pi - az, and exactly 0 forces pi.
		if(ha < 0)
			az = (2 * Math.PI) - az;
		else if(ha == 0.0)
			az = Math.PI;

		double sinPA = Math.sin(az) * cosLat;
		double cosPA = Math.sqrt(1 - sinPA*sinPA);

		double uVert = BXC_LENGTH * sinPA;
		double vVert = BXC_LENGTH * cosPA; 

		double cosBslnPA = Math.cos(xcBslnPaRads);
		double sinBslnPA = Math.sin(xcBslnPaRads);
		// Rotates the vertical baseline by XC_BSLN_PA; at 90 degrees this is, up to rounding, uXC
		// = vVert and vXC = -uVert.
		double uXC = (cosBslnPA * uVert) + (sinBslnPA * vVert);
		double vXC = (-1 * sinBslnPA * uVert) + (cosBslnPA * vVert);

		// atan keeps paXC within -90 to 90, so theta falls between 180 and 360.
		double paXC = Math.toDegrees(Math.atan(uXC / vXC));

		// uXC and vXC are in meters, calculate the angle from x-axis
		// PA_XC Is Calculated Using The Official Definition Of PA (Measured From North To West) - So 270.0 Finds The Angle Of A Rotation From The x-Axis
		double theta = 270.0 + paXC;

		double twoPI = 2 * Math.PI;

		double u = uv.getU();
		double v = uv.getV();

		for(int i = 0; i < imageHeight; i++) 
		{
			for(int j = 0; j < imageWidth; j++) 
			{

				// b_long_null + b_long_peak is always 2; the null term is 0 wherever the phase is
				// a multiple of 2*pi.
				b_long_null[i][j] = (1.0 - Math.cos((twoPI * (-xRad[i] * u + yRad[j] * v) / lambda) / 1E-6 ));
				b_long_peak[i][j] = (1.0 + Math.cos((twoPI * (-xRad[i] * u + yRad[j] * v) / lambda) / 1E-6 ));
				bxc[i][j] = Math.cos((twoPI * (-xRad[i] * uXC + yRad[j]*vXC ) / lambda)/1E-6);				

				// Treat As A 2D Gaussian
				double xr = -x[i] * Math.cos(Math.toRadians(theta)) - y[j] * Math.sin(Math.toRadians(theta));
				double yr = -x[i] * Math.sin(Math.toRadians(theta)) + y[j] * Math.cos(Math.toRadians(theta));
				// z is the squared distance in sigma units, so t is 1 at the centre and exp(-0.5)
				// at one sigma on either axis.
				double z = Math.pow((xr/sigma_major),2) + Math.pow((yr/sigma_minor),2);
				t[i][j] = Math.exp(-0.5*z);
			}
		}

		double nullSum = 0.0;
		double peakSum = 0.0;

		for(int h = 0; h < imageHeight; h++)
			for(int w = 0; w < imageWidth; w++)
			{
				nullSum += imageData[h][w]*t[h][w]*bxc[h][w]*b_long_null[h][w];
				peakSum += imageData[h][w]*t[h][w]*bxc[h][w]*b_long_peak[h][w];
			}

		// Calculate the NullDepthValue of the current wavelength
		if(peakSum != 0.0)
			nullDepthValue = (nullSum / peakSum);		
		else
			nullDepthValue = 0.0;

		return nullDepthValue;
	}

	/**
	 * Averages samples taken at the midpoints of steps of size increment. With option 0 or equal
	 * limits, one sample is taken at lowerLimit. Option 1 over 2.0 to 2.4 uses step 0.22 and
	 * samples 2.11 and 2.33. A band narrower than half a step is sampled once, at its centre.
	 */
	private double integrateNullDepthOverBand(UVCoordinate uv, double lowerLimit, double upperLimit, int option, double lat, double dec,
			double ha ) 
	{
		double increment = 0.0;
		int intervals = SPECTROMETER_DELTA_INTERVALS;
		double nullDepth = 0;

		// Calculate Increment For Integrating Over Wavelength Band (Based On Type Of Wavelength Range)
		if(option == 0 || lowerLimit == upperLimit) 
		{
			intervals = 1; // Calculating At A Single Wavelength, So The Null Depth Does Not Need To Be Integrated Over The Band
			increment = 0;
		}
		else if(option == 1) 
		{
			increment = ((lowerLimit + upperLimit) / 2) * (BROADBAND_WIDTH_PERCENT / 100d);
			intervals = (int) ((upperLimit - lowerLimit)/increment); 
		}
		else 
		{
			intervals = SPECTROMETER_DELTA_INTERVALS;
			increment = ((upperLimit - lowerLimit) / intervals);
		}

		// Perform the Integration Over The Desired Wavelength Band
		int n = 0;
		for(double w = (lowerLimit + increment/2 > upperLimit) ? (lowerLimit + upperLimit)/2 : lowerLimit + increment/2; w <= upperLimit; w+=increment) 
		{
			nullDepth += calculateNullDepthValue(uv, w, lat, dec, ha );
			n++;
			// The divisor follows the number of samples actually taken, whatever intervals was
			// first set to.
			intervals = n; // The averaging needs to be using the actual number of increments, not the expected  number due to rounding errors
			if (increment == 0)
				break;
		}

		// Average The Values of Nulldepth
		nullDepth /= intervals;

		return nullDepth;
	}


	public double[] determineNullDepthValue(UVCoordinate uv, double[] wavelengthVector, WavelengthParameters wavelengthParams, double lat, double dec, double ha ) 
	{

		// Options 0 and 1 fill only index 0; option 2 fills the first channels entries, so
		// wavelengthVector must have at least that many.
		double[] nullDepthVector = new double[wavelengthVector.length];

		switch(wavelengthParams.getWavelengthOption()) 
		{
		case 0: // Single Wavelength Number
			nullDepthVector[0] = calculateNullDepthValue(uv, wavelengthParams.getWavelengthCenter(),lat, dec, ha);
			break;
		case 1: // Set Spectral Band
			nullDepthVector[0] = integrateNullDepthOverBand(uv, wavelengthParams.getBandLowerLimit(), wavelengthParams.getBandUpperLimit(), 1, lat, dec, ha );
			break;
		case 2: // Custom Wavelength Intervals
			double lowerLimit = wavelengthParams.getBandLowerLimit();
			double upperLimit = wavelengthParams.getBandUpperLimit();
			int channels = wavelengthParams.getNumberOfChannels();
			// Example: 2.0 to 2.4 with 4 channels gives 0.1-wide sub-bands. Each is sampled once
			// at its midpoint because SPECTROMETER_DELTA_INTERVALS is 1.
			double bandWidth = (upperLimit - lowerLimit) / channels;

			for(int channel=0; channel < channels; channel++) 
			{
				upperLimit = lowerLimit + bandWidth;
				nullDepthVector[channel] = integrateNullDepthOverBand(uv, lowerLimit, upperLimit, 2, lat, dec, ha );
				lowerLimit += bandWidth;
			}

			break;
		default:
			break;
		}
		return nullDepthVector;
	}


				
	public void calculateBeamImageArray(UVCoordinate uv, double lambda, double latRads, double decRads, double ha)
	{
		int pixel = 0;
		double[] responseData = new double[this.imageHeight * this.imageWidth];
		// Fills the beam response arrays
		calculateNullDepthValue(uv, lambda, latRads, decRads, ha);

		// The response is written column by column, with w as the outer loop.
		for(int w = 0; w < this.imageWidth; w++)
			for(int h = 0; h < this.imageHeight; h++)
				responseData[pixel++] = b_long_null[h][w]*bxc[h][w]*t[h][w];
	
		beamImageArray = new DataArray(this.imageHeight, this.imageWidth, responseData);
		beamImageUVCoord = new UVCoordinate(uv.getU(), uv.getV());
	}
	
	public DataArray getBeamImageArray()
	{
		return beamImageArray;
	}
	
	public UVCoordinate getBeamImageUVCoord()
	{
		return beamImageUVCoord;
	}
}
