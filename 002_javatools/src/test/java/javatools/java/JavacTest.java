/*
 * Checks that Javac compiles source text given with a class name, reports each class it produced
 * by name with its bytes, and on a compile error returns false with the compiler's messages and no
 * classes. The classes helper turns the result into one comparable string.
 */
package javatools.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.TreeMap;

import org.junit.Test;

public class JavacTest {

	/** class name to the magic number of its bytes */
	static TreeMap<String, String> classes(Javac javac) {
		TreeMap<String, String> rtn = new TreeMap<String, String>();
		for (Iterator it = javac.getClasses().iterator(); it.hasNext();) {
			Javac.CompiledClass c = (Javac.CompiledClass) it.next();
			rtn.put(c.getName(), String.format("%02x%02x%02x%02x", c.getExecutable()[0], c.getExecutable()[1],
					c.getExecutable()[2], c.getExecutable()[3]));
		}
		return rtn;
	}

	@Test
	public void compilesEachClassUnderItsOwnName() throws Exception {
		Javac javac = new Javac();
		assertTrue(javac.getCompilerOutput(),
				javac.compile("p.Foo", "package p; public class Foo { static class In {} }"));
		// The nested class compiles to its own class p.Foo$In, and every class file starts with
		// the magic number 0xCAFEBABE.
		assertEquals("{p.Foo=cafebabe, p.Foo$In=cafebabe}", classes(javac).toString());

		assertTrue(javac.getCompilerOutput(), javac.compile("Baz", "public class Baz {}"));
		// Only Baz is listed, so getClasses holds the classes of the latest compile alone.
		assertEquals("{Baz=cafebabe}", classes(javac).toString());
	}

	@Test
	public void anErrorReturnsTheCompilerMessages() throws Exception {
		Javac javac = new Javac();
		assertFalse(javac.compile("p.Bad", "package p; public class Bad { int x = \"s\"; }"));
		// The output is passed as the message so that a failure shows what the compiler said.
		assertTrue(javac.getCompilerOutput(), javac.getCompilerOutput().contains("incompatible types"));
		assertTrue(javac.getClasses().isEmpty());
	}
}
