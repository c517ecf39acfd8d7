package app.animation;

import java.util.Vector;

/* a n-level-vector contains the n+1 vectors of the levels 0 to n */
/* by chaining one applies a change of state to the reference elements */
/* all data can be accessed via the vectors */
public abstract class MultiLevelVector{
	private Vector[] levels;
	private int maxLevel;
	private int size = 0;
	/**
	 * Creates the levels 0 to topLevel, each just a vector
	 */
	public MultiLevelVector(int topLevel) {
		levels=new Vector[topLevel+1];
		maxLevel = topLevel;
		// Each level starts with a capacity of 100.
		for(int i = 0;i<=maxLevel;i++)levels[i] = new Vector(100);	
	}
	
	/**
	 * The top level's state is chained into fromLevel.
	 */
	public void pushLevel(int fromLevel){
		copyLevel(maxLevel,fromLevel);
	}
	
	/**
	 * Each element of toLevel takes the state of the element at the same index in anyLevel. This
	 * relies on every level having the same size and index order.
	 */
	public void copyLevel(int anyLevel, int toLevel){
		for(int i=0; i<size;i++) {
			Chainable c = (Chainable)levels[toLevel].elementAt(i);
			c.chain((Chainable)levels[anyLevel].elementAt(i));
		}
	}
	
	public void pullLevel(int toLevel){
		copyLevel(toLevel,maxLevel);
	}
	
	/**
	 * An element already on the top level is ignored. The top level holds c itself, and every
	 * lower level holds its own copy from c.getNext().
	 */
	public void addElement2(Chainable c) {
		if (levels[maxLevel].contains(c)) return;
		

		for(int i=0; i<maxLevel;i++) {
			levels[i].addElement(c.getNext());
		}
		
		levels[maxLevel].addElement(c);
		
		size++;
	}
	
	public void removeElement(Chainable c) {
		if (!levels[maxLevel].contains(c)) return;
		
		int index = levels[maxLevel].indexOf(c);

		// The element is removed at the same index on every level to keep the levels aligned.
		for(int i = 0;i<=maxLevel;i++) levels[i].removeElementAt(index);
		
		size--;
	}
	
	/* return the data vector of a level */
	public Vector getLevel(int level){
		return levels[level];
	}
	
}
