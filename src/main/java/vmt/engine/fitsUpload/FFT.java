package vmt.engine.fitsUpload;

import vmt.math.complex.Complex;
import vmt.validation.OperatorMessages;

/**
 * Two-dimensional transform of a square, power-of-two image stored row-major as [real, imag]
 * pairs. width and the sine and cosine tables are fields rewritten on every call, so one instance
 * must not run two transforms at once.
 */
public class FFT
{
	boolean FORWARD = true;
	boolean REVERSE = false;
	
	// the dimensions of the area to be transformed.
	// height and width must be equal and a power of two.
	int height, width;
	double[] sineTable;
	double[] cosineTable;
	
	private void buildTables( int length, boolean direction )
	{
		// calculate scale value.
		// if forward transform is being done, use a negative scale value.
		double scale = ((direction == FORWARD) ? -2 * Math.PI /length: (2 * Math.PI /length));
		sineTable = new double[length];
		cosineTable = new double[length];
		sineTable[0] = 0.0;
		cosineTable[0] = 1.0;
		for ( int i = 1; i < length; i++ )
		{
			sineTable[i] = Math.sin( scale * i );
			cosineTable[i] = Math.cos( scale * i );
		}
	}
	
   // calculates ceiling of power of 2
	public int getPowerOfTwo(int input)
	{
		int i = 2;
		while (i < input) 
			i *= 2;				
		return i;
	}
	
   public Complex[] performFFT( double[] data )
   {
   	Complex[] dataComplex = new Complex[data.length];
   	
   	for(int i=0; i<dataComplex.length; i++)
   		dataComplex[i] = new Complex(data[i], 0);
   	
   	// performs Fast Fourier Transform (FFT) on data.
   	// takes dataComplex, a real image to be transformed.
   	// produces real and imaginary output arrays
   	
   	// bring real and imaginary arrays together
   	double[][] input = new double[data.length][2];
   	for(int i = 0; i < data.length; i++) 
   	{
   		input[i][0] = dataComplex[i].getReal();
   		input[i][1] = dataComplex[i].getImaginary();
   	}
   	
   	double[][] result = new double[data.length][2];
   	
   	// perform FFT
   	result = performFFT(input, FORWARD, data.length);
   	
   	Complex[] output = new Complex[data.length];
   	
   	for(int i=0; i<result.length; i++)
   		output[i] = new Complex(result[i][0], result[i][1]);
   	
   	return output;
   }
   
	
	
	/**
	 * size must be a perfect square whose side is a power of two; otherwise a message is shown and
	 * null is returned. size 1 is rejected because getPowerOfTwo(1) is 2. data itself is never
	 * modified.
	 */
	public double[][] performFFT( double[][] data, boolean direction, int size )
	{
		// calculate the side length of the square matrix.
		width = (int) Math.sqrt(size);
		
		int powerOfTwo = getPowerOfTwo(width);
		
		// check if area is quadratic and width is a power of two.
		if ( (width*width != size)||(powerOfTwo != width) ) 
		{
			OperatorMessages.displayMessage(OperatorMessages.ERROR_MESSAGE, "Area is Not Quadratic Sized!");
			return null;
		}
		// Each butterfly pairs element x with x+length; the sums feed the even outputs, the
		// differences the odd ones.
		int length = width/2;
		
		// calculate sine and cosine values.
		buildTables( width, direction);
		
		// allocate storage for results.
		double[][] FFTValue = new double[size][2];
		
		// storage for temporary sums/arrays; re-usable.
		double[][] odd = new double[length][2];
		double[][] even = new double[length][2];
		
		// first, handle all rows.
		for ( int y = 0; y < width; y++ )
		{
			int offset = y*width;
			for (int x = 0; x < length; x++ )
			{
				int i = offset + x;
				even[x][0] = data[i][0] + data[i+length][0];
				odd[x][0]  = data[i][0] -  data[i+length][0];
				even[x][1] = data[i][1] + data[i+length][1];
				odd[x][1]  = data[i][1] -  data[i+length][1];
			}
			
			// perform one dimensional FFT on that row.
			for ( int u = 0; u < width-1; u+=2 )
			{
				int i = offset + u;
				double  real1 = 0, real2 = 0, imag1 = 0 , imag2 = 0;
				for (int x = 0; x < length; x++ )
				{
					int ind1 = x*u;
					int ind2 = x*(u+1);
					// Indices wrap modulo width because the tables hold one full period: with
					// width 8, x=3 and u=4 give 12%8 = 4.
					real1 += even[x][0] * cosineTable[ind1%width] - even[x][1] * sineTable[ind1%width];
					imag1 += even[x][0] * sineTable[ind1%width] + even[x][1] * cosineTable[ind1%width];
					real2 += odd[x][0]  * cosineTable[ind2%width] - odd[x][1]  * sineTable[ind2%width];
					imag2 += odd[x][0]  * sineTable[ind2%width] + odd[x][1]  * cosineTable[ind2%width];
				}
				FFTValue[i][0]     = real1;
				FFTValue[i][1]     = imag1;
				FFTValue[i + 1][0] = real2;
				FFTValue[i + 1][1] = imag2;
			}
		}
		
		// perform one dimensional FFT on each column
		for ( int x = 0; x < width; x++ )
		{
			for (int y = 0; y < length; y++ )
			{
				int i = width*y + x;
				int j = width*(y+length) + x;
				even[y][0] = FFTValue[i][0] + FFTValue[j][0];
				odd[y][0]  = FFTValue[i][0] - FFTValue[j][0];
				even[y][1] = FFTValue[i][1] + FFTValue[j][1];
				odd[y][1]  = FFTValue[i][1] - FFTValue[j][1];
			}
			
			// perform one dimensional FFT on that.
			for ( int v = 0; v < width; v+=2 )
			{
				int i = width*v + x;
				int j = width*(v+1) + x;
				double  real1 = 0, real2 = 0, imag1 = 0 , imag2 = 0;
				for (int y = 0; y < length; y++ )
				{
					int ind1 = y*v;
					int ind2 = (v+1)*y;
					real1 += even[y][0] * cosineTable[ind1%width] - even[y][1] * sineTable[ind1%width];
					imag1 += even[y][0] * sineTable[ind1%width] + even[y][1] * cosineTable[ind1%width];
					real2 += odd[y][0]  * cosineTable[ind2%width] - odd[y][1]  * sineTable[ind2%width];
					imag2 += odd[y][0]  * sineTable[ind2%width] + odd[y][1]  * cosineTable[ind2%width];
				}
				FFTValue[i][0] = real1;
				FFTValue[i][1] = imag1;
				FFTValue[j][0] = real2;
				FFTValue[j][1] = imag2;
			}
		}
		
		// done; scale the result for the reverse transform.
		if ( direction == REVERSE )
		{
			// Only the reverse direction divides by the total pixel count, so a forward then
			// reverse pass returns the input scale.
			for (int i = 0; i < size; i++ )
			{   				
				FFTValue[i][0] /= size;
				FFTValue[i][1] /= size;
			}
			return FFTValue;
		}
		else
		{
			return FFTValue;
		}
	}
}
