/*
 * Text tool. With a text dialog open, each pointer event is forwarded to that dialog. With none
 * open, the tool looks under the cursor: a hit on a text reopens it with its source, a hit on
 * another element asks for a new label, and an empty spot starts a new unanchored text. A label
 * rename that meets a taken name can swap the two names, and it is recorded through the undo
 * record in toolTmp. The dialog stays in a field until cancel or reset closes it.
 */
package de.telnetec.modes;

import app.animation.MenuEntry;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.ViewPortElement;
import app.animation.Dialogs;
import app.animation.MouseTool;
import app.animation.ObjectRefreshableUndo;
import app.animation.ActiveTextDialogs;
import app.animation.ActiveTextEditListener;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLabelChangeRestorer;

import java.awt.event.MouseEvent;

public class AddText extends MouseTool {
	/**
	 * Open text dialog, or null. While it is set, events go to it instead of starting a new
	 * lookup; cancel and reset both close it and set it back to null.
	 */
	public ActiveTextEditListener dialog = null;
        /**
         * Undo record for the latest label change. It is built before the name is asked, so it is
         * created while the element still has its old label.
         */
        public ObjectRefreshableUndo toolTmp;
    /**
     * Classes for the hit tests, resolved on first use and kept in static fields so later lookups
     * reuse them.
     */
    public static Class textClass;
    public static Class elementClass;


    public void cancel() {
        if (dialog!=null) {
            dialog.closeDialog();
            dialog = null;
        }
    }

    public void reset() {
        if (dialog!=null) {
            dialog.closeDialog();
            dialog = null;
        }
    }

    /**
     * Takes the click (see ViewPortMouseHandler.dispatchClick). While a dialog is open every click
     * goes to it; only when no dialog is open does a click start a lookup at the cursor.
     */
    public void mouseMoved(MouseEvent e, final AffineMatrix currentDrawMatrix, final ViewPort viewPort) {
	if (dialog!=null) {
	    dialog.appendElementText(e,currentDrawMatrix,viewPort,kernel);
	} else {
	    Text text;
	    String str;
	    PGElement anchor[];
	    
	    // check if we got a text there
	    text = (Text)viewPort.renderer.findOfClass(textClass!=null?textClass:(textClass=loadClass("de.telnetec.algorithms.Text")),e.getX(),e.getY());
	    
	    if (text==null) {
		// no, maybe the user wants to change a label
		ViewPortElement go = viewPort.renderer.findOfClassFiltered(elementClass!=null?elementClass:(elementClass=loadClass("de.telnetec.geometry.PGElement")),e.getX(),e.getY(),true);
		if (go!=null) {
		    PGElement td = go.element;
		    if(td!=null) {
			PGLabelChangeRestorer restorer = new PGLabelChangeRestorer(td);
			toolTmp = new ObjectRefreshableUndo(restorer,restorer,td,td,"LabelChange");			
			
			
			// A null answer or the unchanged name does nothing; a name containing a double quote
			// is refused with a message.
			String labelNew=Dialogs.askString("changeNameTitle","changeNameText",td.name,true);
			if ((labelNew!=null) && (!labelNew.equals(td.name))) {
                            if (labelNew.indexOf('\"')!=-1) {
                                Dialogs.showMessage("illegalCharTitle","illegalCharMessage");
                            } else {

                                PGElement other;
                                // A non-null result is taken as the element that already holds
                                // labelNew, which leads to the choice between cancel (0) and
                                // exchange (1).
                                if ((other=kernel.program.renameElement(td,labelNew))!=null) {
                                    int which = Dialogs.showChoice2("alreadyKnownTitle","alreadyKnownMessage","cancel","exchange",1,0);
                                    if (which==1) {
                                        // exchange the labels via a temporary label
                                        String tmp=labelNew+"TMP";
                                        String tmp2=td.name;
                                        // Moves other to a free temporary name, appending X while
                                        // renameElement returns non-null. For example, renaming A
                                        // to B while another element is B tries BTMP, then BTMPX,
                                        // and ends with td as B and the other element as A.
                                        while (kernel.program.renameElement(other,tmp)!=null) {
                                            tmp+="X";
                                        }
                                        kernel.program.renameElement(td,labelNew);
                                        kernel.program.renameElement(other,tmp2);
                                        // Both constructions are bumped because both labels
                                        // changed.
                                        td.construction.bumpVersion();
                                        other.construction.bumpVersion();
                                    }
                                } else {
                                    td.construction.bumpVersion();
                                }
                                kernel.viewManager.repaint();
                                kernel.recordAction(toolTmp);
                            }
			}
		    }
		    // A hit on an element ends the click here, so no text dialog opens over it.
		    return;
		}
		
		
		// nothing found, create a new unanchored text
		text = new Text();
		text.setProgram(kernel.program);
		// A new text has no source, so the dialog starts empty, with the fresh outputs as its
		// anchor.
		anchor = text.createOutputs();
		str = null;
		MenuEntry.log.debug("creating new text");
	    } else {
		// An existing text is edited from its source and keeps its current outputs as the anchor.
		str = text.getSourceText();
		anchor = text.getOutputs();
		MenuEntry.log.debug("using old text "+str);
	    }
	    
	    // The returned dialog is stored so later events are sent to it rather than to a new
	    // lookup.
	    this.dialog = ActiveTextDialogs.createDialog("enterText",text,str,viewPort,e,kernel,anchor, currentDrawMatrix, this);
	}
    }

    /**
     * Resolves a class by name. A missing class is rethrown as NoClassDefFoundError, which is
     * unchecked, so the lazy initialisers need no try block.
     */
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }}
