package vmt.utilities;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A 2-D image of doubles stored row-major (data[row * width + column]), with grey-scale
 * renderings that put column 0 at the left and the last row at the top (north up).
 */
public class DataArray 
{
	private int height;
	private int width;
	private double[] data;

	public DataArray(int height, int width, double[] data)
	{
		this.height = height;
		this.width = width;
		this.data = data;
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * Returns the stored row-major array itself, not a copy.
	 */
	public double[] getDoubleData()
	{
		return data;
	}

	/**
	 * Returns a copy indexed [row][column].
	 */
	public double[][] getData2D()
	{
		double[][] data2D = new double[height][width];
		for(int r = 0; r < height; r++)
			System.arraycopy(data, r * width, data2D[r], 0, width);
		return data2D;
	}

	/**
	 * Value at column x and row y, or 0 for a point outside the array.
	 */
	public float getPixelValue(int x, int y)
	{
		if(x < 0 || x >= width || y < 0 || y >= height)
			return 0f;
		return (float) data[y * width + x];
	}

	public Image getImage()
	{
		return getImage(1.0);
	}

	/**
	 * Grey-scale image of the central 1/zoom of the array, linear from the minimum (black) to the
	 * maximum (white). Always a BufferedImage.
	 */
	public Image getImage(double zoom)
	{
		return render(zoom, false);
	}

	/**
	 * As getImage, but with the intensity log10(1 + 1000 * f) / log10(1001), f being the linear
	 * fraction between the minimum and the maximum.
	 */
	public Image getLogImage(double zoom)
	{
		return render(zoom, true);
	}

	/**
	 * Mirrors the data in place: left/right for false, top/bottom for true.
	 */
	public void rotate180DegreesAboutAxis(boolean axis)
	{
		double[] old = data.clone();
		for(int r = 0; r < height; r++)
			for(int c = 0; c < width; c++)
				data[r * width + c] = axis ? old[(height - 1 - r) * width + c] : old[r * width + width - 1 - c];
	}

	/**
	 * Blends two images half and half into a new image the size of a; b is stretched to fit.
	 */
	public static Image combineImages(BufferedImage a, BufferedImage b)
	{
		BufferedImage combined = new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = combined.createGraphics();
		g.drawImage(a, 0, 0, null);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g.drawImage(b, 0, 0, a.getWidth(), a.getHeight(), null);
		g.dispose();
		return combined;
	}

	/**
	 * Crops ceil(size / zoom) pixels (at least 1) around the centre on each axis and scales over
	 * the range of the whole array. NaN pixels, and every pixel of a flat array, come out black.
	 */
	private BufferedImage render(double zoom, boolean log)
	{
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for(int i = 0; i < height * width; i++)
		{
			if(data[i] < min)
				min = data[i];
			if(data[i] > max)
				max = data[i];
		}
		double range = max > min ? max - min : Double.NaN;

		int cropWidth = Math.max(1, (int) Math.ceil(width / zoom));
		int cropHeight = Math.max(1, (int) Math.ceil(height / zoom));
		int c0 = (width - cropWidth) / 2;
		int r0 = (height - cropHeight) / 2;

		BufferedImage image = new BufferedImage(cropWidth, cropHeight, BufferedImage.TYPE_INT_RGB);
		for(int y = 0; y < cropHeight; y++)
		{
			// Image row 0 is the top, which shows the highest data row of the crop.
			int r = r0 + cropHeight - 1 - y;
			for(int x = 0; x < cropWidth; x++)
			{
				double f = (data[r * width + c0 + x] - min) / range;
				if(log)
					f = Math.log10(1.0 + 1000.0 * f) / Math.log10(1001.0);
				// A NaN fraction casts to 0, i.e. black.
				int grey = (int) Math.round(f * 255.0);
				image.setRGB(x, y, (grey << 16) | (grey << 8) | grey);
			}
		}
		return image;
	}
}
