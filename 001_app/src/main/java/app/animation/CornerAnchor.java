/*
 * Inherits all LabelTextBase behaviour unchanged, adding no fields or methods.
 */
package app.animation;

public class CornerAnchor extends LabelTextBase {
   
  }
