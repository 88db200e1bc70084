/*
 * Formats numbers and strings to fixed widths by rounding half away from zero and padding with a
 * chosen symbol.
 */
package vmt.utilities;

public class StringUtilities 
{
	public static String number2String(double n, int d, int p)
	{
		String str = null;
		final char padSymbol = ' ';
		String pad = "";
		
		if( d > 0 )
		{
				
			double multiplier = 1.0;
			for( int i = 1; i <= d; i++ )
			{
				multiplier *= 10.0;
			}
			
			// Rounds half away from zero at d places: n=1.5, d=2 gives 150+0.5, truncated to 150,
			// then 1.5, which is padded below to "1.50".
			double rounder = ( n > 0 )? ( 0.5 ):( -0.5 );
			n = (multiplier * n) + rounder;
			
			n = (long)n / multiplier;
			str = Double.toString(n);
			int pptr = str.lastIndexOf('.');
			int decimalPlaces = (str.length() - pptr) - 1;
			int cipher = d - decimalPlaces;
			// Trailing zeros are added only when Double.toString gave plain notation, not an E
			// exponent.
			if( str.indexOf('E') < 0 )
			{
				for(int i=1; i<=cipher; i++)
				{
					str = str + '0';
				}
			}
		}
		else
		{
			str = Integer.toString( (int)(n + (( n > 0 )? ( 0.5 ):( -0.5 ))) );
		}
		
		// A positive p right-aligns within p columns; a zero or negative p left-aligns within -p
		// columns.
		if( p > 0 )
		{
			for(int i=str.length(); i<p; i++)
			{
				pad += padSymbol;
			}
			str = pad + str;
		}
		else
		{
			p = p * (-1);
			for(int i=str.length(); i<p; i++)
			{
				pad += padSymbol;
			}
			str = str + pad;
		}
		
		return( str );
	}
	
	public static String padString(String s, int min, boolean padLeft, char symbol)
	{
		String padding = "";
		String padded = null;
		for(int i=s.length(); i<min; i++)
		{
			padding = padding + symbol;
		}
		// When padLeft is true the symbols go in front of s; otherwise they go after it.
		if( padLeft )
		{
			padded = padding + s;
		}
		else
		{
			padded = s + padding;
		}
		return( padded );
	}
}
