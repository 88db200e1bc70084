/*
 * Swing tests for the analytical target model panels, all run on one program frame that is started
 * once. Each test adds components with add(), sets their type through type(), and types into
 * fields with GuiTestSupport.enter, which returns the texts of any dialogs the entry raised. Every
 * check reads both the widget and the shared Observation from obs(), so a value must reach the
 * model and not only the screen. Fields are found by the label just before them. After each test
 * the component list is cut back to its single starting row.
 */
package vmt.gui.controlPanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import vmt.GuiTestSupport;
import vmt.engine.Observation;
import vmt.engine.UVCoordinate;
import vmt.engine.target.Gaussian;
import vmt.engine.target.PointSource;
import vmt.engine.target.TargetBase;
import vmt.engine.target.UniformDisc;
import vmt.engine.target.UniformRing;
import vmt.main.CenterPanel;
import vmt.main.MainWindow;

/**
 * The analytical target model panels: declination, the component list, the component's type,
 * its parameter fields and Reset. Tests work on components they add and delete them afterwards.
 */
public class TargetJobsTest {

  /**
   * The dialog-text list expected from an action that raises no dialog; error cases compare
   * against lists holding one message.
   */
  private static final List<String> NONE = Collections.emptyList();
  private static JFrame frame;

  @BeforeClass
  public static void startProgram() throws Exception {
    // One frame serves every test in the class, so each test must leave the components and fields
    // as it found them.
    frame = GuiTestSupport.start();
  }

  /** Deletes the added components, last first. */
  @After
  public void deleteAdded() throws Exception {
    // The size is re-read on each pass; the loop stops at one row because deleting the last
    // component only raises a refusal dialog.
    JList<?> list = TargetModelPanel.getTargetList();
    while (list.getModel().getSize() > 1) {
      GuiTestSupport.run(() -> {
        // Selecting the last row first removes the newest component and leaves the starting one.
        list.setSelectedIndex(list.getModel().getSize() - 1);
        GuiTestSupport.button(frame, "Delete").doClick();
      });
    }
  }

  @Test(timeout = 60000)
  public void declinationAcceptsAboveMinus90UpTo90AndRecalculates() throws Exception {
    JTextField dec = field(MainWindow.getTargetModelParameterPanel(), "Declination");
    // The first baseline's first zenith angle is recorded before the change, so a new value proves
    // that the declination made the observation recalculate.
    int b = obs().getInterferometer().getFirstBaseline();
    double zenith = obs().getZenithAngleArray()[b][0];
    try {
      assertEquals(NONE, GuiTestSupport.enter(dec, "+45"));
      // An accepted entry is shown reformatted, so "+45" reads back as "45.0".
      assertEquals("45.0", dec.getText());
      assertNotEquals(zenith, obs().getZenithAngleArray()[b][0], 1e-6);
      assertEquals(Arrays.asList("ERROR! Illegal Value (-90) entered in \"Declination\" field.\n"
          + "Legal Values are ( -90.0 , +90.0 ]"), GuiTestSupport.enter(dec, "-90"));
      // The refused -90 leaves the field at its previous value rather than at the text typed.
      assertEquals("45.0", dec.getText());
      assertEquals(NONE, GuiTestSupport.enter(dec, "90"));
      assertEquals("90.0", dec.getText());
    } finally {
      // Runs even when an assertion fails, so later tests start at declination 0.
      GuiTestSupport.enter(dec, "0");
    }
  }

  @Test(timeout = 60000)
  public void addNamesNewComponentsAndDeleteKeepsOneAndUpdatesTheFluxLabel() throws Exception {
    // Only the starting component exists here, since @After has already trimmed the list.
    assertEquals(Arrays.asList("Cannot Delete Last Component Target From Target Model."),
        GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Delete").doClick()));
    String first = add();
    String second = add();
    assertTrue(first, first.matches("component-\\d{3}"));
    // substring(10) drops the ten characters of "component-", so if the first add gives
    // component-004, the second must be component-005.
    assertEquals(String.format("component-%03d", Integer.parseInt(first.substring(10)) + 1), second);

    GuiTestSupport.run(() -> TargetModelPanel.getTargetList().setSelectedIndex(1));
    type("Point Source");
    GuiTestSupport.enter(field("Flux"), "0.7");
    // Flux 0.7 on the only coherent component leaves 1 - 0.7 = 0.30 incoherent.
    assertEquals("Incoherent Flux Fraction = 0.30", fluxLabel());
    GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Delete").doClick());
    // The next component moves into the deleted row and becomes the one edited.
    assertEquals(Arrays.asList("component-001", second), names());
    assertEquals(second, obs().getTarget().getName());
    // The deleted component's 0.7 no longer counts, so the incoherent fraction is back to 1.00.
    assertEquals("Incoherent Flux Fraction = 1.00", fluxLabel());
  }

  @Test(timeout = 60000)
  public void pickingAComponentShowsItAndMakesItsValuesTheResetPoint() throws Exception {
    String added = add();
    type("Uniform Disc");
    GuiTestSupport.enter(field("Flux"), "0.25");
    JList<?> list = TargetModelPanel.getTargetList();
    GuiTestSupport.run(() -> list.setSelectedIndex(0));
    // Picking row 0 makes that component the observation's target and loads its name into the Name
    // field.
    assertEquals(list.getModel().getElementAt(0), obs().getTarget().getName());
    assertEquals(obs().getTarget().getName(), field("Name").getText());

    GuiTestSupport.run(() -> list.setSelectedIndex(1));
    assertEquals(added, field("Name").getText());
    assertEquals("0.25", field("Flux").getText());
    assertEquals("Uniform Disc", typeCombo().getSelectedItem());
    GuiTestSupport.enter(field("Flux"), "0.5");
    // Reset goes back to 0.25, the value the component had when it was picked, not the 0.5 typed
    // afterwards.
    GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Reset").doClick());
    assertEquals(0.25, obs().getTarget().getFlux(), 0.0);
    assertEquals("0.25", field("Flux").getText());
  }

  @Test(timeout = 60000)
  public void targetTypeRebuildsTheComponentKeepingValuesAndRefusesUninitialized() throws Exception {
    add();
    type("Uniform Disc");
    assertTrue(obs().getTarget() instanceof UniformDisc);
    // A disc has no inner ring, so its inner-axis field is disabled until the type becomes Uniform
    // Ring.
    assertFalse(field("Major Axis Inner").isEnabled());
    GuiTestSupport.enter(field("Flux"), "1.0");
    GuiTestSupport.enter(field("Major Axis Diam"), "3");
    GuiTestSupport.enter(field("Minor Axis Diam"), "3");

    // The plotted V^2 (Y = V^2, X = hour angle) of a uniform disc is (2 J1(x)/x)^2, x = pi B theta / lambda.
    int b = obs().getInterferometer().getFirstBaseline();
    // The plotted dataset uses the baseline index as its series index, so series b, item 0 matches
    // the first hour angle of baseline b.
    XYDataset plotted = ((ChartPanel) CenterPanel.getPlotTab().getComponent(0)).getChart().getXYPlot().getDataset();
    assertEquals(obs().getHourAngleArray()[b][0], plotted.getXValue(b, 0), 1e-9);
    UVCoordinate uv = obs().getUVCoordinatesArray()[b][0];
    // The baseline length is the hypotenuse of u and v; the 3 entered as the diameter is divided
    // by 3.6e6, converted from degrees to radians and divided by 2.2e-6 in the place of lambda.
    double x = Math.PI * Math.hypot(uv.getU(), uv.getV()) * Math.toRadians(3 / 3.6e6) / 2.2e-6;
    assertEquals(Math.pow(2 * besselJ1(x) / x, 2), plotted.getYValue(b, 0), 1e-6);

    type("Uniform Ring");
    assertTrue(obs().getTarget() instanceof UniformRing);
    assertTrue(field("Major Axis Inner").isEnabled());
    // Changing the type rebuilds the component but carries the disc's diameter of 3 over to the
    // ring's outer major axis.
    assertEquals("3.0", field("Major Axis Outer").getText());
    type("Gaussian");
    assertTrue(obs().getTarget() instanceof Gaussian);
    type("Point Source");
    TargetBase point = obs().getTarget();
    assertTrue(point instanceof PointSource);
    assertEquals(1.0, point.getFlux(), 0.0);
    assertFalse(field("Major Axis PA").isEnabled());
    // The rebuilt component replaces the entry in the composite's object list, so row 1 holds the
    // same object as the current target.
    assertEquals(point, component(1));

    JComboBox<?> types = typeCombo();
    // Index 4, "Uninitialized", is painted disabled in the popup.
    assertFalse(((ListCellRenderer) types.getRenderer()).getListCellRendererComponent(new JList<>(), "Uninitialized", 4,
        false, false).isEnabled());
    // Selecting it anyway is refused: the combo stays on Point Source and the target object is not
    // replaced.
    GuiTestSupport.run(() -> types.setSelectedIndex(4));
    assertEquals("Point Source", types.getSelectedItem());
    assertEquals(point, obs().getTarget());
  }

  @Test(timeout = 60000)
  public void parameterFieldsRefuseBadValuesAndRollBackBadShapes() throws Exception {
    add();
    type("Uniform Disc");
    String name = obs().getTarget().getName();
    assertEquals(Arrays.asList(illegal("my star", "Target Name") + "Target name cannot contain spaces!"),
        GuiTestSupport.enter(field("Name"), "my star"));
    // Twenty-one letters is one more than the 1 to 20 characters a name may have.
    assertEquals(Arrays.asList(illegal("abcdefghijklmnopqrstu", "Target Name") + "Name must be 1 to 20 characters."),
        GuiTestSupport.enter(field("Name"), "abcdefghijklmnopqrstu"));
    assertEquals(name, obs().getTarget().getName());
    assertEquals(NONE, GuiTestSupport.enter(field("Name"), "disc1"));
    // An accepted rename also appears in the name list, at the component's row.
    assertEquals("disc1", names().get(1));

    // Invalid numbers are reported and stay in the field; the component keeps its value.
    String[][] bad = {{"Flux", "1.5", "Flux", "Legal Values are [ 0.0 , 1.0 ]"},
        {"RA Offset", "1.25E3", "RA Offset", "Value must be a floating point number."},
        {"Major Axis Diam", "-1", "Outer Ring Diameter Major Axis", "Value must be a non-negative number."},
        {"Major Axis PA", "400", "Position Angle", "Legal Values are [ 0.0 , 360.0 ]"}};
    for (String[] c : bad) {
      // Each row holds the field label, the bad text, the field name used in the dialog (which can
      // differ from the label), and the reason line appended after illegal().
      assertEquals(Arrays.asList(illegal(c[1], c[2]) + c[3]), GuiTestSupport.enter(field(c[0]), c[1]));
      // A bad number stays in the field as typed, unlike the shape errors below, which roll the
      // field back.
      assertEquals(c[1], field(c[0]).getText());
    }
    // A sum of 0 shows that neither the bad flux nor the negative diameter reached the component.
    assertEquals(0.0, obs().getTarget().getFlux() + obs().getTarget().getOuterMajorAxis(), 0.0);

    GuiTestSupport.enter(field("Flux"), "0.7");
    GuiTestSupport.enter(field("Major Axis Diam"), "2");
    assertEquals(Arrays.asList("ERROR! Diameter of Major Axis must be greater than Diameter of Minor Axis."),
        GuiTestSupport.enter(field("Minor Axis Diam"), "3"));
    assertEquals(0.0, component(1).getOuterMinorAxis(), 0.0);
    // The refused minor diameter is rolled back both in the component and in the field text.
    assertEquals("0.0", field("Minor Axis Diam").getText());

    add();
    type("Uniform Ring");
    // Component 1 already holds 0.7, so another 0.5 would make 1.2 in total.
    assertEquals(Arrays.asList("ERROR! Target component flux fractions must add up to 1.0 or less."),
        GuiTestSupport.enter(field("Flux"), "0.5"));
    assertEquals(0.0, component(2).getFlux(), 0.0);
    // The label still shows only the first component's flux, 1 - 0.7 = 0.30.
    assertEquals("Incoherent Flux Fraction = 0.30", fluxLabel());
    // The next edit of that component is checked against the sum again.
    assertEquals(Arrays.asList("ERROR! Target component flux fractions must add up to 1.0 or less."),
        GuiTestSupport.enter(field("Flux"), "0.35"));
    GuiTestSupport.enter(field("Major Axis Outer"), "4");
    assertEquals(Arrays.asList("ERROR! Diameter of Major Axis must be greater than Diameter of Minor Axis."),
        GuiTestSupport.enter(field("Minor Axis Outer"), "6"));
    assertEquals(0.0, component(2).getOuterMinorAxis(), 0.0);
    assertEquals(Arrays.asList("ERROR! Diameter of Outer Ring must be greater than Diameter of Inner Ring Major."),
        GuiTestSupport.enter(field("Major Axis Inner"), "5"));
    assertEquals(0.0, component(2).getInnerMajorAxis(), 0.0);
  }

  @Test(timeout = 60000)
  public void resetRestoresTheValuesTheComponentWasAddedWith() throws Exception {
    String added = add();
    type("Gaussian");
    GuiTestSupport.enter(field("Flux"), "0.4");
    GuiTestSupport.enter(field("Name"), "star1");
    assertEquals("Incoherent Flux Fraction = 0.60", fluxLabel());
    GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Reset").doClick());
    // Reset goes back to the state from Add, so the type Gaussian, the flux 0.4 and the name star1
    // are all undone.
    assertEquals(TargetBase.UNINITIALIZED, obs().getTarget().getType());
    assertEquals(0.0, obs().getTarget().getFlux(), 0.0);
    assertEquals(added, names().get(1));
    assertEquals("Uninitialized", typeCombo().getSelectedItem());
    // With the 0.4 gone, no coherent flux remains and the label returns to 1.00.
    assertEquals("Incoherent Flux Fraction = 1.00", fluxLabel());
  }

  private static Observation obs() {
    return MainWindow.getGlobalObsSet();
  }

  private static TargetBase component(int i) {
    // The index matches the row in the component list, so row 0 is the starting component.
    return (TargetBase) obs().getCompositeTarget().getCompositeTargetObjectModel().get(i);
  }

  private static List<Object> names() {
    return Arrays.asList(obs().getCompositeTarget().getCompositeTargetNameModel().toArray());
  }

  private static String illegal(String text, String field) {
    // The first line that every bad-value dialog shares; the caller appends the reason line.
    return "ERROR! Illegal Value (" + text + ") entered in \"" + field + "\" field.\n";
  }

  /** Clicks Add; returns the new component's name. */
  private static String add() throws Exception {
    // Add must raise no dialog; it makes the new component the current target, so the name is read
    // from there.
    assertEquals(NONE, GuiTestSupport.run(() -> GuiTestSupport.button(frame, "Add").doClick()));
    return obs().getTarget().getName();
  }

  private static JComboBox<?> typeCombo() {
    // The type combo is found as the combo that offers "Uniform Ring", whatever item it currently
    // shows.
    return GuiTestSupport.combo(MainWindow.getTargetParameterPanel(), "Uniform Ring");
  }

  /** Picks a Target Type the way the combo's popup does. */
  private static void type(String item) throws Exception {
    JComboBox<?> types = typeCombo();
    // The index comes from TargetBase.targetChoices, so an item missing from that array gives -1,
    // and the call must still raise no dialog.
    assertEquals(NONE, GuiTestSupport.run(() -> types.setSelectedIndex(Arrays.asList(TargetBase.targetChoices).indexOf(item))));
  }

  private static String fluxLabel() {
    // The label is found by its fixed "Incoherent" prefix, because the number after it changes.
    return ((JLabel) GuiTestSupport.search(MainWindow.getTargetModelPanel(),
        c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Incoherent"))).getText();
  }

  private static JTextField field(String label) {
    return field(MainWindow.getTargetParameterPanel(), label);
  }

  /** The text field right after the label that starts with the given text. */
  private static JTextField field(Container panel, String label) {
    // Labels are trimmed before matching, so padding in the label text does not stop the match.
    Component l = GuiTestSupport.search(panel, c -> c instanceof JLabel && ((JLabel) c).getText().trim().startsWith(label));
    List<Component> row = Arrays.asList(l.getParent().getComponents());
    // Relies on each label being directly followed by its text field in the same parent container.
    return (JTextField) row.get(row.indexOf(l) + 1);
  }

  /** J1(x) = integral over [0, pi] of cos(t - x sin t) / pi, by Simpson's rule. */
  private static double besselJ1(double x) {
    // Simpson's rule needs an even number of intervals; 1000 gives weights 1, 4, 2, ..., 2, 4, 1.
    int n = 1000;
    double h = Math.PI / n, sum = 0;
    for (int i = 0; i <= n; i++) {
      double t = i * h;
      sum += (i == 0 || i == n ? 1 : (i % 2 == 1 ? 4 : 2)) * Math.cos(t - x * Math.sin(t));
    }
    // h/3 completes Simpson's rule and the division by pi completes the integral; at x = 0 the
    // integrand is cos t, so the result is 0.
    return sum * h / 3 / Math.PI;
  }
}
