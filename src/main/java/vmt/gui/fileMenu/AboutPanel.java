/*
 * Builds the About panel: a read-only text area with version details, acknowledgements and live
 * system information, a row of four buttons that each open a licence window, and a button that
 * closes the enclosing About window through MenuFrame. Nearly all state is static, so the fields
 * refer to the buttons and licence windows of the most recently constructed panel, and the static
 * update, setter and destroy methods act on those. update() can run before any panel exists
 * because aboutText is created when the class loads, but the button setters need a constructed
 * panel.
 */
package vmt.gui.fileMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import vmt.apps.Version;
import vmt.gui.licences.ApacheLicense;
import vmt.gui.licences.GnuGpl;
import vmt.gui.licences.GnuLgpl;
import vmt.gui.licences.VmtCopyright;
import vmt.utilities.StringUtilities;

/**
  * This class creates the About Panel shown in the About window
  * opened from the Menu Frame.
  */
public class AboutPanel extends JPanel {

  private static final long serialVersionUID = 0x1L;

  /**
   * Static and assigned only in the constructor, so each new panel replaces them; until a panel is
   * constructed they are null and the enable setters below throw a NullPointerException.
   */
  private static JButton vmtCopyrightButton;
  private static JButton apacheLicenseButton;
  private static JButton lgplButton;
  private static JButton gplButton;
  private static JButton closeButton;

  /**
   * Each holds the latest window opened by its button and stays null until that button is first
   * clicked, which is what the destroy methods test before disposing.
   */
  private static VmtCopyright vmtCopyright;
  private static ApacheLicense apacheLicense;
  private static GnuLgpl       gnuLgpl;
  private static GnuGpl        gnuGpl;

  /**
   * Created when the class loads rather than in the constructor, so the static update() can fill
   * it at any time, even before a panel exists.
   */
  private static JTextArea aboutText = new JTextArea();

  ///////////////////
  // Constructor
  ///////////////////
  public AboutPanel(int orientation) {

    this.setLayout(new BoxLayout(this, orientation));

    vmtCopyrightButton = new JButton("VMT Copyright");
    apacheLicenseButton = new JButton("Apache License");
    lgplButton = new JButton("GNU LGPL");
    gplButton = new JButton("GNU GPL");

    Border line = BorderFactory.createLineBorder(Color.black);
    this.setBorder(BorderFactory.createTitledBorder(line, "About VMT"));

    Box contentPanel = new Box(BoxLayout.Y_AXIS);
    this.add(contentPanel);

    // Add the About Text
    update();
    // update() has just filled aboutText, so the text is in place before the component is first
    // laid out.
    contentPanel.add(aboutText);
    aboutText.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(aboutText);
    contentPanel.add(scrollPane);

    this.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Add the License Box
    JPanel licenseBox = new JPanel(new GridLayout(1,4));
    contentPanel.add(licenseBox);

    // The four licence buttons follow one pattern: enable, add to the 1x4 grid in left-to-right
    // order, and on each click construct a new licence window, storing it in the static field that
    // the matching destroy method disposes.
    vmtCopyrightButton.setEnabled(true);
    licenseBox.add(vmtCopyrightButton);
    vmtCopyrightButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // Each click opens a new window. Only the latest one is kept in the field, so
          // destroyVmtCopyright() disposes only that one.
          vmtCopyright = new VmtCopyright();
        }
      }
    );

    apacheLicenseButton.setEnabled(true);
    licenseBox.add(apacheLicenseButton);
    apacheLicenseButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          apacheLicense = new ApacheLicense();
        }
      }
    );

    lgplButton.setEnabled(true);
    licenseBox.add(lgplButton);
    lgplButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          gnuLgpl = new GnuLgpl();
        }
      }
    );

    gplButton.setEnabled(true);
    licenseBox.add(gplButton);
    gplButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          gnuGpl = new GnuGpl();
        }
      }
    );

    // Add the Close button
    JPanel closeBox = new JPanel(new GridLayout(1,1));
    closeBox.setBorder(BorderFactory.createTitledBorder(line,""));
    contentPanel.add(closeBox);

    closeButton = new JButton("Close About Window");
    closeButton.setEnabled(true);
    closeBox.add(closeButton);
    closeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          // MenuFrame disposes the frame holding this panel and re-enables its About menu item;
          // MenuFrame keeps this panel in a static field and reuses it the next time About is
          // opened.
          MenuFrame.destroyAboutFrame();
        }
      }
    );
  }

  ///////////////////////////////////////////////
  // Update the About Panel with current sys info
  ///////////////////////////////////////////////
  public static void update() {

    // Rebuilds the whole text on every call, so the memory figures reflect the moment of the call
    // and stay as they are until update() runs again.
    String javaVendor = System.getProperty("java.vendor");
    String javaClassVersion = System.getProperty("java.class.version"); // 48.0 - 50.0 map to Java 1.4 - 1.6
    String jreVersion = null;
    // Known class-file versions become a JRE release name; any other value, e.g. "52.0", reaches
    // the else branch and is shown unchanged, so the JRE Version and Java Class Version rows then
    // read the same.
    if (javaClassVersion.equals("48.0")) {
      jreVersion = "1.4";
    } else if (javaClassVersion.equals("49.0")) {
      jreVersion = "1.5";
    } else if (javaClassVersion.equals("50.0")) {
      jreVersion = "1.6";
    } else {
      jreVersion = javaClassVersion;
    }
    String osName       = System.getProperty("os.name");
    String osArch       = System.getProperty("os.arch");
    String osVersion    = System.getProperty("os.version");

    Runtime runtime = Runtime.getRuntime();
    // Runtime reports bytes, and dividing by 2^20 = 1048576 gives megabytes, e.g. 268435456 bytes
    // becomes 256.0; free memory is part of the current total, which can grow up to the max.
    double totalMemory = runtime.totalMemory() / Math.pow(2,20);
    double maxMemory   = runtime.maxMemory() / Math.pow(2,20);
    double freeMemory  = runtime.freeMemory() / Math.pow(2,20);

    // Labels and values are lined up with tabs; a vendor or OS property that System.getProperty
    // returns as null is written by StringBuffer.append as the text "null" rather than failing.
    String aboutString = new StringBuffer("")
        .append("\n")
        .append("  The NExScI Visibility Modeling Tool (VMT) is a part of the "+
                "NExScI/getCal\n      Interferometric Observation Planning "+
                "and Analysis Tool Suite.\n\n")
        .append("  VMT Version:\t\t")            .append(Version.getVersion())
        .append("\n  Release Date:\t\t")         .append(Version.getDate())
        .append("\n  Comment:\t\t")              .append(Version.getComment())

        .append("\n\n  Acknowledgements:")
        .append("\n  Charting Tool\tJFreeChart Version 1.0.5\n")
        .append("\t\tjfreechart-1.0.5.jar\n")
        .append("\t\tjcommon-1.0.9.jar\n")
        .append("\t\tLicensed under LGPL\n\n")

        .append("  Complex Number Pkg\tApache Commons-Math Library Version 1.1\n")
        .append("\t\tcommons-math-1.1\n")
        .append("\t\tLicensed under Apache License\n\n")

        .append("  FFT Routine\t\tChris Doe, ImageJ Program\n")
        .append("\t\tNational Institute of Mental Health, Bethesda, MD\n")

        .append("\n  System Information:")
        .append("\n  Java Vendor:\t\t")   .append(javaVendor)
        .append("\n  JRE Version:\t\t")     .append(jreVersion)
        .append("\n  Java Class Version:\t").append(javaClassVersion)
        .append("\n  OS Info:\t\t")       .append("OS:").append(osName)
                                          .append(" Version:").append(osVersion)
                                          .append(" Arch:").append(osArch)
        .append("\n  Total/Free/Max Memory:\t").append(StringUtilities.number2String(totalMemory,2,0))
                                               .append(" MB / ").append(StringUtilities.number2String(freeMemory,2,0))
                                               .append(" MB /").append(StringUtilities.number2String(maxMemory,2,0))
                                               .append(" MB")

        .append("\n\n  VMT Lead Scientist\tAlex Morgan")
        .append("\n  VMT Lead Engineer\tSam Taylor")
        .append("\n\n  For any questions, comments or bugs please visit our help desk at:")
        .append("\n        http://helpdesk.example/contact/help_desk.html")

        .toString();

    // setText replaces the previous content, so repeated calls never accumulate text.
    aboutText.setText(aboutString);
  }

  /**
   * Each setter acts on the static button of the latest panel; within this class they are called
   * only by the destroy methods, always with true to re-enable a button.
   */
  public static void setApacheLicenseButtonEnabled(boolean state) {
    apacheLicenseButton.setEnabled(state);
  }

  public static void setLGPLButtonEnabled(boolean state) {
    lgplButton.setEnabled(state);
  }

  public static void setGPLButtonEnabled(boolean state) {
    gplButton.setEnabled(state);
  }

  public static void setVmtCopyrightButtonEnabled(boolean state) {
    vmtCopyrightButton.setEnabled(state);
  }

  /**
   * Disposes the window and re-enables its button. The null check covers the
   * case where the button was never clicked.
   */
  public static void destroyVmtCopyright() {
    if (vmtCopyright != null) {
      setVmtCopyrightButtonEnabled(true);
      vmtCopyright.dispose();
    }
  }

  /**
   * Same order as destroyVmtCopyright: re-enable the button, then dispose the Apache License
   * window last stored by its click handler.
   */
  public static void destroyApacheLicense() {
    if (apacheLicense != null) {
      setApacheLicenseButtonEnabled(true);
      apacheLicense.dispose();
    }
  }

  /**
   * Re-enables the LGPL button and disposes the last stored LGPL window, if one was ever opened.
   */
  public static void destroyGnuLgpl() {
    if (gnuLgpl != null) {
      setLGPLButtonEnabled(true);
      gnuLgpl.dispose();
    }
  }

  /**
   * Re-enables the GPL button and disposes the last stored GPL window, if one was ever opened.
   */
  public static void destroyGnuGpl() {
    if (gnuGpl != null) {
      setGPLButtonEnabled(true);
      gnuGpl.dispose();
    }
  }

}
