package vmt.utilities;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * The default picture to be displayed when no target image is uploaded.
 */

public class DefaultImage 
{

	public Image getDefaultImage()
	{
		// The path is absolute on the classpath, and Toolkit may load the pixels after this
		// returns.
		return
			Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("/resources/noImageUploaded.jpg"));
		
	}
}
