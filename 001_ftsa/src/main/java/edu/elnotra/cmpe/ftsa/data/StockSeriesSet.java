package edu.elnotra.cmpe.ftsa.data;

import edu.elnotra.cmpe.ftsa.exception.DatesDoNotMatchException;
import edu.elnotra.cmpe.ftsa.io.Stocker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a set of time series that make up all the information
 * of an instrument (the master series, technical indicators, fundamental data). 
 * All of the series within this set are equal in length, i.e. cover the same time span. 
 * 
 */
public class StockSeriesSet {

	private static final long serialVersionUID = 9039160794971999781L;
	public static final int TECHNICAL_DATA=1;
	public static final int FUNDAMENTAL_DATA=2;
	public static final int DERIVED_DATA=3;
	/**
	 * numSeries is kept equal to series.size() after every add and remove.
	 */
	private int numSeries;
	private Hashtable series;
	/**
	 * The first series added fixes the dates; later series are only checked for the same length,
	 * not the same dates.
	 */
	private Vector dates;
	private Vector names;
	private Stocker stocker=null;
	
	private Hashtable dataSeries;
	private Vector dataNames;
	
	public StockSeriesSet() {
		// With no Stocker, the set starts empty and dates stays null until the first series is
		// added.
		this(null);
	}

	public StockSeriesSet(Stocker stocker) {
		this.stocker = stocker;
		init();
	}

	private void init() {
		series = new Hashtable();
		names = new Vector();
		dataSeries = new Hashtable();
		dataNames = new Vector();
		if (stocker != null)
			addTimeSeries(stocker);
	}
	
	/**
	 * Series are added in the Stocker's array order, so names follows that order too.
	 */
	public void addTimeSeries(Stocker stocker){
		TimeSeries[] ts = stocker.getSeries();
		for (int i = 0; i < ts.length; i++) {
				addTimeSeries(ts[i]);
		}
	}

	public int addTimeSeries(TimeSeries tSeries) {
		// A series whose length differs from the set's is printed and not added, so the returned
		// count stays the same.
		try {
			if (dates == null)
				dates = tSeries.getDates();
			else if (dates.size() != tSeries.getDates().size())
				throw (new DatesDoNotMatchException("Dates do not match !!!"));
			// Series are keyed by name, so adding a second series with the same name replaces the
			// first in series, yet names then lists that name twice.
			series.put(tSeries.getName(), tSeries);
			names.addElement(tSeries.getName());
		}
		catch (DatesDoNotMatchException e) {
			e.printStackTrace();
		}
		numSeries = series.size();
		return numSeries;
	}

	public int removeTimeSeries(TimeSeries tSeries) {
		// Vector.removeElement drops only the first matching name, so after a duplicate add one
		// copy stays in names.
		series.remove(tSeries.getName());
		names.removeElement(tSeries.getName());
		numSeries = series.size();
		return numSeries;
	}

	public int getNumSeries() {
		return numSeries;
	}

	public Vector getNames() {
		return names;
	}

	public Vector getDates() {
		return dates;
	}

	/**
	 * When dates is non-null but empty, elementAt(0) throws ArrayIndexOutOfBoundsException.
	 */
	public Date getStartDate() {
		if (dates == null)
			return null;
		return (Date) dates.elementAt( 0 );
	}

	public Date getEndDate() {
		if (dates == null)
			return null;
		// An empty dates vector gives index -1 here, which throws.
		return (Date) dates.elementAt( dates.size() - 1);
	}

	public String getStartDateAsString(String pattern) {
		if (dates == null)
			return null;
		// A new formatter is made on every call, since SimpleDateFormat is not thread-safe. An
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format((Date)dates.elementAt(0));
	}

	public String getEndDateAsString(String pattern) {
		if (dates == null)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format((Date) dates.elementAt(dates.size() - 1));
	}

	/**
	 * To call this method may cause problems!
	 */
	public void setDates(Vector dates) {
		// This replaces the dates with no length check against the series already held.
		this.dates = dates;
	}

	public Hashtable getSeries() {
		return series;
	}
	
	/**
	 * dataSeries and dataNames are only created in init; nothing in this class adds to them.
	 */
	public Hashtable getDataSeries(){
		return dataSeries;
	}
	
	public Vector getDataNames(){
		return dataNames;
	}

}
