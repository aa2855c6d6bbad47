/*
 * Loads five tab-separated series from a fixed folder and wraps each in a Stocker. The first, a
 * technical series, seeds a StockSeriesSet, and the four fundamental series are added after it.
 * The joined set and the inherited window size then build a Stock2DataSet. The pattern accessors
 * read the inherited dataset field, which this class never assigns.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.io.Stocker;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;

import java.io.File;
import java.util.Random;

public class MoEDataSetReader2 extends MoEDataSetReader {

	private final static long serialVersionUID = 3876935355956933901L;
	/**
	 * Relative to the working directory; each filename below is appended to it.
	 */
	private final static String dir = "datasets" + File.separator + "1.1" + File.separator + "xu100" + File.separator;

	/**
	 * Order matters: readData reads index 0 as the technical series and indices 1 to 4 as the
	 * fundamental series, in this order.
	 */
	private final static String[] filenames = new String[] { "xu100_1.csv", "usd_1.csv", "m2_1.csv", "faiz_1.csv",
			"bpp1gunfaiz_1.csv" };

	public MoEDataSetReader2() {
		this(1);
	}

	public MoEDataSetReader2(int windowSize) {
		this(windowSize, null, null);
	}

	public MoEDataSetReader2(int windowSize, String startDate, String endDate) {
		System.out.println("dd startdate: " + startDate + " enddate:" + endDate + " window size:" + windowSize);
		this.windowSize = windowSize;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public static void main(String[] args) {
		// Builds a reader with a window of four and runs the inherited init.
		new MoEDataSetReader2(4).init();
	}

	public void log(Object o) {
		System.out.println(o);
	}

	public void lognoln(Object o) {
		System.out.print(o);
	}

	/**
	 * The first series seeds the StockSeriesSet before the others are added, so its Stocker must
	 * be built first. Any exception is printed and swallowed, leaving seriesSet or sd as last
	 * assigned.
	 */
	public void readData() {
		try {
			if (DEBUG) {
				log("dir:" + dir);
				log("files:" + filenames);
			}
			FTSAReader xu100 = read(dir + filenames[0], TechnicalDataItem.seriesType);
			Stocker stocker = new Stocker(xu100);
			seriesSet = new StockSeriesSet(stocker);
			FTSAReader usd = read(dir + filenames[1], FundamentalDataItem.seriesType, FundamentalDataItem.USD);
			Stocker stocker1 = new Stocker(usd);
			FTSAReader m2 = read(dir + filenames[2], FundamentalDataItem.seriesType, FundamentalDataItem.M2);
			Stocker stocker2 = new Stocker(m2);
			FTSAReader faiz = read(dir + filenames[3], FundamentalDataItem.seriesType, FundamentalDataItem.INTEREST_RATE);
			Stocker stocker3 = new Stocker(faiz);
			FTSAReader bpp1gunfaiz = read(dir + filenames[4], FundamentalDataItem.seriesType, FundamentalDataItem.BANK_MONEY_INTEREST_RATE);
			Stocker stocker4 = new Stocker(bpp1gunfaiz);
			seriesSet.addTimeSeries(stocker1);
			seriesSet.addTimeSeries(stocker2);
			seriesSet.addTimeSeries(stocker3);
			seriesSet.addTimeSeries(stocker4);
			sd = new Stock2DataSet(seriesSet, windowSize);
			sd.printSeries();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FTSAReader read(String filename, int seriesType) {
		// Passes -1 as the data type, the form used for the technical series.
		return read(filename, seriesType, -1);
	}

	public FTSAReader read(String filename, int seriesType, int dataType) {
		try {
			System.out.println("startdate: " + startDate + " enddate:" + endDate);
			// Columns 0, 1 and 2 are passed with a day-month-name-year date format and a tab
			// separator, along with this reader's start and end dates.
			FTSAFileReader fr = new FTSAFileReader(filename, 0, 1, 2, "dd-MMM-yyyy", "\t", seriesType, dataType,
					startDate, endDate);
			double d[][] = fr.getSeries();
			String[] headers = fr.getHeaders();
			// With DEBUG on, an empty series makes d[0] throw, so the method returns null.
			if (DEBUG) {
				log("headers for " + fr.getTitle());
				log("size: [" + d.length + "x" + d[0].length + "]");
				for (int i = 0; i < headers.length; i++) {
					lognoln(headers[i] + " ");
				}
				log("");
			}
			return fr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Pattern getInputVector(int setNumber) {
		return dataset.getPattern(setNumber);
	}

	public Pattern getRandomInputVector() {
		// Draws a uniform index below the dataset size with a new Random on each call; an empty
		// dataset makes nextInt throw IllegalArgumentException.
		Random rand = new Random();

		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}

	public void reset() {
	}

	public Stock2DataSet getSd() {
		return sd;
	}

	public StockSeriesSet getSeriesSet() {
		return seriesSet;
	}

}
