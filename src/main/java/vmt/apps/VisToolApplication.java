package vmt.apps;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import vmt.gui.fileMenu.MenuFrame;
import vmt.main.BannerPanel;
import vmt.main.MainWindow;
import vmt.validation.OperatorMessages;

/**
 * <p>Starts the VMT as a desktop application.</p>
 */
public class VisToolApplication {

  private static JFrame mainFrame;

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mainFrame = buildMainFrame(JFrame.EXIT_ON_CLOSE);
      }
    });
  }

  public static JFrame getMainFrame() {
    return mainFrame;
  }

  /**
   * Builds the frame holding the banner, the menus and the main window; the applet uses it too.
   * The menus come first: their class loading builds the SettingsPanel that the first
   * MainWindow.updatePanels reads.
   */
  static JFrame buildMainFrame(int closeOperation) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      OperatorMessages.displayExceptionMessage(e);
    }
    MenuFrame menu = new MenuFrame(BoxLayout.X_AXIS);
    BannerPanel banner = new BannerPanel(BoxLayout.Y_AXIS);
    MainWindow mainWindow = new MainWindow();

    JPanel top = new JPanel();
    top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
    top.add(banner);
    top.add(menu);

    JFrame frame = new JFrame("NExScI Visibility Modeling Tool (VMT) " + Version.getVersion());
    frame.setDefaultCloseOperation(closeOperation);
    frame.getContentPane().add(top, BorderLayout.NORTH);
    frame.getContentPane().add(mainWindow, BorderLayout.CENTER);
    frame.setSize(MainWindow.getMainWindowWidth(), MainWindow.getMainWindowHeight());
    frame.setVisible(true);
    return frame;
  }
}
