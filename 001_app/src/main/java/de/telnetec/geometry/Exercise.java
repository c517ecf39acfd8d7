/*
 * Holds one exercise: its given elements, the Hint lists (hints and altHints) that lead through
 * it, its tools, its texts, and the dialogs and student window attached to it. The constructor
 * runs reset, which closes the views and restores localized defaults. save writes the exercise out
 * as a script of setter calls plus each hint's own output. begin marks each element as built or
 * pending, and hidesElement lets the views drop pending ones while hidden and recordingActive are
 * both set. Changes to exercise elements reach HintListeners through onElementChanged.
 */
package de.telnetec.geometry;

import app.animation.Dialog2;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.FileHistory;
import app.animation.FileVisitor;
import app.animation.HintListener;
import app.animation.Localizer;
import app.animation.MenuEntry;
import app.animation.MenuUtil;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;
import de.telnetec.ports.ExerciseConsole;

import java.awt.Window;

import java.io.PrintWriter;
import java.util.Vector;

public class Exercise {
  public Cindy cindy;

  public Dialog2 mainView;

  public Dialog2 previewView;

  public Dialog2 helpView;

  public int waitBefore;

  /**
   * Holds the given elements; setElementSet widens it to every element they are built from.
   */
  public DefaultSettings elementSet;

  public Vector hints = new Vector();

  public Vector altHints = new Vector();

  public String exerciseName;

  public String preText;

  public String blockMessage;

  /**
   * Null means no tools were chosen, and getModes then loads the default set.
   */
  public Vector modes;

  /**
   * Together with recordingActive, this gates hidesElement; edit clears it.
   */
  public boolean hidden = false;

  public Vector listeners = new Vector();

  /** The exercise window (tools and texts) that begin opens for the student. */
  public Window studentView;

  public Vector getModes() {
    // Defaults are loaded lazily, so an exercise whose tools were never chosen has the default set.
    if (modes == null)
      loadDefaultModes();
    return modes;
  }

  /**
   * Duplicates are kept. A first call on a null list starts an empty one, so the defaults are not
   * loaded.
   */
  public void addMode(String c) {
    if (modes == null)
      modes = new Vector();
    modes.addElement(c);
  }

  public void setModes(Vector modes) {
    this.modes = modes;
  }

  public String getBlockMessage() {
    return blockMessage;
  }

  public void setBlockMessage(String blockMessage) {
    this.blockMessage = blockMessage;
  }

  public Dialog2 getPreviewView() {
    return previewView;
  }

  public void setPreviewView(Dialog2 previewView) {
    this.previewView = previewView;
  }

  public Dialog2 getHelpView() {
    return helpView;
  }

  public void setHelpView(Dialog2 helpView) {
    this.helpView = helpView;
  }

  public Dialog2 getMainView() {
    return mainView;
  }

  public void setMainView(Dialog2 mainView) {
    this.mainView = mainView;
  }

  public void setCindy(Cindy cindy) {
    this.cindy = cindy;
  }

  public Cindy getCindy() {
    return cindy;
  }

  public Exercise(Cindy cindy) {
    setCindy(cindy);
    reset();
  }

  public void loadDefaultModes() {
    // Parses the menu string stored under cinderella.exercise.menu.default and keeps each entry's
    // describe text, replacing any earlier modes.
    MenuEntry[] defaultMenu = MenuUtil.parseActions(Cindy.getPreferences().getString("cinderella.exercise.menu.default"), cindy);
    modes = new Vector();
    for (int i = 0; i < defaultMenu.length; i++) {
      modes.addElement(defaultMenu[i].describe());
    }
  }

  public boolean containsElement(PGElement toTest) {
    return elementSet.contains(toTest);
  }

  /**
   * An element is allowed if it is given or belongs to any hint or alternative hint; begin uses
   * this to separate exercise elements from all others.
   */
  public boolean isAllowedElement(PGElement toTest) {
    if (containsElement(toTest))
      return true;
    for (int i = 0; i < hints.size(); i++) {
      if (((Hint)hints.elementAt(i)).containsElement(toTest))
        return true;
    }
    for (int i = 0; i < altHints.size(); i++) {
      if (((Hint)altHints.elementAt(i)).containsElement(toTest))
        return true;
    }
    return false;
  }

  public String getExerciseName() {
    return exerciseName;
  }

  public void setName(String exerciseName) {
    this.exerciseName = exerciseName;
  }

  public String getPreText() {
    return preText;
  }

  public void setPreText(String preText) {
    this.preText = preText;
  }

  public DefaultSettings getElementSet() {
    return elementSet;
  }

  public void setElementSet(DefaultSettings elementSet) {
    this.elementSet = elementSet;
    refreshElementPresence();
  }

  /**
   * The new set keeps vector order, then setElementSet adds the inputs. A non-PGElement entry
   * throws ClassCastException.
   */
  public void setElements(Vector elements) {
    DefaultSettings ds = new DefaultSettings();
    for (int i = 0; i < elements.size(); i++) {
      PGElement d = (PGElement)elements.elementAt(i);
      ds.addItem(d);
    }
    setElementSet(ds);
  }

  public int getWaitBefore() {
    return waitBefore;
  }

  public void setWaitBefore2(int waitBefore) {
    this.waitBefore = waitBefore;
  }

  /**
   * The real part is truncated, so 2.7 becomes 2.
   */
  public void setWaitBefore(Complex wb) {
    waitBefore = (int)wb.re;
  }

  /**
   * The input block comes first, then every hint and alternative hint writes itself. getModes
   * loads the defaults if no tools were set, so those defaults are saved instead of nothing.
   */
  public void save(PrintWriter pw) {
    pw.println("exercise {");
    pw.println("  input {");
    pw.println("    setName(\"" + exerciseName + "\");");
    pw.println("    setWaitBefore(" + waitBefore + ");");
    pw.println("    setPreText(" + FileHistory.quoteString(preText) + ");");
    pw.println("    setElements(" + elementSet.describe() + ");");
    pw.println("    setBlockMessage(\"" + blockMessage + "\");");
    for (int i = 0; i < getModes().size(); i++) {
      pw.println("    addMode(\"" + getModes().elementAt(i) + "\");");
    }
    pw.println("  }");
    for (int i = 0; i < hints.size(); i++) {
      Hint hnt = ((Hint)hints.elementAt(i));
      hnt.writeTo(pw);
    }
    for (int i = 0; i < altHints.size(); i++) {
      Hint hnt = ((Hint)altHints.elementAt(i));
      hnt.writeTo(pw);
    }
    pw.println("}");
  }

  /**
   * Hint views are closed before the lists are replaced, because the old hints cannot be reached
   * afterwards. modes, listeners and hidden keep their values.
   */
  public void reset() {
    if (mainView != null) {
      mainView.dispose();
      mainView = null;
    }
    if (previewView != null) {
      previewView.dispose();
      previewView = null;
    }
    if (studentView != null) {
      studentView.dispose();
      studentView = null;
    }
    for (int i = 0; i < hints.size(); i++) {
      Hint hnt = ((Hint)hints.elementAt(i));
      hnt.disposeView();
    }
    for (int i = 0; i < altHints.size(); i++) {
      Hint hnt = ((Hint)altHints.elementAt(i));
      hnt.disposeView();
    }
    hints = new Vector();
    altHints = new Vector();
    elementSet = new DefaultSettings();
    setPreText(Localizer.translate("defaultPreTextInput"));
    setName(Localizer.translate("exerciseInName"));
    setBlockMessage(Localizer.translate("defaultBlockMessage"));
    setWaitBefore2(0);
  }

  /**
   * Returns the first showNextStep result other than −1 among the hints. Otherwise it returns the
   * first alternative hint's result, which may itself be −1, or −1 if there are no alternatives.
   */
  public int findFirstMode() {
    if (hints != null) {
      for (int i = 0; i < hints.size(); i++) {
        int x;
        if ((x = ((Hint)hints.elementAt(i)).showNextStep()) != -1)
          return x;
      }
    }
    if (altHints == null || altHints.size() == 0)
      return -1;
    return ((Hint)altHints.elementAt(0)).showNextStep();
  }

  public void updateHintsFor(PGElement dp) {
    // &= evaluates every call, so each alternative hint validates dp even after one fails. The
    // main hints validate it only when all alternatives accept it.
    boolean res = true;
    for (int i = 0; i < altHints.size(); i++) {
      res &= ((Hint)altHints.elementAt(i)).validateElement(dp);
    }
    if (!res)
      return;
    for (int i = 0; i < hints.size(); i++) {
      ((Hint)hints.elementAt(i)).validateElement(dp);
    }
  }

  public void refreshElementPresence() {
    // The size is read again on each pass while addElementsFrom grows the set.
    for (int i = 0; i < elementSet.size(); i++) {
      addElementsFrom(((PGElement)elementSet.elementAt(i)).construction);
    }
  }

  /**
   * Walks construction inputs depth first. The contains check stops at elements already present,
   * so shared inputs are added once.
   */
  public void addElementsFrom(Element e) {
    PGElement[] inputs = e.getInputs();
    for (int i = 0; i < inputs.length; i++) {
      PGElement tmp = inputs[i];
      if (!elementSet.contains(tmp)) {
        elementSet.addItem(tmp);
        addElementsFrom(tmp.construction);
      }
    }
  }

  /**
   * The checks run in order: 1 means no given elements, 2 means no alternative hint has elements,
   * 3 means the tool list is empty, and 0 means ready. Because getModes loads defaults, 3 needs an
   * explicitly empty list or an empty default menu.
   */
  public int getCompletionStatus() {
    if (elementSet.size() == 0)
      return 1;
    boolean hasE = false;
    for (int i = 0; !hasE && i < altHints.size(); i++) {
      if (((Hint)altHints.elementAt(i)).getElements().size() != 0)
        hasE = true;
    }
    if (!hasE)
      return 2;
    if (getModes().size() == 0)
      return 3;
    return 0;
  }

  /**
   * Starts an exercise read from a file (hidden, as the parser marks it) for the student: the
   * exercise is active (recordingActive), the given elements are shown and the elements of its hints
   * and solutions wait to be built (solved is cleared, so the views leave them out until they are
   * built or a hint shows them), and outside an applet the exercise window with its tools and texts
   * opens. Elements that are no part of the exercise stay as they are.
   */
  public void begin() {
    cindy.recordingActive = true;
    Vector all = cindy.program.elements;
    for (int i = 0; i < all.size(); i++) {
      PGElement e = (PGElement) all.elementAt(i);
      e.solved = containsElement(e) || !isAllowedElement(e);
    }
    // While FileVisitor is active no window opens and studentView keeps its value.
    if (!FileVisitor.isActive())
      studentView = ExerciseConsole.openWindow(cindy);
  }

  /**
   * Opens a read exercise for editing: every element is shown again and the student's window
   * closes.
   */
  public void edit() {
    // A non-hidden exercise returns at once, leaving the window and views as they are.
    if (!hidden)
      return;
    hidden = false;
    if (studentView != null) {
      studentView.dispose();
      studentView = null;
    }
    cindy.viewManager.rebuild();
  }

  /**
   * Whether the views leave the element out: while a read exercise is running, every element the
   * student has not built and no hint has shown yet.
   */
  public boolean hidesElement(PGElement e) {
    return hidden && cindy.recordingActive && !e.solved;
  }

  public void addListener(HintListener hl) {
    listeners.addElement(hl);
  }

  public void notifyListenersFinished() {
    for (int i = 0; i < listeners.size(); i++) {
      ((HintListener)listeners.elementAt(i)).onRepaint();
    }
  }

  /**
   * Listeners get onUpdate at most once per call. The search stops at the first collection holding
   * el: the given set, then hints, then alternative hints.
   */
  public void onElementChanged(PGElement el) {
    if (getElementSet().contains(el)) {
      notifyListenersChanged();
      return;
    }
    for (int i = 0; i < hints.size(); i++) {
      if (((Hint)hints.elementAt(i)).getElements().contains(el)) {
        notifyListenersChanged();
        return;
      }
    }
    for (int i = 0; i < altHints.size(); i++) {
      if (((Hint)altHints.elementAt(i)).getElements().contains(el)) {
        notifyListenersChanged();
        return;
      }
    }
  }

  private void notifyListenersChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      ((HintListener)listeners.elementAt(i)).onUpdate();
    }

  }
}
