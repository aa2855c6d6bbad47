package javatools.java;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Utility for invoking Javac compiler.
 */
public class Javac {
	/** Messages from compiler, if any */
	String compilerOutput;

	/** List of CompiledClass's from the last compilation */
	Collection classes;

	/** True if last compilation succeeded */
	boolean success = false;

	/** Class path used by compiler */
	String classPath = System.getProperty("java.class.path");

	/** Changes the class path used by javac. The path must be a delimited sequence of paths. */
	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	/** Returns the class path */
	public String getClassPath() {
		return (classPath);
	}

	/** Returns a Collection of CompiledClass instances. */
	public Collection getClasses() {
		return (classes);
	}

	/** Returns whether the last compilation succeeded */
	public boolean getSuccess() {
		return (success);
	}

	/** Returns the messages from the last compilation. */
	public String getCompilerOutput() {
		return (compilerOutput);
	}

	/** Compiles source code, returns true if successful, even in case of warnings. */
	public synchronized boolean compile(String fullname, String sourcecode) throws IOException {
		// Reset first so that a thrown exception leaves getSuccess() false.
		success = false;
		// make sure compiler writes messages to this output
		PrintStream oldOut = null;
		PrintStream oldErr = null;
		File tmpdirfile = null; //tmp dir used for compilation files
		File sourcefile = null; //file containing sourcecode
		
		try {
			// create tmp dir and java file
            tmpdirfile = File.createTempFile("javac", "tmp");
			// createTempFile only reserves a unique name; the file is replaced by a directory with
			// that name, which holds the compilation.
			tmpdirfile.delete();
			tmpdirfile.mkdir();
	        
			// write code to file
			String name = ClassName.classNameComponent(fullname);
			String jName = name + ".java";
			sourcefile = new java.io.File(tmpdirfile, jName);
	
			java.io.FileOutputStream source = new java.io.FileOutputStream(sourcefile);
			source.write(sourcecode.getBytes());
			source.close();
	
			System.out.println("Javac classpath=" + classPath);
			// compile code
			int i = 0;
			String[] args = new String[3];
			args[i++] = "-classpath";
			args[i++] = classPath;
			args[i++] = tmpdirfile.getCanonicalPath() + File.separator + jName;
	
			com.sun.tools.javac.Main javac = new com.sun.tools.javac.Main();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream output = new PrintStream(baos);
			// Compiler messages go to System.out and System.err, so both are redirected into baos;
			// the finally block restores them only once oldOut has been saved.
			oldOut = System.out;
			oldErr = System.err;
			System.setOut(output);
			System.setErr(output);
			// Status zero means success, so warnings alone do not make it fail.
			if (javac.compile(args) == 0) {
				success = true;
			}
			compilerOutput = new String(baos.toByteArray());

			// get .class-files and put them into compiledClasses
			String[] filenames = tmpdirfile.list();
			classes = new LinkedList();
	
			// Every file in the directory except the source counts as a class file, including
			// nested classes such as Outer$Inner.class.
			for (i = 0; i < filenames.length; i++) {
				if (filenames[i].equals(jName)) {
					continue;
				}
	
				File execFile = new File(tmpdirfile, filenames[i]);
				FileInputStream execFileI = null;
	
				try {
					execFileI = new FileInputStream(execFile);
					CompiledClass exec = new CompiledClass();
					classes.add(exec);
					// Example: fullname "a.b.Foo" and file "Foo$Bar.class" give "a.b.Foo$Bar";
					// fullname "Foo" gives just "Foo$Bar".
					exec.name = ClassName.packageComponent(fullname) + (fullname.indexOf('.') < 0 ? "" : ".") + filenames[i].substring(0, filenames[i].length() - ".class".length());
					exec.executable = new byte[ (int) execFile.length()];
					execFileI.read(exec.executable);
				} finally {
					execFileI.close();
					// Each class file is removed here because File.delete() on the directory only
					// works once it is empty.
					execFile.delete();
				}
			}
		} 
		finally {
			// delete temporary files and directory
			try {
				// restore output
				if (oldOut != null) {
					System.setOut(oldOut);
					System.setErr(oldErr);
				}
	
				if (sourcefile != null) {
					sourcefile.delete();
				}
	
				if (tmpdirfile != null) {
					tmpdirfile.delete();
				}
			} 
			catch (Exception e) {
			}
		}

		return (success);
	}

	/**
	 * An inner, non-static class, so each instance keeps a reference to the Javac that created it.
	 */
	public class CompiledClass {
		/** The (fully qualified) name of the class */
		String name;

		/** The bytes of the compiled class */
		public byte[] executable;

		/** Returns the (fully qualified) name of the compiled class */
		public String getName() {
			return (name);
		}

		/** Returns the bytes of the compiled class */
		public byte[] getExecutable() {
			return (executable);
		}

	}
}
