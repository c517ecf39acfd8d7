/*
 * Undo-history entry holding only a reference to a LocusData. Chaining copies that reference, and
 * clone and getNext each return a new entry sharing it, so MultiLevelVector levels can hold
 * separate entries for one element.
 */
package app.animation;

import java.io.Serializable;

public class ElementState implements Chainable, UndoHistory, Serializable{
	//just contains a reference to a locus object
	public LocusData element;
	public void chain(Chainable from){
		ElementState efrom = (ElementState) from;
		element = efrom.element;
	}
	public Object clone(){
		ElementState retval = new ElementState();
		retval.chain(this);
		return retval;
	}
	public boolean accepts(Object efrom){
		return element == ((ElementState)efrom).element;
	}
	public void setValue(Object val){
		((ElementState)val).chain(this);
	}
	public void setDefault(Object def){
		this.chain((ElementState)def);
	}
	public UndoHistory copy(){
		return new ElementState();
	}
	public Chainable getNext(){
		Chainable c = new ElementState();
		c.chain(this);
		return c;
	}
	
}
