/*
 * Holds a label string, a ContentPanel widget and one private flag. setActive writes the flag that
 * isAdvancedOnly reads, and getWidget returns whatever setComponent last stored.
 */
package app.animation;

public class BasicBinding implements Binding {

  public String label = "";
  public ContentPanel component;
  private boolean enabled;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isAdvancedOnly() {
    return enabled;
  }

  public void setActive(boolean advancedOnly) {
    this.enabled = advancedOnly;
  }

  public ContentPanel getWidget() {
    return component;
  }

  public void setComponent(ContentPanel cmp) {
    component = cmp;
  }
}
