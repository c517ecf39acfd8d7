/*
 * Snapshots a SphericalPort's map and zoom slider value so they can be put back later. setDefault
 * records them, setValue writes them into the given port, accepts reports whether a port still
 * matches, and refresh redraws the port held since the last setDefault.
 */
package de.telnetec.ports;

import app.animation.Document;
import app.animation.TransformMatrix;
import app.animation.UndoHistory;

public class SpTransRestorer implements UndoHistory, Document {
  private TransformMatrix savedMap = new TransformMatrix();
  private int savedScale;
  private SphericalPort port;
  
  public SpTransRestorer(SphericalPort sphericalPort) { setDefault(sphericalPort); }

  public void setDefault(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    this.port = sphericalPort;
    this.savedMap.copyFrom(sphericalPort.map);
    this.savedScale = sphericalPort.scaleSlider.getValue();
  }
  
  public void setValue(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    sphericalPort.map.copyFrom(this.savedMap);
    sphericalPort.scaleSlider.setValue(this.savedScale);
  }
  
  public boolean accepts(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    // Both must match, so a changed slider value alone makes the port count as different.
    return (sphericalPort.map.equalTo(this.savedMap) && sphericalPort.scaleSlider.getValue() == this.savedScale);
  }
  
  /**
   * The returned copy has no port and no saved state until setDefault is called; refresh on it
   * before setDefault would dereference a null port.
   */
  public UndoHistory copy() { return new SpTransRestorer(); }
  
  public SpTransRestorer() {}
  public boolean refresh() { this.port.updateLayers();
    this.port.repaint();
    return true; }
}
