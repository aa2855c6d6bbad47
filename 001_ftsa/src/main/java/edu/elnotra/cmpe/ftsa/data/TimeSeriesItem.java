/*
 * Marks objects that report a numeric series type to a TimeSeries.
 */
package edu.elnotra.cmpe.ftsa.data;

public interface TimeSeriesItem {
	
	public static final long serialVersionUID = 8920540320564058700L;
	
	public static final int seriesType = 0;

	public int getSeriesType();
	
}
