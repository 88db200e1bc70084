package vmt.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The number formatting that the session and prediction files are written with.
 */
public class StringUtilitiesTest {

  @Test
  public void numbersAreRoundedHalfAwayFromZeroAndPadded() {
    assertEquals("  2.50", StringUtilities.number2String(2.5, 2, 6));
    assertEquals("-1.3  ", StringUtilities.number2String(-1.25, 1, -6));
  }

  @Test
  public void padStringPadsInFrontOnlyWhenAsked() {
    assertEquals("VERSION   ", StringUtilities.padString("VERSION", 10, false, ' '));
    assertEquals("   2.0", StringUtilities.padString("2.0", 6, true, ' '));
  }
}
