/*
 * Provides lazily built date and decimal formatters whose patterns come from FTSAConstants. The
 * constructor first builds an FTSAConstants so the config file gets read, then copies its
 * patterns. It does this because the static initialisers here copied whatever values the constants
 * held when this class loaded.
 */
package edu.elnotra.cmpe.ftsa.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FTSAUtils {
	
	private static final long serialVersionUID = 8823446361919318468L;
    public static String datePattern = FTSAConstants.datePattern;
    public static String sqlServerDatePattern = FTSAConstants.sqlServerDatePattern;
	private SimpleDateFormat df = null;
	private DecimalFormat decf = null;
	public String decimalPattern = FTSAConstants.decimalPattern;

	/**
	 * A single calendar is shared by every createDate call.
	 */
	private static Calendar cal = new GregorianCalendar();

 
	
	
	public FTSAUtils() {
		new FTSAConstants();
		datePattern = FTSAConstants.datePattern;
		sqlServerDatePattern = FTSAConstants.sqlServerDatePattern;
		decimalPattern = FTSAConstants.decimalPattern;
	
	}

	private static Date createDateTime(int year, int month, int day, int hour,
			int minute) {
		// Seconds and milliseconds are set to zero.
		GregorianCalendar calendar = new GregorianCalendar(year, month, day,
				hour, minute);
		return calendar.getTime();
	}

	
	
	private static Date createDate(int year, int month, int day) {
		// Only the year, the zero-based month and the day are set, so the hour, minute and second
		// keep whatever values the shared calendar already held.
		cal.set(year, month, day);
		return cal.getTime();
	}


	
	
	public SimpleDateFormat getDf(String pattern) {
		// The pattern matters only on the first call. After that, the cached formatter is returned
		// whatever pattern is passed, and both getDf overloads share it.
		if (df == null) {
			df = new SimpleDateFormat(pattern);
		}
		return df;
	}
	

	public SimpleDateFormat getDf() {
		if (df == null) {
			df = new SimpleDateFormat(datePattern);
		}
		return df;
	}

	public void setDf(SimpleDateFormat df) {
		this.df = df;
	}
	

	public DecimalFormat getDecf() {
		if (decf == null) {
			decf = new DecimalFormat(decimalPattern);
		}
		return decf;
	}

	public DecimalFormat getDecf(String pattern) {
		// As with getDf, the first pattern wins, and both overloads share one cached formatter.
		if (decf == null) {
			decf = new DecimalFormat(pattern);
		}
		return decf;
	}

	public void setDecf(DecimalFormat decf) {
		this.decf = decf;
	}
	
	
}
