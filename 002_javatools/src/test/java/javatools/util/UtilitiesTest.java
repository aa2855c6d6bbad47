/*
 * Checks small helpers: English ordinal suffixes, text substitution with an optional limit on
 * replacements, splitting a class name into package and simple name, and how CommonException and
 * CommonRuntimeException show a nested cause in toString and in stack traces.
 */
package javatools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javatools.java.ClassName;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void ordinalPostfix() {
		String rtn = "";
		for (int n : new int[] {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 100, 101, 112, 122, -1}) {
			rtn += n + OrdinalPostfix.postfix(n) + " ";
		}
		// 11, 12, 13 and 112 take "th" although they end in 1 to 3, 122 takes "nd", and -1 takes
		// "th".
		assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd 23rd 100th 101st 112th 122nd -1th ", rtn);
	}

	@Test
	public void substituteVariable() {
		assertEquals("a=1, b=1", SubstituteVariable.substitute("a=$x, b=$x", "$x", "1"));
		// The fourth argument limits the substitution to one replacement, so the second $x stays.
		assertEquals("a=1, b=$x", SubstituteVariable.substitute("a=$x, b=$x", "$x", "1", 1));
		// an inserted value holding the variable is not substituted again
		assertEquals("[$x][$x]", SubstituteVariable.substitute("$x$x", "$x", "[$x]"));
	}

	@Test
	public void classNameComponents() {
		assertEquals("java.lang", ClassName.packageComponent("java.lang.Boolean"));
		assertEquals("Boolean", ClassName.classNameComponent("java.lang.Boolean"));
		// A name with no dot has an empty package.
		assertEquals("", new ClassName("Baz").getPackage());
		assertEquals("Baz", new ClassName("Baz").getClassName());
	}

	@Test
	public void commonExceptionPrintsTheNestedException() {
		IOException cause = new IOException("disk gone");
		CommonException e = new CommonException("save failed", cause);
		// CommonException puts a space between its own text and the cause. Without a message, the
		// class name is followed directly by the cause. CommonRuntimeException below puts no
		// space, giving "save failedjava.io.IOException".
		assertEquals("javatools.util.CommonException: save failed java.io.IOException: disk gone", e.toString());
		assertEquals("javatools.util.CommonException java.io.IOException: disk gone",
				new CommonException(cause).toString());
		assertEquals("javatools.util.CommonRuntimeException: save failedjava.io.IOException: disk gone",
				new CommonRuntimeException("save failed", cause).toString());

		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String s = trace.toString();
		assertTrue(s, s.startsWith("javatools.util.CommonException: save failed"));
		// The cause must be printed after the outer trace, that is, after this test's own frame.
		assertTrue(s, s.lastIndexOf("java.io.IOException: disk gone") > s.indexOf("at javatools.util.UtilitiesTest"));
		assertTrue(s, e.getStackTraceString().contains("java.io.IOException: disk gone"));
	}
}
