/*
 * Shows in a dialog, one tab at a time, controls for properties of the selected objects, and
 * writes edits back to them. Each control (InspectorItem) is registered by addInspectorItem or
 * addValueItem with a MenuSpec in entries that holds its tab, layout key and position, the objects
 * linked to it and, for property controls, one PropertyLink per object; listenersByObject indexes
 * the same links by object. refreshValue reads a control's links to show one value or a mixed
 * state, and pushValue, raiseValues and lowerValues write through them. setSelection and
 * replaceSelection pass selection changes to the objects as elementAdded and elementRemoved and
 * unhook removed ones; registering or dropping a control sets dirty, and rebuildPanel lays out the
 * current tab in items order. Nothing changes the selection until show is called.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * control and display the stylistic properties of geometric objects.
 */
public final class Inspector extends PanelBuilder implements ItemListener, Observer {
  /**
   * Maps each registered control to its MenuSpec: tab name, layout key, row, column, spacing, the
   * linked objects in items and, for InspectableValues, one PropertyLink per linked object in
   * children at the same index as that object.
   */
  public Hashtable entries = new Hashtable();

  /**
   * Reverse index from each linked object to the Vector of controls it is tied to; removeTarget
   * uses it to unhook an object from all of them.
   */
  public Hashtable listenersByObject = new Hashtable();

  /**
   * Registered controls kept by insertItem in ascending (rowCount, columnCount, spacing) order,
   * equal keys in insertion order; rebuildPanel lays them out in this order.
   */
  public Vector items = new Vector();

  /**
   * Every binding made by createValue or createHiddenValue, shared across instances, so relocalize
   * can translate their labels again.
   */
  public static Vector allValues = new Vector();


  public boolean isAdvancedMode() {
    return advancedMode;
  }

  /**
   * Reads advanced, not advancedMode.
   */
  public boolean isCompact() {
    return advanced;
  }

  /**
   * Tab index 0 to 6 into tabList; the constructor observes it and the tab fields from
   * addGroupPanels edit it, so a click reaches update.
   */
  public final IntParameter group = new IntParameter("InspectorGroup", 0);

  /**
   * Tab names by group value; a control appears only if its MenuSpec name equals the current one.
   */
  public String[] tabList = {
    "Info",
    "Appearance",
    "Special",
    "Physics",
    "Global", "Text", "Cindy"
  };

  /**
   * Name of the tab rebuildPanel lays out; changed by update and itemStateChanged.
   */
  public String currentTab = "Info";

  /**
   * Copy of the Vector last given to setSelection or replaceSelection.
   */
  private Vector selection = new Vector();
  /**
   * Scratch output of updateSelection: objects newly selected and objects no longer selected.
   */
  private Vector added = new Vector();
  private Vector removed = new Vector();
  /**
   * Set when a control is registered or dropped; setSelection clears it first and rebuilds only if
   * its own notifications set it again.
   */
  public boolean dirty = false;
  /**
   * Returned by isCompact; when true, addEntry activates each new control as it is registered.
   */
  public boolean advanced = false;



  /**
   * Returned by isAdvancedMode; while false, rebuildPanel leaves out controls whose isAdvancedOnly
   * is true.
   */
  public boolean advancedMode = false;


  /**
   * Created only on the non-classic constructor path, so it stays null in classic mode; hide and
   * show check for that.
   */
  public Dialog2 frame;
  /**
   * False until show and after hide; while false, setSelection and replaceSelection return at once
   * without storing the selection.
   */
  private boolean active = false;


  /**
   * These static widgets and bindings are assigned by each non-classic construction, so a later
   * Inspector replaces the ones an earlier one made.
   */
  public static CheckboxControl defaultToggle;

  public static BasicBinding traceValue;

  public static BasicBinding traceInfoValue;

  public static TextInputControl traceSpinner;

  public static IntegerInputField traceNumberField;

  public static IntegerInputField traceLengthField;

  public static DoubleInputField traceLevelField;

  public static BasicBinding traceLengthValue;

  public static TextInputControl nameSpinner;

  public static BasicBinding nameValue;

  public static BasicBinding otherValue;

  public static BasicBinding designValue;

  public static BasicBinding arrowsValue;

  public static TextInputControl incidencesSpinner;

  public static BasicBinding incidencesValue;

  public static TextInputControl orthSpinner;

  public static BasicBinding orthValue;

  public static ValueButtonGrid colorSelector;

  public static BasicBinding colorValue;

  public static BasicBinding fillColorValue;

  public static ValueButtonGrid fillColorSelector;

  public static BasicBinding pointColorValue;

  public static ValueButtonGrid pointColorSelector;

  public static BasicBinding lineColorValue;

  public static ValueButtonGrid lineColorSelector;

  public static BasicBinding locusColorValue;

  public static ValueButtonGrid locusColorSelector;

  public static BasicBinding polyColorValue;

  public static CheckboxControl labelledToggle;

  public static BasicBinding labelledValue;

  public static CheckboxControl pinnedToggle;

  public static BasicBinding pinnedValue;

  public static CheckboxControl clippedToggle;

  public static BasicBinding clippedValue;

  public static CheckboxControl renderToggle;

  public static BasicBinding renderValue;

  public static CheckboxControl dashingToggle;

  public static BasicBinding dashingValue;

  public static CheckboxControl borderLToggle;

  public static BasicBinding borderLValue;

  public static CheckboxControl interiorToggle;

  public static BasicBinding interiorValue;

  public static SliderControl traceSizeRange;

  public static IntegerInputField traceSizeField;

  public static BasicBinding lineSizeValue;

  public static SliderControl lineSizeRange;

  public static IntegerInputField lineSizeField;

  public static BasicBinding pointSizeValue;

  public static SliderControl pointSizeRange;

  public static BasicBinding visibilityValue;

  /** The visibility slider: a widget of its own, as the point size has pointSizeRange. */
  public static SliderControl visibilityRange;

  public static IntegerInputField visibilityField;

  public static SliderControl overlapRange;

  public static BasicBinding overlapValue;

  public static IntegerInputField overlapField;

  public static IntegerInputField levelField;

  public static StepperControl pmChoice;

  public static BasicBinding levelValue;

  public static BasicBinding ifsValue;

  public static DoubleRangeSlider massRange;

  public static DoubleInputField massField;

  public static BasicBinding massValue;

  public static DoubleRangeSlider frictionRange;

  public static DoubleInputField frictionField;

  public static BasicBinding frictionValue;

  public static SliderControl chargeRange;

  public static IntegerInputField chargeField;

  public static BasicBinding chargeValue;

  public static CheckboxControl fixedToggle;

  public static BasicBinding fixedValue;

  public static CheckboxControl limitSpeedToggle;

  public static BasicBinding limitSpeedValue;

  public static BasicBinding forceTypeValue;

  public static RadarControl forceTypeList;

  public static DoubleRangeSlider strengthRange;

  public static DoubleInputField strengthField;

  public static BasicBinding strengthValue;

  public static DoubleRangeSlider amplitudeRange;

  public static DoubleInputField amplitudeField;

  public static BasicBinding amplitudeValue;

  public static DoubleRangeSlider phaseRange;

  public static DoubleInputField phaseField;

  public static BasicBinding phaseValue;

  public static DoubleInputField lengthField;

  public static BasicBinding lengthValue;

  public static IntSelector forceModeChooser;

  /**
   * Registers for tab changes first; outside classic mode it then builds the static controls,
   * calls reset on the sliders, builds the color grids from the shared palette, and creates the
   * non-modal dialog with its tab row, packed to fit.
   */
  public Inspector() {
    group.addObserver(this);
    if (!Cindy.classicMode) {
      defaultToggle = new CheckboxControl();
      traceValue = createHiddenValue("trace");
      traceInfoValue = createValue("traceInfo");
      traceSpinner = new TextInputControl();
      traceNumberField = new IntegerInputField();
      traceLengthField = new IntegerInputField();
      traceLevelField = new DoubleInputField();
      traceLengthValue = createValue("traceLength");
      nameSpinner = new TextInputControl();
      nameValue = createHiddenValue("name");
      otherValue = createHiddenValue("other");
      designValue = createHiddenValue("design");
      arrowsValue = createHiddenValue("arrows");
      incidencesSpinner = new TextInputControl();
      incidencesValue = createHiddenValue("incidences");
      orthSpinner = new TextInputControl();
      orthValue = createHiddenValue("orth");
      colorValue = createHiddenValue("color");
      fillColorValue = createHiddenValue("fillcolor");
      pointColorValue = createValue("pointcolor");
      lineColorValue = createValue("linecolor");
      locusColorValue = createValue("locuscolor");
      polyColorValue = createValue("polycolor");
      labelledToggle = new CheckboxControl();
      labelledValue = createValue("labelled");
      pinnedToggle = new CheckboxControl();
      pinnedValue = createValue("pinned");
      clippedToggle = new CheckboxControl();
      clippedValue = createValue("clipped");
      renderToggle = new CheckboxControl();
      renderValue = createHiddenValue("render");
      dashingToggle = new CheckboxControl();
      dashingValue = createValue("dashing");
      borderLToggle = new CheckboxControl();
      borderLValue = createValue("borderL");
      interiorToggle = new CheckboxControl();
      interiorValue = createHiddenValue("interior");
      traceSizeRange = new SliderControl(0, 15, true, Color.red);
      traceSizeField = new IntegerInputField();
      lineSizeValue = createHiddenValue("linesize");
      lineSizeRange = new SliderControl(0, 15, true, Color.red);
      lineSizeField = new IntegerInputField();
      pointSizeValue = createHiddenValue("pointsize");
      pointSizeRange = new SliderControl(0, 9, true, Color.red);
      visibilityValue = createHiddenValue("visibility");
      visibilityField = new IntegerInputField();
      visibilityRange = new SliderControl(0, 9, true, Color.red);
      overlapRange = new SliderControl(0, 100, false, Color.red);
      overlapValue = createHiddenValue("overlap");
      overlapField = new IntegerInputField();
      levelField = new IntegerInputField();
      pmChoice = new StepperControl("PM", 0, 63);
      levelValue = createHiddenValue("level");
      ifsValue = createHiddenValue("IFS");
      massRange = new DoubleRangeSlider(0.0, 3.0, false, Color.red, true);
      massField = new DoubleInputField();
      massValue = createValue("mass");
      frictionRange = new DoubleRangeSlider(0.0, 1.0, false, Color.red, true);
      frictionField = new DoubleInputField();
      frictionValue = createValue("friction");
      chargeRange = new SliderControl(-5, 5, true, Color.red, true);
      chargeField = new IntegerInputField();
      chargeValue = createValue("charge");
      fixedToggle = new CheckboxControl();
      fixedValue = createValue("fixed");
      limitSpeedToggle = new CheckboxControl();
      limitSpeedValue = createValue("limitSpeed");
      forceTypeValue = createValue("forceType");
      forceTypeList = new RadarControl(200, Color.red);
      strengthRange = new DoubleRangeSlider(0.0, 5.0, false, Color.red, true);
      strengthField = new DoubleInputField();
      strengthValue = createValue("strength");
      amplitudeRange = new DoubleRangeSlider(0.0, 1.0, false, Color.red, true);
      amplitudeField = new DoubleInputField();
      amplitudeValue = createValue("amplitude");
      phaseRange = new DoubleRangeSlider(0.0, 1.0, false, Color.red, true);
      phaseField = new DoubleInputField();
      phaseValue = createValue("phase");
      lengthField = new DoubleInputField();
      lengthValue = createValue("length");
      forceModeChooser = new IntSelector("forceMode", 5);
      lineSizeRange.reset();
      traceSizeRange.reset();
      pointSizeRange.reset();
      visibilityRange.reset();
      overlapRange.reset();
      fillColorSelector = new ValueButtonGrid(Appearance.sharedPalette.fillColors);
      pointColorSelector = new ValueButtonGrid(Appearance.sharedPalette.pointColors);
      lineColorSelector = new ValueButtonGrid(Appearance.sharedPalette.lineColors);
      locusColorSelector = new ValueButtonGrid(Appearance.sharedPalette.conicColors);
      colorSelector = new ValueButtonGrid(Appearance.sharedPalette.fillColors);

      frame = UiFactory.createDialog(ImageCache.getSharedFrame(), "inspectorFrame");
      frame.setModal(false);
      frame.setTitle(Localizer.translate("inspectorTitle"));
      frame.setLayout(new ColumnLayout());

      addGroupPanels();
      frame.pack();

      frame.addWindowListener(WindowCloseListener.getPlainInstance());
    }
  }

  /**
   * Takes the item's text as the tab name and rebuilds only on a real change; a name no MenuSpec
   * uses leaves just the tab row.
   */
  public void itemStateChanged(ItemEvent e) {
    String tab = e.getItem().toString();
    if (!tab.equals(currentTab)) {
      currentTab = tab;
      rebuildPanel();
    }
  }

  /**
   * Adds one int field per tab, each bound to group with its tabList index, 0 for Info up to 6 for
   * Cindy. They are added in the order Info, Appearance, Special, Text, Cindy, Physics, Global, so
   * screen order differs from index order; a new tab needs both a tabList entry and a field here.
   * New widgets are made on every call, since rebuildPanel calls it after removeAll.
   */
  private void addGroupPanels() {
    ModelBound infoTab = UiFactory.createIntField(group, 0);
    ModelBound appearanceTab = UiFactory.createIntField(group, 1);
    ModelBound specialTab = UiFactory.createIntField(group, 2);
    ModelBound physicsTab = UiFactory.createIntField(group, 3);
    ModelBound globalTab = UiFactory.createIntField(group, 4);
    ModelBound textTab = UiFactory.createIntField(group, 5);
    ModelBound cindyTab = UiFactory.createIntField(group, 6);
    frame.addKeyedWidget("c-", infoTab);
    frame.addKeyedWidget("c-", appearanceTab);
    frame.addKeyedWidget("c-", specialTab);

    frame.addKeyedWidget("c-", textTab);
    frame.addKeyedWidget("cn", cindyTab);
    frame.addKeyedWidget("c-", physicsTab);
    frame.addKeyedWidget("cn", globalTab);
  }

  /**
   * Writes the control's value to every object linked to it through its PropertyLinks, then
   * refreshes all controls at the same row and column. p must be registered: otherwise entries.get
   * returns null and reading its children throws NullPointerException.
   */
  public void pushValue(InspectableValue p) {
    Vector objects = ((MenuSpec)entries.get(p)).children;
    Object o = p.getValue();
    for (int i = 0; i < objects.size(); i++) {
      ((PropertyLink)objects.elementAt(i)).setValue(o);
    }
    refreshLinked(p);
  }

  /**
   * All-or-nothing step up over the linked Integer values; other types are ignored. With max 5,
   * values 3 and 4 become 4 and 5, but 3 and 5 both stay because 5+1 exceeds 5. Linked controls
   * are refreshed either way.
   */
  public void raiseValues(InspectableValue p, int max) {
    Vector objects = ((MenuSpec)entries.get(p)).children;
    boolean raise = true;
    for (int i = 0; i < objects.size(); i++) {
      PropertyLink link = (PropertyLink)objects.elementAt(i);
      if (link.getValue() instanceof Integer) {
        if (((Integer)link.getValue()).intValue() + 1 > max) {
          raise = false;
        }
      }
    }
    if (raise) {
      for (int i = 0; i < objects.size(); i++) {
      	PropertyLink link = (PropertyLink)objects.elementAt(i);
        if (link.getValue() instanceof Integer) {
          int nv = Math.min(max, ((Integer)link.getValue()).intValue() + 1);
          link.setValue(new Integer(nv));
        }
      }
    }
    refreshLinked(p);
  }

  /**
   * Mirror of raiseValues, where the raise flag means lowering is allowed. With min 0, values 2
   * and 1 become 1 and 0, while 2 and 0 both stay since 0-1 is below 0.
   */
  public void lowerValues(InspectableValue p, int min) {
    Vector objects = ((MenuSpec)entries.get(p)).children;
    boolean raise = true;
    for (int i = 0; i < objects.size(); i++) {
      PropertyLink link = (PropertyLink)objects.elementAt(i);
      if (link.getValue() instanceof Integer) {
        if (((Integer)link.getValue()).intValue() - 1 < min) {
          raise = false;
        }
      }
    }
    if (raise) {
      for (int i = 0; i < objects.size(); i++) {
      	PropertyLink link = (PropertyLink)objects.elementAt(i);
        if (link.getValue() instanceof Integer) {
          int nv = Math.max(min, ((Integer)link.getValue()).intValue() - 1);
          link.setValue(new Integer(nv));
        }
      }
    }
    refreshLinked(p);
  }

  /**
   * Compares sel with the stored selection by equals, filling added and removed, and reports
   * whether either is non-empty; the stored selection itself is left unchanged. A new object that
   * appears twice in sel lands in added twice.
   */
  public boolean updateSelection(Vector sel) {
    added.removeAllElements();
    removed.removeAllElements();
    for (int i = 0; i < sel.size(); i++) {
      Object o = sel.elementAt(i);
      if (!selection.contains(o)) {
        added.addElement(o);
      }
    }
    for (int i = 0; i < selection.size(); i++) {
      Object o = selection.elementAt(i);
      if (!sel.contains(o)) {
        removed.addElement(o);
      }
    }
    return !removed.isEmpty() || !added.isEmpty();
  }

  /**
   * Incremental update: only objects entering or leaving the selection are notified, and the panel
   * is rebuilt only if that registered or dropped a control.
   */
  public void setSelection(Vector sel) {
    if (!active) {
      return;
    }
    // Cleared so that dirty reflects only what this call's notifications and removeTarget calls
    // do.
    dirty = false;
    if (updateSelection(sel)) {
      for (int i = 0; i < added.size(); i++) {
        ((ElementListener)added.elementAt(i)).elementAdded(this);
      }
      for (int i = 0; i < removed.size(); i++) {
        ElementListener p = (ElementListener)removed.elementAt(i);
        // The object's controls are unhooked before it is told it was removed.
        removeTarget(p);
        p.elementRemoved(this);
      }
    }
    // Kept as a copy, so later edits to the caller's Vector leave the stored selection alone; the
    // clone is shallow and shares the objects.
    selection = (Vector)sel.clone();
    if (dirty) {
      rebuildPanel();
    }
  }

  /**
   * Full reset: every stored object is unhooked and told it was removed, every object in sel is
   * told it was added, even one in both, and the panel is always rebuilt.
   */
  public void replaceSelection(Vector sel) {
    if (!active) {
      return;
    }
    for (int i = 0; i < selection.size(); i++) {
      ElementListener p = (ElementListener)selection.elementAt(i);
      removeTarget(p);
      p.elementRemoved(this);
    }
    for (int i = 0; i < sel.size(); i++) {
      ((ElementListener)sel.elementAt(i)).elementAdded(this);
    }
    selection = (Vector)sel.clone();
    rebuildPanel();
  }


  /**
   * Rebuilds the dialog from scratch: clears it, re-adds the tab row, then adds the current tab's
   * controls in items order. The Info tab lists controls only when exactly one object is selected;
   * otherwise only the tab row is packed.
   */
  public void rebuildPanel() {
    frame.removeAll();

    frame.setLayout(new ColumnLayout());
    addGroupPanels();

    int oldrow = 0;
    if (currentTab.equals("Info") && selection.size() != 1) {
      frame.pack();
      return;
    }

    for (int i = 0; i < items.size(); i++) {
      InspectorItem p = (InspectorItem)items.elementAt(i);
      MenuSpec spec = (MenuSpec)entries.get(p);
      if (spec.name.equals(currentTab)) {
        // A separator goes in whenever a control of this tab starts a new rowCount; oldrow starts
        // at 0, so for rows 0,0,1,3 separators come before the 1 and the 3, and a first control on
        // row 2 gets one too.
        if (oldrow != spec.rowCount) {
          Separator sep = new Separator(150);
          frame.addKeyedWidget("Cn", sep);
          oldrow = spec.rowCount;
        }

        //add panels accordingly advanced mode
        if (isAdvancedMode() || !p.isAdvancedOnly()) {
        	// The MenuSpec title, which addEntry fills from the fifth part of the localized entry,
        	// is the layout key here.
        	frame.addKeyedWidget(spec.title, p.getWidget());
        }
      }
    }
    frame.pack();
  }

  /**
   * Refreshes every registered InspectableValue from its links; other InspectorItems are skipped.
   */
  public void refreshAllValues() {
    for (int i = 0; i < items.size(); i++) {
      InspectorItem p = (InspectorItem)items.elementAt(i);
      if (p instanceof InspectableValue)
        refreshValue((InspectableValue)p);
    }
  }

  /**
   * Refreshes each InspectableValue whose MenuSpec has the same rowCount and columnCount as p, p
   * included; every element of items needs a MenuSpec, which addEntry and removeTarget keep true
   * by adding and removing both together.
   */
  public void refreshLinked(InspectableValue p) {
    MenuSpec spec = (MenuSpec)entries.get(p);
    for (int i = 0; i < items.size(); i++) {
      InspectorItem item = (InspectorItem)items.elementAt(i);
      MenuSpec nspec = (MenuSpec)entries.get(item);
      if (spec.rowCount == nspec.rowCount
              && spec.columnCount == nspec.columnCount
              && item instanceof InspectableValue) {
        refreshValue((InspectableValue)item);
      }
    }
  }

  /**
   * The first non-null linked value is shown, and mixed turns true once any later value differs
   * from it by equals, a later null included. Example: 2,2,3 shows 2 as mixed; null,2 shows 2 not
   * mixed; 2,null shows 2 as mixed; no links shows null not mixed.
   */
  public void refreshValue(InspectableValue p) {
    boolean mixed = false;
    Object last = null;

    Vector objects = ((MenuSpec)entries.get(p)).children;
    for (int i = 0; i < objects.size(); i++) {
      PropertyLink o = (PropertyLink)objects.elementAt(i);
      if (last == null) {
        last = o.getValue();
      }
      else
        mixed = mixed | !last.equals(o.getValue());
    }
    p.applyValue(last, mixed);
  }

  /**
   * Refreshes each control linked to o; the local items hides the field. The entries check skips
   * controls that removeTarget has just dropped but that are still listed for o, because
   * removeTarget calls this before forgetting o.
   */
  public void refreshObject(Object o) {
    Vector items = (Vector)listenersByObject.get(o);
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        InspectorItem p = (InspectorItem)items.elementAt(i);
        if (entries.containsKey(p) && p instanceof InspectableValue)
          refreshValue((InspectableValue)p);
      }
    }
  }


  /**
   * Unlinks p from every control it is tied to, removing its PropertyLink at p's index in
   * spec.items; controls made by addValueItem have no PropertyLinks, hence the size check. A
   * control left with no linked objects is dropped from entries and items and sets dirty. p must
   * be in spec.items wherever listenersByObject lists the control, as addLink keeps it; otherwise
   * indexOf gives -1 and removeElementAt throws ArrayIndexOutOfBoundsException.
   */
  public void removeTarget(ElementListener p) {
    Vector items = (Vector)listenersByObject.get(p);
    if (items != null) {
      for (int i = 0; i < items.size(); i++) {
        Object point = items.elementAt(i);
        MenuSpec spec = (MenuSpec)entries.get(point);
        if (spec != null) {
          Vector els = spec.items; //objects of point
          int found = els.indexOf(p);
          if (spec.children.size() != 0)
            spec.children.removeElementAt(found);
          spec.items.removeElementAt(found);
          if (els.size() == 0) {
            entries.remove(point);
            this.items.removeElement(point);
            dirty = true;
          }
        }
      }
    }
    // Runs while p's list is still mapped, so the remaining controls redisplay without p's values.
    refreshObject(p);
    listenersByObject.remove(p);
  }

  /**
   * Records the link both ways, point in o's list and o in point's spec.items, without duplicates,
   * and returns true only if o was new to point. point must already have a MenuSpec, so addEntry
   * has to run first.
   */
  public boolean addLink(Object o, Object point) {
    if (!listenersByObject.containsKey(o)) {
      listenersByObject.put(o, new Vector());
    }
    Vector items = (Vector)listenersByObject.get(o);
    MenuSpec spec = (MenuSpec)entries.get(point);
    Vector els = spec.items; //objects of point
    if (!items.contains(point)) {
      items.addElement(point);
    }
    if (!els.contains(o)) {
      els.addElement(o);
      return true;
    }
    else
      return false;
  }

  /**
   * A PropertyLink is added only when the link is new, keeping children index-aligned with
   * spec.items as removeTarget requires.
   */
  public void addLinkedValue(Object o, Object point, Object target, ValueHolder refresh, String what) {
    if (addLink(o, point)) {
      Vector children = ((MenuSpec)entries.get(point)).children;
      children.addElement(new PropertyLink(target, refresh, what));
    }
  }

  /**
   * Strict lexicographic comparison of (rowCount, columnCount, spacing): (1,2,0) beats (1,1,5)
   * because columns decide once rows tie; equal triples give false.
   */
  public boolean isHigherPriority(MenuSpec mymenu, MenuSpec parent) {
    return (mymenu.rowCount > parent.rowCount
            || (mymenu.rowCount == parent.rowCount && mymenu.columnCount > parent.columnCount)
            || (mymenu.rowCount == parent.rowCount && mymenu.columnCount == parent.columnCount && mymenu.spacing > parent.spacing));
  }

  /**
   * Inserts point before the first item that sorts strictly higher, or at the end; an empty list
   * gives index 0. The loop update sets cc to the incremented i, so on a match cc is one past it
   * and is decremented. Example: rows 0,1,3 and a new row 2 match at index 2, cc becomes 3 then 2,
   * giving 0,1,2,3.
   */
  public void insertItem(InspectorItem point, MenuSpec mymenu) {
    boolean atBegin = false;
    int cc = 0;
    for (int i = 0; i < items.size() && !atBegin; i++, cc = i) {
      InspectorItem parent = (InspectorItem)items.elementAt(i);
      MenuSpec parentM = (MenuSpec)entries.get(parent);
      atBegin = isHigherPriority(parentM, mymenu);
    }
    if (atBegin) {
      cc--;
    }
    items.insertElementAt(point, cc);
  }

  /**
   * When a translation of key exists, it overrides the passed values in the form
   * tab_row_column_spacing_layoutkey; the tab becomes spec.name and the layout key spec.title.
   * When translate gives back the key unchanged, a line in that same form built from the passed
   * values goes to standard error. A translation with fewer than five parts throws
   * NoSuchElementException, a non-number NumberFormatException, and no part may hold an
   * underscore. A control already in entries keeps its first MenuSpec.
   */
  private void addEntry(String title, InspectorItem point, int rowCount, int columnCount, int spacing, String oname, String key) {
    String tl = Localizer.translate(key);
    if (key.equals(tl)) {
      System.err.println(key + "=" + title + "_" + rowCount + "_" + columnCount + "_" + spacing + "_" + oname);
    }
    else {
      StringTokenizer st = new StringTokenizer(tl, "_");

      title = st.nextToken();
      rowCount = Integer.valueOf(st.nextToken()).intValue();
      columnCount = Integer.valueOf(st.nextToken()).intValue();
      spacing = Integer.valueOf(st.nextToken()).intValue();
      oname = st.nextToken();
    }

    if (!entries.containsKey(point)) {
      MenuSpec spec = new MenuSpec();
      spec.children = new Vector();
      spec.rowCount = rowCount;
      spec.columnCount = columnCount;
      spec.spacing = spacing;
      spec.name = title;
      spec.title = oname;
      point.getWidget().setFont(FontSet.fonts.inspectorFont);
      entries.put(point, spec);

      // Compact mode activates each control as it is registered.
      if (isCompact()) {
        point.setActive(true);
      }

      // Sorting it into items and setting dirty let the next rebuildPanel place it.
      insertItem(point, spec);
      dirty = true;
    }
  }



  /**
   * Uses an empty tab name, which matches no tab, and zero row, column and spacing, so placement
   * depends on the localized entry for the key.
   */
  public void addInspectorItem(ElementListener p, InspectableValue c, Object target, String what, ValueHolder cb, String oname) {
    addInspectorItemFull("",0,0,0,"",p,c,target,what,cb,oname);
  }

  /**
   * Registers c under the localization key, gives it this inspector, links p to it with a
   * PropertyLink for property what on target, and shows the current values. addLinkedValue needs
   * the MenuSpec that addEntry creates, so the order matters.
   */
  public void addInspectorItemFull(String title, int rowCount, int columnCount, int spacing, String oname, ElementListener p, InspectableValue c, Object target, String what, ValueHolder cb, String key) {
    StringTokenizer st = null;
    String title2, item, point;
    title2 = "";
    point = p.getClass().toString();
    item = c.getClass().toString();
    st = new StringTokenizer(point);
    while (st.hasMoreTokens()) {
      point = st.nextToken(".");
    }

    // Class.toString gives "class pkg.Name"; switching the delimiter to "." in nextToken leaves
    // the simple name last, e.g. "class app.animation.Foo" yields "class app", "animation", "Foo".
    st = new StringTokenizer(item);
    item = key;
    while (st.hasMoreTokens()) {
      title2 = st.nextToken(".");
    }
    // With key geo, c of class a.b.Slider and what Size, the key is inspector.geo_Slider_Size.
    addEntry(title, c, rowCount, columnCount, spacing, oname, "inspector." + item + "_" + title2 + "_" + what);
    c.setInspector(this);
    addLinkedValue(p, c, target, cb, what);
    refreshObject(p);
  }

  /**
   * The widget is a label translated from oname while the binding keeps the untranslated oname, so
   * relocalize can translate it again; the binding is recorded in allValues.
   */
  public static BasicBinding createValue(String oname) {
    BasicBinding val = new BasicBinding();
    Label label = UiFactory.createText(Localizer.translate(oname));
    val.setComponent(label);
    val.setLabel(oname);
    if (!allValues.contains(val))
      allValues.addElement(val);
    return val;
  }

  /**
   * Same as createValue, but the label is set compact.
   */
  public static BasicBinding createHiddenValue(String oname) {
    BasicBinding val = new BasicBinding();
    Label label = UiFactory.createText(Localizer.translate(oname));
    label.setCompact(true);
    val.setComponent(label);
    val.setLabel(oname);
    if (!allValues.contains(val))
      allValues.addElement(val);
    return val;
  }

  /**
   * Default placement as in addInspectorItem.
   */
  public void addValueItem(ElementListener p, BasicBinding c, String key) {

    addValueItemFull("",0,0,0,"",p,c,key);
  }

  /**
   * Registers a binding under inspector.<key>_<binding label> and links p to it without a
   * PropertyLink, so its children stay empty.
   */
  public void addValueItemFull(String title, int rowCount, int columnCount, int spacing, String oname, ElementListener p, BasicBinding c, String key) {
    StringTokenizer st = null;
    String item, point;
    point = p.getClass().toString();
    st = new StringTokenizer(point);
    while (st.hasMoreTokens()) point = st.nextToken(".");
    item = c.getLabel();
    addEntry(title, c, rowCount, columnCount, spacing, oname, "inspector." + key + "_" + item);
    addLink(p, c);
    refreshObject(p);
  }

  /**
   * Selection changes made while hidden are dropped, not queued.
   */
  public void hide() {
    if (frame != null)
      frame.setVisible(false);
    active = false;
  }

  /**
   * The counterpart of hide: from now on setSelection and replaceSelection show what they are
   * given.
   */
  public void show() {
    active = true;
    if (frame != null)
      frame.setVisible(true);
  }

  /**
   * Maps group's value to a tab name; a value outside 0 to 6 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void update(Observable observable, Object obj) {
    if (observable == group) {
      int value = ((IntParameter)observable).value;
      if (!currentTab.equals(tabList[value])) { //already in current tab so nothing to do
        currentTab = tabList[value];
        rebuildPanel();
      }
    }
  }

  /**
   * Sets each binding's widget text from a fresh translation of its stored untranslated label.
   */
  public void relocalize() {
    for (int i=0;i<allValues.size();i++){
      BasicBinding val=(BasicBinding)allValues.elementAt(i);
      String key=val.getLabel();
      ((Label)val.getWidget()).setText(Localizer.translate(key));
    }
  }



}
