/*
 * Lays out components in rows driven by per-component constraint strings. addLayoutComponent and
 * removeLayoutComponent only edit two parallel lists of constraints and components and mark the
 * layout stale. updateLayout later replays every pair through addComponent, which turns each
 * constraint character into tokens of the current row and accumulates each row's width, height,
 * share count and break kind. layoutContainer then walks those tokens, handing each row's spare
 * width to its '*' and 'C' shares and spreading spare height between rows. Row state lives in
 * public fields that each rebuild resets.
 */
package app.animation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Arranges components in rows described by their constraint strings.
 * Each character of a constraint has the following meaning:
 *
 * '+' : fixed horizontal gap
 * '-' : negative horizontal gap
 * '*' : variable glue; all '*' and 'C' of a row share the remaining width
 * 'c' : the component at its preferred size, vertically centered in the row
 * 'C' : the component, widened by its share of the remaining width
 * 'N' : line break
 * 'n' : line break followed by an extra gap
 *
 * A constraint of "0" means the component is not displayed.
 */
public class ColumnLayout implements LayoutManager {
  private static final Category log=Category.getInstance("cinderella.toolkit.EasyLayout");
  public int maxWidth=0;
  public int totalHeight=0;
  public int rowWidth=0;
  public int extraA=0;
  public int extraB=0;
  public Vector rows=new Vector();
  public Vector rowWidths=new Vector();
  public Vector rowHeights=new Vector();
  public Vector rowBreaks=new Vector();
  public Vector currentRow=null;
  public Vector rowComponentCounts=new Vector();
  private boolean rowEnded=false;
  private boolean needsRecompute=true;

  /**
   * Only records the pair. A null component becomes an empty Spacer so the two lists stay aligned
   * and every entry can be measured.
   */
  public void addLayoutComponent(String align, Component comp) {
    log.debug(align+" + "+comp);
    needsRecompute=true;
    if (comp==null)
      comp=new Spacer(0, 0);
    if (log.isDebugEnabled())
		log.debug("Adding "+comp+" at "+align);
    constraints.addElement(align);
    components.addElement(comp);
  }

  /**
   * Translates one constraint into row tokens: '+', '-' and '*' become marker strings, 'C' becomes
   * a marker followed by the component, and 'c' becomes the bare component. Characters outside the
   * documented set are ignored. Example with gap 4, plusWidth 15 and a 50x20 component: "+c+N"
   * gives a row width of 15+54+15+4=88 and a row height of 20, since 20 beats the 8 of glueSize.
   */
  private void addComponent(String align, Component comp) {
    if (align.equals("0")) // a component that is not displayed has the constraint "0"
      return;
    if (log.isDebugEnabled())
      log.debug("Really adding "+comp+" at "+align);
    if (totalHeight==0)
      totalHeight=gap; // the first row should also be separated from the head of the container
    Dimension dim=comp.getPreferredSize();
    if (dim.height==0 && dim.width==0) {
      needsRecompute=true; // the component may not be initialized yet, so compute again later
    }
    if (log.isDebugEnabled())
      log.debug("Dimension is "+dim);
    if (currentRow==null)
      currentRow=new Vector();
    for (int i=0; i<align.length(); i++) {
      char c=align.charAt(i);
      switch (c) {
        case '+' : {
          currentRow.addElement("+");
          rowWidth+=plusWidth;
          if (glueSize>rowMaxHeight)
            rowMaxHeight=glueSize;
          rowEnded=false;
          break;}
        case '-' : {
          currentRow.addElement("-");
          rowWidth-=minusWidth;
          if (glueSize>rowMaxHeight)
            rowMaxHeight=glueSize;
          rowEnded=false;
          break;}
        // Glue adds no width here; it only counts as one share of the spare width handed out in
        // layoutContainer.
        case '*' : {
          currentRow.addElement("*");
          rowComponents++;
          rowEnded=false;
          break;}
        // Closes the row. The trailing gap completes its width, and the widest row sets maxWidth.
        // Its height, share count and break kind are stored at the same index as the row, so
        // layoutContainer can read them together. 'n' also adds one gap to the total height.
        case 'N' :
        case 'n' : {
          rowWidth+=gap; // add a glue
          if (rowWidth>maxWidth)
            maxWidth=rowWidth;
          totalHeight+=rowMaxHeight+(c=='n'?gap:0);
          rowHeights.addElement(new Integer(rowMaxHeight));
          rowBreaks.addElement(new Boolean(c=='n'));
          rowWidths.addElement(new Integer(rowWidth));
          rowComponentCounts.addElement(new Integer(rowComponents));
          rowMaxHeight=0;
          rows.addElement(currentRow);
          currentRow=new Vector();
          rowWidth=0;
          rowComponents=0;
          rowEnded=true;
          break;}
        case 'c' : {
          currentRow.addElement(comp);
          rowWidth+=dim.width+gap;
          if (dim.height>rowMaxHeight)
            rowMaxHeight=dim.height;
          rowEnded=false;
          break;}
        // 'C' counts both as a share and as its preferred width plus gap; the marker before the
        // component tells layoutContainer to widen it.
        case 'C' : {
          currentRow.addElement("C");
          currentRow.addElement(comp);
          rowComponents++;
          rowWidth+=dim.width+gap;
          if (dim.height>rowMaxHeight)
            rowMaxHeight=dim.height;
          rowEnded=false;
          break;}
      }
    }
  }

  /**
   * Removes only the first occurrence, together with the constraint at the same index.
   */
  public void removeLayoutComponent(Component comp) {
    log.debug(" - "+comp);
    needsRecompute=true;
    int index=components.indexOf(comp);
    if (index!=-1) {
      components.removeElementAt(index);
      constraints.removeElementAt(index);
    }
  }

  public Dimension preferredLayoutSize(Container target) {
    Insets insets=target.getInsets();
    // If the last pass left a row open, which is also the state before any pass, a glue-and-break
    // entry with a Spacer is appended so the trailing row gets closed and measured.
    if (!rowEnded) addLayoutComponent("*n",null);
    updateLayout();
    Dimension result=new Dimension(maxWidth+insets.left+insets.right,
      totalHeight+insets.top+insets.bottom);
    log.debug(this+" pref layout size "+result);
    return result;
  }

  /**
   * Rebuilds row data only when the lists changed or a component reported zero size. The flag is
   * cleared before the replay, so a zero-size component can set it again and force another rebuild
   * on the next call.
   */
  private void updateLayout() {
    if (needsRecompute) {
      needsRecompute=false;
      reset();
      for (int i=0; i<components.size(); i++) {
        Component comp=(Component)components.elementAt(i);
        addComponent((String)constraints.elementAt(i),comp);
      }
      // An unfinished last row gets a closing "*n" entry and a second full pass. That pass ends on
      // 'n', so the recursion goes only one level deep.
      if (!rowEnded) {
        addLayoutComponent("*n",null);
        updateLayout();
      }
    }
  }

  private void reset() {
    maxWidth=0;
    totalHeight=0;
    rowWidth=0;
    extraA=0;
    extraB=0;
    rows=new Vector();
    rowWidths=new Vector();
    rowHeights=new Vector();
    rowBreaks=new Vector();
    currentRow=null;
    rowComponentCounts=new Vector();
    rowEnded=false;
  }

  public Dimension minimumLayoutSize(Container target) {
    return preferredLayoutSize(target);
  }

  public void layoutContainer(Container target) {
    updateLayout();
    Dimension dim=target.getSize();
    Insets insets=target.getInsets();
    dim.width-=insets.left+insets.right;
    dim.height-=insets.top+insets.bottom;
    int beginY=gap+insets.top;
    for (int row=0; row<rows.size(); row++) {
      Vector currentRow=(Vector)rows.elementAt(row);
      int rowWidth=((Integer)rowWidths.elementAt(row)).intValue();
      int components=((Integer)rowComponentCounts.elementAt(row)).intValue();
      int currentX=gap+insets.left;
      // currentWidth is the row's spare width and components is its number of shares. Each share
      // takes currentWidth/components of what is left, so rounding remainders go to the later
      // shares. Example: 100 spare over 3 shares gives 33, 33 and 34. A container narrower than
      // the row makes the shares negative.
      int currentWidth=dim.width-rowWidth;
      // Layout all components in this row
      int maxHeight=0;
      for (int col=0; col<currentRow.size(); col++) {
        Object o=currentRow.elementAt(col);
        if (o.equals("+")) {
          currentX+=plusWidth;
        } else if (o.equals("-")) {
          currentX-=minusWidth;
        } else if (o.equals("*")) {
          currentX+=currentWidth/components;
          currentWidth-=currentWidth/components;
          components--;
        } else if (o.equals("C")) {
          // The component follows its marker, so col skips past it. It is placed at the row top,
          // stretched to the row height and widened by its share.
          col++;
          Component comp=(Component)currentRow.elementAt(col);
          int height=((Integer)rowHeights.elementAt(row)).intValue();
          comp.setLocation(currentX,beginY);
          Dimension dim2=comp.getPreferredSize();
          Dimension d=new Dimension(dim2.width+currentWidth/components,
            height);
          currentWidth-=currentWidth/components;
          components--;
          comp.setSize(d);
          if (d.height>maxHeight)
            maxHeight=d.height;
          currentX+=d.width+gap;
        } else if (o instanceof Component) {
          Component comp=(Component)o;
          Dimension d=comp.getPreferredSize();
          // A 'c' component keeps its preferred size and is centred in the row height; for
          // example, a component 20 tall in a 30 row sits 5 pixels down.
          comp.setLocation(currentX,beginY+
            (((Integer)rowHeights.elementAt(row)).intValue()-d.height)/2);
          comp.setSize(d);
          if (d.height>maxHeight)
            maxHeight=d.height;
          currentX+=d.width+gap;
        }
      }
      // The next row starts below the tallest component placed, plus an even share of the unused
      // container height. The guard avoids dividing by zero when there is a single row, which
      // stays at the top.
      if (rows.size()>1)
        beginY+=maxHeight+(dim.height-totalHeight)/(rows.size()-1);
      if (((Boolean)rowBreaks.elementAt(row)).equals(Boolean.TRUE))
        beginY+=gap;
    }
  }
  /**
   * Spacing defaults. glueSize is computed from gap once at construction, so later changes to gap
   * leave it at 8.
   */
  public int gap=4;
  public int plusWidth=15;
  public int minusWidth=3;
  public int rowComponents=0;
  public int rowMaxHeight=0;
  public int glueSize=2* gap;
  /**
   * Parallel lists: index i of constraints belongs to index i of components, and both are edited
   * together.
   */
  private Vector constraints=new Vector();
  private Vector components=new Vector();
}
