package vmt.gui.controlPanels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * ImageThumbnail is used to display a thumbnail of the uploaded image on the
 * control panel.
 * 
 * 
 */
public class ImageThumbnail extends JPanel {

  /** Image used for thumbnail display. */
  private Image imageThumbnail;

  /** Panel used for layout management. */
  private JPanel panel;

  private static final long serialVersionUID = 1L;

  /**
   * Constructor for an image thumbnail.
   * 
   * @param image thumbnail image
   */
  public ImageThumbnail(Image image) {
    setLayout(new BorderLayout());
    panel = new JPanel();
    add(panel, BorderLayout.CENTER);
    setImage(image);
  }

  /**
   * Paints the thumbnail.
   * 
   * @param g graphics object
   */
  public void paint(Graphics g) {
    // While no image is set, nothing is painted, not even the background or child panel.
    if (imageThumbnail != null) {
      super.paint(g);
      Dimension d = getSize();
      Insets i = getInsets();
      // The image is stretched to fill the area inside the insets, ignoring aspect ratio. A
      // 120x100 panel with 2-pixel insets draws 116x96.
      g.drawImage(imageThumbnail, i.left, i.top, d.width - i.left - i.right, d.height - i.top
          - i.bottom, this);
    }
  }

  /**
   * Sets the thumbnail image.
   * 
   * @param image thumbnail image
   */
  public void setImage(Image image) {
    // Does not repaint. Callers use updateUI afterwards.
    imageThumbnail = image;
  }
}
