/*
 * Binds one named property of a target through reflection: for value Size it looks up a
 * no-argument getSize and a setSize taking getSize's return type. If a lookup fails, a hint naming
 * the class, method and argument types goes to standard error and that Method stays null. setValue
 * and getValue catch every failure, including calls on a null Method; setValue then only logs, and
 * getValue logs, prints and returns null. After a successful set the callback, if any, is reset.
 */
package app.animation;

import java.lang.reflect.Method;

import org.apache.log4j.Category;

public final class PropertyLink {

	public Object target;

	public ValueHolder callback;

	public static final Category log = Category.getInstance("cinderella.inspector.link");

	public Class[] getterArgTypes = new Class[0];

	public Class[] setterArgTypes = new Class[1];

	public Method setter;
	public Method getter;

	private Object[] getterArgs = new Object[0];
	private Object[] setterArgs = new Object[1];

	public PropertyLink(Object target, ValueHolder callback, String value) {
		this.target = target;
		this.callback = callback;

		Class cls = target.getClass();
		try {
			getter = cls.getMethod("get" + value, getterArgTypes);
		} catch (Throwable e) {
			System.err.println("please add this (or something similar for a superclass) to the .dop");
			System.err.print(cls.getName() + ":get" + value + ":");
			printTypes(getterArgTypes);
		}

		if (getter != null)
			try {
				setterArgTypes[0] = getter.getReturnType();
				setter = cls.getMethod("set" + value, setterArgTypes);
			} catch (Throwable e) {
				System.err.println("please add this (or something similar for a superclass) to the .dop");
				System.err.print(cls.getName() + ":set" + value + ":");
				printTypes(setterArgTypes);
			}
	}

	private void printTypes(Class[] types) {
		for (int i = 0; i < types.length; i++) {
			Class c = types[i];
			if (i != 0)
				System.err.print(",");
			System.err.print(c.getName());
		}
		System.err.println();
	}

	public void setValue(Object value) {
		try {
			setterArgs[0] = value;
			// Method.invoke unwraps a boxed argument such as Integer for a primitive int
			// parameter, so callers may pass Integer values.
			setter.invoke(target, setterArgs);
			if (callback != null) callback.reset();
		} catch (Throwable t) {
			log.debug(t + " in set of value");
		}
	}

	public Object getValue() {
		Object value = null;
		try {
			value = getter.invoke(target, getterArgs);
		} catch (Throwable t) {
			log.debug(t + " While get of value");
			System.err.println(t + "<<<" + target + " " + (getter == null ? null : getter.getName()));
		}
		return value;
	}

}
