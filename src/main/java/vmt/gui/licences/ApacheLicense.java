/*
 * Opens a read-only, scrollable window that shows the Apache License page bundled as a classpath
 * resource. While the window is open, the About panel's Apache License button stays disabled. The
 * constructor builds the pane, loads the page, shows the frame and registers ExitListener. Closing
 * the window re-enables the button and disposes the frame, so the button and the window toggle as
 * a pair.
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
 * <p>This class displays the Apache License window.</p>
 */
public class ApacheLicense extends JFrame  {
  /**
   * Static, so each new window replaces this reference with its own pane.
   */
  private static JTextPane tp;
  private static final long serialVersionUID = 1L;
  
  /**
   * Constructs the license window.
   */
  public ApacheLicense() {
    
    Box licensePanel = new Box(BoxLayout.Y_AXIS);
    tp = new JTextPane();
    tp.setEditable(false);
    JScrollPane js = new JScrollPane();
    js.getViewport().add(tp);
    licensePanel.add(js);

    try {
      URL url = this.getClass().getResource("/resources/apacheLicense.html");
      tp.setPage(url);
      
      this.setTitle("Apache License");
      getContentPane().add( licensePanel );
      pack();
      this.setSize( TabConstants.LICENSE_WIDTH, TabConstants.LICENSE_HEIGHT );
      this.setLocationRelativeTo(this.getParent());
      setVisible( true );
      addNotify();
      toFront();
      addWindowListener(new ExitListener(this));
      AboutPanel.setApacheLicenseButtonEnabled(false);
    } catch (Exception e) {
      OperatorMessages.displayExceptionMessage(e);
    }
  }
  
  public static class ExitListener extends WindowAdapter {
    final ApacheLicense license;        
    
    public ExitListener(ApacheLicense license) { 
      this.license = license;
    }     
    
    @Override
    public void windowClosing(WindowEvent event) {        
      AboutPanel.setApacheLicenseButtonEnabled(true);
      license.dispose();
    }
  } // end of ExitListener class
}
