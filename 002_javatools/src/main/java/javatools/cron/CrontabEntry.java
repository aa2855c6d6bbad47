package javatools.cron;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javatools.util.DateUtil;
import javatools.util.FileLog;

/**
 * A single Crontab entry.  This is analagous to the line in a crontab file.
 *
 * <P>
 *
 * A line is a series of space-seperated fields containing a time
 * specification followed by a class name followed by a list (possibly
 * empty) of String arguments.  The time specification is interpreted
 * relative to the local, system timezone.  The fields of
 * EXTENDED_STYLE are as follows:
 *
 * <PRE>
 * Milli-Seconds (0-999)
 * Seconds (0-59)
 * Minute (0-59)
 * Hour (0-23)
 * Day of Month (1-31)
 * Month (1-12 or JAN to DEC)
 * Year (the current year and the 99 years following it)
 * Day of Week (0-6 or SUN to SAT) 0=Sunday
 * </PRE>
 *
 * Each field is a comma separated list of single values, "*" or
 * ranges "a-b", where "*" and ranges may carry a "/step" suffix.
 *
 * @see javatools.cron.CronThread
 */
public class CrontabEntry implements CrontabEntryInterface, 
				     Serializable {
  
  public static final String[] dayNames = 
    { "Sunday", "Monday", "Tuesday",  "Wednesday", "Thursday",  
      "Friday", "Saturday" };
  public static final String[] monthNames = 
    { "January", "February", "March", "April", "May", 
      "June", "July", "August", "September", "October", "November",
      "December" };
  public static final String[] dayAbbrev = 
    { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
  public static final String[] monthAbbrev = 
    { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", 
      "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

  public static final int MILLIS_IN_SECOND= 1000;
  public static final int SECONDS_IN_MINUTE = 60;
  public static final int MINUTES_IN_HOUR = 60;
  public static final int HOURS_IN_DAY = 24;
  public static final int DAYS_IN_MONTH = 31;
  public static final int DAYS_IN_WEEK = 7;
  public static final int MONTHS_IN_YEAR = 12;
  public static final int YEARS_IN_SPACE_TIME = 100;

  /*
   * Array bases used by the ParseSpecs.
   */
  static final int ARRAY_ONE_BASED = 1;
  static final int ARRAY_ZERO_BASED = 0;
  static final int INVALID = -1;

  /**
   * Year index 0 is the year this class was loaded in, fixed for the life of the JVM. Years are
   * accepted from that year through 99 years after it.
   */
  public static final int yearArrayBase  = calcThisYear();

  /**
   * Parsing specification class describing each field of the crontab
   * line.  These ParseSpec's are referred to in reflective
   * invocations.  Highly dependant on names.  Be careful changing
   * these out.
   */
  public static final ParseSpec milliSecondSpec = 
    new ParseSpec("milliSecond", "Milli-Seconds", 
		  MILLIS_IN_SECOND, ARRAY_ZERO_BASED, 
		  null, null);
  public static final ParseSpec secondSpec = 
    new ParseSpec("second", "Seconds", 
		  SECONDS_IN_MINUTE, ARRAY_ZERO_BASED, 
		  null, null);
  public static final ParseSpec minuteSpec = 
    new ParseSpec("minute", "Minutes", 
		  MINUTES_IN_HOUR, ARRAY_ZERO_BASED, 
		  null, null);
  public static final ParseSpec hourSpec = 
    new ParseSpec("hour", "Hours", 
		  HOURS_IN_DAY, ARRAY_ZERO_BASED, 
		  null, null);
  public static final ParseSpec dateSpec = 
    new ParseSpec("date", "Dates", 
		  DAYS_IN_MONTH, ARRAY_ONE_BASED, 
		  null, null);
  public static final ParseSpec monthSpec = 
    new ParseSpec("month", "Months", 
		  MONTHS_IN_YEAR, ARRAY_ONE_BASED, 
		  monthAbbrev, monthNames);
  public static final ParseSpec daySpec = 
    new ParseSpec("day", "Days", 
		  DAYS_IN_WEEK, ARRAY_ZERO_BASED, 
		  dayAbbrev, dayNames);
  public static final ParseSpec yearSpec = 
    new ParseSpec("year", "Years", 
		  YEARS_IN_SPACE_TIME, yearArrayBase, null, null);

  /**
   * The standard unix crontab fields.
   */
  public static final ParseSpec[] UNIX_STYLE =
  { minuteSpec, hourSpec, dateSpec, monthSpec, daySpec };
  
  /**
   * The unix style fields, with some years stuck on.
   */
  public static final ParseSpec[] UNIX_STYLE_AND_YEARS =
  { minuteSpec, hourSpec, dateSpec, monthSpec, yearSpec, daySpec };

  /**
   * The style described in the class description
   */
  public static final ParseSpec[] EXTENDED_STYLE =
  { milliSecondSpec, secondSpec, minuteSpec, hourSpec, dateSpec,
    monthSpec, yearSpec, daySpec };
  
  String className;

  String args[];

  ThreadGroup threadGroup;

  /**
   * Only value 0 is set by default, so a UNIX_STYLE entry fires at second 0, millisecond 0 of each
   * matching minute. The other set arrays start null, meaning every value.
   */
  boolean milliSecondSet[] = { true };
  boolean secondSet[] = { true };
  boolean minuteSet[];
  boolean hourSet[];
  boolean dateSet[];
  boolean monthSet[];
  boolean yearSet[];
  boolean daySet[];
    
  /**
   * Carry out of the last findNext call. calcNextEvent feeds it into the next larger field, so the
   * order of those calls matters. This field and the Calendar and Date fields below are shared
   * scratch state, so calls on one entry must not overlap.
   */
  int rotate;

  Calendar from = Calendar.getInstance();
  Calendar calDate = Calendar.getInstance();
  Calendar calDay = Calendar.getInstance();

  Date date = new Date(0);
    
  /**
   * Constructs entry for specified event and thread group and
   * parsing style
   */
  public CrontabEntry(ThreadGroup threadGroup, String line, ParseSpec[] style) 
    throws CrontabEmptyException, CrontabParseException {
    this.threadGroup = threadGroup;
    parse(line, style);
  }
  
  public CrontabEntry(ThreadGroup threadGroup) {
    this.threadGroup = threadGroup;
  }
  
  public CrontabEntry() {
  }
  
  /*
   * Constructs string for specified bitset
   */
  public static String makeString(boolean[] array, ParseSpec spec) {
    if (array == null)
      return "*";

    String rtn = "";
    
    int num = 0, first = -1, step = -1, prev = -1;
    
    for (int i = 0; i < spec.size; i++) {
      if (i < array.length && array[i] && (first== -1))
	first = i;
      else if (i < array.length && array[i] && (step== -1))
	step = i - first;
      else if (i < array.length && array[i] && (i != prev+step)) {
	if ((first+step) == (i-1)) {
	  // the second value doesn't continue the step: output the
	  // first value alone, then start over at the previous value
	  rtn += makeToken(num++, first, first, 1, spec);
	  first = prev;
	  i = prev;
	  step = -1;
	}
	else {
	  rtn += makeToken(num++, first, i-1, step, spec);
	  first = i;
	  step = -1;
	}
      }
      else if (!((i < array.length) && array[i]) && (i == prev+step)) {
	rtn += makeToken(num++, first, i-1, step, spec);
	step = -1;
	first = -1;
      }
      if (i < array.length && array[i])
	prev = i;
    }
    if (first != -1)
      rtn += makeToken(num++, first, spec.size-1, step, spec);
    return rtn;
  }

  public static boolean[] parseToken(String token, ParseSpec spec) 
    throws CrontabParseException {
    return parseToken(token, spec.size, spec.arrayBase, spec.abbrevs);
  }

  public static boolean[] parseTokenHack(String token, ParseSpec spec) 
    throws CrontabEmptyException, CrontabParseException {
    return parseTokenHack(token, spec.size, spec.arrayBase, spec.abbrevs);
  }

  /**
   * n is the field's own value, not the index: isSetMonth(1) tests January and isSetDate(1) tests
   * index 0.
   */
  static boolean isSet(int n, boolean array[], ParseSpec spec) {
    n -= spec.arrayBase;
    // a null array stands for every value being set
    if (array == null)
      return (0 <= n) && (n < spec.size);
    if ( (0 <= n) && (array.length > n))
      return array[n];
    return false;
  }

  static int calcThisYear() {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    return cal.get(Calendar.YEAR);
  }
  
  /**
   * num is the zero-based index. Fields with abbreviations print names; the others add arrayBase
   * back. Month 0 gives "JAN" and date 4 gives "5".
   */
  static String makeOne(int num, ParseSpec spec) {
    if ((spec.abbrevs != null) && (num >= 0) && (num < spec.abbrevs.length))
      return spec.abbrevs[num];
    else
      return Integer.toString(num+spec.arrayBase);
  }

  /**
   * num > 0 adds the separating comma. A stepped run with only two members is written as a list,
   * and a run covering the whole field is written as "*".
   */
  static String makeToken(int num, int first, int last, int step, 
				 ParseSpec spec) {
    String rtn = "";
    
    if (num != 0)
      rtn += ",";
		
    if ((first==last) || (step == -1))
      rtn += makeOne(first, spec);
    else {
      if ((last-step)< (first+step)) {
	rtn += makeOne(first, spec)+","+makeOne(first+step, spec);
      }
      else {
	if ((first == 0) && (spec.size-1 <= last))
	  // Can't make it any bigger than * ...
	  rtn += "*";
	else {
	  // Push the end back to a stop evenly divisible by step from
	  // first
	  last -= (last-first)%step;
	  rtn += makeOne(first, spec)+"-"+makeOne(last,spec);
	}
	
	// a step of 1 needs no suffix
	if (1<step)
	  rtn += "/"+step;
      }
    }
    return rtn;
  }

  static boolean[] hackArray(boolean array[], ParseSpec spec)
    throws CrontabEmptyException {
    return hackArray(array, spec.size);
  }

  static boolean[] unhackArray(boolean array[], ParseSpec spec) {
    return unhackArray(array, spec.size);
  }

  static boolean[] parseToken(String token, int arraySize, int arrayBase, 
				     String[] names)
    throws CrontabParseException {
    if (token == null) 
      return null;
    StringTokenizer tokenizer = new StringTokenizer(token, ",");
    boolean array[] = new boolean[arraySize];

    while (tokenizer.hasMoreTokens()) 
      parseRange(tokenizer.nextToken(), array, arrayBase, names);

    return array;
  }

  static boolean[] parseTokenHack(String token, int arraySize, int arrayBase, 
				     String[] names)
    throws CrontabEmptyException, CrontabParseException {
    boolean[] array = parseToken(token, arraySize, arrayBase, names);
    array = hackArray( array, arraySize);
    return array;
  }

  /**
   * Expands the stored form back to a full arraySize array, with entries past a trimmed array's
   * end left false.
   */
  static boolean[] unhackArray(boolean array[], int arraySize) {
    boolean rtn[] = new boolean[arraySize];
    
    if (array == null) {
      for (int i = 0; i < arraySize; i++)
	rtn[i] = true;
    } else {
      for (int i = 0; i < array.length; i++) {
	rtn[i] = array[i];
      }
    }

    return rtn;
  }

  /**
   * Builds the stored form. null means every value is set; otherwise the result is a copy trimmed
   * after the last set bit, so minutes {0,30} give length 31. An all-false input throws
   * CrontabEmptyException. The input must hold at least arraySize entries.
   */
  static boolean[] hackArray(boolean array[], int arraySize) 
    throws CrontabEmptyException {

    int last = INVALID;
    int count = 0;
    boolean[] rtn;

    // count the bits, and find last nonZero bit
    for (int i = 0; i < arraySize; i++) {
      if (array[i]) {
	count++;
	last = i;
      }
    }

    if (last < 0) 
      throw new CrontabEmptyException("Illegal CronEntry has no valid times");

    if (count == arraySize)
      // all bits on, just wildcard it out
      return null;
    
    rtn = new boolean[last + 1];
      System.arraycopy(array, 0, rtn, 0, last+1);
    
    return rtn;
  }

  /**
   * Names are matched case-insensitively against the abbreviations and returned as i + arrayBase,
   * the same scale as a typed number, so the caller can subtract arrayBase from either. "FEB" and
   * "2" both give month index 1. A name typed where names is null falls through to parseInt and
   * fails.
   */
  static int tokToIndex(String[] names, String tok, int arrayBase)
    throws CrontabParseException {    
    char first = tok.charAt(0);
    if (Character.isLetter(first) && (names != null)) {
      tok = tok.toUpperCase();
      for (int i = 0; i < names.length; i++) {	    
	if (tok.equals(names[i])) {
	  return (i+arrayBase);
	}
      }
      throw new CrontabParseException("Name: "+tok+" not understood");
    }
    else {
      try {
	return Integer.parseInt(tok);
      } catch (NumberFormatException e) {
	  throw new CrontabParseException("Can't parse number: "+tok);
      }
    }
  }
  
  /*
   * Utility method used to parse a single range in the form:
   * a, *, a-b, or * or a-b followed by a "/c" step.
   */
  static void parseRange(String token, boolean array[], 
			 int arrayBase, String[] names)
    throws CrontabParseException {
    
    int end = token.length();
    int step = 1;
    int index;
    
    // A step is recognised only after a '/' that is not the first character. "0-59/15" sets 0, 15,
    // 30 and 45.
    if ((index = token.indexOf('/')) > 0) {
      try {
	step = Integer.parseInt(token.substring(index+1));
	end = index;
      } catch (NumberFormatException e) {
        throw new CrontabParseException("Can't parse number: " 
					+ token.substring(index+1));
      }
    }
    
    String range = token.substring(0, end);
    int rangeBegin = 0, rangeEnd = 0;
    
    if (range.equals("*")) { 
      rangeBegin = 0;
      rangeEnd = (array.length-1);
    } else {
      if ((index = token.indexOf("-")) > 0) {
	rangeBegin = tokToIndex(names, range.substring(0,index), arrayBase);
	rangeEnd = tokToIndex(names, range.substring(index+1), arrayBase);;
      } else {
	if (step != 1)
	  throw new CrontabParseException("Must combine step syntax '/' with a range");
	else
	  rangeBegin = rangeEnd = tokToIndex(names, range, arrayBase);
      }
      // Converts to a zero-based index: date "5" becomes 4.
      rangeBegin -= arrayBase;
      rangeEnd -= arrayBase;
    }
    
    if ((rangeBegin < 0) || (array.length <= rangeEnd))
      throw new CrontabParseException("Number out of range");

    // A range whose begin is greater than its end sets nothing. If nothing else in the field is
    // set, hackArray later throws CrontabEmptyException.
    for (int i = rangeBegin; i <= rangeEnd; i+= step)
      array[i] = true;
    
  }
    
  public void set(String v, ParseSpec spec) 
    throws CrontabEmptyException, CrontabParseException {
    Class cls = CrontabEntry.class;
    
    boolean[] set = parseTokenHack(v, spec);
    
    try {
      // The field is found by name, so spec.name + "Set" must match a declared boolean[] field,
      // e.g. "minute" gives minuteSet. A mismatch only logs an error and leaves the field
      // unchanged.
      Field fld = cls.getDeclaredField(spec.name+"Set");
      fld.set(this, set);
    }
    catch (NoSuchFieldException e) {
      FileLog.singleton().error
	("CrontabEntry", "NoSuchFieldException: Can't happen");
    }
    catch (IllegalAccessException e) {
      FileLog.singleton().error
	("CrontabEntry", "IllegalAccessException: Can't happen");
    }
  }
  
  public void set(boolean array[], ParseSpec spec)  
    throws CrontabEmptyException {
    Class cls = CrontabEntry.class;
    
    boolean[] set = hackArray( array, spec);
    
    try {
      Field fld = cls.getDeclaredField(spec.name+"Set");
      fld.set(this, set);
    }
    catch (NoSuchFieldException e) {
      FileLog.singleton().error
	("CrontabEntry", "NoSuchFieldException: Can't happen");
    }
    catch (IllegalAccessException e) {
      FileLog.singleton().error
	("CrontabEntry", "IllegalAccessException: Can't happen");
    }
  }
  
  public void setMilliSeconds(String v) 
    throws CrontabEmptyException, CrontabParseException {
    milliSecondSet = parseTokenHack(v, milliSecondSpec);
  }
  
  public void setMilliSeconds(boolean array[]) 
    throws CrontabEmptyException {
    milliSecondSet = hackArray( array, milliSecondSpec);
  }
  
  public void setSeconds(String v) 
    throws CrontabEmptyException, CrontabParseException {
    secondSet = parseTokenHack(v, secondSpec);
  }
  
  public void setSeconds(boolean array[]) 
    throws CrontabEmptyException {
    secondSet = hackArray( array, secondSpec);
  }
  
  public void setMinutes(String v) 
    throws CrontabEmptyException, CrontabParseException {
    minuteSet = parseTokenHack(v, minuteSpec);
  }
  
  public void setMinutes(boolean array[]) 
    throws CrontabEmptyException {
    minuteSet = hackArray( array, minuteSpec);
  }
  
  public void setHours(String v) 
    throws CrontabEmptyException, CrontabParseException {
    hourSet = parseTokenHack(v, hourSpec);
  }
  
  public void setHours(boolean array[]) 
    throws CrontabEmptyException {
    hourSet = hackArray( array, hourSpec);
  }
  
  public void setDates(String v) 
    throws CrontabEmptyException, CrontabParseException {
    dateSet = parseTokenHack(v, dateSpec);
  }
  
  public void setDates(boolean array[]) 
    throws CrontabEmptyException {
    dateSet = hackArray( array, dateSpec);
  }
  
  public void setMonths(String v) 
    throws CrontabEmptyException, CrontabParseException {
    monthSet = parseTokenHack(v, monthSpec);
  }
  
  public void setMonths(boolean array[]) 
    throws CrontabEmptyException {
    monthSet = hackArray( array, monthSpec);
  }
  
  public void setYears(String v) 
    throws CrontabEmptyException, CrontabParseException {
    yearSet = parseTokenHack(v, yearSpec);
  }
  
  public void setYears(boolean array[]) 
    throws CrontabEmptyException {
    yearSet = hackArray( array, yearSpec);
  }
  
  public void setDays(String v) 
    throws CrontabEmptyException, CrontabParseException {
    daySet = parseTokenHack(v, daySpec);
  }
  
  public void setDays(boolean array[]) 
    throws CrontabEmptyException {
    daySet = hackArray( array, daySpec);
  }
  
  public void setClassName(String v) { 
    className = v;
  }
  
  public void setArgs(String v[]) {
    args = v;
  }
  
  public String getString(ParseSpec spec) {
    Class cls = CrontabEntry.class;
    
    try {
      // Same name rule as set; a mismatch logs an error and returns null.
      Field fld = cls.getDeclaredField(spec.name+"Set");
      boolean[] set =(boolean[]) fld.get(this);
      return makeString(set, spec);
    }
    catch (NoSuchFieldException e) {
      FileLog.singleton().error
	("CrontabEntry", "NoSuchFieldException: Can't happen");
    }
    catch (IllegalAccessException e) {
      FileLog.singleton().error
	("CrontabEntry", "IllegalAccessException: Can't happen");
    }
    return null;
  }
  
  public boolean[] getArray(ParseSpec spec) {
    Class cls = CrontabEntry.class;
    
    try {
      Field fld = cls.getDeclaredField(spec.name+"Set");
      boolean[] set =(boolean[]) fld.get(this);
      return unhackArray(set, spec);
    }
    catch (NoSuchFieldException e) {
      FileLog.singleton().error
	("CrontabEntry", "NoSuchFieldException: Can't happen");
    }
    catch (IllegalAccessException e) {
      FileLog.singleton().error
	("CrontabEntry", "IllegalAccessException: Can't happen");
    }
    return null;
  }
  
  public boolean isSetMilliSeconds(int n) { 
    return isSet(n, milliSecondSet, milliSecondSpec);
  }
  
  public String getMilliSecondsString() { 
    return getString(milliSecondSpec);
  }
  
  public boolean[] getMilliSecondsArray() { 
    return getArray(milliSecondSpec);
  }
  
  public boolean isSetSeconds(int n) {
    return isSet(n, secondSet, secondSpec);
  }
  
  public String getSecondsString() {
    return getString(secondSpec);
  }
  
  public boolean[] getSecondsArray() {
    return getArray(secondSpec);
  }
  
  public boolean isSetMinutes(int n) {
    return isSet(n, minuteSet, minuteSpec);
  }
  
  public String getMinutesString() {
    return getString(minuteSpec);
  }


  public boolean[] getMinutesArray() {
    return getArray(minuteSpec);
  }
  
  public boolean isSetHours(int n) {
    return isSet(n, hourSet, hourSpec);
  }
  
  public String getHoursString() {
    return getString(hourSpec);
  }
  
  public boolean[] getHoursArray() {
    return getArray(hourSpec);
  }
  
  public boolean isSetDate(int n) {
    return isSet(n, dateSet, dateSpec);
  }
  
  public String getDatesString() {
    return getString(dateSpec);
  }

  public boolean[] getDatesArray() {
    return getArray(dateSpec);
  }

  public boolean isSetMonth(int n) {
    return isSet(n, monthSet, monthSpec);
  }
  
  public String getMonthsString() {
    return getString(monthSpec);
  }   
  
  public boolean[] getMonthsArray() {
    return getArray(monthSpec);
  }   
  
  public boolean isSetYear(int n) {
    return isSet(n, yearSet, yearSpec);
  }
  
  public String getYearsString() {
    return getString(yearSpec);
  }   
  
  public boolean[] getYearsArray() {
    return getArray(yearSpec);
  }   
  
  public boolean isSetDay(int n) {
    return isSet(n, daySet, daySpec);
  }
  
  public String getDaysString() {
    return getString(daySpec);
  }
  
  public boolean[] getDaysArray() {
    return getArray(daySpec);
  }

  public String getClassName() {
    return className;
  }
  
  public String[] getArgs() {
    return args;
  }
  
  // method used to return the next event time according to this
  // event.  Event may not fire for a long long time.  WARNING, could
  // return Long.MAX_VALUE for in PAST or FUTURE (depending on how far
  // from epoch)
  public long nextEvent(long fromTime) {
    // A single pass can produce fields that Calendar normalizes into a time that no longer
    // matches, so passes repeat until the result stops changing. A fromTime that already matches
    // is returned unchanged, so to get a later firing, pass a time after the last one.
    long rtn, retest;
    
    // start by finding the nextEvent
    retest = calcNextEvent(fromTime);
    
    //  now, loop until two in a row are equal
    do {
      rtn = retest;
      retest = calcNextEvent(rtn);
    } while (rtn != retest);
    
    return rtn;
  }
  
  public void parse(String line, ParseSpec[] style) 
    throws CrontabEmptyException, CrontabParseException {
    
    StringTokenizer tokenizer = new StringTokenizer(line, " ");
    int i = 0;
    
    // The line is split on spaces only, and runs of spaces collapse. The first style.length tokens
    // are time fields, the next is the class name and the rest are args. With UNIX_STYLE, "0 12 *
    // * MON-FRI Job a b" gives args {"a","b"}.
    args = new String[Math.max(0, tokenizer.countTokens()-style.length-1)];
    
    for (i = 0; tokenizer.hasMoreElements(); i++) {
      String token = tokenizer.nextToken();
      
      if (i < style.length)
	set(token, style[i]);
      else if (i == style.length)
	setClassName(token);
      else {
	// arguments!
	args[i-style.length-1] = token;
      }
    }
    
    // Fields already set before this check stay changed when it throws.
    if (i < (style.length+1)) { 
      throw new CrontabParseException("At least "+(style.length+1)+" terms required");
    }
  }
  
  public void execute() {
    // Each call starts a new thread and returns without waiting for it.
    CronThread t = new CronThread(threadGroup, className, args);
    t.start();
  }
  
  public String toString() {
    return"CLASS: "+className+" ARGS: "+as2s(args)+" "+
      "MILLI: "+ab2s(milliSecondSet)+" "+"SEC: "+ab2s(secondSet)+" "+
      "MIN: "+ab2s(minuteSet)+" "+"HOUR: "+ab2s(hourSet)+" "+
      "DATE: "+ab2s(dateSet)+" "+"MON: "+ab2s(monthSet)+" "+
      "YEAR: "+ab2s(yearSet)+" "+"DAY: "+ab2s(daySet);
  }

  /**
   * Returns the first set index at or after tm, wrapping to 0 and setting rotate to 1 when the
   * scan runs past the array end. Indices beyond a trimmed array count as unset. A null array
   * returns tm unchanged with rotate 0, even when tm is one past the field's range (for example 60
   * seconds); calcNextEvent then carries that overflow into the next field.
   */
  int findNext(int tm, boolean[] array)
    throws CrontabEmptyException {

    int c = 0;

    rotate = 0;

    // c limits the scan to one full lap, so an array with no set bit ends in CrontabEmptyException
    // instead of looping forever.
    while (((array != null) && ((array.length <= tm) || !array[tm])) && (c <= array.length)) {
      c++;
      tm++;
      if (array.length <= tm) {
	rotate = 1;
	tm=0;
      }
    }
    
    if ((array != null) && (array.length < c)) 
      throw new CrontabEmptyException("Illegal CronEntry has no valid times");

    return tm;
  }
  
  /*
   * Computes a candidate for the next event time.  A single pass may
   * return a time before the next one, with the fields below the one
   * that moved at their first instant; nextEvent repeats the
   * calculation until the result no longer changes.
   */
  long calcNextEvent(long fromTime) {

    date.setTime(fromTime);
    
    from.setTime(date);
	      
    int milli1 = from.get(Calendar.MILLISECOND);
    int sec1 = from.get(Calendar.SECOND);
    int min1 = from.get(Calendar.MINUTE);
    int hour1 = from.get(Calendar.HOUR_OF_DAY);
    // Converted to zero-based array indices: DAY_OF_MONTH 1..31 becomes 0..30 and DAY_OF_WEEK 1..7
    // becomes 0..6 with Sunday first. MONTH is already zero-based.
    int date1 = from.get(Calendar.DAY_OF_MONTH) - 1;
    int day1 = from.get(Calendar.DAY_OF_WEEK) - 1;
    int month1 = from.get(Calendar.MONTH);
    int year1 = from.get(Calendar.YEAR) - yearArrayBase;

    int milli2, sec2, min2, hour2, date2, month2, year2, dayDiff, day2;
    
    try {
      // a month or year that is not allowed: the next event starts the next allowed month
      month2 = findNext( month1, monthSet);
      year2 =  findNext( year1  + rotate, yearSet);
      if ((month2 != month1) || (year2 != year1)) {
	if ((rotate != 0) || (YEARS_IN_SPACE_TIME <= year2))
	  return Long.MAX_VALUE;
	calDate.set(year2+yearArrayBase, (year2 != year1) ? findNext(0, monthSet) : month2, 1, 0, 0, 0);
	calDate.set(Calendar.MILLISECOND, 0);
	return calDate.getTime().getTime();
      }

      milli2 = findNext( milli1, milliSecondSet);
      // a wildcard field one past its range carries into the next field
      sec2  = findNext( sec1  + rotate, secondSet);
      if (sec2 == SECONDS_IN_MINUTE) { sec2 = 0; rotate = 1; }
      min2 =  findNext( min1  + rotate, minuteSet);
      if (min2 == MINUTES_IN_HOUR) { min2 = 0; rotate = 1; }
      hour2 = findNext( hour1  + rotate, hourSet);
      if (hour2 == HOURS_IN_DAY) { hour2 = 0; rotate = 1; }
      // both day of week and day of month carry over from the hour
      int rotateday = rotate;
      day2 = findNext( day1  + rotateday, daySet);
      
      // days until the next matching day of week, a full week on wrap
      dayDiff = day2 + rotate * DAYS_IN_WEEK - day1;
      
      date2 = findNext( date1  + rotateday, dateSet);
      
      if ((rotate == 0) && !DateUtil.validDate(date2+1, month1, year1+yearArrayBase)) {
	date2 = findNext(0, dateSet);
	// the date doesn't exist this month, move on to the next one
	rotate = 1;
      }
      
      month2 = findNext( month1  + rotate, monthSet);
      year2 =  findNext( year1  + rotate, yearSet);
      
    } catch ( CrontabEmptyException e ) {
      /*
       * Illegal crontab entry: some field has no valid times.
       */
      return Long.MAX_VALUE;
    }  
    
    // rotate is still 1 only when the year search wrapped, meaning no allowed year remains in the
    // 100-year window.
    if (rotate != 0) 
      return Long.MAX_VALUE;

    calDate.set(year2+yearArrayBase, month2, date2+1, hour2, min2, sec2); 
    calDate.set(Calendar.MILLISECOND, milli2);	

    // dayDiff counts from today, so the day of month here may exceed this month's length; the
    // lenient Calendar rolls it into the following month.
    calDay.set(year1+yearArrayBase, month1, date1+1+dayDiff, 
	       hour2, min2, sec2);
    calDay.set(Calendar.MILLISECOND, milli2);	

    Calendar cal=null;

    // When both day of week and day of month are restricted, whichever gives the earlier time
    // wins, so a match on either one fires the entry. A wildcard field defers to the other.
    if (daySet == null)
      cal = calDate;
    else if (dateSet == null)
      cal = calDay;
    else if (calDay.before( calDate ))
      cal = calDay;
    else
      cal = calDate;
    
    // With a wildcard year, the carry can push year2 to 100, past the window.
    if (YEARS_IN_SPACE_TIME <= year2)  
      /*
       * No legal times left, return what we can.
       */
      return Long.MAX_VALUE;
    
    // Fields below the largest one that moved start over at their first instant; the loop in
    // nextEvent then finds their first allowed values.
    int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
		     Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
    int f = 0;
    while ((f < fields.length) && (cal.get(fields[f]) == from.get(fields[f])))
      f++;
    while (++f < fields.length)
      cal.set(fields[f], (fields[f] == Calendar.DAY_OF_MONTH) ? 1 : 0);

    return cal.getTime().getTime();
  }
  
  String ab2s(boolean[] array) {
    String rtn = "";
    if (array == null)
      rtn = "null";
    else {
      for (int i = 0; i < array.length; i++) {
	if (i != 0) 
	  rtn += ",";
	
	rtn += (array[i]?"t":"f");
      }
    }
    return rtn;
  }

  String as2s(String[] array) {
    String rtn = null;
    if (array != null) {
      rtn = "";
      for (int i = 0; i < array.length; i++) {
	if (i != 0) 
	  rtn += ",";
	
	rtn+=array[i];
      }
    }
    return rtn;
  }

  // Writes the time fields as EXTENDED_STYLE strings
  private void writeObject(ObjectOutputStream out) 
    throws IOException {

    // Only the eight time fields are written, in EXTENDED_STYLE order, and readObject reads them
    // back in that order. Class name, args and thread group are not written.
    for (int i = 0; i < EXTENDED_STYLE.length; i++) 
      out.writeObject(getString(EXTENDED_STYLE[i]));
  }

  // Reads the time fields back from their EXTENDED_STYLE strings; the scratch fields, which
  // deserialization leaves null, are made anew
  private void readObject(ObjectInputStream in)
    throws ClassNotFoundException, IOException {
    from = Calendar.getInstance();
    calDate = Calendar.getInstance();
    calDay = Calendar.getInstance();
    date = new Date(0);
    try {
      for (int i = 0; i < EXTENDED_STYLE.length; i++) 
	set((String) in.readObject(), EXTENDED_STYLE[i]);
    } catch (CrontabParseException e) {
      throw new IOException("Wierd parse error on input: "+e.toString());
    } catch (CrontabEmptyException e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * name ties each spec to its field by reflection, size is the number of values, and arrayBase is
   * the value stored at index 0.
   */
  public static class ParseSpec {

    String name, description;
    int size, arrayBase;
    String[] abbrevs, names;

    ParseSpec(String name, String description, int size, int arrayBase, 
	      String[] abbrevs, String[] names) {
      this.name = name;
      this.description = description;
      this.size = size;
      this.arrayBase = arrayBase;
      this.abbrevs = abbrevs;
      this.names = names;
    }

  }


}
