/*
 * Shows user-facing messages as modal dialogs parented to the main window, prefixing each with its
 * severity. It also turns exceptions into an internal-error dialog listing the exception's message
 * and its top stack frames.
 */
package vmt.validation;

import javax.swing.JOptionPane;

import vmt.main.MainWindow;

public class OperatorMessages
{
	public final static int INFO_MESSAGE                = 1;
	public final static int WARNING_MESSAGE             = 2;
	public final static int ERROR_MESSAGE               = 3;
	public final static int INTERNAL_SYSTEM_ERROR	    = 4;
	
	
	public OperatorMessages()
	{}
	
	public static void displayMessage(int whichMessage, String messageString)
	{
		// A code other than the four constants falls through the switch and shows nothing.
		switch (whichMessage){
		case INFO_MESSAGE:
			JOptionPane.showMessageDialog(MainWindow.getMainWindow(), messageString);
			break;
		case WARNING_MESSAGE:
			JOptionPane.showMessageDialog(MainWindow.getMainWindow(), "WARNING! " + messageString);
			break;
		case ERROR_MESSAGE:
			JOptionPane.showMessageDialog(MainWindow.getMainWindow(), "ERROR! " + messageString);
			break;
		case INTERNAL_SYSTEM_ERROR:
				JOptionPane.showMessageDialog(MainWindow.getMainWindow(), "INTERNAL SYSTEM ERROR! " + messageString);
				break;
		}
	}
	
	public static void displayExceptionMessage(Exception e)
	{
		// Because debug is fixed at false, the dialog is always built, and the trace still goes to
		// standard error afterward.
		boolean debug=false;
		
		if (!debug){
			String errorMessage = "\nPLEASE SUMMARIZE ERROR MESSAGE AND REPORT TO HELP DESK. - Thanks\n" +
				"Error Message:"+ e.getMessage() + "\n" ;
			
			StackTraceElement[] trace = e.getStackTrace();
			// Caps the listing at 20 frames so a deep trace still fits in the dialog; each frame
			// reads class:method()/Line:n.
			int lines= e.getStackTrace().length>20? 20:e.getStackTrace().length;
			
			for(int i=0; i<lines; i++){
				 errorMessage+=  trace[i].getClassName()+":"+trace[i].getMethodName() +"()" +
					 "/Line:"+trace[i].getLineNumber()+ "\n";
						
			}
			OperatorMessages.displayMessage(OperatorMessages.INTERNAL_SYSTEM_ERROR, errorMessage);
		}
		else
		{
			e.printStackTrace();
		}

		//DEBUG-PRINT FOR TESTING.
		e.printStackTrace();
	}
	
	public static void displayUserInputErrorMessage(String errorMessage)
	{
		// Shows the text as given, with no severity prefix.
		JOptionPane.showMessageDialog(MainWindow.getMainWindow(),errorMessage);
	}

}
