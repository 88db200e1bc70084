/*
 * Shows the bundled GNU GPL page in a read-only, scrollable frame and disables the About panel's
 * GPL button while the frame exists. ExitListener reverses both steps when the user closes the
 * window: it re-enables the button, then disposes the frame.
 */
package vmt.gui.licences;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import vmt.gui.displayTabs.TabConstants;
import vmt.gui.fileMenu.AboutPanel;
import vmt.validation.OperatorMessages;

/**
 * <p>This class displays the GNU GPL License window.</p>
 */
public class GnuGpl extends JFrame  {
  private static final long serialVersionUID = 1L;
  private static JTextPane tp;
  
  /**
   * Constructs the license window.
   */
  public GnuGpl() {
    
    Box licensePanel = new Box(BoxLayout.Y_AXIS);
    tp = new JTextPane();
    tp.setEditable(false);
    JScrollPane js = new JScrollPane();
    js.getViewport().add(tp);
    licensePanel.add(js);

    // If setPage throws, for example on a null or unreadable resource URL, control jumps to the
    // catch. This happens before the frame is shown or the button is disabled, so no window
    // appears and the button stays usable.
    try {
      URL url = this.getClass().getResource("/resources/gpl.html");
      tp.setPage(url);
      
      this.setTitle("GNU GPL License");
      getContentPane().add( licensePanel );
      pack();
      this.setSize( TabConstants.LICENSE_WIDTH, TabConstants.LICENSE_HEIGHT );
      this.setLocationRelativeTo(this.getParent());
      setVisible( true );
      addNotify();
      toFront();
      addWindowListener(new ExitListener(this));
      AboutPanel.setGPLButtonEnabled(false);
    } catch (Exception e) {
      OperatorMessages.displayExceptionMessage(e);
    }
  }
  
  public static class ExitListener extends WindowAdapter {
    final GnuGpl gpl;        
    
    public ExitListener(GnuGpl gpl) { 
      this.gpl = gpl;
    }     
    
    @Override
    public void windowClosing(WindowEvent event) {        
      // Re-enabling here is the only path back for the button, because the constructor disabled
      // it.
      AboutPanel.setGPLButtonEnabled(true);
      gpl.dispose();
    }
  } // end of ExitListener class
}
