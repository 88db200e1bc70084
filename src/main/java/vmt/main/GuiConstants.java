/*
 * Shared fonts and a line-colour table of 24 RGB triples, indexable 0 to 23. Each component of a
 * triple is 0, 127 or 255.
 */
package vmt.main;

import java.awt.Font;

/**
 * <p>VMT Graphical User Interface Constant Definitions.</p>
 */
public class GuiConstants {

  /**
   * At 12 point, this is the smaller text font; the other two fonts below use 14.
   */
  public static final Font SMALL_ARIEL = new Font("Ariel", Font.PLAIN, 12);
  public static final Font NORMAL_ARIEL = new Font("Ariel", Font.PLAIN, 14);
  public static final Font NORMAL_COURIER = new Font("Courier", Font.PLAIN, 14);

  // Colors used for drawing lines
  public static final int rgb[][] = { 
    { 0, 0, 255 },
    { 127, 0, 0 },
    { 127, 0, 255 },
    { 255, 0, 0 },
    { 255, 255, 0 },
    { 255, 127, 0 },
    { 0, 0, 127 },
    { 0, 127, 0 },
    { 0, 255, 255 },
    { 127, 127, 0 },
    { 255, 0, 127 },
    { 255, 0, 255 },
    { 255, 127, 127 },
    { 0, 0, 0 },
    { 0, 127, 127 },
    { 0, 127, 255 },
    { 0, 255, 127 },
    { 127, 127, 127 },
    { 127, 127, 255 },
    { 127, 255, 255 },
    { 255, 255, 127 },
    { 127, 255, 0 },
    { 127, 255, 127 },
    { 255, 127, 255 }
  };
  
}
