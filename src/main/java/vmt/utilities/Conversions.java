package vmt.utilities;

/**
 * This class contains methods used for utility conversions (ex. round off).
 * The methods are static and do not require the creation of this object to
 * employ.
 */
public class Conversions 
{
	/**
	 * This method rounds the double passed to it to significant digits
	 * specified by the second argument.
	 * @param n value to be rounded.
	 * @param d number of significant, decimal digits.
	 * @return rounded value of the double passed to the method.
	 */
	public static double sigDigits(double n, int d)
	{
		
		double multiplier = 1.0;
		for( int i = 1; i <= d; i++ )
		{
			multiplier *= 10.0;
		}
		
		// Truncates toward zero rather than rounding, so 3.14159 with d=2 gives 3.14 and -2.567
		// gives -2.56. With d of zero or less the multiplier stays 1.
		if( n > 0 )
		{
			n = (Math.floor(multiplier * n) / multiplier);
		}
		else
		{
			n = (Math.ceil(multiplier * n) / multiplier);
		}
		return n;
		
	}// END sigDigits( double, int)
	
	public static double mas2rads(double mas)
	{
		// milliarcseconds per radian
		final double MAS_IN_RADIANS = 2.06264807E08;

		// For example, 2.06264807E08 mas gives 1.0 radian.
		return mas/MAS_IN_RADIANS;
	}
	
}
