/*
 * Collects dated values into one or more JFreeChart time series and shows them as a zoomable line
 * chart inside an application frame. addItem creates the series list and a first series on its
 * first call. It then turns each Date into a time period of the chosen granularity and adds the
 * value to the active series, while insertSeries appends another series and makes it active. plot
 * copies every series into a TimeSeriesCollection, builds the chart with the stored titles and
 * adds a ChartPanel to the content pane, so data must be added before plot runs. go fills the
 * frame with random sample data and plots it.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartPanel;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Day;
import com.jrefinery.data.Hour;
import com.jrefinery.data.Millisecond;
import com.jrefinery.data.Minute;
import com.jrefinery.data.Month;
import com.jrefinery.data.Quarter;
import com.jrefinery.data.Second;
import com.jrefinery.data.TimePeriod;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.TimeSeriesDataPair;
import com.jrefinery.data.Week;
import com.jrefinery.data.Year;
import com.jrefinery.ui.ApplicationFrame;

import java.awt.Frame;
import java.awt.Graphics;
import java.util.Date;
import java.util.Vector;



public class PlotData extends ApplicationFrame {
	private static final long serialVersionUID = 4975192916395934765L;



	/**
	 * Period codes start at 1, and code minus one indexes classNames and classes, so
	 * setTimePeriodType needs a value from 1 to 9 or insertSeries and the first addItem index out
	 * of range.
	 */
	private static final int MILLISECOND = 1;
    private static final int SECOND = 2;
    private static final int MINUTE = 3;
    private static final int HOUR = 4;
    private static final int DAY = 5;
    private static final int WEEK = 6;
    private static final int MONTH = 7;
    private static final int QUARTER = 8;
    private static final int YEAR = 9;
	private String[] classNames = { "Millisecond", "Second", "Minute", "Hour", "Day", "Week", "Month", "Quarter", "Year" };
    /**
     * Same order as the period codes: classes[DAY-1] is the Day class.
     */
    private Class[] classes = { Millisecond.class,
                                Second.class,
                                Minute.class,
                                Hour.class,
                                Day.class,
                                Week.class,
                                Month.class,
                                Quarter.class,
                                Year.class };
	/**
	 * Granularity used both for building new series and for converting dates; set it before the
	 * first addItem, since existing series keep the class they were built with.
	 */
	private int timePeriodType = DAY;
	private BasicTimeSeries series = null;
	/**
	 * Holds BasicTimeSeries objects; null until the first addItem.
	 */
	private Vector dataseries = null;
	/**
	 * Index in dataseries of the series that addItem writes to; -1 while no series exists.
	 */
	private int activeSeries = -1;
	private String title = "";
	/**
	 * Name given to the first series, the one addItem creates on its first call.
	 */
	private String periodtitle = "";
	private String xaxistitle = "";
	private String yaxistitle = "";
	private ChartPanel chartPanel = null;
	private TimeSeriesCollection dataset = null;

    public PlotData(String title) {
        super(title);
    }
    /**
     * test must run first so dataseries is filled before plot reads it.
     */
    public void go(){
	    test();
	    plot();
	}
    
    public void test(){
        Date d = new Date();
        TimePeriod tp = new Day(d);
        TimePeriod tmp = tp;
        // Steps one day forward per pass before adding, so the first point is tomorrow and the
        // last is 100 days ahead, each with a random value from 0 up to 1000.
        for(int i=0;i<100;i++){
            tmp=tmp.next();
            addItem(new Date(tmp.getStart()),Math.random()*1000);
        }
	}
    
    public void plot(){
        try {
            // Rebuilt on each call from every series in dataseries, in insertion order.
            dataset = new TimeSeriesCollection();
            for(int i =0; i<dataseries.size();i++)
                dataset.addSeries( (BasicTimeSeries)dataseries.elementAt(i));
            // The final true turns on the legend, which lists each series by its name.
            JFreeChart chart = ChartFactory.createTimeSeriesChart(
                    title,
                    xaxistitle,
                    yaxistitle,
                    dataset,
                    true
            );
            chartPanel = new ChartPanel(chart);
            // Lets the user drag to zoom, and draws lines that follow the mouse along both axes.
            chartPanel.setMouseZoomable(true);
            chartPanel.setHorizontalAxisTrace(true);
            chartPanel.setVerticalAxisTrace(true);
            getContentPane().add(chartPanel);
             
        } catch(Exception e) {
            // Any failure, such as a null dataseries when no item was added, is printed and leaves
            // no panel in the frame.
            e.printStackTrace();
        }
    }
    
    public void paint(Graphics g){
        // Repaints only once plot has created the panel; before that, nothing is drawn.
        if(chartPanel!=null)
            chartPanel.repaint();
    }
    public void insertSeries(String title){
        // Needs an earlier addItem, which creates dataseries. Incrementing activeSeries points it
        // at the new last element only when it was on the previous last one.
        dataseries.addElement(new BasicTimeSeries(title,classes[getTimePeriodType()-1]));
        activeSeries++;
    }
    
    /**
     * Converts date to a period with getTimePeriod and adds the value to the series at
     * activeSeries.
     */
    public void addItem(Date date, double item){
	    // The first call creates the list and one series named by periodtitle, using the class for
	    // the current period type.
	    if(dataseries==null){
	        dataseries = new Vector(); 
	        dataseries.addElement(new BasicTimeSeries(periodtitle,classes[getTimePeriodType()-1]));
	        activeSeries=0;
	    }
	    ((BasicTimeSeries)dataseries.elementAt(activeSeries)).add(new TimeSeriesDataPair(getTimePeriod(date),item));
	}
	
	public TimePeriod getTimePeriod(Date date){
		// Maps each code to its period class, so MONTH (7) turns any date within a month into that
		// month's period; codes outside 1 to 9 fall back to Day.
		switch (getTimePeriodType()) {
        	case MILLISECOND:
        	    return new Millisecond(date);
        	case SECOND:
        	    return new Second(date);
        	case MINUTE:
        	    return new Minute(date);
        	case HOUR:
        	    return new Hour(date);
        	case DAY:
        	    return new Day(date);
        	case WEEK:
        	    return new Week(date);
        	case MONTH:
        	    return new Month(date);
        	case QUARTER:
        	    return new Quarter(date);
        	case YEAR:
        	    return new Year(date);
    	}
		return new Day(date);
	}
	
    /**
     * Shows the frame with its random sample chart at 600 by 400 pixels; closing it ends the program.
     */
    public static void main(String[] args) {

        PlotData pd = new PlotData("");
        pd.go();
        
        pd.setSize(600,400);
        pd.setVisible(true);
        
    }
	public int getTimePeriodType() {
		return timePeriodType;
	}
	public void setTimePeriodType(int timePeriodType) {
		this.timePeriodType = timePeriodType;
	}
	
	/**
	 * Null until plot runs.
	 */
	public TimeSeriesCollection getDataset(){
		return dataset;
	}
    public Vector getDataseries() {
        return dataseries;
    }
    public ChartPanel getChartPanel() {
        return chartPanel;
    }
    public BasicTimeSeries getSeries() {
        return series;
    }
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPeriodtitle(String periodtitle) {
		this.periodtitle = periodtitle;
	}
	public String getPeriodtitle() {
		return periodtitle;
	}
    public int getActiveSeries() {
        return activeSeries;
    }
    public void setActiveSeries(int activeSeries) {
        this.activeSeries = activeSeries;
    }
    public String getYaxistitle() {
        return yaxistitle;
    }
    public String getXaxistitle() {
        return xaxistitle;
    }
    public void setXaxistitle(String xaxistitle) {
        this.xaxistitle = xaxistitle;
    }
    public void setYaxistitle(String yaxistitle) {
        this.yaxistitle = yaxistitle;
    }
}
