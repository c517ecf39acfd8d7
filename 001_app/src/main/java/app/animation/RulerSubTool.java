/*
 * Inherits RulerTool unchanged, ruler icon included, and adds no members.
 */
package app.animation;

public class RulerSubTool extends RulerTool {


}
