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

public class VmtCopyright extends JFrame  {
  private static final long serialVersionUID = 1L;
  private static JTextPane tp;

  /** Constructor
   *
   */
  public VmtCopyright() {

    Box licensePanel = new Box(BoxLayout.Y_AXIS);
    tp = new JTextPane();
    tp.setEditable(false);
    JScrollPane js = new JScrollPane();
    js.getViewport().add(tp);
    licensePanel.add(js);

    try {
      URL url = this.getClass().getResource("/resources/vmtCopyright.html");
      tp.setPage(url);

      // The title, layout, size and visibility are set only after the page has loaded, so a failed
      // load leaves an unshown, untitled frame.
      this.setTitle("VMT Copyright Agreement");
      getContentPane().add( licensePanel );
      pack();
      this.setSize( TabConstants.LICENSE_WIDTH, TabConstants.LICENSE_HEIGHT ); 
      this.setLocationRelativeTo(this.getParent());
      setVisible( true );
      addNotify();
      toFront();
      addWindowListener(new ExitListener(this));
      AboutPanel.setVmtCopyrightButtonEnabled(false);
    } catch (Exception e) {
      OperatorMessages.displayExceptionMessage(e);
    }
  } 
  

  /** Inner ExitListener class.
   * This is used to handle window events.
   */

  public static class ExitListener extends WindowAdapter { 
    /**
     * The frame this listener disposes, fixed when the constructor registers it.
     */
    final VmtCopyright copyright;        
    // Constructor
    public ExitListener(VmtCopyright copyright) {
      this.copyright = copyright;
    }     
    // Handle window_closing event.
    @Override
    public void windowClosing(WindowEvent event) {        
        // This undoes the disable done at the end of the constructor's try block.
        AboutPanel.setVmtCopyrightButtonEnabled(true);
        copyright.dispose();
    }
  }
} // end copyright class
