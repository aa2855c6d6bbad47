/*
 * Builds time series datasets from line-based text files of dated values and hands them to
 * ChartGenerator for plotting. The public read pairs a file of timestamps with actual and
 * predicted arrays passed in, while the private read takes the date, actual and predicted values
 * from each line itself. Both return a Vector with the predicted dataset first and the actual one
 * second, or null on any error. plotData merges the train, validation and test vectors plus a
 * future-prediction dataset into one list with matching labels, and drawtest builds a sample
 * per-minute chart panel.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.ChartPanel;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.Hour;
import com.jrefinery.data.Minute;
import com.jrefinery.data.TimeSeriesCollection;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;



public class TestDrawIntradayChart {

    
    public void test() {
        // Path relative to the working directory. Nothing calls test.
        String filename = "readdata/intraday_30082003/xu030_train_times.csv";
        read(filename,null,null,""); 
    }
    
    
    public static void main(String[] args) {
        new TestDrawIntradayChart();
    }
    
    
    public void plotData(
            Vector train,
            String trains,
            Vector validation,
            String valids,
            Vector test,
            String tests,
            TimeSeriesCollection predictions,
            String title
    ){
        // Returns without drawing if any of the three vectors is null, which is what read yields
        // after a failure.
        if(train==null||validation==null|| test == null) return;
        // Seven labels in all: a Series and Predicted pair for each of train, validation and test,
        // then Future Predictions added below. With two datasets per vector, the datasets list
        // also ends up with seven entries, the last being predictions.
        Vector tr_names = new Vector();
        tr_names.add(trains+" Series");
        tr_names.add(trains+" Predicted");
        tr_names.add(valids+" Series");
        tr_names.add(valids+" Predicted");
        tr_names.add(tests+" Series");
        tr_names.add(tests+" Predicted");
        Vector datasets = new Vector();
        for(int i = 0;i<train.size();i++)
            datasets.add(train.elementAt(i));
        for(int i = 0;i<validation.size();i++)
            datasets.add(validation.elementAt(i));
        for(int i = 0;i<test.size();i++)
            datasets.add(test.elementAt(i));
        datasets.add(predictions);
        tr_names.add("Future Predictions");
        // Datasets and labels go in as two lists of equal length, plus the chart title.
        ChartGenerator.getTimeSeriesChart(
		        datasets,
		        tr_names,
		        title
        );
    }

    /**
     * Reads one date per line in dd.MM.yyyy HH:mm format, HH being the 0 to 23 hour. Any read or
     * parse error prints a stack trace and returns null. The reader is never closed.
     */
    public Vector read(String filename,double[] actual,double[] predicted,String title){
        try {
        BufferedReader br =  new BufferedReader(new FileReader(new File(filename)));
        
        String s = null;
        Vector dv = new Vector();
        
        while((s=br.readLine())!=null){
            String date = s;
            
            // A line that does not fit the pattern makes parse throw, and the catch turns that
            // into a null result for the whole file.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Date _date = sdf.parse(date);
            dv.addElement(_date);
        }
            // Dates keep file order and are handed to each series together with the predicted or
            // actual array.
            Date[] dates = new Date[dv.size()];
            for(int i = 0;i<dv.size();i++)
                dates[i] = (Date)dv.elementAt(i);
            
        
            Vector datasets = new Vector();
            // Predicted is element 0 and actual element 1 of the returned vector.
            datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                    TimeSeriesDataSet.getIntradayTimeSeries(
                            predicted,
                            dates,
                            title+" Predicted"
                    )
            ));
            datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                    TimeSeriesDataSet.getIntradayTimeSeries(
                            actual,
                            dates,
                            title+" Series"
                    ) 
            ));
            return datasets;

		} catch(Exception ex) {
		    ex.printStackTrace();
		}
		return null;
    }
    /**
     * Each line needs at least four comma-separated fields: timestamp, an ignored field, actual
     * value, predicted value; any further fields are ignored. Fewer fields throw
     * NoSuchElementException and a non-numeric value throws NumberFormatException, both caught so
     * the method returns null.
     */
    private Vector read(String filename){
        try {
        BufferedReader br =  new BufferedReader(new FileReader(new File(filename)));
        
        String s = null;
        Vector dv = new Vector();
        Vector av = new Vector();
        Vector pv = new Vector();
        
        while((s=br.readLine())!=null){
            StringTokenizer st = new StringTokenizer(s,",");
            String date = st.nextToken();
            st.nextToken();
            String actual = st.nextToken();
            String predicted = st.nextToken();
            
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Date _date = sdf.parse(date);
            double act = new Double(actual).doubleValue();
            double pred = new Double(predicted).doubleValue();
            dv.addElement(_date);
            // Values are kept as Double objects here, then copied into primitive arrays below.
            av.addElement(new Double(actual));
            pv.addElement(new Double(predicted));
        }
            // The three arrays share one index per file line, so dates[i], actuals[i] and
            // predicteds[i] all come from the same line.
            Date[] dates = new Date[dv.size()];
            for(int i = 0;i<dv.size();i++)
                dates[i] = (Date)dv.elementAt(i);
            double[] actuals = new double[av.size()];
            for(int i = 0;i<av.size();i++)
                actuals[i] = ((Double)av.elementAt(i)).doubleValue();
            
            double[] predicteds = new double[pv.size()];
            for(int i = 0;i<pv.size();i++)
                predicteds[i] = ((Double)pv.elementAt(i)).doubleValue();
        
            Vector datasets = new Vector();
            // Uses getTimeSeries rather than getIntradayTimeSeries, and labels each series with
            // the file name.
            datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                    TimeSeriesDataSet.getTimeSeries(
                            predicteds,
                            dates,
                            filename+" Predicted"
                    )
            ));
            datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(
                    TimeSeriesDataSet.getTimeSeries(
                            actuals,
                            dates,
                            filename+" Series"
                    )
            ));
            return datasets;
        

		} catch(Exception ex) {
		    ex.printStackTrace();
		}
		return null;
    }
    
    public void draw() {
        Date lastDateValue = null;
        String train_s = "";
        String vld_s = "";
        String test_s = "";
        String newOut_s = "";
        String title = "";
		Vector tr_v = read(train_s);
		Vector vld_v = read(vld_s);
		Vector test_v = read(test_s);
		double[] newOut = null;
		// Each dataset vector is followed by the label that plotData uses as its series-name
		// prefix.
		plotData(
		        tr_v,
		        "Train",
		        vld_v,
		        "Validation",
		        test_v,
		        "Test",
		        TimeSeriesDataSet.getTimeSeriesDataSet(
		                TimeSeriesDataSet.getTimeSeries(
				                newOut,
				                lastDateValue,
				                "Future Prediction"
		                )
		        ),
		        title
		);
    }
	public void drawtest(){
		// A Minute-class series takes minute periods; all six points lie within the current hour,
		// at minutes 1 to 19.
		BasicTimeSeries series = new BasicTimeSeries("Per Minute Data", Minute.class);
		Hour hour = new Hour();
		series.add(new Minute(1, hour), 10.2);
		series.add(new Minute(3, hour), 17.3);
		series.add(new Minute(9, hour), 14.6);
		series.add(new Minute(11, hour), 11.9);
		series.add(new Minute(15, hour), 13.5);
		series.add(new Minute(19, hour), 10.9);
		TimeSeriesCollection dataset = new TimeSeriesCollection(series);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
			"Time Series Demo 10", "Time", "Value", dataset, true
		);
		ChartPanel chartPanel = new ChartPanel(chart);
		// The panel is sized for 500 by 270 pixels.
		chartPanel.setPreferredSize(new Dimension(500, 270));		
	}
}
