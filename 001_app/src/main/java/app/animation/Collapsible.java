/*
 * Contract for a named container of ContentPanel items that can drop its last item and start a new
 * group.
 */
package app.animation;

public interface Collapsible extends ContentPanel {
  String getName();

  int getComponentCount();

  void addItem(ContentPanel comp);

  void removeLast();

  void startGroup();
}
