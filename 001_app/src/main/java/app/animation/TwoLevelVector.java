/*
 * Two-level MultiLevelVector; flushToZero chains each level-1 element's state into its level-0
 * partner.
 */
package app.animation;

import java.util.Vector;

public class TwoLevelVector extends MultiLevelVector{
	public TwoLevelVector(){
		super(1);
	}
	public void flushToZero(){
		pushLevel(0);
	}

	public Vector getFirstLevel(){
		return getLevel(0);
	}
	
	public Vector getSecondLevel(){
		return getLevel(1);
	}
}
