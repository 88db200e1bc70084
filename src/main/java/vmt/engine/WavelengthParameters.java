package vmt.engine;

/**
 * The wavelength setup, in microns: option 0 is a single wavelength, option 1 a spectral band,
 * option 2 a band split into channels. Also holds the table of spectral bands.
 */
public class WavelengthParameters {

    public static final String[] WAVELENGTH_OPTIONS = {"Single Wavelength", "Spectral Band", "Spectral Channels"};

    public static final String[] SPECTRAL_BAND_NAMES = {"R", "I", "J", "H", "K", "N", "N (Nuller)"};

    /**
     * Lower and upper limit of each band. Row 4 (K) is the default; row 5 is the nuller band and
     * row 6 lies inside it.
     */
    public static final double[][] BAND_LIMITS = {
        {0.60, 0.80},
        {0.70, 0.90},
        {1.10, 1.40},
        {1.50, 1.80},
        {2.00, 2.40},
        {8.00, 13.00},
        {8.00, 12.00}
    };

    private int wavelengthOption = 0;
    private double wavelengthCenter = 2.2;
    private int spectralBand = 4;
    private double bandLowerLimit = BAND_LIMITS[4][0];
    private double bandUpperLimit = BAND_LIMITS[4][1];
    private int numberOfChannels = 10;

    public static double getSpectralBandLowerLimit(int band) {
        return BAND_LIMITS[band][0];
    }

    public static double getSpectralBandUpperLimit(int band) {
        return BAND_LIMITS[band][1];
    }

    public int getWavelengthOption() {
        return wavelengthOption;
    }

    public void setWavelengthOption(int option) {
        wavelengthOption = option;
    }

    public double getWavelengthCenter() {
        return wavelengthCenter;
    }

    public void setWavelengthCenter(double center) {
        wavelengthCenter = center;
    }

    public int getSpectralBand() {
        return spectralBand;
    }

    public void setSpectralBand(int band) {
        spectralBand = band;
    }

    public double getBandLowerLimit() {
        return bandLowerLimit;
    }

    public void setBandLowerLimit(double limit) {
        bandLowerLimit = limit;
    }

    public double getBandUpperLimit() {
        return bandUpperLimit;
    }

    public void setBandUpperLimit(double limit) {
        bandUpperLimit = limit;
    }

    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    public void setNumberOfChannels(int channels) {
        numberOfChannels = channels;
    }

    /**
     * A new array of the wavelengths to compute: the centre (option 0, or any unknown option), the
     * band centre (option 1), or the midpoint of each channel (option 2, one per channel).
     */
    public double[] calculateWavelengthVector() {
        switch (wavelengthOption) {
            case 1:
                return new double[] {(bandLowerLimit + bandUpperLimit) / 2.0};
            case 2:
                double[] vector = new double[numberOfChannels];
                double width = (bandUpperLimit - bandLowerLimit) / numberOfChannels;
                for (int i = 0; i < numberOfChannels; i++) {
                    vector[i] = bandLowerLimit + (i + 0.5) * width;
                }
                return vector;
            default:
                return new double[] {wavelengthCenter};
        }
    }
}
