/*
 * Text-view row label that adds nothing to the base label's columns.
 */
package app.animation;

public class PlainLabel extends LabelTextBase {
  
}
