/*
 * Builds and displays charts of stock data. Every method follows the same chain: wrap the data in
 * a TimeSeriesDataSet, build a chart with PatternChartFactory, give it to a ChartPlotter, call
 * init to create the chart panel, then pass that panel to a new ChartFrame, which shows it. init
 * must follow setChart, because before that getChartPanel returns null and ChartFrame then
 * displays nothing.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm;
import com.jrefinery.chart.data.PlotFit;
import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;
import com.jrefinery.data.BasicTimeSeries;

import edu.elnotra.cmpe.ftsa.data.Stock;

import java.util.Vector;

public class ChartGenerator{
    
    public ChartGenerator(){
        }
    
    
    public static TimeSeriesDataSet getTimeSeriesDataSet(Stock stock){
       return new TimeSeriesDataSet(stock);
    }

    
    public static void getTimeSeriesChart(Vector datasets,Vector names,String title){
        ChartPlotter  plot = new ChartPlotter(title);
        PatternChartFactory fac = new PatternChartFactory();

                // Every element of names must be a String, or the cast throws ClassCastException;
                // the array keeps the vector's order.
                String[] names_s = new String[names.size()];
                for (int i = 0; i < names.size(); i++){
                    names_s[i] = (String)names.elementAt(i);
                }

                Vector res = new Vector();
        // All datasets are merged into one combined dataset, so res always holds exactly one
        // element however many datasets or names are given.
        res.addElement(TimeSeriesDataSet.getCombinedDataSet(datasets));
        
        plot.setChart(fac.createVerticallyCombinedChart(title, " ISE XU100 Daily ","Date",names_s,res,null));
        plot.init();

        ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);
    }

    public static void getTimeSeriesChart(BasicTimeSeries series,String title){
        ChartPlotter  plot = new ChartPlotter(title);
        PatternChartFactory fac = new PatternChartFactory();
        // The title argument goes in the slot where the Stock overload passes "Close Price", next
        // to the fixed chart title "Time Series Analysis".
        plot.setChart(fac.createTimeSeriesChart("Time Series Analysis", " ISE XU100 Daily ","Date",title,TimeSeriesDataSet.getTimeSeriesDataSet(series)));
        plot.init();
        ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);
   }


   public static void getTimeSeriesChart(Stock stock,String title){

       TimeSeriesDataSet tsdat = getTimeSeriesDataSet(stock);
       ChartPlotter  plot = new ChartPlotter(title);
       PatternChartFactory fac = new PatternChartFactory();
       // Only closing prices are charted, as a series named "Close".
       plot.setChart(fac.createTimeSeriesChart("Time Series Analysis", " ISE XU100 Daily ","Date","Close Price",TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getCloseTimeSeries(stock,"Close"))));
       plot.init();
       ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);
  }

  public static void getHighLowTimeSeriesChart(Stock stock,String title,int mavgperiod,boolean isCandleStick){

       TimeSeriesDataSet tsdat = getTimeSeriesDataSet(stock);
       ChartPlotter  plot = new ChartPlotter(title);
       PatternChartFactory fac = new PatternChartFactory();
       // The moving average uses mavgperiod as its period, e.g. 10 averages each point over ten
       // entries.
       MovingAveragePlotFitAlgorithm mavg = new MovingAveragePlotFitAlgorithm();
		mavg.setPeriod(mavgperiod);
       PlotFit pf = new PlotFit(tsdat.getHighLowDataSet(tsdat.getStock(),"Open/Close"),mavg);
		pf.getFit();
       // isCandleStick chooses between candlestick and high-low drawing inside the factory; the
       // dataset is rebuilt from the stock held by tsdat.
       plot.setChart(fac.createHighLowChart("Time Series Analysis", " ISE XU100 Daily " ,"Date","Value",tsdat.getHighLowDataSet(tsdat.getStock(),"Open/Close"),isCandleStick));
       plot.init();

       ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);
  }

  /**
   * Stacks six derived series: one subplot combining K and log returns, then K returns, log
   * returns, plain returns, volatility and close price. v, tooltips and names are filled in step
   * so their indexes line up; each tooltip shows dates as d-MMM-yyyy and values to four decimals.
   */
  public static void getCombinedChart(Stock stock,String title){
	    TimeSeriesDataSet tsdat = getTimeSeriesDataSet(stock);
        ChartPlotter  plot = new ChartPlotter(title);
        PatternChartFactory fac = new PatternChartFactory();

		// v1 holds only the two return series merged into the first subplot.
		Vector v1 = new Vector();
		v1.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getKReturnTimeSeries(stock,"K Returns ")));
		v1.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getLogReturnTimeSeries(stock,"Log Returns ")));

		Vector v = new Vector();
		Vector tooltips = new Vector();
		Vector names = new Vector();

		v.add(TimeSeriesDataSet.getCombinedDataSet(v1));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000")); 
		names.add("Returns Combined");

		v.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getKReturnTimeSeries(stock,"K Returns ")));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000")); 
		names.add("K Days Returns");

		v.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getLogReturnTimeSeries(stock,"Log Returns ")));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000")); 
		names.add("Log Returns");

		v.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getReturnTimeSeries(stock,"Returns")));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000")); 
		names.add("Normal Returns");

		v.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getVolatilityTimeSeries(stock,"Volatility")));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000"));
		names.add("Volatility");
 
		v.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getCloseTimeSeries(stock,"Price")));
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy","0.0000")); 
		names.add("Close Price");

		// Copied in insertion order, so names_s[i] titles the dataset v.elementAt(i).
		String[] names_s = new String[names.size()];
		for (int i = 0; i < names.size(); i++){
			names_s[i] = (String)names.elementAt(i);
		}

        plot.setChart(fac.createVerticallyCombinedChart("Derived Time Series", " ISE XU100 Daily ","Date",names_s,v,tooltips));
        plot.init();

        ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);

  }
  /**
   * Prints the object's string form to standard output.
   */
  public void log(Object o){
      System.out.println(o);
  }

}
