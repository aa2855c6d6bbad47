package edu.elnotra.cmpe.ftsa.action;

import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.util.Date;
import java.util.Vector;

/**
 * This class implements joint architecture of NN/GARCH VaR validation to compare
 * various architectures.
 */
public class ValueAtRisk {
	
	/**
	 * Package-visible so classes in this package can read it directly; may be null, in which case
	 * every data getter returns null.
	 */
	FTSAFileReader fileReader = null;
	/**
	 * This field is never read; getVAR takes its quantile as a parameter.
	 */
	double quantile = 0.01;
	private Vector dataset = null; 
	private Vector VARDataSet= null; 


	public ValueAtRisk(FTSAFileReader _fReader) {
		fileReader = _fReader;
		dataset = new Vector();
		VARDataSet = new Vector();
	} 
	
	
	public Vector getDataSets() {
		return dataset; 
	}

	public Vector getVARDataSets() {
		return VARDataSet; 
	}


	public Date[] getDates() {
		if ( fileReader != null )
			return fileReader.getDateSeriesDate();
		else 
			return null; 
	} 

	/**
	 * Adds the series to time series data set.
	 * @param bts to be added.
	 */
	public void addTimeSeries(BasicTimeSeries bts) {
		// The constructor already creates dataset, so this matters only if the field is later set
		// to null.
		if (dataset == null)
			dataset= new Vector();
		dataset.addElement(new TimeSeriesCollection(bts));		
	}

	public void draw(String title, Vector datasets) {
		ChartPlotter plot = new ChartPlotter(title);
		PatternChartFactory fac = new PatternChartFactory();
		Vector tooltips = new Vector();
		// One tooltip generator per data set, in the same order, since the chart pairs them by
		// index.
		for (int i=0;i<datasets.size();i++) {
			tooltips.add(new TimeSeriesToolTipGenerator("dd-MMM-yyyy","0.0000" ));
		}
		// The subtitle is fixed and does not follow the data source.
		plot.setChart(fac.createOverlaidChart(title," ISE XU100 Daily ","Date","Value", datasets, tooltips));
		plot.init();
		
		ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(), title);
		eigenframe.show(); 
	}

	/**
	 * Modifies the series as time series.
	 * @param data double data series 
	 * @param date dates of the series.
	 * @param name title of the series.
	 * @return the time series which is extracted from double data series.
	 */
	public BasicTimeSeries getTimeSeries(double[] data, Date[] date,  String name) {
		return TimeSeriesDataSet.getTimeSeries(data,date, name);
	}

	/**
	 * Returns the square root of the given column of the file's series, which holds variances.
	 */
	public double [] getNNVarianceStdDev(int ind) {
		 return MathUtils.sqrt(getDataDirectly(ind)); 
	}
	public double [] getDataDirectly(int column) {
		if ( fileReader != null ) {
		    double [][] returns = fileReader.getSeries(); // time series
		    // The reader's series is turned so that each row becomes one column of the file;
		    // without it returns[column] would pick a date row.
		    returns = fileReader.reverseMatrix(returns); 
				return returns[column];
		} else {
			return null;
		}
	}

	public double [] getNNReturnsStdDev() {
		if ( fileReader != null ) {
		    double [][] returns = fileReader.getSeries(); // time series
		    returns = fileReader.reverseMatrix(returns); 
				// Reads the fourth column, so the reader must cover at least four columns or this
				// throws.
				double[] variance = MathUtils.volatility(returns[3],MathUtils.VOLATILITY_DECREASING);
				return MathUtils.sqrt(variance);
		} else {
			return null;
		}
	}

	public double [] getRiskMetricsStdDev() {
		if ( fileReader != null ) {
		    double [][] returns = fileReader.getSeries(); // time series
		    returns = fileReader.reverseMatrix(returns); 
				// Square root of the decreasing (RiskMetrics) volatility gives a standard
				// deviation per date.
				double[] variance = MathUtils.volatility(returns[0],MathUtils.VOLATILITY_DECREASING); // returns
				return MathUtils.sqrt(variance);
		} else {
			return null;
		}
	}

	public double[] getVAR( double[] std, double quantile ) {
		// Null passes through as null instead of reaching MathUtils.
		if ( std != null) 
				return MathUtils.valueAtRisk(std, quantile);
		else 
			return null; 
	}

	public double[] getGarchVAR(double[] garchStdDev) {
		return null;
	} 
	
	
	public static void main(String[] args) {
		new ValueAtRisk(null);
	}


	public FTSAFileReader getFileReader() {
		return fileReader;
	}
}
