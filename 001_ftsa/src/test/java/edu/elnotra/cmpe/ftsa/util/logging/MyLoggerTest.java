/*
 * Checks that MyLogger can be closed and started again on a new path, with each log file keeping
 * only its own messages.
 */
package edu.elnotra.cmpe.ftsa.util.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSecondLogAfterCloseGetsOnlyItsOwnMessages() throws Exception {
		String first = new File(tmp.getRoot(), "first").getPath();
		String second = new File(tmp.getRoot(), "second").getPath();
		MyLogger.init(first);
		MyLogger.log("one");
		MyLogger.close();
		MyLogger.init(second);
		MyLogger.log("two");
		MyLogger.close();
		// Each file is the given path plus .txt, and is expected to hold the path, an empty line,
		// then the one message logged into it.
		assertEquals(Arrays.asList(first, "", "one"), Files.readAllLines(new File(first + ".txt").toPath()));
		assertEquals(Arrays.asList(second, "", "two"), Files.readAllLines(new File(second + ".txt").toPath()));
	}
}
