/*
 * The constructor drives everything through read(). The first file becomes the technical series
 * that seeds the StockSeriesSet, and each of the other four is read with its own fundamental data
 * type and added to the set. Stock2DataSet then derives input and output series and processes them
 * into a DataSet. The single-file read overloads print each file's title, dimensions and headers
 * as the file loads.
 */
package edu.elnotra.cmpe.ftsa.test;

import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.io.Stocker;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;

/*
 *   Reads multiple input files into a stock series set
 *   and builds a DataSet from it with Stock2DataSet.
 */
public class TestSeries2DataSet {
	
	/**
	 * The folder and the file names are joined into relative paths, so they resolve against the
	 * working directory.
	 */
	String dir = "datasets/1.1/xu100/";
	String filenames[] = {
			"xu100_1.csv",
			"usd_1.csv",
			"m2_1.csv",
			"faiz_1.csv",
			"bpp1gunfaiz_1.csv" };

	public TestSeries2DataSet() {
		read();
	}
	
	public void log(Object o) {System.out.println(o);}
	public void lognoln(Object o) {System.out.print(o);}
	
	
	
	public void read() {
		
	FTSAReader xu100  = read(dir+filenames[0],TechnicalDataItem.seriesType);
	Stocker stocker = new Stocker(xu100);
	StockSeriesSet seriesSet = new StockSeriesSet(stocker);
	// Each fundamental file is read with its own FundamentalDataItem type constant.
	FTSAReader usd =  read(dir+filenames[1],FundamentalDataItem.seriesType,FundamentalDataItem.USD);
	Stocker stocker1 = new Stocker(usd);
	FTSAReader m2 = read(dir+filenames[2],FundamentalDataItem.seriesType,FundamentalDataItem.M2); 
	Stocker stocker2 = new Stocker(m2);
	FTSAReader faiz = read(dir+filenames[3],FundamentalDataItem.seriesType,FundamentalDataItem.INTEREST_RATE);
	Stocker stocker3 = new Stocker(faiz);
	FTSAReader bpp1gunfaiz = read(dir+filenames[4],FundamentalDataItem.seriesType,FundamentalDataItem.BANK_MONEY_INTEREST_RATE); 
	Stocker stocker4 = new Stocker(bpp1gunfaiz);
	
	// Only the xu100 Stocker went to the StockSeriesSet constructor, and the other four are
	// attached here in file order.
	seriesSet.addTimeSeries(stocker1);
	seriesSet.addTimeSeries(stocker2);
	seriesSet.addTimeSeries(stocker3);
	seriesSet.addTimeSeries(stocker4);
	
	Stock2DataSet  sd = new Stock2DataSet(seriesSet);
	sd.printSeries();
	sd.createTestInputOutputSeries();
	log("input size: "+sd.getIn().size());
	DataSet d = sd.process(sd.getIn(),sd.getOut());
	// A null result ends the test before any pattern is inspected.
	if ( d == null ) return;
	
	log("### DataSet Size:"+d.getData().size());
	
	
	//test pattern,date
	log("date" + d.getPattern(1000).getDate());
	log("date" + d.getPattern(1000).getInput()[0]);
	log("date" + d.getPattern(1000).getOutput()[0]);
	
    }

	
	public FTSAReader read(String filename, int seriesType) {
		// The technical series is read with a data type of -1.
		return read(filename,seriesType,-1);
	}
	
	
	public FTSAReader read(String filename, int seriesType, int dataType ) {
		try {
			// All files share this layout: columns 0, 1 and 2, the dd-MMM-yyyy date pattern and
			// tab separators.
			FTSAFileReader fr = new FTSAFileReader(filename, 0, 1, 2,
                    "dd-MMM-yyyy","\t", seriesType, dataType);
			
			double [][]d = fr.getSeries();
			String []headers = fr.getHeaders();
			
			log("headers for "+fr.getTitle());
			// Indexing d[0] needs at least one row; if there is none, the exception is caught
			// below.
			log("size: ["+d.length+"x"+d[0].length+"]");
			
			for ( int i =0; i < headers.length; i++ ) {
				lognoln(headers[i]+ " ");
			}
			log("");
			return fr;
		}
		catch(Exception e ) {
			// Any failure prints the stack trace and returns null to the caller.
			e.printStackTrace();
			return null;
		}
	}
	
	public static void main(String[] args) {
		new TestSeries2DataSet();

	}

}
