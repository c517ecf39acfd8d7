/*
 * Draws no plane. findView picks a row element for each element kind, handlePress and hitTestAt
 * give the plane nothing, and mouse input goes to a TextPortDragHandler. Each paint starts with
 * layoutColumns in paintBase, which turns column widths and scroll offsets into divider positions,
 * clamps scrollY and sizes the scroll thumb. paintForeground then draws the title row, the
 * dividers and the scroll bar from those fields. setupGraphics refreshes the shared row metrics
 * from the label font, and printPort runs the same steps on a print page.
 */
package de.telnetec.ports;

import app.animation.AffineMatrix;
import app.animation.AngleElement;
import app.animation.AngleHandle;
import app.animation.AngleMarkElement;
import app.animation.ArcArrowLabel;
import app.animation.AreaElement;
import app.animation.BooleanElement;
import app.animation.CircleLabel;
import app.animation.CornerAnchor;
import app.animation.DistanceElement;
import app.animation.DoublePoint;
import app.animation.EdgeAnchor;
import app.animation.FilledDotLabel;
import app.animation.FontSet;
import app.animation.LineAnchor;
import app.animation.Localizer;
import app.animation.NumberElement;
import app.animation.PlainLabel;
import app.animation.PlainLabelAlt;
import app.animation.PointAnchor;
import app.animation.PolygonLabel;
import app.animation.RadiusHandle;
import app.animation.RulerSubTool;
import app.animation.RulerTool;
import app.animation.TextPortDragHandler;
import app.animation.TickMarkLabel;
import app.animation.ViewPort;
import app.animation.ViewPortElement;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;

/**
 * The text view: one row per element of the program, in program order, with an icon for the kind
 * of element and three columns for the label, the algorithm with its inputs, and the
 * coordinates. The first row holds the column titles. The label and algorithm columns are widened
 * by dragging the divider at their right edge; a scroll bar runs along the right border.
 * Element n of the program (counted from 0) has its baseline at (n + 1) * lineHeight, shifted by
 * the vertical scroll offset scrollY, which runs from maxScroll (the height of the title row, the
 * top) down as far as the rows reach.
 */
public class TextPort extends ViewPort {
  /** Screen font metrics of the rows, taken from the label font. */
  public static int ascent = 11;
  public static int descent = 3;
  /**
   * Static, so all text views share these metrics; setupGraphics overwrites them, and the initial
   * 18 is 11 + 3 + 4 as computed there.
   */
  public static int lineHeight = 18;

  /** Rows of a printed (PostScript) page and their metrics in points. */
  public static int rowsPerPage = 50;
  public static int printRowHeight = 14;
  public static int printAscent = 9;
  public static int printDescent = 3;

  /** Width of the scroll bar at the right border. */
  public static final int scrollBarWidth = 10;

  /** Horizontal and vertical scroll offsets added to the row positions. */
  public int scrollX = 0;
  public int scrollY = 0;
  public int maxScroll = 0;

  /** The icon column, then the label, algorithm and coordinate columns. */
  public int iconColumnWidth = 20;
  public int labelColumnX;
  public int labelColumnWidth = 60;
  public int algorithmColumnX;
  public int algorithmColumnWidth = 200;
  public int coordColumnX;
  public int coordColumnWidth;

  /** The dividers right of the label and the algorithm column. */
  public int firstDividerX;
  public int secondDividerX;

  /** Height of all rows, the title row included. */
  public int contentHeight;

  /** The scroll bar thumb and its scale (thumb pixels per content pixel). */
  public int thumbTop;
  public int thumbBottom;
  public double scrollScale = 1.0;

  public TextPort() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The preferred size is 500 by 300, smaller only on a screen too small for it, with 16 pixels
    // of screen height left over.
    this.preferredSize = new Dimension(Math.min(500, screen.width), Math.min(300, screen.height - 16));
  }

  /**
   * Each kind of element gets the row type that draws its icon; kinds without an icon get a plain
   * row.
   */
  public ViewPortElement findView(PGElement element) {
    ViewPortElement row;
    if (element instanceof PGPoint)
      row = new FilledDotLabel();
    else if (element instanceof PGLine)
      row = new TickMarkLabel();
    else if (element instanceof PGConic)
      row = new CircleLabel();
    else if (element instanceof AngleMarkElement)
      row = new PolygonLabel();
    else if (element instanceof PGAngleMark)
      row = new ArcArrowLabel();
    else if (element instanceof AngleElement)
      row = new AngleHandle();
    else if (element instanceof DistanceElement)
      row = new RulerTool();
    else if (element instanceof AreaElement)
      row = new RulerSubTool();
    else if (element instanceof NumberElement)
      row = new RadiusHandle();
    else if (element instanceof BooleanElement)
      row = new LineAnchor();
    else if (element instanceof PGText)
      row = new PlainLabel();
    else if (element instanceof PGLocus)
      row = new CornerAnchor();
    else if (element instanceof PGIFS)
      row = new EdgeAnchor();
    else if (element instanceof PGLogic)
      row = new PointAnchor();
    else
      row = new PlainLabelAlt();
    // The tests run in order and the first match wins, so an element that passes several of them
    // gets the row of the earliest.
    return row.attach(element, this);
  }

  /**
   * The rows are not a picture of the plane, so a position in the view stands for no point: the
   * result is the zero vector.
   */
  public void handlePress(int x, int y, AffineMatrix m) {
    m.setReal(0, 0, 0);
  }

  public void handleClick(Point p, AffineMatrix m) {
    // Clicks take the same path, so they also yield the zero vector.
    handlePress(p.x, p.y, m);
  }

  /**
   * No point has a place in the text view.
   */
  public boolean hitTestAt(AffineMatrix m, DoublePoint cp) {
    return false;
  }

  /**
   * Mouse input goes to the handler of the columns and the scroll bar.
   */
  public void installMouseHandler() {
    // The old handler is removed first, so repeated installs leave one listener rather than
    // several.
    if (mouseHandler != null)
      removeMouseHandler();
    mouseHandler = new TextPortDragHandler(cindy);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
  }

  public void setupGraphics(Graphics gr) {
    super.setupGraphics(gr);
    ascent = FontSet.fonts.labelAscent;
    descent = FontSet.fonts.labelDescent;
    // Rows are four pixels taller than the font: ascent 11 and descent 3 give a line height of 18.
    lineHeight = ascent + descent + 4;
  }

  /**
   * Places the columns and the scroll bar for the current size, row count and offsets, and keeps
   * the vertical offset within its range.
   */
  public void layoutColumns() {
    labelColumnX = iconColumnWidth;
    // Divider positions include scrollX and column origins do not; text is drawn at origin + 10 +
    // scrollX. With the default widths and scrollX 0 the dividers sit at 80 and 280.
    firstDividerX = labelColumnX + labelColumnWidth + scrollX;
    algorithmColumnX = labelColumnX + labelColumnWidth;
    secondDividerX = algorithmColumnX + algorithmColumnWidth + scrollX;
    coordColumnX = algorithmColumnX + algorithmColumnWidth;
    // The coordinate column fills the rest up to the scroll bar but is never narrower than 5; a
    // 500 pixel view gives 500 - 10 - 280 = 210.
    coordColumnWidth = Math.max(5, getPortWidth() - scrollBarWidth - coordColumnX);
    // The title row takes the place of row 0, so the rows start one title height lower.
    maxScroll = lineHeight + descent;
    int rows = cindy == null ? 0 : cindy.program.elements.size();
    // Example: 10 rows with line height 18 and descent 3 give (10 + 1) * 18 + 3 = 201 pixels, and
    // maxScroll is 18 + 3 = 21.
    contentHeight = (rows + 1) * lineHeight + descent;
    int viewHeight = getPortHeight();
    // When the last row would end more than 4 pixels above the view's bottom, scrollY is raised so
    // it ends there; 201 pixels of content in a 150 pixel view keep scrollY at -55 or above.
    if (scrollY + contentHeight < viewHeight - 4)
      scrollY = viewHeight - 4 - contentHeight;
    // Checked after the bottom limit, so when all rows fit, the view stays at the top.
    if (scrollY > maxScroll)
      scrollY = maxScroll;
    // The scale is the shown share of the content: 150 / 201 gives about 0.746, and it is 1 when
    // everything fits.
    scrollScale = contentHeight > viewHeight ? (double) viewHeight / contentHeight : 1.0;
    // At the top (scrollY 21) the thumb starts at 0 and, for the 150 pixel view, ends at (int)
    // (150 * 0.746) = 111.
    thumbTop = (int) ((maxScroll - scrollY) * scrollScale);
    thumbBottom = thumbTop + (int) (viewHeight * scrollScale);
  }

  public void paintBase(Graphics gr) {
    layoutColumns();
  }

  /**
   * The title row, the column dividers and the scroll bar are painted over the rows.
   */
  public void paintForeground(Graphics gr) {
    int width = getPortWidth();
    int height = getPortHeight();
    gr.setColor(theme.blackToBackground(1));
    // The title band is lineHeight + descent high, equal to maxScroll, so at the top the first row
    // begins below it.
    gr.fillRect(0, 0, width - scrollBarWidth, lineHeight + descent);
    gr.setColor(theme.getBlack());
    gr.drawString(Localizer.translate("textPort.label"), labelColumnX + 10 + scrollX, lineHeight);
    gr.drawString(Localizer.translate("textPort.algorithm"), algorithmColumnX + 10 + scrollX, lineHeight);
    gr.drawString(Localizer.translate("textPort.coordinates"), coordColumnX + 10 + scrollX, lineHeight);
    gr.drawLine(0, lineHeight + descent, width - scrollBarWidth, lineHeight + descent);
    gr.setColor(theme.blackToBackground(4));
    gr.drawLine(firstDividerX, 0, firstDividerX, height);
    gr.drawLine(secondDividerX, 0, secondDividerX, height);
    gr.setColor(theme.blackToBackground(2));
    gr.fillRect(width - scrollBarWidth, 0, scrollBarWidth, height);
    gr.setColor(theme.blackToBackground(6));
    // The thumb is drawn at least 4 pixels high and one pixel in from each side of the bar.
    gr.fillRect(width - scrollBarWidth + 1, thumbTop, scrollBarWidth - 2, Math.max(4, thumbBottom - thumbTop));
  }

  /**
   * The rows are printed as they show, inside a 20 point margin.
   */
  public void printPort(PrintJob job) {
    Graphics graphics = job.getGraphics();
    graphics.translate(20, 20);
    // Clipped to the view's size with the current offsets, so the page shows the same window onto
    // the rows as the screen.
    graphics.setClip(0, 0, getPortWidth(), getPortHeight());
    // Metrics and layout are recomputed before drawing, as paintBase does on screen.
    setupGraphics(graphics);
    layoutColumns();
    renderer.drawSecondary(graphics);
    paintForeground(graphics);
    graphics.dispose();
  }

  public String getPortName() {
    return "TextPort";
  }
}
