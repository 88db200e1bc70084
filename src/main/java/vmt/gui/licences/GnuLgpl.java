/*
 * Displays the bundled GNU LGPL page in a non-editable text pane inside a scroll pane, in its own
 * fixed-size frame. The About panel's LGPL button is off from a successful open until ExitListener
 * handles the close. The closing handler restores the button and releases the frame.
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
 * <p>This class displays the GNU LGPL License window.</p>
 */
public class GnuLgpl extends JFrame  {
  private static JTextPane tp;
  private static final long serialVersionUID = 1L;
  
  /**
   * Constructs the license window.
   */
  public GnuLgpl() {
    
    Box licensePanel = new Box(BoxLayout.Y_AXIS);
    tp = new JTextPane();
    tp.setEditable(false);
    JScrollPane js = new JScrollPane();
    js.getViewport().add(tp);
    licensePanel.add(js);

    try {
      URL url = this.getClass().getResource("/resources/lgpl.html");
      tp.setPage(url);
      
      this.setTitle("GNU LGPL License");
      getContentPane().add( licensePanel );
      pack();
      // This runs after pack(), so the fixed license size replaces the size pack() computed from
      // the page content.
      this.setSize( TabConstants.LICENSE_WIDTH, TabConstants.LICENSE_HEIGHT );
      this.setLocationRelativeTo(this.getParent());
      setVisible( true );
      addNotify();
      toFront();
      addWindowListener(new ExitListener(this));
      // This is the last step of the try, so the button is disabled only when the page loaded and
      // the frame was shown without an exception.
      AboutPanel.setLGPLButtonEnabled(false);
    } catch (Exception e) {
      OperatorMessages.displayExceptionMessage(e);
    }
  }
  
  public static class ExitListener extends WindowAdapter {
    final GnuLgpl lgpl;        
    
    public ExitListener(GnuLgpl lgpl) { 
      this.lgpl = lgpl;
    }     
    
    @Override
    public void windowClosing(WindowEvent event) {        
      // The button is restored before dispose, so it is usable again as soon as the frame goes
      // away.
      AboutPanel.setLGPLButtonEnabled(true);
      lgpl.dispose();
    }
  } // end of ExitListener class
}
