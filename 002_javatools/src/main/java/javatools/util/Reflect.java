package javatools.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes bean properties through their public getters (getX or isX) and setters (setX),
 * inherited ones too.
 */

public class Reflect {
    /** True for the types of single-value keys: primitives, numbers, Character, Boolean, String */
    public static boolean isBasicType(Class c) {
	// Number also covers BigDecimal, BigInteger and the boxed numeric types.
	return c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Character.class
	    || c == Boolean.class || c == String.class;
    }

    public static Object getValueUsingGetter(Object obj, String prop) throws ReflectException {
	Method m = getter(obj.getClass(), prop);
	if (m == null) {
	    throw new ReflectException("No getter for " + prop + " in " + obj.getClass().getName());
	}
	return invoke(m, obj, null);
    }

    /**
     * A null value for a primitive setter is refused with a ReflectException whose next exception
     * is a NullPointerException.
     */
    public static void setValueUsingSetter(Object obj, String prop, Object v) throws ReflectException {
	// With v null any setter of that name matches, the first that getMethods lists, and that order
	// is not specified.
	Method m = setter(obj.getClass(), prop, (v == null) ? null : v.getClass());
	if (m == null) {
	    throw new ReflectException("No setter for " + prop + " in " + obj.getClass().getName());
	}
	// A null for a primitive parameter would otherwise fail inside Method.invoke.
	if (v == null && m.getParameterTypes()[0].isPrimitive()) {
	    throw new ReflectException("Can't set " + prop + " to null", new NullPointerException(prop));
	}
	invoke(m, obj, v);
    }

    /** Copies each property that from can read and to can write; the others are skipped. */
    public static void copyUsingGettersAndSetters(Object from, Object to) throws ReflectException {
	Method[] methods = from.getClass().getMethods();
	for (int i = 0; i < methods.length; i++) {
	    Method m = methods[i];
	    String name = m.getName();
	    // "getName" gives prefix 3 and "isOpen" gives 2; other names give 0 and are skipped.
	    int prefix = name.startsWith("get") ? 3 : (name.startsWith("is") ? 2 : 0);
	    // A bare "get" or "is", methods with arguments, void methods and getClass are not
	    // properties.
	    if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0
		|| m.getReturnType() == void.class || name.equals("getClass")) {
		continue;
	    }
	    // The setter must take the getter's return type once boxed, so an int getter pairs with an
	    // Integer setter.
	    Method s = setter(to.getClass(), name.substring(prefix), m.getReturnType());
	    if (s != null) {
		invoke(s, to, invoke(m, from, null));
	    }
	}
    }

    /** The parameter type of the property's setter */
    public static Class classObjOf(Class c, String prop) throws ReflectException {
	// With no value type, the first setter of that name found is used.
	Method m = setter(c, prop, null);
	if (m == null) {
	    throw new ReflectException("No setter for " + prop + " in " + c.getName());
	}
	return m.getParameterTypes()[0];
    }

    static String capitalize(String prop) {
	// Only the first character changes: "name" becomes "Name". An empty prop throws
	// StringIndexOutOfBoundsException.
	return Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
    }

    static Method getter(Class c, String prop) {
	try {
	    // getX is tried before isX.
	    return c.getMethod("get" + capitalize(prop));
	} catch (NoSuchMethodException e) {
	    try {
		return c.getMethod("is" + capitalize(prop));
	    } catch (NoSuchMethodException e2) {
		return null;
	    }
	}
    }

    /** The public one-argument setter that takes valueType, or the first one when it is null */
    static Method setter(Class c, String prop, Class valueType) {
	String name = "set" + capitalize(prop);
	Method[] methods = c.getMethods();
	for (int i = 0; i < methods.length; i++) {
	    Method m = methods[i];
	    if (m.getName().equals(name) && m.getParameterCount() == 1 && (valueType == null
		|| wrap(m.getParameterTypes()[0]).isAssignableFrom(wrap(valueType)))) {
		return m;
	    }
	}
	return null;
    }

    static Class wrap(Class c) {
	// A primitive becomes its wrapper, for example int to Integer, and other classes come back
	// unchanged, so a primitive and its boxed type match either way.
	return MethodType.methodType(c).wrap().returnType();
    }

    /** Calls m with no argument when arg is null and m takes none, else with arg */
    static Object invoke(Method m, Object obj, Object arg) throws ReflectException {
	try {
	    // Getters take no argument, so arg is ignored for them.
	    if (m.getParameterCount() == 0) {
		return m.invoke(obj);
	    }
	    return m.invoke(obj, arg);
	} catch (IllegalAccessException e) {
	    throw new ReflectException(m.getName(), e);
	} catch (IllegalArgumentException e) {
	    throw new ReflectException(m.getName(), e);
	} catch (InvocationTargetException e) {
	    // The exception thrown by the called method is passed on, not the
	    // InvocationTargetException that wraps it.
	    throw new ReflectException(m.getName(), e.getTargetException());
	}
    }
}
