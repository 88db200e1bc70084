/*
 * Draws the banner image stretched across the top of the main window. An inner empty panel, 100
 * pixels tall and as wide as the main window, gives the layout a preferred size. paint() then
 * scales the image over the whole area inside the insets.
 */
package vmt.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * <p>The VMT banner to be placed at the top of the screen.</p>
 */
public class BannerPanel extends JPanel {
  private Image banner;
  private JPanel panel;
  private static final long serialVersionUID = 1L;

  public BannerPanel(int axis) {
    setLayout(new BoxLayout(this, axis));
     panel = new JPanel();
     panel.setPreferredSize
       (new Dimension(MainWindow.getMainWindowWidth(), 100));
     add(panel);
     
    URL url = this.getClass().getResource("/resources/NExScI_Banner.jpg");
    banner = Toolkit.getDefaultToolkit().createImage(url);
  }

  @Override
  public void paint(Graphics g) {
    if (banner != null) {
      super.paint(g);
      Dimension d = getSize();
      Insets i = getInsets();
      panel.setMinimumSize(new Dimension(d.width, 100));
      // The image is stretched to the area inside the insets; for example, width 800 with 5-pixel
      // left and right insets gives 790. Passing this as the observer triggers repaints as the
      // lazily loaded image arrives.
      g.drawImage(banner, i.left, i.top, d.width-i.left-i.right,
                  d.height-i.top-i.bottom, this);
    }
  }
}
