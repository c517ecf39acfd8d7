package app.animation;

import java.io.OutputStream;

/**
 * Writes a TargetQueue to a stream, and setContext supplies the Selectable input.
 */
public interface DocumentWriter {

  /**
   * Failures while writing are reported as ImageException.
   */
  public void write(TargetQueue queue, OutputStream out) throws ImageException;
  
  
  public void setContext(Selectable input);
  
  
  
}
