/*
 * Loads stock data through a MoEDataSetReader, keeps only records after a cutoff date, derives
 * further values and charts the result. A TimeSeriesDataSet built from the stock supplies
 * K-return, log-return, return, volatility and close series, and the three return series are also
 * merged into one combined dataset. PatternChartFactory turns these into charts handed to a
 * ChartPlotter, whose panel is shown in a ChartFrame. Creating a TestChart runs the whole
 * sequence.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;

import java.util.Vector;

public class TestChart {
    public TestChart(){
        test();    
    }
    public void log(Object o){
        System.out.println(o);    
    }
    
	public void test(){
    	int STEP = 30;
	    MoEDataSetReader rbfreader = 
	        new MoEDataSetReader(STEP);
	    rbfreader.init();
		// The record count is logged before and after the date filter and derivation so the two
		// sizes can be compared.
		log("stock:"+rbfreader.getStock().getTechnicalData().size());
		// The cutoff string is parsed with the day-first pattern passed beside it, so the two must
		// match.
		rbfreader.selectDataAfterDate("02/11/2000","dd/MM/yyyy");
	    int K=50;
	    rbfreader.deriveData(K);
		Stock stock = rbfreader.getStock();
		log("stock:"+stock.getTechnicalData().size());
		TimeSeriesDataSet tsdat = new TimeSeriesDataSet(stock);
        ChartPlotter plot = new ChartPlotter("Test");
        PatternChartFactory fac = new PatternChartFactory();
        // Gathers the three return datasets that getCombinedDataSet merges into the data for the
        // first panel.
        Vector v1 = new Vector();
        v1.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getKReturnTimeSeries(stock,"XU100 K Returns ")
        ));
        v1.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getLogReturnTimeSeries(stock,"XU100 Log Returns ")
        ));
        v1.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getReturnTimeSeries(stock,"XU100 Returns")
        ));
        
        // Six datasets in panel order: combined, K returns, log returns, returns, volatility,
        // close. The ranges array and the tooltips vector hold one entry per dataset in the same
        // order.
        Vector v = new Vector();
        v.add(TimeSeriesDataSet.getCombinedDataSet(
                v1
        ));
        v.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getKReturnTimeSeries(stock,"XU100 K Returns ")
        ));
        v.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getLogReturnTimeSeries(stock,"XU100 Log Returns ")
        ));
        v.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getReturnTimeSeries(stock,"XU100 Returns")
        ));
        v.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getVolatilityTimeSeries(stock,"XU100 Volatility")
        ));
        v.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                tsdat.getCloseTimeSeries(stock,"XU100 Price")
        ));
        
        Vector tooltips = new Vector();
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.0000"));
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.0000"));
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.0000"));
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.0000"));
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.0000"));
        // The sixth tooltip, for the price panel, uses two decimals; the five before it use four.
        tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.00"));
        String[] ranges = {"Combined",  "K Returns","Log Returns","Returns","Volatility","Close"};
        
	    // A single close-price chart is set first, then the next call sets the vertically combined
	    // chart.
	    plot.setChart(fac.createTimeSeriesChart("Time Series Test"," Index 100 Daily ","Date","Close Price",
	            TimeSeriesDataSet.getTimeSeriesDataSet(
	                    tsdat.getCloseTimeSeries(stock,"XU100 Close")
	            )));
        plot.setChart(fac.createVerticallyCombinedChart(
                "Time Series Test"," Index 100 Daily ","Date",
                ranges,
                v,
                tooltips
        ));
        // init is called after the charts are set and before getChartPanel is read for the frame.
        plot.init();
	    new ChartFrame(plot.getChartPanel());
	}
    public static void main(String[] args) {
        new TestChart();
    }

}
