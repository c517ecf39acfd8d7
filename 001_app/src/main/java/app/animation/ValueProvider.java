package app.animation;

/**
 * Implementers hand out their definition object as a BasisElement.
 */
public interface ValueProvider {
	/**
	 * supply the definition object.
	 */
	public BasisElement getDefinition();
}
