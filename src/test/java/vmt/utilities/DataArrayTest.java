package vmt.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * DataArray: row-major pixel order, the right/left flip, and the north-up, zoom-cropped image.
 */
public class DataArrayTest 
{
	// height 2, width 3: row 0 is {0, 1, 2}, row 1 is {10, 11, 12}
	private DataArray rectangle()
	{
		return new DataArray(2, 3, new double[] {0, 1, 2, 10, 11, 12});
	}

	@Test
	public void rectangularArrayKeepsRowMajorOrder()
	{
		DataArray array = rectangle();
		assertEquals(12f, array.getPixelValue(2, 1), 0f);
		assertEquals(10f, array.getPixelValue(0, 1), 0f);
		assertEquals(2f, array.getPixelValue(2, 0), 0f);
		// The tabs pass unchecked cursor positions, which can fall one past the edge.
		assertEquals(0f, array.getPixelValue(3, 0), 0f);
		assertEquals(0f, array.getPixelValue(0, 2), 0f);
		double[][] data2D = array.getData2D();
		assertArrayEquals(new double[] {0, 1, 2}, data2D[0], 0.0);
		assertArrayEquals(new double[] {10, 11, 12}, data2D[1], 0.0);
	}

	@Test
	public void flipMirrorsRightLeftAndTwiceRestores()
	{
		DataArray array = rectangle();
		double[] stored = array.getDoubleData();
		array.rotate180DegreesAboutAxis(false);
		assertArrayEquals(new double[] {2, 1, 0, 12, 11, 10}, stored, 0.0);
		assertEquals(12f, array.getPixelValue(0, 1), 0f);
		array.rotate180DegreesAboutAxis(false);
		assertArrayEquals(new double[] {0, 1, 2, 10, 11, 12}, array.getDoubleData(), 0.0);
	}

	@Test
	public void imageIsNorthUpAndZoomCropsTheCentre()
	{
		// height 4, width 8, value = row * 8 + column, so 0 is black and 31 white
		double[] data = new double[32];
		for(int i = 0; i < 32; i++)
			data[i] = i;
		DataArray array = new DataArray(4, 8, data);

		BufferedImage full = (BufferedImage) array.getImage(1.0);
		assertEquals(8, full.getWidth());
		assertEquals(4, full.getHeight());
		// Top left is column 0 of the last row, where ImageTab's cursor reads (0, height - 1).
		assertEquals(grey(24), full.getRGB(0, 0) & 0xff);
		assertEquals(grey(7), full.getRGB(7, 3) & 0xff);

		// Zoom 2 keeps columns 2..5 of rows 1..2.
		BufferedImage zoomed = (BufferedImage) array.getImage(2.0);
		assertEquals(4, zoomed.getWidth());
		assertEquals(2, zoomed.getHeight());
		assertEquals(grey(18), zoomed.getRGB(0, 0) & 0xff);
		assertEquals(grey(13), zoomed.getRGB(3, 1) & 0xff);
	}

	private static int grey(double value)
	{
		return (int) Math.round(value / 31.0 * 255.0);
	}
}
