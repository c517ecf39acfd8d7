/*
 * Turns a source string with "@" commands into the text shown by one PGText output, keeping two
 * parallel part lists: display parts, whose toString() values recompute() joins into t.text, and
 * source parts, whose toString() values getSourceText() joins to rebuild the source. parse() fills
 * both lists through parseCommand() and parseReference(), and sets the inputs to the elements the
 * text refers to. createOutputs() must run before parse() or recompute(), since both read t.
 * writeScript() saves the rebuilt source, so a reload goes through parse() again.
 */
package de.telnetec.algorithms;

import app.animation.LocusData;
import app.animation.BaseAlgorithm;
import app.animation.TypedValue;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Text extends BaseAlgorithm {
	
    public PGText t;

    /**
     * Rebuilt by each parse(): plain strings, Greek letters, TypedValue objects and element names;
     * only the first displayCount entries are read.
     */
    public Object displayParts[]=new Object[0];		// static display parts
    /**
     * Holds plain strings, "@" command prefixes and referenced elements, so the source can be
     * rebuilt after labels change.
     */
    public Object sourceParts[]=new Object[0];		// static source parts
    public int displayCount=0;
    public int sourceCount=0;
    /**
     * Capacity hint for the StringBuffers; recompute() sets it to the last text length.
     */
    public int bufferSize=10;
    
    public transient Vector displayVector;	// temporary for parsing
    public transient Vector sourceVector;		// temporary for parsing
    /**
     * Used as a set: keys equal values, so an element referenced twice becomes one input.
     */
    public transient Hashtable referencedElements;	// temporary

    public transient StringTokenizer tok;

    public transient StringBuffer token;

    /**
     * Maps lowercase and capitalised Greek letter names, plus a few spelling variants, to the
     * letters; parseCommand() only matches a name that is a whole token.
     */
    public static Hashtable greek=new Hashtable();

    public Text() {
    }

    public PGElement[] createOutputs(){
        t=new PGText();
        outputs=new PGElement[1];
        outputs[0]=t;
        t.construction=this;

        return outputs;
    }

    public void recompute() {

        // In dock state 1 the text's floating transform follows the docking point of its target
        // before the text is rebuilt.
        if (t.getDockState()==1)
            t.floatingTransform.set(t.dockTarget.getDockingPoint(t)); 

        StringBuffer buff=new StringBuffer(bufferSize+10);
        for (int i=0;i<displayCount;i++) {
            buff.append(displayParts[i].toString());
        }
        t.text=buff.toString();
        // The next StringBuffer is sized from this, so it grows with the text and rarely
        // reallocates.
        bufferSize=t.text.length();
    }

    public void reparse(PGElement e){
        String text=getSourceText();
        parse(text);
    }

    /**
     * Worked example: "a@alpha b" splits into "a", "@", "alpha", " ", "b"; "a" is flushed at "@",
     * "alpha" becomes "α", and " b" is flushed at the end, giving display "aα b" and source
     * "a@alpha b".
     */
    public void parse(String text) {
        PGElement dock=t.dockTarget;

        referencedElements=new Hashtable();

        // Adding the dock target keeps it among the inputs even when the text names no element.
        if (dock!=null) {
            referencedElements.put(dock,dock);
        }

        // Delimiters are returned as tokens, so a command word ends at any of these characters and
        // the rest stays plain text.
        tok=new StringTokenizer(text," \"@%#$+-*/^.,!;:=|",true);
        displayVector=new Vector();
        sourceVector=new Vector();

        token=new StringBuffer(10);

        while (tok.hasMoreTokens()) {
            String tk=tok.nextToken();
            if ("@".equals(tk)) {
                // Flushing the pending text first keeps both lists in source order around the
                // command.
                if (token.length()>0) {
                    displayVector.addElement(token.toString());
                    sourceVector.addElement(token.toString());
                    token=new StringBuffer(10);
                }
                parseCommand();
            } else {
                token.append(tk);
            }
        }
        if (token.length()>0) {
            displayVector.addElement(token.toString());
            sourceVector.addElement(token.toString());
            token=new StringBuffer(10);
        }

        // Input order follows the Hashtable's enumeration, not the order of references in the
        // text.
        PGElement arr[]=new PGElement[referencedElements.size()];
        Enumeration enu=referencedElements.keys();
        int i=0;
        while (enu.hasMoreElements()) {
            arr[i++]=(PGElement)enu.nextElement();
        }
        setInputs(arr);

        displayCount=displayVector.size();
        displayParts=new Object[displayCount];
        for (i=0;i<displayCount;i++) {
            displayParts[i]=displayVector.elementAt(i);
        }

        sourceCount=sourceVector.size();
        sourceParts=new Object[sourceCount];
        for (i=0;i<sourceCount;i++) {
            sourceParts[i]=sourceVector.elementAt(i);
        }
    }

    
    public String getSourceText() {
        StringBuffer buff=new StringBuffer(bufferSize+10);

        for (int i=0;i<sourceCount;i++) {
            buff.append(sourceParts[i].toString());
        }
        String st=buff.toString();
        return st;
    }
    

    static {
        greek.put("alpha","α");
        greek.put("beta","β");
        greek.put("gamma","γ");
        greek.put("delta","δ");
        greek.put("epsilon","ε");
        greek.put("zeta","ζ");
        greek.put("eta","η");
        greek.put("theta","θ");
        greek.put("iota","ι");
        greek.put("kappa","κ");
        greek.put("lambda","λ");
        greek.put("lamda","λ");
        greek.put("mu","μ");
        greek.put("my","μ");
        greek.put("nu","ν");
        greek.put("ny","ν");
        greek.put("xi","ξ");
        greek.put("omicron","ο");
        greek.put("pi","π");
        greek.put("rho","ρ");
        greek.put("sigma","σ");
        greek.put("tau","τ");
        greek.put("upsilon","υ");
        greek.put("ypsilon","υ");
        greek.put("phi","φ");
        greek.put("chi","χ");
        greek.put("psi","ψ");
        greek.put("omega","ω");

        greek.put("Alpha","Α");
        greek.put("Beta","Β");
        greek.put("Gamma","Γ");
        greek.put("Delta","Δ");
        greek.put("Epsilon","Ε");
        greek.put("Zeta","Ζ");
        greek.put("Eta","Η");
        greek.put("Theta","Θ");
        greek.put("Oota","Ι");
        greek.put("Kappa","Κ");
        greek.put("Lambda","Λ");
        greek.put("Lamda","Λ");
        greek.put("Mu","Μ");
        greek.put("My","Μ");
        greek.put("Nu","Ν");
        greek.put("Ny","Ν");
        greek.put("Xi","Ξ");
        greek.put("Omicron","Ο");
        greek.put("Pi","Π");
        greek.put("Rho","Ρ");
        greek.put("Sigma","Σ");
        greek.put("Tau","Τ");
        greek.put("Upsilon","Υ");
        greek.put("Ypsilon","Υ");
        greek.put("Phi","Φ");
        greek.put("Chi","Χ");
        greek.put("Psi","Ψ");
        greek.put("Omega","Ω");
    }

    /**
     * Reads a label, either one token or everything up to the next double quote; an unclosed quote
     * takes the rest of the text. An unknown label shows as ?label? and is stored in quoted form,
     * so a later reparse can still read labels that contain delimiters.
     */
    private PGElement parseReference(String prefix){
        String code=tok.nextToken();
        if (code.equals("\"")) {
            StringBuffer buff=new StringBuffer(10);
            String st;
            if (tok.hasMoreTokens()) {
                st=tok.nextToken();
            } else {
                st="\"";
            }
            while (!st.equals("\"")) {
                buff.append(st);
                if (tok.hasMoreTokens()) {
                    st=tok.nextToken();
                } else {
                    st="\"";
                }
            }
            code=buff.toString();
        }
        PGElement ref=program.getElementByLabel(code);
        if (ref==null) {
            displayVector.addElement(prefix+"?" +code+ "?");
            sourceVector.addElement(prefix+"\"" +code+ "\"");
        }
        return ref;
    }

    private void parseCommand() {
        if (!tok.hasMoreTokens()) {
            displayVector.addElement("@?");
            sourceVector.addElement("@");
        } else {
            String code=tok.nextToken();

            if (code.equals(".")) {
                displayVector.addElement("@");
                sourceVector.addElement("@.");
                return;
            }

            if (code.equals("$")) {
                if (!tok.hasMoreTokens()) {
                    displayVector.addElement("@$??");
                    sourceVector.addElement("@$");
                } else {
                    // "@$" shows only the element's name and does not add it to the inputs, so the
                    // text is not recomputed when that element changes.
                    PGElement e=parseReference("@$");
                    if (e!=null) {
                        displayVector.addElement(e.name);
                        sourceVector.addElement("@$");
                        sourceVector.addElement(e);
                    }
                }
                return;
            }

            if (code.equals("#")) {
                if (!tok.hasMoreTokens()) {
                    displayVector.addElement("@#??");
                    sourceVector.addElement("@#");
                } else {
                    PGElement e=parseReference("@#");
                    if (e!=null) {
                        TypedValue tc=TypedValue.ofElement(e);
                        displayVector.addElement(tc);
                        sourceVector.addElement("@#");
                        sourceVector.addElement(e);
                        referencedElements.put(e,e);
                    }
                }
                return;
            }

            if (code.equals("%")) {
                if (!tok.hasMoreTokens()) {
                    displayVector.addElement("@%??");
                    sourceVector.addElement("@%");
                } else {
                    PGElement e=parseReference("@%");
                    if (e!=null) {
                        TypedValue tc=TypedValue.ofGeometric(e);
                        if (tc!=null) {
                            displayVector.addElement(tc);
                            sourceVector.addElement("@%");
                            sourceVector.addElement(e);
                            referencedElements.put(e,e);
                        }
                    }
                }
                return;
            }
            
            if (code.equals("@")) {
                if (!tok.hasMoreTokens()) {
                    displayVector.addElement("@@??");
                    sourceVector.addElement("@@");
                } else {
                    PGElement e=parseReference("@@");
                    if (e!=null) {
		      TypedValue tc=TypedValue.ofAlgorithm(e.construction);
                        if (tc!=null) {
                            displayVector.addElement(tc);
                            sourceVector.addElement("@@");
                            sourceVector.addElement(e);
                            // Only locus constructions become inputs; other "@@" values are shown
                            // without a dependency.
                            if(e.construction instanceof LocusData)
                                referencedElements.put(e,e);
                        }
                    }
                }
                return;
            }
            
            String greekVal=(String)greek.get(code);
            if (greekVal!=null) {
                displayVector.addElement(greekVal);
                sourceVector.addElement("@"+code);
            } else {
                displayVector.addElement("@"+code);
                sourceVector.addElement("@"+code);
            }
        }
    }

    public void writeScript(PrintWriter pw) {
        super.writeScript(pw);
        // The source text, not the displayed text, is saved, so the references are rebuilt when
        // the script is run.
        pw.println(outputs[0]+".setText("+quote(getSourceText())+");");
        ((PGText)outputs[0]).save(pw);
    }

    public void attachDeps() {
    }
    public void detachDeps() {
    }
    
    public String getDefinitionString() {
        return "Text: "+getSourceText()+" = "+t.text;
    }

    /**
     * Wraps st in double quotes and puts a backslash before each inner double quote, e.g. a"b
     * becomes "a\"b".
     */
    private String quote(String st){
	StringBuffer buff=new StringBuffer(st.length()+10);
	StringTokenizer tok=new StringTokenizer(st,"\"",true);
	buff.append("\"");
	while (tok.hasMoreTokens()) {
	    String s=tok.nextToken();
	    if (s.equals("\"")) {
		buff.append("\\\"");
	    } else {
		buff.append(s);
	    }
	}
	buff.append("\"");
	return buff.toString();
    }    
}
