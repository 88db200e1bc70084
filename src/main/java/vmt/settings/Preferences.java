/*
 * Holds one global, mutable image-flip flag, shared through static accessors.
 */
package vmt.settings;

public class Preferences  
{
	public static boolean flipImage = false;
	
	public static void setFlipImage(boolean flip)
	{
		flipImage=flip;
	}
	
	public static boolean getFlipImage()
	{
		return flipImage;
	}
	
}
