/*
 * Tests the cron daemon end to end: a crontab read from text drives a Cron thread whose job,
 * CronTest$Job, appends its argument and the time to the shared list fired and wakes any waiter. A
 * second test checks that Main refuses a crontab file with an out-of-range minute.
 */
package javatools.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CronTest {

	/**
	 * Job appends under this list's monitor and the tests read and wait under it.
	 */
	static final List<String> fired = new ArrayList<String>();

	/** A job: records when it ran, with its argument */
	public static class Job {
		public static void main(String[] args) {
			synchronized (fired) {
				fired.add(args[0] + " " + System.currentTimeMillis());
				fired.notifyAll();
			}
		}
	}

	/**
	 * Parses the times recorded after "arg "; callers hold the lock on fired.
	 */
	static List<Long> times(String arg) {
		List<Long> rtn = new ArrayList<Long>();
		for (String f : fired) {
			if (f.startsWith(arg + " ")) {
				rtn.add(Long.valueOf(f.substring(arg.length() + 1)));
			}
		}
		return rtn;
	}

	/** Two entries, every second and every two seconds (the seconds-precise style) */
	@Test
	public void cronRunsEachEntryAtItsTimes() throws Exception {
		String crontab = "# two jobs\n\n"
				+ "0 * * * * * * * javatools.cron.CronTest$Job one\n"
				+ "0 */2 * * * * * * javatools.cron.CronTest$Job two\n";
		Crontab tab = new Crontab(new BufferedReader(new StringReader(crontab)), CrontabEntry.EXTENDED_STYLE);
		Cron cron = new Cron(tab.getSchedule());
		cron.start();
		try {
			synchronized (fired) {
				long end = System.currentTimeMillis() + 15000;
				// Waits in one-second slices so the 15-second limit is rechecked even when no job
				// wakes the wait.
				while (times("two").size() < 2 && System.currentTimeMillis() < end) {
					fired.wait(1000);
				}
			}
		} finally {
			cron.shutdown();
		}
		cron.join(5000);
		assertTrue("cron stops on shutdown", !cron.isAlive());
		synchronized (fired) {
			List<Long> two = times("two");
			// Runs of the every-two-seconds entry must lie at least 1.5 seconds apart, leaving
			// room for scheduling delay.
			assertTrue(fired.toString(), two.size() >= 2 && two.get(1) - two.get(0) >= 1500);
			assertTrue(fired.toString(), times("one").size() >= 2);
		}
	}

	@Test
	public void aRejectedLineStopsTheStart() throws Exception {
		File file = File.createTempFile("crontab", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "* * * * * javatools.cron.CronTest$Job ok\n75 * * * * javatools.cron.CronTest$Job bad\n".getBytes());
		try {
			// Main reads the file, and its second line, with minute 75, must throw
			// CrontabParseException.
			Main.main(new String[] { file.getPath() });
			fail("minute 75 accepted");
		} catch (CrontabParseException e) {
			assertEquals("Number out of range", e.getMessage());
		}
	}
}
