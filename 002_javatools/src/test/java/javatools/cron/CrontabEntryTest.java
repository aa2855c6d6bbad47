/*
 * Checks CrontabEntry.nextEvent for Unix-style entries against hand-computed times, after a round
 * trip through Java serialization, and against a minute-by-minute scan over ten weeks of 2026 in
 * the default time zone. Entries get a null first argument and the command Job, so only the five
 * time fields matter.
 */
package javatools.cron;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class CrontabEntryTest {

	static CrontabEntry entry(String spec) throws Exception {
		return new CrontabEntry(null, spec + " Job", CrontabEntry.UNIX_STYLE);
	}

	/** Local time; month 1-12 */
	static long time(int year, int month, int date, int hour, int min, int sec, int milli) {
		// Calendar months are 0-based, hence month - 1; seconds and milliseconds let a case start
		// just after a firing.
		Calendar cal = new GregorianCalendar(year, month - 1, date, hour, min, sec);
		cal.set(Calendar.MILLISECOND, milli);
		return cal.getTimeInMillis();
	}

	static long time(int month, int date, int hour, int min) {
		return time(2026, month, date, hour, min, 0, 0);
	}

	@Test
	public void nextEventIsTheHandComputedTime() throws Exception {
		// Each case is spec, start, expected next event; a start one millisecond past a firing, as
		// for 0 0 * * MON on Monday 31 August, must give the following week.
		Object[][] cases = {
			// weekly entries across a month end
			{ "0 0 * * MON", time(2026, 8, 31, 0, 0, 0, 1), time(9, 7, 0, 0) },
			{ "5 4 * * SUN", time(2026, 5, 31, 4, 5, 0, 1), time(6, 7, 4, 5) },
			{ "0 0 * JUN MON", time(5, 20, 10, 0), time(6, 1, 0, 0) },
			// day of month with day of week: either one fires
			{ "0 12 5 * MON", time(3, 27, 18, 0), time(3, 30, 12, 0) },
			{ "0 12 5 * MON", time(4, 3, 18, 0), time(4, 5, 12, 0) },
			// the first firing after start
			{ "0,30 8 * * *", time(3, 26, 13, 28), time(3, 27, 8, 0) },
			{ "30 * * * MON", time(3, 26, 13, 28), time(3, 30, 0, 30) },
			{ "*/15 9-17 * * MON-FRI", time(3, 26, 5, 29), time(3, 26, 9, 0) },
			{ "30 * * * MON", time(3, 22, 23, 31), time(3, 23, 0, 30) },
			// steps
			{ "*/20 */6 * * *", time(3, 26, 13, 28), time(3, 26, 18, 0) },
			// month ends and a leap day
			{ "0 0 31 * *", time(2026, 3, 31, 0, 0, 0, 1), time(5, 31, 0, 0) },
			{ "0 0 29 FEB *", time(3, 1, 0, 0), time(2028, 2, 29, 0, 0, 0, 0) },
		};
		for (Object[] c : cases) {
			assertEquals(c[0] + " from " + new java.util.Date((Long) c[1]),
					new java.util.Date((Long) c[2]), new java.util.Date(entry((String) c[0]).nextEvent((Long) c[1])));
		}
	}

	/** An entry read back from its serialized form, as the web editor's servlets pass it, still gives its next event */
	@Test
	public void deserializedEntryGivesTheNextEvent() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(entry("0,30 8 * * *"));
		out.close();
		CrontabEntry read = (CrontabEntry) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The expected time matches the hand-computed case for the same spec.
		assertEquals(new java.util.Date(time(3, 27, 8, 0)), new java.util.Date(read.nextEvent(time(3, 26, 13, 28))));
	}

	/** Consecutive firings equal a minute by minute search over ten weeks */
	@Test
	public void firingsMatchAMinuteByMinuteSearch() throws Exception {
		String[] specs = { "0 0 * * MON", "5 4 * * SUN", "0 12 5,31 * MON", "0,30 8 * * *",
				"*/15 9-17 * * MON-FRI", "7 3 1-7 * FRI" };
		// The range starts at midnight so the minute steps land on whole minutes, and spans 70
		// days across the February month end.
		long start = time(2026, 1, 20, 0, 0, 0, 0);
		long end = time(2026, 3, 31, 0, 0, 0, 0);
		Calendar cal = Calendar.getInstance();
		for (String spec : specs) {
			CrontabEntry e = entry(spec);
			// When both day of month and day of week are restricted a minute matches if either
			// does, otherwise both must; the scan copies this rule.
			boolean either = !e.getDatesString().equals("*") && !e.getDaysString().equals("*");
			List<Long> expected = new ArrayList<Long>();
			for (long t = start; t < end; t += 60000) {
				cal.setTimeInMillis(t);
				boolean date = e.isSetDate(cal.get(Calendar.DAY_OF_MONTH));
				// Calendar numbers Sunday as 1, so subtracting 1 gives the day with Sunday as 0;
				// months get + 1 for the range 1-12.
				boolean day = e.isSetDay(cal.get(Calendar.DAY_OF_WEEK) - 1);
				if (e.isSetMinutes(cal.get(Calendar.MINUTE)) && e.isSetHours(cal.get(Calendar.HOUR_OF_DAY))
						&& e.isSetMonth(cal.get(Calendar.MONTH) + 1) && (either ? (date || day) : (date && day))) {
					expected.add(t);
				}
			}
			List<Long> firings = new ArrayList<Long>();
			// Each search restarts one millisecond after the firing just found, so that firing is
			// not found again.
			for (long t = e.nextEvent(start); t < end; t = e.nextEvent(t + 1)) {
				firings.add(t);
			}
			assertEquals(spec, expected, firings);
		}
	}
}
