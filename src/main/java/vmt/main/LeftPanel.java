package vmt.main;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * <p>The tall graphical panel on the left of the vmt screen.</p>
 * 
 *
 */

public class LeftPanel extends JPanel { 
 
  @SuppressWarnings("javadoc")
  private static final long serialVersionUID = 1L;
  
  @SuppressWarnings("javadoc")
  public LeftPanel( int axis ) {
    // The axis goes straight to BoxLayout, where Y_AXIS stacks children vertically; an invalid
    // axis throws AWTError.
    setLayout( new BoxLayout( this, axis ) );
  } 
    
} // end left panel class
