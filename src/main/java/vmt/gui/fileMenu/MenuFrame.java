/*
 * Builds a menu bar with File, Settings and Help menus and manages the Settings, About and Help
 * windows opened from them. Those three panels are static and created once when the class loads;
 * each menu action wraps the shared panel in a new JFrame and disables its menu item, so at most
 * one of each window is open at a time. Closing a window, by its title-bar close or, for About and
 * Help, by the close button in the panel, goes through the matching destroy method, which disposes
 * the frame and re-enables the item. File actions delegate to per-instance session, prediction
 * data and OI-FITS helpers.
 */
package vmt.gui.fileMenu;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import vmt.apps.AppConfig;
import vmt.apps.VisToolApplet;
import vmt.fileIO.OiFitsFile;
import vmt.fileIO.PredictionDataFile;
import vmt.fileIO.SessionFile;
import vmt.gui.displayTabs.TabConstants;
import vmt.main.MainWindow;

/**
 * This class creates the File, Settings, and Help menus.
 */
public class MenuFrame extends JPanel {

  /**
   * Static so the static destroy methods and window listeners can reach them; constructing a
   * second MenuFrame replaces these references.
   */
  private static JMenu  fileMenu;

  /**
   * Each frame field holds the window most recently opened from its item and stays null until that
   * item is first used.
   */
  private static JFrame settingsFrame;
  private static JMenu  settingsMenu;
  private static JMenuItem settingsItem;
  private static JFrame aboutFrame;
  private static JMenuItem aboutItem;
  private static JFrame helpFrame;
  private static JMenu  helpMenu;
  private static JMenuItem helpItem;

  private static JMenuItem exitJavaItem;

  // These panels are static and instantiated once when this class
  // is loaded.
  private static AboutPanel aboutPanel = new AboutPanel(BoxLayout.Y_AXIS);
  private static HelpPanel  helpPanel  = new HelpPanel(BoxLayout.Y_AXIS);
  private static SettingsPanel settingsPanel = new SettingsPanel(BoxLayout.Y_AXIS);

  /**
   * Per instance, unlike the menus, so each MenuFrame has its own session, prediction data and
   * OI-FITS file handlers behind its File items.
   */
  private SessionFile       sessionFile = new SessionFile();
  private PredictionDataFile predictionDataFile = new PredictionDataFile();
  private OiFitsFile        oiFitsFile = new OiFitsFile();


  private static final long serialVersionUID = 0x1L;

  ///////////////////
  // Constructor
  ///////////////////
  public MenuFrame(int orientation) {

    this.setLayout(new BoxLayout(this, orientation));
    this.setMinimumSize(new Dimension(MainWindow.getMainWindowWidth(), 30));

    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEADING));
    this.add(panel);

    // File Menu
    fileMenu = new JMenu("File");

    JMenuItem saveSessionFile = new JMenuItem("Save VMT Session File");
    saveSessionFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        sessionFile.save();
      }
    });

    JMenuItem savePredData = new JMenuItem("Save Prediction Data");
    savePredData.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        predictionDataFile.save();
      }
    });

    JMenuItem loadSessionFile = new JMenuItem("Read VMT Session File");
    loadSessionFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        sessionFile.load();
      }
    });

    JMenuItem loadFitsFile = new JMenuItem("Read OI-FITS File");
    loadFitsFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        oiFitsFile.promptForFile();
      }
    });

    JMenuItem exitItem = new JMenuItem("Exit");
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // Three outcomes: Yes saves first and exits only if save() reports success, so a cancelled
        // or failed save keeps the tool running; No exits without saving; Cancel or closing the
        // dialog returns CANCEL_OPTION or CLOSED_OPTION and does nothing.
        int result = JOptionPane.showConfirmDialog(MainWindow.getMainWindow(),
            "Do you want to save the Session?","Exit VMT Confirmation Dialog",JOptionPane.YES_NO_CANCEL_OPTION);
        if (result == JOptionPane.YES_OPTION) {
          boolean saved = sessionFile.save();
          if (saved) {
            if(AppConfig.inAppletMode()) {
              // In applet mode only the menu frame is released
              VisToolApplet.destroyMenuFrame();
            } else {
              System.exit(0);
            }
          }
        } else if (result == JOptionPane.NO_OPTION) {
          if(AppConfig.inAppletMode()) {
            // In applet mode only the menu frame is released
            VisToolApplet.destroyMenuFrame();
          } else {
            System.exit(0);
          }
        }
      }
    });

    // Items are added in menu order, not creation order: read before save, with separators
    // grouping session, prediction data, OI-FITS and exit items.
    fileMenu.add(loadSessionFile);
    fileMenu.add(saveSessionFile);
    fileMenu.add(new JSeparator());
    fileMenu.add(savePredData);
    fileMenu.add(new JSeparator());
    fileMenu.add(loadFitsFile);
    fileMenu.add(new JSeparator());
    fileMenu.add(exitItem);

    JMenuBar menuBar = new JMenuBar();
    // The menu bar is placed as an ordinary component inside the leading-aligned FlowLayout panel,
    // so it sits at the left of this strip.
    panel.add(menuBar);
    menuBar.add(fileMenu);

    // Settings Menu
    settingsMenu = new JMenu("Settings");
    menuBar.add(settingsMenu);
    settingsItem = new JMenuItem("Settings and Preferences");
    settingsMenu.add(settingsItem);
    settingsItem.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent event) {
          // Disabling the item first prevents a second Settings window while this one is open;
          // destroySettingsFrame re-enables it.
          settingsItem.setEnabled(false);
          settingsFrame = new JFrame();
          settingsFrame.addWindowListener(new SettingsFrameWindowListener(MenuFrame.this));
          // A new frame is created on each opening, but its content is always the one static
          // settingsPanel, so the same panel object is shown every time.
          settingsFrame.setContentPane(settingsPanel);
          settingsFrame.setSize(TabConstants.FRAME_WIDTH,TabConstants.FRAME_HEIGHT);
          settingsFrame.setLocationRelativeTo(MainWindow.getCenterPanel());

          settingsFrame.setVisible(true);
        }
      });


    // Help Menu;
    helpMenu = new JMenu("Help");
    menuBar.add(helpMenu);
    helpItem = new JMenuItem("VMT Help");
    helpMenu.add(helpItem);
    helpItem.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent event) {
          helpItem.setEnabled(false);
          helpFrame = new JFrame();
          // Resolves to MenuFrame's own nested HelpFrameWindowListener, not HelpPanel's class of
          // the same name, so a title-bar close routes to destroyHelpFrame.
          helpFrame.addWindowListener(new HelpFrameWindowListener(MenuFrame.this));
          helpFrame.setContentPane(helpPanel);
          helpFrame.setSize(TabConstants.FRAME_WIDTH,TabConstants.FRAME_HEIGHT);
          helpFrame.setLocationRelativeTo(MainWindow.getCenterPanel());

          helpFrame.setVisible(true);
        }
      });

    aboutItem = new JMenuItem("About VMT");
    helpMenu.add(new JSeparator());
    helpMenu.add(aboutItem);
    aboutItem.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent event) {
          aboutItem.setEnabled(false);
          aboutFrame = new JFrame();
          aboutFrame.addWindowListener(new AboutFrameWindowListener(MenuFrame.this));
          // The About text was filled when aboutPanel was built at class load, so its memory
          // figures date from then unless something calls AboutPanel.update().
          aboutFrame.setContentPane(aboutPanel);
          aboutFrame.setSize(TabConstants.FRAME_WIDTH,TabConstants.FRAME_HEIGHT);
          aboutFrame.setLocationRelativeTo(MainWindow.getCenterPanel());

          aboutFrame.setVisible(true);
        }
      });

    // Added only in applet mode, where File > Exit releases the menu frame instead of stopping the
    // JVM, so this item is the way to end the whole JVM there.
    if (AppConfig.inAppletMode()) {
      // Allow for exit Java
      exitJavaItem = new JMenuItem("Exit Java");
      helpMenu.add(new JSeparator());
      helpMenu.add(exitJavaItem);
      exitJavaItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          int result = JOptionPane.showConfirmDialog(MainWindow.getMainWindow(),
           "Exitting Java needs to be done if the VMT hangs and needs to\n"+
           "be restarted.  This will shutdown your entire browser session!\n"+
           "Are you sure you want to Exit the VMT, Java, and Browser session?",
           "Exit Java Confirmation Dialog",JOptionPane.YES_NO_OPTION);
          // With YES_NO_OPTION only Yes exits; No or closing the dialog leaves everything running.
          if (result == JOptionPane.YES_OPTION) {
            System.exit(0);
          }
        }
      });
    }
  }

  /**
   * Settings Frame Window Listener class
   */
  public static class SettingsFrameWindowListener extends WindowAdapter {
    /**
     * Routes the Settings window's title-bar close to destroySettingsFrame, the same path as any
     * other close.
     */
    final MenuFrame menuFrame;

    public SettingsFrameWindowListener(MenuFrame menuFrame) {
      this.menuFrame = menuFrame;
    }

    public void windowClosing(WindowEvent event) {
      MenuFrame.destroySettingsFrame();
    }
  }

  /**
   * About Frame Window Listener class
   */
  public static class AboutFrameWindowListener extends WindowAdapter {
    /**
     * Routes the About window's title-bar close to destroyAboutFrame, the same path the panel's
     * close button takes.
     */
    final MenuFrame menuFrame;

    public AboutFrameWindowListener(MenuFrame menuFrame) {
      this.menuFrame = menuFrame;
    }

    public void windowClosing(WindowEvent event) {
      MenuFrame.destroyAboutFrame();
    }
  }

  /**
   * Help Frame Window Listener class
   */
  public static class HelpFrameWindowListener extends WindowAdapter {
    /**
     * Routes the Help window's title-bar close to destroyHelpFrame, the same path the panel's
     * close button takes.
     */
    final MenuFrame menuFrame;

    public HelpFrameWindowListener(MenuFrame menuFrame) {
      this.menuFrame = menuFrame;
    }

    public void windowClosing(WindowEvent event) {
      MenuFrame.destroyHelpFrame();
    }
  }

  public static void destroySettingsFrame() {
    // The null check covers a call before the window was ever opened; after a close the field
    // still refers to the disposed frame, so a repeat call disposes it again and re-enables the
    // item.
    if (settingsFrame != null) {
      settingsFrame.dispose();
      settingsItem.setEnabled(true);
    }
  }

  public static void destroyAboutFrame() {
    // Reached from both the About window's title-bar close and the About panel's close button.
    if (aboutFrame != null) {
      aboutFrame.dispose();
      aboutItem.setEnabled(true);
    }
  }

  public static void destroyHelpFrame() {
    // Reached from both the Help window's title-bar close and the Help panel's close button.
    if (helpFrame != null) {
      helpFrame.dispose();
      helpItem.setEnabled(true);
    }
  }
}
