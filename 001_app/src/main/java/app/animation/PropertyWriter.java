/*
 * Writes one set line per setting for the port sections of a construction file, and offers three
 * static helpers that the file reader calls. The three writeProperty overloads differ only in the
 * value type, which Java's string concatenation formats.
 */
package app.animation;

import de.telnetec.hardware.Wire;

import java.io.PrintWriter;

/**
 * Writes the settings of a view port into the port section of a construction file. Each setting
 * becomes one operation line <tt>setName(value);;</tt> inside the <tt>port Name() { ... }</tt>
 * block that PortManager.writePortInfo opens and closes. On load, SketchParser calls that setter
 * of the port (numbers come as Complex, flags as Boolean); its port section reads an operation
 * and then one more <tt>;</tt>, hence the two.
 */
public class PropertyWriter {
  private PrintWriter out;

  public PropertyWriter(PrintWriter out) {
    this.out = out;
  }

  public void writeProperty(String name, int value) {
    // Example: writeProperty("Width", 400) writes "  setWidth(400);;".
    out.println("  set" + name + "(" + value + ");;");
  }

  public void writeProperty(String name, double value) {
    // A double keeps its decimal point, so 2.0 is written as setZoom(2.0);; rather than
    // setZoom(2);;.
    out.println("  set" + name + "(" + value + ");;");
  }

  public void writeProperty(String name, boolean value) {
    // Flags are written as true or false.
    out.println("  set" + name + "(" + value + ");;");
  }

  /**
   * For reading a construction file: the elements of the construction by name.
   */
  public static java.util.Hashtable collectNames(de.telnetec.Cindy cindy) {
    return cindy.program.copyLabels();
  }

  /**
   * For reading a construction file: "Geometry:=Name;" makes the geometry of that class name
   * (Euclidean, Hyperbolic, Elliptic) the current one.
   */
  public static void loadGeometry(de.telnetec.Cindy cindy, String name) {
    de.telnetec.geometry.Geometry[] all = { de.telnetec.geometry.Geometry.EUCLIDEAN,
        de.telnetec.geometry.Geometry.HYPERBOLIC, de.telnetec.geometry.Geometry.ELLIPTIC };
    // The name is matched against the end of each constant's class name; with no match the
    // geometry stays as it is, and if several matched the last one would win.
    for (int i = 0; i < all.length; i++)
      if (all[i].getClass().getName().endsWith("." + name))
        cindy.geometryStore.setValue(all[i]);
  }

  /**
   * For reading a construction file: puts a part or wire of a hardware block on the circuit
   * canvas, which is made on first use.
   */
  public static void addHardware(de.telnetec.Cindy cindy, ToggleBase hardware) {
    // The canvas is made before the part or wire is added, since both are put on it; any other
    // ToggleBase is ignored.
    cindy.ensureCanvas();
    if (hardware instanceof HardwareElement)
      ((HardwareElement) hardware).addTo(cindy);
    else if (hardware instanceof Wire)
      ((Wire) hardware).addTo(cindy);
  }
}
