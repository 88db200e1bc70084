package vmt.engine.fitsUpload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import vmt.fits.FitsHDU;
import vmt.fits.FitsHeader;
import vmt.fits.FitsImageData;
import vmt.fits.RandomAccessFitsFile;
import vmt.utilities.DataArray;
import vmt.validation.VmtIOException;

/**
 * Holds the primary FITS image as a flat array zero-padded to a square whose side is taken from
 * squares, with the original pixels centred inside the padding.
 */
public class BrightnessImage 
{
	private DataArray dataArray;
	private double[] data1D = null;
	private int paddedHeight;
	private int paddedWidth;
	/**
	 * Sizes are tried in ascending order and the first one not smaller than the larger dimension is
	 * used for both sides, as the transform and the nuller need a square; a dimension larger than
	 * every entry leaves both padded sizes at 0.
	 */
	private int[] squares = {2, 4, 8, 16, 32, 64, 128, 512, 1024, 2048, 4096, 8192};
	
	public BrightnessImage(File file) throws IOException, VmtIOException
	{
		RandomAccessFile raFile = new RandomAccessFile(file, "r");
		try (raFile)
		{
		RandomAccessFitsFile fitsFile = new RandomAccessFitsFile(raFile);
		FitsHDU fitsHdu = fitsFile.getHDU(0);
		FitsHeader fitsHdr = fitsHdu.getHeader();
		if (fitsHdr.hasCard("XTENSION")) throw new VmtIOException ("VMT Does Not Process FITS Extensions!");

		if(fitsHdr.hasCard("NAXIS") && fitsHdr.hasCard("NAXIS1") && fitsHdr.hasCard("NAXIS2"))
		{
			FitsImageData fitsData = null;
			fitsData = (FitsImageData) fitsHdu.getData();
			paddedHeight = 0;
			paddedWidth = 0;
			int height = fitsHdr.card("NAXIS2").intValue();
			int width = fitsHdr.card("NAXIS1").intValue();

			for(int i = 0; i < squares.length; i++) 
				if(squares[i] >= Math.max(height, width)) 
				{
					paddedHeight = squares[i];
					break;
				}

			for(int i = 0; i < squares.length; i++) 
				if(squares[i] >= Math.max(height, width)) 
				{
					paddedWidth = squares[i];
					break;
				}

			// The padding is split with integer division, so any odd extra goes after the image:
			// width 5 pads to 8, giving 1 zero column before and 2 after.
			int hPad = paddedHeight - height;
			int wPad = paddedWidth - width;
			data1D = new double[paddedHeight * paddedWidth];
			int pixel = 0;
			// Pixels are consumed in file order, exactly height*width of them, one image row per
			// padded row.
			fitsData.goToPixel();

			// Center the image inside the zero-padded area
			for(int h = 0; h < paddedHeight; h++) 
			{
				for(int w = 0; w < paddedWidth; w++) 
				{
					if(h < hPad/2 || w < wPad/2) {
						data1D[pixel] = 0;
					}
					else if(h >= (hPad/2 + height) || w >= (wPad/2 + width)) 
					{
						data1D[pixel] = 0;
					}
					else 
					{
						// Each value is narrowed to float precision before it is stored as a
						// double.
						data1D[pixel] = (float) fitsData.getNextPixel();
					}
					pixel++;
				}
			}
			dataArray = new DataArray(paddedHeight, paddedWidth, data1D);
		}

		else 
			throw new VmtIOException("FITS File Requires 2 Dimensional Primary Image!");
		}
	}

	public DataArray getDataArray() {
		return dataArray;
	}
}
