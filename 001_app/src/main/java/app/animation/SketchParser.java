/*
 * Rebuilds a saved construction inside a Cindy instance by reading its text from a token stream,
 * one recursive-descent rule per construct. parseDocument loops over top-level statements:
 * algorithm calls that create elements, operations on named elements or on the program, views,
 * behaviors, hardware, geometry and an exercise. Each section rule sets the shared field current
 * to the object its operations act on. invokeOperation then reads an operation name and its
 * arguments and calls the matching public method on current by reflection, with labels turned into
 * known elements through elementsByName. Every rule catches recognition errors, reports them and
 * skips ahead to a recovery token set, so one bad statement does not stop the rest of the load.
 */
package app.animation;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Parses a construction given as text and loads it into a {@link Cindy}.
 * Token types are the indices into {@link #_tokenNames}.
 */
public class SketchParser extends LLkParser implements TokenTypes {
    /**
     * Receives debug messages about unknown names, algorithms and operations; set once in the
     * static block at the end of the class.
     */
    public static final Category log;
    /**
     * Target of the load; it must be set before parseDocument, which reads its program, geometry,
     * view manager and canvas.
     */
    public Cindy cindy;
    /**
     * Must be non-null before parseDocument, which calls equals on it; the value "1.0" switches
     * Cindy.debugMode on for the length of the parse.
     */
    public String version;
    /**
     * Maps a label to its element. It is filled from the existing construction first and grows as
     * algorithm calls name their outputs, so a label can only be referenced after the statement
     * that defines it.
     */
    public Hashtable elementsByName;
    /**
     * Object that invokeOperation sends the next operation to; each section rule sets it before
     * reading its operation list, so the order of these assignments decides where every operation
     * lands.
     */
    public Object current = null;
    /**
     * Numbers plain hints in the order they are read; it advances even when a hint fails to parse
     * and is never reset here.
     */
    public int hintCounter;
    public int solutionHintCounter;

    /**
     * k is the lookahead depth; parseArgument and parseParameterList read LA(2), so k must be at
     * least 2.
     */
    public SketchParser(TokenStream lexer, int k) {
        super(lexer,k);
        tokenNames = _tokenNames;
    }

    /**
     * Uses two tokens of lookahead, the least the rules below need.
     */
    public SketchParser(TokenStream lexer) {
        this(lexer,2);
    }

	/**
	 * Reads top-level statements until a token that starts none of them, then accepts only EOF or
	 * an exercise section, and afterwards finalizes the program and starts any exercise.
	 */
	public final void parseDocument() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			
			// Collected before any statement, so element references and label arguments can reach
			// elements that already exist in the construction.
			elementsByName = PropertyWriter.collectNames(cindy);
			Cindy.debugMode= version.equals("1.0");
			
			{ // ( ... )*
			_loop1:
			for (;;) {
				// The first token picks the statement: LPAREN or LCURLY starts an algorithm call,
				// LABEL or null an element reference, and the keywords Geometry, program, port,
				// behavior, hardware and exercise pick their sections; any other token ends the
				// loop.
				switch ( LA(1)) {
				case 6:
				case 8:
				{
					parseAlgorithmCall();
					break;
				}
				case 22:
				case 23:
				{
					parseElementReference();
					break;
				}
				case 19:
				{
					parseGeometry();
					break;
				}
				case 14:
				{
					parseProgram();
					break;
				}
				case 4:
				{
					parsePort();
					break;
				}
				case 12:
				{
					parseAnimation();
					break;
				}
				case 13:
				{
					parseHardware();
					break;
				}
				case 16:
				{
					// the save writes the exercise before behaviors, hardware and ports
					parseExerciseSection();
					break;
				}
				default:
				{
					break _loop1;
				}
				}
			}
			} // ( ... )*
			{
			// After the loop, any token other than EOF or "exercise" raises NoViableAltException,
			// which is reported and skipped to topLevelRecoverySet.
			switch ( LA(1)) {
			case 1:
			{
				break;
			}
			case 16:
			{
				parseExerciseSection();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			
			// hand the program's listed elements back to it, last one first
			for (int i=cindy.program.elements.size()-1;i>-1;i--) {
				PGElement e=(PGElement)cindy.program.elements.elementAt(i);
				cindy.program.queueElement(e);
			}
			// Clears the simulation's current element and the selection left over from loading,
			// then has the program recompute its objects.
			cindy.program.simulationState.element = null;
			cindy.program.elements.deselectAll();
			cindy.program.updateObjects();
			// an exercise read with the construction starts for the student
			if (cindy.exercise != null)
				cindy.exercise.begin();
			
			// Turns debug mode off again once the document has been read.
			Cindy.debugMode=false;
		}
		catch (RecognitionException ex) {
			// Shared recovery pattern: report the error, drop the offending token, then skip until
			// a token of this rule's recovery set, so parsing resumes at the next statement.
			reportError(ex);
			consume();
			consumeUntil(topLevelRecoverySet);
		}
	}
	
	/**
	 * Grammar: program DOT operation; sends one operation to cindy.program.
	 */
	public final void parseProgram() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(14);
			match(15);
			current = cindy.program;
			invokeOperation();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: label DOT operation, where the label names an element known through elementsByName.
	 */
	public final void parseElementReference() throws RecognitionException, TokenStreamException {
		
		
		Vector ops=new Vector();
		Token  a = null;
		
		try {      // for error handling
			String name = parseString();
			match(15);
			// A null label from parseString looks up the null key; the else branch below covers
			// both null and unknown names.
			current = (PGElement)elementsByName.get(name);
			if (current == null) {
				log.debug("Never heard of "+name+" in "+elementsByName);
				// skip its operation up to and with the ';', so the statements after it are read
				consumeUntil(SEMI);
				consume();
				return;
			}
			invokeOperation();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: Geometry DEFINE IDENT SEMI; PropertyWriter.loadGeometry receives the identifier's
	 * text.
	 */
	public final void parseGeometry() throws RecognitionException, TokenStreamException {
		
		
		Token  a = null;
		
		try {      // for error handling
			match(19);
			match(20);
			a = LT(1);
			match(5);
			String name=a.getText();
			PropertyWriter.loadGeometry(cindy,name);
			match(9);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: a label list in parentheses or braces, then DEFINE, the algorithm name and its
	 * argument list. Builds the named algorithm, feeds it the arguments, solves it and gives the
	 * listed names to its outputs.
	 */
	public final void parseAlgorithmCall() throws RecognitionException, TokenStreamException {
		
		
		Token  name = null;Element alg = null;
		Vector broad; // varies between algorithm calls where we have
		//	the anchor as last parameter and those without
		Vector ops=new Vector();
		
		boolean useAt=false;
		AffineMatrix anchor=null;
		
		try {      // for error handling
			{
			// Braces set useAt, which later labels outputs with applyLabels and the anchor instead
			// of setLabels.
			switch ( LA(1)) {
			case 8:
			{
				match(8);
				broad=parseParameterList();
				match(10);
				useAt=true;
				break;
			}
			case 6:
			{
				match(6);
				broad=parseParameterList();
				match(7);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			// The labels come first and the algorithm name second, so the name and its arguments
			// are read only after the label list.
			match(20);
			name = LT(1);
			match(5);
			match(6);
			{
			// An empty argument list leaves ops as the empty Vector made above.
			switch ( LA(1)) {
			case 6:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			{
				ops=parseArguments();
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			
			int shortParams=broad.size();
			
			// A trailing AffineMatrix is the anchor, not a label; for {"A", [..]} broad has 2
			// entries, shortParams becomes 1 and the matrix becomes the anchor, while ("A","B")
			// keeps shortParams at 2.
			if (broad.elementAt(shortParams-1) instanceof AffineMatrix) {
				shortParams--;
				anchor=(AffineMatrix)broad.elementAt(shortParams);
			}
			
			alg = null;
			try {
				// Looks in de.telnetec.algorithms first and falls back to app.animation through
				// findClass.
				Class al=findClass("de.telnetec.algorithms.",name.getText());
				log.debug(al);
				
				alg = (Element)al.newInstance();
				alg.setGeometry(cindy.getGeometry());
				
			} catch (ClassNotFoundException e) {
				log.debug("unknown algorithm:"+name.getText());
			} catch (IllegalAccessException e) {
				log.debug("illegal access:"+name.getText());
			} catch (InstantiationException e) {
				log.debug("instantiation exception:"+name.getText());
			} catch (ClassCastException e) {
				log.debug("wrong class (not an algorithm):"+name.getText());
			}
			
			// An unknown or unusable algorithm is skipped, but its closing RPAREN and SEMI are
			// still matched so the next statement is read normally.
			if (alg==null) {
				match(7);
				match(9);
				return;
			}
			// setFromVector decides whether the arguments fit; when it returns false the algorithm
			// is dropped and only the closing tokens are matched.
			if (alg instanceof Text || alg.setFromVector(ops)) {
				// Text skips setFromVector
				
				alg.createOutputs();
				alg.setProgram(cindy.program);
				
				
				// Recompute, store, solve: outputs get positions before labels are applied.
				alg.recompute();
				alg.storePoints();
				alg.solve();
				
				// applyLabels receives the whole list, anchor included, while setLabels gets it
				// only in the parenthesized form, which never carries an anchor.
				if (useAt)
					alg.applyLabels(broad,anchor);
				else
					alg.setLabels(broad);
				
				// register the names of the outputs
				PGElement outs[]=alg.getOutputs();
				
				// Only the first shortParams outputs are registered, so the anchor never becomes
				// an element name; outputs left unnamed are neither mapped nor passed to
				// findElement.
				for (int i1=0;i1<shortParams;i1++) {
					String nm=outs[i1].name;
					if (nm!=null) {
						elementsByName.put(nm,outs[i1]);
						cindy.findElement(outs[i1]);
					}
				}
			}
			match(7);
			match(9);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: port IDENT LPAREN RPAREN LCURLY, then operations each followed by SEMI, then
	 * RCURLY; the identifier names the view that is created.
	 */
	public final void parsePort() throws RecognitionException, TokenStreamException {
		
		
		Token  viewname = null;
		
		try {      // for error handling
			match(4);
			viewname = LT(1);
			match(5);
			match(6);
			match(7);
			
			try {
				// The view is loaded into cindy before it becomes current, so its operations act
				// on an object already held by cindy.
				Object o=cindy.viewManager.createView(viewname.getText());
				cindy.loadObject(o);
				current=o;
			} catch (Exception e) {
				log.debug(e);
			}
			
			match(8);
			{ // ( ... )*
			// Each operation is read by invokeOperation, and after it this rule matches one more
			// SEMI before the next.
			_loop5:
			for (;;) {
				if ((LA(1)==5)) {
					invokeOperation();
					match(9);
				}
				else {
					break _loop5;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: behavior LCURLY IDENT LPAREN RPAREN SEMI, then operations, then RCURLY.
	 */
	public final void parseAnimation() throws RecognitionException, TokenStreamException {
		
		
		Behavior b=null;
		Token  beh = null;
		
		try {      // for error handling
			match(12);
			match(8);
			beh = LT(1);
			match(5);
			try {
				// Any failure (missing class, wrong type, constructor error) leaves b null and is
				// only logged.
				b=(Behavior)findClass("de.telnetec.animations.",beh.getText()).newInstance();
			} catch (Exception e) {
				log.debug("unknown behavior:"+beh.getText());
			}
			if (b==null) {
				// skip the whole section up to and with its '}'
				consumeUntil(10);
				consume();
				return;
			}
			b.setKernel(cindy);
			current=b;
			match(6);
			match(7);
			match(9);
			{ // ( ... )*
			_loop7:
			for (;;) {
				// invokeOperation matches each operation's own SEMI, so no extra separator is
				// matched here.
				if ((LA(1)==5)) {
					invokeOperation();
				}
				else {
					break _loop7;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: hardware LCURLY IDENT LPAREN RPAREN SEMI, then operations, then RCURLY.
	 */
	public final void parseHardware() throws RecognitionException, TokenStreamException {
		
		
		ToggleBase b=null;
		Token  h = null;
		
		try {      // for error handling
			match(13);
			match(8);
			h = LT(1);
			match(5);
			try {
				// Unlike behaviors and algorithms, hardware classes are searched only in
				// de.telnetec.hardware, with no fallback package.
				b=(ToggleBase)Class.forName("de.telnetec.hardware."+h.getText()).newInstance();
			} catch (Exception e) {
				System.err.println("cannot load hardware, missing class d.c.h."+h.getText());
			}
			if (b==null) {
				// skip the whole section up to and with its '}'
				consumeUntil(10);
				consume();
				return;
			}
			// Registered with cindy before its operations run, so they act on an object that is
			// already installed.
			PropertyWriter.addHardware(cindy,b);
			
			current=b;
			match(6);
			match(7);
			match(9);
			{ // ( ... )*
			_loop10:
			for (;;) {
				if ((LA(1)==5)) {
					invokeOperation();
				}
				else {
					break _loop10;
				}
				
			}
			} // ( ... )*
			match(10);
			// Repaints once after all of the hardware's operations have run.
			cindy.canvas.repaint();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecoverySet);
		}
	}
	
	/**
	 * Grammar: exercise LCURLY input-block, then any mix of hint and solution blocks, then RCURLY.
	 */
	public final void parseExerciseSection() throws RecognitionException, TokenStreamException {
		
		
		Exercise p=null;Hint h=null;Hint hs=null;
		
		try {      // for error handling
			match(16);
			match(8);
			p=parseInput();
			// Set before the loop because hints are appended through cindy.exercise.
			cindy.exercise=p;
			{ // ( ... )*
			_loop15:
			for (;;) {
				// "hint" blocks go to hints and "solution" blocks to altHints, each list keeping
				// file order.
				if ((LA(1)==11)) {
					h=parseHint();
					cindy.exercise.hints.addElement(h);
				}
				else if ((LA(1)==18)) {
					hs=parseSolutionHint();
					cindy.exercise.altHints.addElement(hs);
				}
				else {
					break _loop15;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(topLevelRecoverySet);
		}
	}
	
	/**
	 * Grammar: IDENT LPAREN optional arguments RPAREN SEMI. Calls the method with that name on
	 * current by reflection; errors in lookup or invocation are only logged, and the SEMI is
	 * matched either way.
	 */
	public final void invokeOperation() throws RecognitionException, TokenStreamException {
		
		
		Token  o = null;Vector ops=new Vector();
		
		try {      // for error handling
			o = LT(1);
			match(5);
			match(6);
			{
			switch ( LA(1)) {
			case 6:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			{
				ops=parseArguments();
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(7);
			
			
			
			if (log.isDebugEnabled())
				log.debug("Operating on "+current+" with "+o);
			
			
			String opstring=o.getText();
			
			// null arguments and geometric elements are looked up as PGElement parameters
			Class params[]=new Class[ops.size()];
			Object parameters[]=new Object[ops.size()];
			for(int i=0;i<ops.size();i++){
				parameters[i]=ops.elementAt(i);
				if (parameters[i]==null || ops.elementAt(i) instanceof PGElement)
					params[i]= PGElement.class;
				else
                    params[i]=ops.elementAt(i).getClass();
			}
			
			
			Method m=null;
			try {
				// getMethod sees only public methods, inherited ones included, with these exact
				// parameter types; on a miss m stays null and the call below is skipped.
				m = current.getClass().getMethod(opstring, params);
			} catch (NoSuchMethodException e1) {
				log.debug("Unknown operation, add this to .dop");
				
				// Builds a "class:operation:types" line for the log to show the signature that was
				// looked for.
				StringBuffer sb=new StringBuffer();
				sb.append(current.getClass().getName());
				sb.append(":");
				sb.append(opstring);
				sb.append(":");
				for (int i=0;i<params.length;i++){
					if (i>1) sb.append(":");
					sb.append(params[i]);
				}
				log.debug(sb);
				
				
			} catch (SecurityException e2) {
				log.debug("Security restriction on: "+opstring+"("+params+")");
			}
			
			
			// An exception thrown inside the called method is caught and logged, so one failing
			// operation does not stop the load.
			try {
				if (m != null)
					m.invoke(current, parameters);
			} catch (InvocationTargetException t) {
				log.debug("While invoking "+opstring+"("+params+"):");
				log.debug(t.getTargetException());
			} catch (IllegalAccessException f) {
				log.debug("While invoking "+opstring+"("+params+"):");
				log.debug(f);
			}
			match(9);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			// Errors inside an operation skip only to hintRecoverySet, letting the enclosing block
			// continue with its next operation.
			consumeUntil(hintRecoverySet);
		}
	}
	
	/**
	 * The class of the given short name in the package, else in app.animation, where some
	 * algorithms (e.g. CircleIntersectionPoint) and behaviors (SunBehavior) stand.
	 */
	static Class findClass(String pkg, String name) throws ClassNotFoundException {
		try {
			return Class.forName(pkg+name);
		} catch (ClassNotFoundException e) {
			return Class.forName("app.animation."+name);
		}
	}
	
	/**
	 * Grammar: hint LCURLY operations RCURLY. The Hint is created and made current before the
	 * block is read, so it is returned even if the block fails to parse.
	 */
	public final Hint  parseHint() throws RecognitionException, TokenStreamException {
		Hint h;
		
		h=new Hint(cindy,false,hintCounter++);
		current=h;
		
		try {      // for error handling
			match(11);
			match(8);
			{ // ( ... )*
			_loop18:
			for (;;) {
				if ((LA(1)==5)) {
					invokeOperation();
				}
				else {
					break _loop18;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(exerciseRecoverySet);
		}
		return h;
	}
	
	/**
	 * Grammar: input LCURLY operations RCURLY; always returns a new Exercise, even after a parse
	 * error.
	 */
	public final Exercise  parseInput() throws RecognitionException, TokenStreamException {
		Exercise self;
		
		self=new Exercise(cindy);
		// The exercise starts hidden; begin, called at the end of parseDocument, comes later.
		self.hidden=true;
		current=self;
		
		
		try {      // for error handling
			match(17);
			match(8);
			{ // ( ... )*
			_loop12:
			for (;;) {
				if ((LA(1)==5)) {
					invokeOperation();
				}
				else {
					break _loop12;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(exerciseRecoverySet);
		}
		return self;
	}
	
	/**
	 * Same as parseHint, but the Hint is built with true and numbered by solutionHintCounter.
	 */
	public final Hint  parseSolutionHint() throws RecognitionException, TokenStreamException {
		Hint h;
		
		h=new Hint(cindy,true,solutionHintCounter++);
		current=h;
		
		try {      // for error handling
			match(18);
			match(8);
			{ // ( ... )*
			_loop21:
			for (;;) {
				if ((LA(1)==5)) {
					invokeOperation();
				}
				else {
					break _loop21;
				}
				
			}
			} // ( ... )*
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(exerciseRecoverySet);
		}
		return h;
	}
	
	/**
	 * Comma-separated arguments, at least one; on an error the values read so far are returned.
	 */
	public final Vector  parseArguments() throws RecognitionException, TokenStreamException {
		Vector ops;
		
		ops=new Vector();
		Object a;
		
		try {      // for error handling
			a=parseArgument();
			ops.addElement(a);
			{ // ( ... )*
			_loop25:
			for (;;) {
				// One-token lookahead suffices here because COMMA always introduces another
				// argument.
				if ((LA(1)==21)) {
					match(21);
					a=parseArgument();
					ops.addElement(a);
				}
				else {
					break _loop25;
				}
				
			}
			} // ( ... )*
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(listRecoverySet);
		}
		return ops;
	}
	
	/**
	 * Returns a LABEL's text or null for the null keyword; after an error it also returns null.
	 */
	public final String  parseString() throws RecognitionException, TokenStreamException {
		String rv;
		
		Token  a = null;rv=null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 22:
			{
				a = LT(1);
				match(22);
				String s=a.getText();
				// Drops the first and last character of the token text, its delimiters, so a
				// three-character label text leaves the single character between them.
				rv=s.substring(1,s.length()-1);
				break;
			}
			case 23:
			{
				match(23);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(valueRecoverySet);
		}
		return rv;
	}
	
	/**
	 * Grammar: labels separated by commas, optionally followed by one more comma and a triple used
	 * as the anchor.
	 */
	public final Vector  parseParameterList() throws RecognitionException, TokenStreamException {
		Vector v;
		
		v=new Vector();
		Object c;
		
		try {      // for error handling
			c=parseString();
			v.addElement(c);
			{ // ( ... )*
			_loop31:
			for (;;) {
				// Needs LA(2): a comma followed by LABEL or null continues the label list, while a
				// comma followed by anything else is left for the anchor branch below.
				if ((LA(1)==21) && (LA(2)==22||LA(2)==23)) {
					match(21);
					c=parseString();
					v.addElement(c);
				}
				else {
					break _loop31;
				}
				
			}
			} // ( ... )*
			{
			// Only RPAREN or RCURLY may end a list without an anchor; neither is consumed here
			// because the caller matches the closing token.
			switch ( LA(1)) {
			case 7:
			case 10:
			{
				break;
			}
			case 21:
			{
				match(21);
				c=parseTriple();
				v.addElement(c);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(pointRecoverySet);
		}
		return v;
	}
	
	/**
	 * Parses one operation argument: label, null, boolean, complex number, triple, matrix or a
	 * parenthesized nested list.
	 */
	public final Object  parseArgument() throws RecognitionException, TokenStreamException {
		Object o;
		
		o=null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 22:
			case 23:
			{
				String ns=parseString();
				if (ns!=null) {
					// A known label becomes its element; an unknown one stays a String, and null
					// stays null.
					o=elementsByName.get(ns);
					if (o==null)
						o=(String)ns;
					
				}
				break;
			}
			case 24:
			case 25:
			{
				o=parseBoolean();
				break;
			}
			case 26:
			case 27:
			case 28:
			{
				o=parseComplex();
				break;
			}
			default:
			{
				// LBRACK is ambiguous at one token; a following sign or number means a triple, a
				// second LBRACK means a 3×3 matrix.
				if ((LA(1)==29) && (LA(2)==26||LA(2)==27||LA(2)==28)) {
					o=parseTriple();
				}
				else if ((LA(1)==29) && (LA(2)==29)) {
					o=parseMatrix();
				}
				else if ((LA(1)==6)) {
					match(6);
					
					// Empty parentheses give an empty Vector; otherwise the nested list from
					// parseArguments replaces it.
					o=new Vector();
					
					{
					switch ( LA(1)) {
					case 6:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					{
						o=parseArguments();
						break;
					}
					case 7:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
					}
					match(7);
				}
				else {
					throw new NoViableAltException(LT(1), getFilename());
				}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(vectorRecoverySet);
		}
		return o;
	}
	
	/**
	 * Grammar: optional sign, NUMBER, optional imaginary part. For "-2+3*i" fac becomes -1 and re
	 * is -2, then parseReal returns 3 as im; a missing imaginary part leaves im at the Complex
	 * default.
	 */
	public final Complex  parseComplex() throws RecognitionException, TokenStreamException {
		Complex c;
		
		Token  d = null;c=null;
		
		double re=0;
		double im=0;
		double fac=1;
		
		try {      // for error handling
			c=new Complex();
			{
			switch ( LA(1)) {
			case 26:
			{
				match(26);
				break;
			}
			case 27:
			{
				match(27);
				// A leading MINUS flips fac, so only the real part is negated; the imaginary part
				// carries its own sign.
				fac=-fac;
				break;
			}
			case 28:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			d = LT(1);
			match(28);
			re = fac*Double.valueOf(d.getText()).doubleValue();
			c.re=re;
			{
			// RPAREN, COMMA or RBRACK ends the number; only PLUS or MINUS starts an imaginary
			// part.
			switch ( LA(1)) {
			case 7:
			case 21:
			case 30:
			{
				break;
			}
			case 26:
			case 27:
			{
				im=parseReal();
				c.im=im;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(complexRecoverySet);
		}
		return c;
	}
	
	/**
	 * Grammar: LBRACK complex COMMA complex COMMA complex RBRACK; the three values go to
	 * AffineMatrix in the order written.
	 */
	public final AffineMatrix  parseTriple() throws RecognitionException, TokenStreamException {
		AffineMatrix rv;
		
		rv=null;
		Complex a,b,c;
		
		try {      // for error handling
			match(29);
			a=parseComplex();
			match(21);
			b=parseComplex();
			match(21);
			c=parseComplex();
			match(30);
			rv=new AffineMatrix(a,b,c);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(tripleRecoverySet);
		}
		return rv;
	}
	
	/**
	 * Three bracketed rows of three complex numbers inside outer brackets; the nine values are
	 * passed row by row, so a to c come from the first row.
	 */
	public final ComplexMatrix3  parseMatrix() throws RecognitionException, TokenStreamException {
		ComplexMatrix3 rv;
		
		rv=null;
		Complex a,b,c;
		Complex d,e,f;
		Complex g,h,i;
		
		try {      // for error handling
			match(29);
			match(29);
			a=parseComplex();
			match(21);
			b=parseComplex();
			match(21);
			c=parseComplex();
			match(30);
			match(29);
			d=parseComplex();
			match(21);
			e=parseComplex();
			match(21);
			f=parseComplex();
			match(30);
			match(29);
			g=parseComplex();
			match(21);
			h=parseComplex();
			match(21);
			i=parseComplex();
			match(30);
			match(30);
			rv=new ComplexMatrix3(a,b,c,d,e,f,g,h,i);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(vectorRecoverySet);
		}
		return rv;
	}
	
	/**
	 * Maps the true and false keywords to the shared Boolean constants, which invokeOperation
	 * later looks up as Boolean parameters.
	 */
	public final Boolean  parseBoolean() throws RecognitionException, TokenStreamException {
		Boolean b;
		
		b=null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 24:
			{
				match(24);
				b=Boolean.TRUE;
				break;
			}
			case 25:
			{
				match(25);
				b=Boolean.FALSE;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(vectorRecoverySet);
		}
		return b;
	}
	
	/**
	 * Reads the signed imaginary part and returns its real coefficient; the sign is required.
	 * "+3*i", "-3i", "+i*3" and "+i*-3" give 3, -3, 3 and -3, and with the unit first the number
	 * may carry its own sign.
	 */
	public final double  parseReal() throws RecognitionException, TokenStreamException {
		double re;
		
		Token  d = null;re=0;
		
		double  fac=1;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 26:
			{
				match(26);
				break;
			}
			case 27:
			{
				match(27);
				fac=-fac;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			{
			// A number before the unit may be followed by STAR; a unit first must be followed by
			// STAR and then the number.
			switch ( LA(1)) {
			case 28:
			{
				d = LT(1);
				match(28);
				re = fac*Double.valueOf(d.getText()).doubleValue();
				{
				switch ( LA(1)) {
				case 31:
				{
					match(31);
					break;
				}
				case 32:
				case 33:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				parseImaginaryUnit();
				break;
			}
			// In "+i*-3" fac is 1 after PLUS and flips to -1 at MINUS, so re becomes -3.
			case 32:
			case 33:
			{
				parseImaginaryUnit();
				match(31);
				{
				switch ( LA(1)) {
				case 26:
				{
					match(26);
					break;
				}
				case 27:
				{
					match(27);
					fac=-fac;
					break;
				}
				case 28:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				d = LT(1);
				match(28);
				re = fac*Double.valueOf(d.getText()).doubleValue();
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(complexRecoverySet);
		}
		return re;
	}
	
	/** Matches the imaginary unit, written as "I" or "i". */
	public final void  parseImaginaryUnit() throws RecognitionException, TokenStreamException {
		
		try {      // for error handling
			switch ( LA(1)) {
			case 32:
			{
				match(32);
				break;
			}
			case 33:
			{
				match(33);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(signRecoverySet);
		}
	}
	
	
	/**
	 * Index equals token type; assigned to tokenNames in the constructor so reported errors can
	 * name tokens.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"\"port\"",
		"IDENT",
		"LPAREN",
		"RPAREN",
		"LCURLY",
		"SEMI",
		"RCURLY",
		"\"hint\"",
		"\"behavior\"",
		"\"hardware\"",
		"\"program\"",
		"DOT",
		"\"exercise\"",
		"\"input\"",
		"\"solution\"",
		"\"Geometry\"",
		"DEFINE",
		"COMMA",
		"LABEL",
		"\"null\"",
		"\"true\"",
		"\"false\"",
		"PLUS",
		"MINUS",
		"NUMBER",
		"LBRACK",
		"RBRACK",
		"STAR",
		"\"I\"",
		"\"i\"",
		"CCHAR",
		"LT",
		"GT",
		"ESC",
		"DIGIT",
		"WS",
		"SL_COMMENT",
		"ML_COMMENT",
		"EXPONENT"
	};
	
	/**
	 * Each data array precedes the set built from it, because static initializers run in textual
	 * order and an earlier set would read a null array.
	 */
	private static final long _tokenSet_0_data_[] = { 2L, 0L };
	/**
	 * Each recovery set lists the token types at which consumeUntil stops skipping in the rules
	 * that use it.
	 */
	public static final BitSet topLevelRecoverySet = new BitSet(eofTokenBits());
	private static final long _tokenSet_1_data_[] = { 13201746L, 0L };
	public static final BitSet statementRecoverySet = new BitSet(topLevelTokenBits());
	private static final long _tokenSet_2_data_[] = { 13203314L, 0L };
	public static final BitSet hintRecoverySet = new BitSet(statementTokenBits());
	private static final long _tokenSet_3_data_[] = { 265216L, 0L };
	public static final BitSet exerciseRecoverySet = new BitSet(hintTokenBits());
	private static final long _tokenSet_4_data_[] = { 128L, 0L };
	public static final BitSet listRecoverySet = new BitSet(exerciseTokenBits());
	private static final long _tokenSet_5_data_[] = { 2131072L, 0L };
	public static final BitSet valueRecoverySet = new BitSet(listTokenBits());
	private static final long _tokenSet_6_data_[] = { 1152L, 0L };
	public static final BitSet pointRecoverySet = new BitSet(valueTokenBits());
	private static final long _tokenSet_7_data_[] = { 2097280L, 0L };
	public static final BitSet vectorRecoverySet = new BitSet(pointTokenBits());
	private static final long _tokenSet_8_data_[] = { 1075839104L, 0L };
	public static final BitSet complexRecoverySet = new BitSet(vectorTokenBits());
	private static final long _tokenSet_9_data_[] = { 2098304L, 0L };
	public static final BitSet tripleRecoverySet = new BitSet(complexTokenBits());
	private static final long _tokenSet_10_data_[] = { 3223322752L, 0L };
	public static final BitSet signRecoverySet = new BitSet(signTokenBits());
/**
 * Each helper returns the data array for one recovery set above.
 */
private static final long[] eofTokenBits() {
	return _tokenSet_0_data_;
	}
private static final long[] topLevelTokenBits() {
	return _tokenSet_1_data_;
	}
private static final long[] statementTokenBits() {
	return _tokenSet_2_data_;
	}
private static final long[] hintTokenBits() {
	return _tokenSet_3_data_;
	}
private static final long[] exerciseTokenBits() {
	return _tokenSet_4_data_;
	}
private static final long[] listTokenBits() {
	return _tokenSet_5_data_;
	}
private static final long[] valueTokenBits() {
	return _tokenSet_6_data_;
	}
private static final long[] pointTokenBits() {
	return _tokenSet_7_data_;
	}
private static final long[] vectorTokenBits() {
	return _tokenSet_8_data_;
	}
private static final long[] complexTokenBits() {
	return _tokenSet_9_data_;
	}
private static final long[] signTokenBits() {
	return _tokenSet_10_data_;
	}

    static {
    	// Category "cinderella.parser" collects this parser's debug output.
    	log = Category.getInstance("cinderella.parser");
    }
}
