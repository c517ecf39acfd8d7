/*
 * Single-line text widget whose text can be changed and whose compact mode can be switched.
 */
package app.animation;

public interface Label extends ContentPanel {
  void setText(String text);

  void setCompact(boolean compact);
}
