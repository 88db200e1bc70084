/*
 * Wraps a string-painted Swing progress bar in a panel, letting callers set its range and push
 * values.
 */
package vmt.utilities;

import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressBar extends JPanel {

	JProgressBar pbar;
	private static final long serialVersionUID=1L;

	public ProgressBar(String title, int min, int max) 
	{

		pbar = new JProgressBar();
		pbar.setName( title );
		pbar.setMinimum( min );
		pbar.setMaximum( max );
		pbar.setStringPainted( true );
		add( pbar );
	}
	
	public void updateBar(int newValue) 
	{
		pbar.setValue(newValue);
		// The bounds are moved to the bar's own origin so paintImmediately redraws it
		// synchronously.
		Rectangle progressRect = pbar.getBounds();
		progressRect.x = 0;
		progressRect.y = 0;
		pbar.paintImmediately(progressRect);
    }

	public void setVisible( boolean visible)
	{
		// Hides or shows only the bar, not the panel around it.
		pbar.setVisible( visible );
	}
	
	public void setMaximum (int max)
	{
		pbar.setMaximum( max );
	}
}
