package edu.elnotra.cmpe.ftsa;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main as the README starts it, in a new JVM whose working directory is a
 * folder the test has filled, and returns what it printed.
 */
public class Mains {

	/**
	 * Uses the java of the running JVM and its class path, so the child sees the same classes as
	 * the test.
	 */
	public static String run(File dir, Class main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// Output is read to the end before waiting, so a full pipe cannot stall the child. The
		// 60-second limit starts only once the output closes.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(main.getName() + " did not end", p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}
}
