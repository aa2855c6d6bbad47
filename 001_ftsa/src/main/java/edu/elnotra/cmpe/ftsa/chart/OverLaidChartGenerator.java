/*
 * Reads tab-separated date/value text files and overlays them in one chart window. The constructor
 * does all the work: init copies the given file names and appends four fixed files from the logout
 * folder. createDataSet then reads each file into a DataItem and turns it into a one-series
 * TimeSeriesCollection, and draw builds an overlaid chart shown in a ChartFrame. Errors are
 * printed rather than thrown, so a file that cannot be read simply drops out of the chart.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.data.BasicTimeSeries;
import com.jrefinery.data.TimeSeriesCollection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class OverLaidChartGenerator{
    private Vector files = null;
    private Vector tmpFiles = null;

    /**
     * Dates in the first column must match dd-MMM-yyyy, e.g. 05-Mar-2003; month names are parsed
     * in the default locale.
     */
    private SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");

    public OverLaidChartGenerator(){
        this(null);
     }

    public OverLaidChartGenerator(Vector vect){
        tmpFiles = vect;
        init();
    }

    private void addTestFiles(){
        String fldr = "logout/";
        files.addElement(fldr+"1_sigma_02-03.txt");
        files.addElement(fldr+"2_sigma_02-03.txt");
        files.addElement(fldr+"3_sigma_02-03.txt");
        files.addElement(fldr+"sigma_vol_02-03.txt");

    }

    private void init(){
        try{
            files = new Vector();
            // A null vector, as from the no-argument constructor, leaves only the four fixed
            // files.
            if (tmpFiles != null) {
                for (int i = 0; i< tmpFiles.size();i++){
                    files.add(tmpFiles.elementAt(i));
                }
            }
        // The fixed files are appended after the caller's, so they are always added and always
        // drawn last.
        addTestFiles();
        draw("Karsilastirma",createDataSet());
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    }

    private DataItem read(String filename){
        try{
            Vector vdata = new Vector();
            Vector tdata = new Vector();

            BufferedReader br = new BufferedReader(new FileReader(filename));
            String s =null;

            while ( (s= br.readLine()) != null){
                // Each line needs a date token and then a value token separated by tabs; extra
                // tokens are ignored, while a line with fewer makes nextToken throw and the whole
                // file yields null.
                StringTokenizer st = new StringTokenizer(s,"\t");
                String sdate = st.nextToken();
                String value = st.nextToken();
                Date date = df.parse(sdate);
                vdata.addElement(value);
                tdata.addElement(date);
            }

            double[]data = new double[vdata.size()];
            for (int i = 0; i < vdata.size(); i++){
                // Values are converted only after every line is read, so one non-numeric value
                // also rejects the whole file.
                data[i] = new Double((String)vdata.elementAt(i)).doubleValue();
            }

            Date[]datedata = new Date[tdata.size()];
            for (int i = 0; i < tdata.size(); i++){
                datedata[i] = (Date)tdata.elementAt(i);
            }

            DataItem item = new DataItem();
            item.data = data;
            item.dates = datedata;
            // The file path becomes the series title.
            item.title = filename;


        return item;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private Vector createDataSet(){
        Vector items = new Vector();
        // for each file
        // readfile + make a time series + add to the item bag
        for ( int i = 0; i < files.size(); i++ ){
            String filename = (String)files.elementAt(i);
            // read returns null on any error; that file is left out and the others are drawn.
            DataItem item = read(filename);
            if (item == null) continue;
            BasicTimeSeries bs = TimeSeriesDataSet.getTimeSeries(item.data,item.dates,item.title);
            // Each file gets its own collection, so datasets has one entry per readable file.
            items.addElement(new TimeSeriesCollection(bs));
        }
        return items;
    }

    private void draw(String title,Vector datasets){

        ChartPlotter  plot = new ChartPlotter(title);
        PatternChartFactory fac = new PatternChartFactory();
        // No tooltip generators are passed.
        plot.setChart(fac.createOverlaidChart(title, " ISE XU100 Daily ","Date","Value",datasets,null));
        plot.init();
        ChartFrame eigenframe = new ChartFrame(plot.getChartPanel(),title);
        eigenframe.show();

    }
    /**
     * Starting point for the demonstration application.
     *
     * @param args  names of data files to overlay.
     */
    public static void main(String[] args) {
       Vector filenames = new Vector();
       try{

           int size = args.length;
           for ( int i = 0; i < args.length; i++){
               filenames.addElement(args[i]);
           }
       }catch (Exception ex){

       }


       // Each argument names an extra file to overlay; with no arguments only the fixed files are
       // drawn.
       OverLaidChartGenerator frames = new OverLaidChartGenerator(filenames);
    }



}
