package vmt.utilities;

public class StringUtilities 
{
	/**
	 * Gives d decimals, rounded half away from zero, padded with spaces to width |p|. A positive p
	 * right-aligns, so (2.5, 2, 6) gives "  2.50".
	 */
	public static String number2String(double n, int d, int p)
	{
		String str = null;
		final char padSymbol = ' ';
		String pad = "";
		
		if( d > 0 )
		{
			long n1;
				
			double multiplier = 1.0;
			for( int i = 1; i <= d; i++ )
			{
				multiplier *= 10.0;
			}
			
			double rounder = ( n > 0 )? ( 0.5 ):( -0.5 );
			n = (multiplier * n) + rounder;
			
			n1=(long)n;
			n = n1 / multiplier;
			str = Double.toString(n);
			int pptr = str.lastIndexOf('.');
			int decimalPlaces = (str.length() - pptr) - 1;
			int cipher = d - decimalPlaces;
			// Strings in E notation are not padded with trailing zeros.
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
	
	public static String padString(String s, int min, boolean pad, char symbol)
	{
		String pb = "";
		String q = null;
		for(int i=s.length(); i<min; i++)
		{
			pb = pb + symbol;
		}
		// When pad is true the symbols go in front of s; otherwise they go after it.
		if( pad )
		{
			q = pb + s;
		}
		else
		{
			q = s + pb;
		}
		return( q );
	}
}
