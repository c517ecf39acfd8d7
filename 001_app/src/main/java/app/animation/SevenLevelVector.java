/*
 * MultiLevelVector with top level 7, holding eight levels, 0 to 7.
 */
package app.animation;

public class SevenLevelVector extends MultiLevelVector{
	public SevenLevelVector(){
		super(7);
	}
}
