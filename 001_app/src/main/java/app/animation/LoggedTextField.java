/*
 * AWT text field of a given column count that uses the shared dialog font and implements the
 * TextField interface.
 */
package app.animation;

import org.apache.log4j.Category;

public class LoggedTextField extends java.awt.TextField implements TextField {

  private static final Category log = Category.getInstance("cinderella.toolkit.TextFieldWrapper");

  public LoggedTextField(int columns) {
    super(columns);
    setFont(UiFactory.dialogFont);
  }

}
