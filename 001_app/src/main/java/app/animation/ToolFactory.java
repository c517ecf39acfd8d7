/*
 * Builds a named Collapsible menu from menu entries, adding toolbar buttons for MouseTool entries
 * and action buttons for ViewBase entries.
 */
package app.animation;

public class ToolFactory extends ArrayProcessor {
  private String name;
  public Collapsible menu;
  public boolean pendingSeparator;

  public ToolFactory(Object target, String name) {
    super(target);
    this.name = name;
  }

  public void beginProcessing(MenuEntry[] procArray) {
    menu = UiFactory.createStyledText(name);
    result = menu;
  }

  public void endProcessing(MenuEntry[] procArray) {
  }

  /**
   * A null or "|" entry sets a pending separator that opens a new group before the next item. A
   * second one in a row instead removes the last item, as does "-". Other entry kinds are skipped.
   */
  public void processItem(MenuEntry entry) {
    log.debug(entry);
    if (entry == null || entry.equals("|")) {
      if (pendingSeparator) {
        menu.removeLast();
        pendingSeparator = false;
      } else
        pendingSeparator = true;
    } else {
      if (pendingSeparator) {
        menu.startGroup();
        pendingSeparator = false;
      }
      if (entry.equals("-"))
        menu.removeLast();
      else if (entry instanceof MouseTool)
        menu.addItem(entry.createToolbarButton());
      else if (entry instanceof ViewBase)
        menu.addItem(entry.createActionButton());
    }
  }
}
