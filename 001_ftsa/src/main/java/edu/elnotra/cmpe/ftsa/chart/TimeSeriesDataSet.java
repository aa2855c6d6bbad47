/*
 * Builds com.jrefinery.data chart datasets, either from raw double arrays or from a Stock's
 * vectors of technical and derived items. The static array helpers make daily or per-minute
 * series, stepping forward from a start date or taking one date per value. The instance methods
 * walk a Stock passed in as an argument and key each value by its item's day. getHighLowDataSet
 * packs the technical vector into parallel arrays for a high-low dataset, and getCombinedDataSet
 * merges XY datasets into one CombinedDataset. The stored stock field is read only by getStock.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.CombinationDataset;
import com.jrefinery.data.CombinedDataset;
import com.jrefinery.data.Day;
import com.jrefinery.data.DefaultHighLowDataset;
import com.jrefinery.data.HighLowDataset;
import com.jrefinery.data.Minute;
import com.jrefinery.data.TimePeriod;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;

import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.util.Date;
import java.util.Vector;

public class TimeSeriesDataSet {
	/**
	 * Set only through the constructors and returned by getStock; the series builders ignore it
	 * and use their own stock parameter.
	 */
	private Stock stock = null;
	
	public TimeSeriesDataSet() {
		this(null);
	}

	public TimeSeriesDataSet(Stock stock) {
		this.stock = stock;
	}
	
	public static TimeSeriesCollection getTimeSeriesDataSet
		(BasicTimeSeries basicTimeSeries) {
		return new TimeSeriesCollection(basicTimeSeries);
	}

	/**
	 * The period is advanced before each add, so the first value falls one calendar day after
	 * startDate. For example, a startDate on a Monday with three values gives Tuesday, Wednesday
	 * and Thursday, and weekends are not skipped.
	 */
	public static BasicTimeSeries getTimeSeries
			(double[] data, Date startDate, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		Day day = new Day(startDate);
		TimePeriod period = day;
		
		for (int i=0; i<data.length; i++) {
			period = period.next();
			series.add(period, new Double(
					data[i]));			
		}	
		
		return series;
	}

	/**
	 * Works like the daily version, but the series is typed to Minute periods and the first value
	 * lands one minute after startDate.
	 */
	public static BasicTimeSeries getIntradayTimeSeries
			(double[] data, Date startDate, String title) {
		
		BasicTimeSeries series = new BasicTimeSeries(title, Minute.class);
		Minute minute = new Minute(startDate);
		TimePeriod period = minute;
		
		for (int i=0; i<data.length; i++) {
			period = period.next();
			series.add(period, new Double(
					data[i]));			
		}	
		
		return series;
	}	
	
	public static BasicTimeSeries getTimeSeries
			(double[] data, Date[] dates, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		for (int i=0; i<data.length; i++) {
			// When there are more values than dates, each extra value goes to the period after the
			// last one already in the series. For example, five values with three dates put values
			// four and five on the two days after dates[2].
			if(i>=dates.length) {			
				series.add(series.getNextTimePeriod(), new Double(
						data[i]));
			} else {
				// An exception from building the day or adding the value is printed and that value
				// is dropped. The loop keeps going, so the series can end up shorter than data.
				try { 
					Day day = new Day(dates[i]);
					series.add(day, new Double(
							data[i]));					
				} catch (Exception e) {
					System.out.println("dates[i]:"+dates[i]);
					e.printStackTrace();
				}
			}
		}	
		
		return series;
	}
	
	public static BasicTimeSeries getIntradayTimeSeries
			(double[] data, Date[] dates, String title) {
		BasicTimeSeries series = new BasicTimeSeries(
				title, Minute.class);
		
		// Same handling as the daily version: extra values follow the last period, and failures
		// are printed and skipped, all at minute granularity.
		for (int i=0; i<data.length; i++) {
			if(i>=dates.length) {			
				series.add(series.getNextTimePeriod(), new Double(
						data[i]));
			} else {
				try { 
					Minute minute = new Minute(dates[i]);
					series.add(minute, new Double(
							data[i]));					
				} catch (Exception e) {
					System.out.println("dates[i]:"+dates[i]);
					e.printStackTrace();
				}
			}
		}	
		
		return series;
	}	
	
	/**
	 * One point per technical item, taking its close and keyed by the day of its date. The item
	 * order in the vector becomes the add order.
	 */
	public BasicTimeSeries getCloseTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector technical = stock.getTechnicalData();
		
		for(int i = 0; i < technical.size(); i++) {
			TechnicalDataItem t = 
					(TechnicalDataItem)technical.elementAt(i);
			
			double val = t.getClose();
			Day day = new Day(t.getDate());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}
	
	/**
	 * Derived items are keyed by getDateUp rather than a plain date. The later derived builders
	 * below follow this same pattern with other fields.
	 */
	public BasicTimeSeries getReturnTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector derived = stock.getDerivedData();
		
		for(int i = 0; i < derived.size(); i++) {
			DerivedDataItem t = 
					(DerivedDataItem)derived.elementAt(i);
			
			double val = t.getReturns();
			Day day = new Day(t.getDateUp());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getLogReturnTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector derived = stock.getDerivedData();
		
		for(int i = 0; i < derived.size(); i++) {
			DerivedDataItem t = 
					(DerivedDataItem)derived.elementAt(i);
			
			double val = t.getLogReturn();
			Day day = new Day(t.getDateUp());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getVolatilityTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector derived = stock.getDerivedData();
		
		for(int i = 0; i < derived.size(); i++) {
			DerivedDataItem t = 
					(DerivedDataItem)derived.elementAt(i);
			
			double val = t.getVolatility();
			Day day = new Day(t.getDateUp());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getVolumeROCTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector derived = stock.getDerivedData();
		
		for(int i = 0; i < derived.size(); i++) {
			DerivedDataItem t = 
					(DerivedDataItem)derived.elementAt(i);
			
			double val = t.getVolumeRateOfChange();
			Day day = new Day(t.getDateUp());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	/**
	 * Built the same way as the close series, but the values are raw volumes with no
	 * normalisation, unlike getHighLowDataSet.
	 */
	public BasicTimeSeries getVolumeTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector technical = stock.getTechnicalData();
		
		for(int i = 0; i < technical.size(); i++) {
			TechnicalDataItem t = 
					(TechnicalDataItem)technical.elementAt(i);
			
			double val = t.getVolume();
			Day day = new Day(t.getDate());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getHighTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector technical = stock.getTechnicalData();
		
		for(int i = 0; i < technical.size(); i++) {
			TechnicalDataItem t = 
					(TechnicalDataItem)technical.elementAt(i);
			
			double val = t.getHigh();
			Day day = new Day(t.getDate());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getLowTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector technical = stock.getTechnicalData();
		
		for(int i = 0; i < technical.size(); i++) {
			TechnicalDataItem t = 
					(TechnicalDataItem)technical.elementAt(i);
			
			double val = t.getLow();
			Day day = new Day(t.getDate());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	public BasicTimeSeries getKReturnTimeSeries(Stock stock, String title) {
		BasicTimeSeries series = new BasicTimeSeries(title);
		
		Vector derived = stock.getDerivedData();
		
		for(int i = 0; i < derived.size(); i++) {
			DerivedDataItem t = 
					(DerivedDataItem)derived.elementAt(i);
			
			double val = t.getKReturn();
			Day day = new Day(t.getDateUp());
			
			series.add(day, new Double(val));
		}
		
		return series;
	}	
	
	/**
	 * All arrays are sized from the technical vector, so index i in every array describes the same
	 * item.
	 */
	public HighLowDataset getHighLowDataSet(Stock stock, String title) {
		Vector technical = stock.getTechnicalData();
		
		int size = technical.size();
		
		Date date[] = new Date[size];
		double high[] = new double[size], low[]  = new double[size];
		double open[] = new double[size], close[] = new double[size];
		double volume[] = new double[size];
		
		for(int i = 0; i < technical.size(); i++) {
			TechnicalDataItem t = 
					(TechnicalDataItem)technical.elementAt(i);
			
			high[i] = t.getHigh();
			low[i] = t.getLow();
			volume[i] = t.getVolume();
			close[i] = t.getClose();
			// No open price is read from the item, so each open is the previous close and the
			// first open equals its own close. For example, closes of 10 and 12 give opens of 10
			// and 10.
			if(i > 0) open[i] = close[i-1];
			else open[i] = close[i];
			
			date[i] = t.getDate();
		}

		// The volume array is replaced with MathUtils.normalize2's result before it reaches the
		// dataset, so plotted volume is not the raw figure.
		volume = MathUtils.normalize2(volume);
		
		return (new DefaultHighLowDataset(
				title, date, high, low, open, close, volume));
	}	

	/**
	 * Each element is cast to XYDataset, so any other element type throws a ClassCastException.
	 * Datasets are added in vector order.
	 */
	public static CombinationDataset getCombinedDataSet(Vector datasetsToCombine) {		
		CombinedDataset combinedDataset = new CombinedDataset();
		
		for(int i = 0; i < datasetsToCombine.size(); i++)
			combinedDataset.add((XYDataset)datasetsToCombine.elementAt(i));
		
		return combinedDataset;
	}
	
	/**
	 * Only constructs an instance with a null stock and produces no output.
	 */
	public static void main(String[] args) {
		new TimeSeriesDataSet();
	}

	/**
	 * returns stock field
	 */
	public Stock getStock() {
		return stock;
	}
}
