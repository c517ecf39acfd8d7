/*
 * Base class that carries the state every geometric element shares. That state covers visibility
 * and selection flags, hint solving, tracing settings, the link to its Cindy and program, the
 * construction whose inputs are its parents, and its Appearance. attachTo must run before anything
 * that uses cindy, such as the two actions, createAppearance, setLabel or elementAdded. writeSetup
 * writes script lines that call this class's own methods back: setAppearance, suppressCoords,
 * traceOn, traceParam, renderOn and setPlane. Together with the inspector getters and setters,
 * this lets a saved file restore the display settings.
 */
package de.telnetec.geometry;

import app.animation.AngleMarkElement;
import app.animation.Marker2;
import app.animation.Behavior;
import app.animation.Checkable;
import app.animation.DoublePoint;
import app.animation.Element;
import app.animation.ElementListener;
import app.animation.ElementStyle;
import app.animation.Inspector;
import app.animation.LocusData;
import app.animation.NumberElement;
import app.animation.Scribble;
import app.animation.SevenLevelVector;
import app.animation.TextInputControl;
import app.animation.Theme;
import app.animation.ValueHolder;
import app.animation.ViewPort;
import app.animation.AffineMatrix;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * PGElement is the base class of all projective geometry elements.
 */
public abstract class PGElement implements ElementListener {
    private static String className="PGElement";
    
	public final static Category logger =
        Category.getInstance("cinderella.PGElement");

    public boolean 
        visible = true,
        selectable = true,
        newlyHidden = false;

    private boolean selected = false;

    /**
     * Read by Hint, which treats an element as pending while solved is false.
     */
    public boolean
		solved = false,		// wegen Hints
		traced  = false;
        
    public boolean fixed = false;

    /**
     * Cleared when the element is taken out of a port's layers.
     */
    public boolean active = true;

    public boolean hidden = false;
    
    public boolean coordsSuppressed = false;
        
    public boolean parentVisible=true;
    
    /**
     * Transient fields are re-established by attachTo or at run time, not stored with the element.
     */
    public transient Program program;
    public transient Cindy cindy; 
    
    public transient Behavior attachment;
    public transient Object scribble;   // lines, as constructed by free hand
    
    public transient Vector tags=new Vector();       // vector of strings
    /**
     * getIncidences and getOrthogonal list these vectors by name, so they are expected to hold
     * PGElements.
     */
    public transient Vector observers=new Vector();
    public transient Vector subscribers=new Vector();   
    public NumberElement constructionStep = null;
    
    public PGLogic primaryLogic = null;
    public PGLogic secondaryLogic = null;
    
	public boolean removed=false;

	// set on the outputs of the locus algorithms
	public boolean isLocus = false;
	
    public int index = -1;
	
    public String name = null;
    /**
     * Its inputs are the element's parents; updateParentVisibility and Hint walk them.
     */
    public Element construction;
    
    public Appearance appearance;
    public ArrowType arrowType;
    
    private boolean locked = false;

    private int traceCount = 100;
    private int traceStep = 1;
    private double traceWidth = 1.0;
    public String colorControlName="ColCont";
    public app.animation.ColorHolder colorController = null;

    public boolean pinned = false;

    // refreshes and repaints the attached Cindy
    public ValueHolder refreshAction = new ValueHolder() {
        public void reset() {
            if (value != null && value instanceof Cindy) {
                ((Cindy) value).viewManager.refresh();
                ((Cindy) value).viewManager.repaint();
            }
        }
    };

    public int moveMode;

    // passes the watched element and its move mode on to the view manager
    public ValueHolder moveAction = new ValueHolder() {
        public PGElement element;

        public void reset() {
            if (value != null && value instanceof Cindy && element != null && element.appearance != null) {
                int mode = element.moveMode;
                PGElement.this.cindy.viewManager.updateElement(element, mode);
                ((Cindy) value).viewManager.repaint();
            }
        }

        public void onChanged(Object o) {
            element = (PGElement) o;
        }
    };

    public String dataTag = "DATA";
    public TextInputControl dirty = new TextInputControl();

    public double getTraceWidth(){
        return traceWidth;
    }

    public int getTraceCount(){
        return traceCount;
    }

    public int getTraceStep(){
        return traceStep;
    }

    public boolean isTraced(){
        return traced;
    }

    public void setTraced(boolean how){
        traced = how;
    }

    /**
     * The file's trace switch: from now on the element leaves a fading track while it moves.
     */
    public void traceOn(){
        traced = true;
    }

    /**
     * The file's trace settings: how many copies the track keeps, a copy every step frames, and
     * the factor each copy's width takes per frame.
     */
    public void traceParam(Complex count, Complex step, Complex width){
        traceCount = (int) count.re;
        traceStep = (int) step.re;
        traceWidth = width.re;
    }

    public boolean isPinned(){
        return pinned;
    }
    
    public boolean isLocked(){
        return locked;
    }
    
    public void setLocked(boolean how){
        locked = how;
    }

    /**
     * Free either for a locus-built element that is not pinned (or has no appearance), or for a
     * Checkable construction that reports isVisible2.
     */
    public boolean isFreeLabel(){
        return construction instanceof LocusData
            && (appearance == null || !appearance.pinned)
            || construction instanceof Checkable
            && ((Checkable)construction).isVisible2();
    }
	
    /**
     * Serves as the script prefix: an element named A yields "A" in quotes, so writeSetup emits
     * lines such as "A".setAppearance(...);.
     */
    public String toString() {
        if (name == null)
            return "null";
        return "\"" + name + "\"";
    }

    public String getDisplayName() {
        return name == null ? "_" : name;
    }
    
    public String getCoordString(){
    	return "_";
    }

    public boolean isUndefined() {
        return false;
    }

    /**
     * Sets the value of both actions to the same Cindy and makes moveAction watch this element.
     */
    public void attachTo(Cindy viewApplet) {
        this.cindy = viewApplet;
        this.program = cindy.program;
        refreshAction.setValue(this.cindy);
        moveAction.setValue(this.cindy);
        moveAction.onChanged(this);
    }
    
    public Cindy getCindy(){
    	return cindy;
    }

    public void assignAppearance(Appearance appearance){
	this.appearance = appearance;
    }

    public Appearance getAppearance(){
        return appearance;
    }

    /**
     * Requires attachTo first. Only Marker2 elements also get an arrow type, and rendering starts
     * from the document's current renderActive flag.
     */
    public void createAppearance(){
        appearance = cindy.document.getAppearance(this);
        if (this instanceof Marker2){
            arrowType = cindy.document.getArrowType();
        }
        appearance.rendering = cindy.document.renderActive.value;
    }

    /**
     * Listeners hear only of selection; deselecting, or toggleSelected, notifies no one.
     */
    public void setSelected(boolean selected){
	this.selected = selected;
        if (isSelected()){
            cindy.notifyElementListeners(this);
        }
    }

    public boolean isSelected(){
	return selected;
    }

    public void toggleSelected(){
	selected = !selected;
    }

    public boolean isIncidentTo(PGElement el){
        return false;
    }

    public boolean isAttachedTo(PGElement el){
        return false;
    }

    public boolean updateVisibility(){
        return true;
    }

    public void saveState(SevenLevelVector undo){}

    public void restoreState(SevenLevelVector undo){}

    public boolean isDegenerate(){
        return false;
    }

    public AffineMatrix getDockingPoint(AbstractDockablePG target){
        return null;
    }

    public void dock(AbstractDockablePG target, ViewPort viewPort, int dx, int dy, AffineMatrix mat){}

    public void writeDetailsTo(PrintWriter out){}

    public void renderOn(){
        if (appearance != null)
            appearance.rendering = true;
    }

    /**
     * Each line begins with toString. Trace, render and locus lines appear only when their flags
     * are set. The layer line is written only when it differs from 32, which serves as the default
     * layer. Because of this order, setAppearance has already rebuilt the appearance before
     * setPlane runs.
     */
    public void writeSetup(PrintWriter rawout){
        StringBuffer setup = new StringBuffer();
        setup.append(this);
        setup.append(".setAppearance");
        setup.append(appearance);
        setup.append(";");
        rawout.println(setup);
        if (coordsSuppressed){
        	StringBuffer buf=new StringBuffer();
        	buf.append(this);
        	buf.append(".suppressCoords();");
        	rawout.println(buf);
        }
        if (traced){
        	StringBuffer buf=new StringBuffer();
        	buf.append(this);
        	buf.append(".traceOn();");
        	rawout.println(buf);
        	
        	StringBuffer buf2=new StringBuffer();
        	buf2.append(this);
        	buf2.append(".traceParam("+traceCount+","+traceStep+","+traceWidth+");");
        	rawout.println(buf2);
        }
        if (appearance != null && appearance.rendering){
        	rawout.println(this + ".renderOn();");
            if (scribble instanceof Scribble){
                ((Scribble)scribble).writeScribble(rawout, this);
            }
        }
        if (appearance != null && this instanceof PGLocus && appearance.selected){
            rawout.println(this + ".renderLociOn();");
            rawout.println(this + ".setDraftingPoints(" + ((PGLocus)this).getDraftingPoints() + ");");
        }

    	if ( appearance != null && appearance.getLayer() != 32) {
    		rawout.println(this + ".setPlane(" + appearance.getLayer() + ");");
    	}
 
    }

    public void setScribble(){
        scribble = new Scribble();
		((Scribble)scribble).geometric = true;
    }

    public void newStroke(){
        if (scribble instanceof Scribble){
            ((Scribble)scribble).newStroke2();
        }
    }

    public void geometricScribble(){
        if (scribble instanceof Scribble){
            ((Scribble)scribble).geometric = true;
        }
    }

    public void addScribblePoint(Complex x, Complex y){
        DoublePoint p = new DoublePoint(x.re, y.re);
        if (scribble instanceof Scribble){
            ((Scribble)scribble).addPoint(p);
        }
    }

    public void setAlgData(String s, Complex k){
        this.construction.setData(s, k);
    }

    /**
     * Every Complex argument is reduced to the integer part of its real part. In debug mode a
     * conic has its labeling forced to zero, and an angle mark's colour is replaced by the palette
     * entry indexed by its truncated colour. The returned text is the new appearance's toString,
     * which writeSetup appends after ".setAppearance".
     */
    public String setAppearance(
        Complex color, Complex visibility,
        Complex rendering, Complex labeling,
        Complex layer, Complex pinned, 
        Boolean selected, Boolean suppressCoords
    ){
    	if (Cindy.debugMode){
    		if (this instanceof PGConic){
    			labeling = Complex.ZERO;
    		}
    		if (this instanceof AngleMarkElement){
    			color = new Complex(Theme.paletteIndices[(int)color.re]);
    		}
    	}
        appearance = new Appearance(
                (int) color.re, (int) visibility.re, (int) rendering.re,
                (int) labeling.re, (int) layer.re, (int) pinned.re,
                selected.booleanValue(), suppressCoords.booleanValue(), 32);
        return appearance.toString();
    }

    /**
     * The layer line of writeSetup; it comes after setAppearance, which sets layer 32.
     */
    public void setPlane(Complex layer) {
        appearance.setLayer((int) layer.re);
    }

    public void suppressCoords() {
		coordsSuppressed = true;
    }

    /**
     * A primary logic decides alone. Otherwise the element is visible only if its construction is
     * rebuildable and every non-null input is parent-visible. For example, if one of two inputs
     * has false, the result is false. Inputs must be updated first so that their flags are
     * current.
     */
    public void updateParentVisibility(){
        if (primaryLogic != null){
            parentVisible = primaryLogic.state.value;
            return;
        }
        parentVisible = construction.isRebuildable();
        PGElement[] inputs = construction.getInputs();
			
        for(int n=0; n<inputs.length; n++){
            if (inputs[n] != null){
                parentVisible &= ((PGElement)inputs[n]).parentVisible;
            }
        }
    }

    public boolean isParentVisible(){
        return parentVisible;
    }
    	
	public boolean isInvalid() {
    	return false;
    }
    
   	public String getTypeCode(){
   		return "E";
   	}

   	public void setNameText(String nameText) {
	}

	/**
	 * Builds "name = display name(input names)" from the construction, which therefore must be
	 * set.
	 */
	public String getNameText() {
		return name+" = "+construction.getDisplayName()+"("+construction.getInputNames()+")";
	}

	public void setCoordText(String coordText) {
	}

	/**
	 * The name as the Inspector shows and edits it ("Label"). A name another element holds is
	 * refused, as renameElement refuses it.
	 */
	public String getLabel() {
		return name;
	}

	/**
	 * The label is ignored when the element is not attached or the label is null or empty;
	 * otherwise renaming goes through the program and the view is repainted.
	 */
	public void setLabel(String label) {
		if (cindy == null || label == null || label.length() == 0)
			return;
		cindy.program.renameElement(this, label);
		cindy.viewManager.repaint();
	}
	
	public String getCoordText() {
		return this.getCoordString();
	}

	/*
	 * The properties the Inspector's items read and write by name (get<Name>, set<Name>).
	 */

	/** The names of the elements incident to this one (read only). */
	public String getIncidences() {
		return namesOf(observers);
	}

	/** The names of the elements orthogonal to this one (read only). */
	public String getOrthogonal() {
		return namesOf(subscribers);
	}

	/**
	 * Joins names with ", ": elements a and b give "a, b", and an empty vector gives "".
	 */
	private static String namesOf(Vector elements) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				b.append(", ");
			b.append(((PGElement) elements.elementAt(i)).name);
		}
		return b.toString();
	}

	/** The plane moveAction moves the element's views to. */
	public int getTmpNewPlane() {
		return moveMode;
	}

	public void setTmpNewPlane(int plane) {
		moveMode = plane;
	}

	public boolean getDrawTrace() {
		return isTraced();
	}

	public void setDrawTrace(boolean draw) {
		setTraced(draw);
	}

	public int getTraceLength() {
		return traceCount;
	}

	public void setTraceLength(int length) {
		traceCount = length;
	}

	public int getTraceSkip() {
		return traceStep;
	}

	public void setTraceSkip(int skip) {
		traceStep = skip;
	}

	public double getTraceDim() {
		return traceWidth;
	}

	public void setTraceDim(double dim) {
		traceWidth = dim;
	}

	public String getColorControllerName() {
		return colorControlName;
	}

	public void setColorControllerName(String name) {
		colorControlName = name;
	}

	/**
	 * Registers the spinner listeners and adds a name item bound to the "Label" property, so the
	 * inspector calls getLabel and setLabel. After that, the construction and any attachment add
	 * their own items.
	 */
	public void elementAdded(Inspector g) {
		if (g == null) return;
		
		dirty.setEditable(false);

        Inspector.traceSpinner.registerListener();
        Inspector.nameSpinner.registerListener();

        cindy.program.elements.indexOf(this);

    	g.addValueItem(this, Inspector.nameValue, className);
        g.addInspectorItem(this, Inspector.nameSpinner, 
        		this, "Label", null, className);

    	if (construction != null) construction.saveDefinition(g, this);
        if (attachment != null) attachment.elementAdded(g);
	}

	public void elementRemoved(Inspector g) {
	}
   	
    /**
     * Matches whole tags with equals, so each entry must be a String.
     */
    public boolean hasTag(String queried){
        for (int i=0; i<tags.size(); i++){
            String tag = (String) tags.elementAt(i);
            if (tag.equals(queried)){
                return true;
            }
        }
        return false;
    }
    
    public boolean isEquivalentTo(PGElement el){
        return false;
    }
    
    public Color getColor(ElementStyle style){
        return getColorFor(style, appearance);
    }

    public Color getColorFor(ElementStyle style, Appearance app){
        return style.getColorAt(app.color, app.visibility);
    }

    /**
     * Uses the appearance weight as the colour index in place of its colour.
     */
    public Color getSecondaryColorFor(ElementStyle style, Appearance app){
        return style.getColorAt(app.weight, app.visibility);
    }

    /**
     * A visibility of 0 is read as 1, so even a hidden element gets a stroke colour from the
     * style.
     */
    public Color getStrokeColorFor(ElementStyle style, Appearance app){
        return style.getColorAt(app.color, app.visibility == 0 ? 1 : app.visibility);
    }

    public boolean isPointLike(){
    	return false;
    }
}
