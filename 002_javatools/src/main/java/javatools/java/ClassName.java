package javatools.java;

/**
 * Utility class for handling ("fully qualified") class names.
 */
public class ClassName {
	/** Boolean or java.lang.Boolean */
	String name;

	/** Constructs a ClassName from a (fully qualified) classname */
	public ClassName(String name) {
		this.name = name;
	}


	/** java.lang in java.lang.Boolean */
	public String getPackage() {
		return (packageComponent(name));
	}

	/** Boolean in java.lang.Boolean */
	public String getClassName() {
		return (classNameComponent(name));
	}


	/** Boolean in java.lang.Boolean */
	public static String classNameComponent(String fullClassName) {
		// Splits at the last dot, so "java.lang.Boolean" gives "Boolean", and a name without any
		// dot is returned whole.
		int lastInd = fullClassName.lastIndexOf('.');

		if (lastInd < 0) {
			return (fullClassName);
		}

		return (fullClassName.substring(lastInd + 1));
	}

	/** java.lang in java.lang.Boolean */
	public static String packageComponent(String fullClassName) {
		int lastInd = fullClassName.lastIndexOf('.');

		// A name without a dot is in the default package, which is reported as the empty string.
		if (lastInd < 0) {
			return ("");
		}

		return (fullClassName.substring(0, lastInd));
	}


	/** Returns the name */
	public String toString() {
		return (name);
	}

}
