package javatools.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date utilities
 */

public class DateUtil {
    /** True iff the date exists; month is 0-based as in Calendar */
    public static boolean validDate(int dayOfMonth, int month, int year) {
	if (month < Calendar.JANUARY || month > Calendar.DECEMBER || dayOfMonth < 1) {
	    return false;
	}
	// getActualMaximum counts leap years, so February gives 29 in 2024 and 28 in 2023.
	return dayOfMonth <= new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
