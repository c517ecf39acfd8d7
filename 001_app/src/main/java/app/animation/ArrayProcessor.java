/*
 * Walks an array of MenuEntry through three hooks. process calls beginProcessing once, then
 * processItem for each entry in index order, then endProcessing, and returns whatever the hooks
 * left in result.
 */
package app.animation;

import org.apache.log4j.Category;

/**
 * Processes an array of MenuEntry.
 */
public abstract class ArrayProcessor {
	public Category log = Category.getInstance("ArrayFactory");
	public Object target;
	public Object result = null;

	public ArrayProcessor(Object target) {
		this.target = target;
	}

	public Object process(MenuEntry[] procArray) {
		// A null array is treated as empty, so only the begin and end hooks run.
		if (procArray == null)
			procArray = new MenuEntry[0];
		beginProcessing(procArray);
		log.debug("procArray=" + result);
		for (int i = 0; i < procArray.length; i++) {
			log.debug("process="+ procArray[i]);
			processItem(procArray[i]);
		}
		endProcessing(procArray);
		log.debug("procArray=" + result);
		return result;
	}

	public void beginProcessing(MenuEntry[] procArray) {
	}

	public void endProcessing(MenuEntry[] procArray) {
	}

	public void processItem(MenuEntry entry) {
	}
}
