package app.animation;

import java.util.EventListener;

/**
 * Listeners get the changed predicate through AlgorithmEvent.getAlgorithm().
 */
public interface AlgorithmListener extends EventListener {
	/**
	 * tells participants about params that changed state.
	 */
	public void onAlgorithmChanged(AlgorithmEvent ev);
}
