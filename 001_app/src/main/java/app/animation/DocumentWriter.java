package app.animation;

import java.io.OutputStream;

/**
 * Writes a TargetQueue to a stream, and setContext supplies the Selectable input.
 */
public interface DocumentWriter {

  /**
   * Failures while writing are reported as ImageError.
   */
  public void write(TargetQueue queue, OutputStream out) throws ImageError;
  
  
  public void setContext(Selectable input);
  
  
  
}
