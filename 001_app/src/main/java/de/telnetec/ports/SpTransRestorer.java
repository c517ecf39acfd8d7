package de.telnetec.ports;

import app.animation.Document;
import app.animation.SphereMap;
import app.animation.UndoHistory;

/**
 * Undo entry for the sphere view transform: it captures the map and the scale slider of a
 * SphericalPort so they can be restored and compared.
 */
public class SpTransRestorer implements UndoHistory, Document {
  private SphereMap savedMap = new SphereMap();
  private int savedScale;
  private SphericalPort port;
  
  public SpTransRestorer(SphericalPort sphericalPort) { bind(sphericalPort); }

  /**
   * Copies the map, so later rotations of the port do not alter the snapshot.
   */
  public void bind(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    this.port = sphericalPort;
    this.savedMap.assign(sphericalPort.map);
    this.savedScale = sphericalPort.scaleSlider.getValue();
  }
  
  public void restoreState(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    sphericalPort.map.assign(this.savedMap);
    sphericalPort.scaleSlider.setValue(this.savedScale);
  }
  
  public boolean matchesState(Object object) {
    SphericalPort sphericalPort = (SphericalPort)object;
    return (sphericalPort.map.sameAs(this.savedMap) && sphericalPort.scaleSlider.getValue() == this.savedScale);
  }
  
  /**
   * The returned copy has no port and no saved state until bind is called; refreshView on it
   * before binding would dereference a null port.
   */
  public UndoHistory createCopy() { return new SpTransRestorer(); }
  
  public SpTransRestorer() {}
  public boolean refreshView() { this.port.updateLayers();
    this.port.repaint();
    return true; }
}
