/*
 * Writes a seven-day XU100 file and reads it into a StockSeriesSet. Constructing Stock2DataSet on
 * that set fills its hashtable with derived series, looked up by keys of the form
 * "title-column-kind". The windowing test builds inputs and outputs on a Stock2DataSet and turns
 * them into a DataSet with process. The last test adds a second file whose days differ and checks
 * that the set ignores it.
 */
package edu.elnotra.cmpe.ftsa.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The multi-series path of the price forecasters on a tab-separated XU100 file made here: the series
 * Stock2DataSet derives from the closes, and the windowed patterns it builds.
 */
public class Stock2DataSetSeriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] DAYS = { "02-Jan-2001", "03-Jan-2001", "04-Jan-2001", "05-Jan-2001",
			"08-Jan-2001", "09-Jan-2001", "10-Jan-2001" };
	/**
	 * The closes give round percent returns: 11000/10000 is +10 and 9900/11000 is -10.
	 */
	private static final double[] CLOSE = { 10000, 11000, 9900, 10890, 10500, 10700, 11200 };

	private StockSeriesSet set;

	@Before
	public void readIndexFile() throws Exception {
		new FTSAConstants();
		File f = tmp.newFile("xu100_1.csv");
		FileWriter w = new FileWriter(f);
		// A title line, then a header line, before the data rows.
		w.write("XU100\ndate\tprice\thigh\tlow\tvolume\tsharestraded\n");
		for (int i = 0; i < DAYS.length; i++)
			w.write(DAYS[i] + "\t" + CLOSE[i] + "\t" + (CLOSE[i] + 80) + "\t" + (CLOSE[i] - 60) + "\t"
					+ (400e12 + i * 1e12) + "\t" + (300e6 + i) + "\n");
		w.close();
		set = new StockSeriesSet(new Stocker(new FTSAFileReader(f.getPath(), 0, 1, 2, "dd-MMM-yyyy", "\t", 1, -1)));
	}

	private double[] series(String name) {
		// Series are stored under "<title>-<column>", with the derived series adding "-<kind>".
		return (double[]) set.getDataSeries().get(name);
	}

	@Test
	public void derivesReturnsAndVolatilityFromTheCloses() {
		// Constructed only so that it adds the derived series to set; the object is not used.
		new Stock2DataSet(set);
		int n = CLOSE.length;
		assertArrayEquals(CLOSE, series("XU100-close"), 0);
		assertEquals(CLOSE[3] - 60, series("XU100-low")[3], 0);
		assertEquals(CLOSE[3] + 80, series("XU100-high")[3], 0);
		// Day 3 has volume 400e12 + 3e12.
		assertEquals(403e12, series("XU100-volume")[3], 0);
		assertEquals(300e6 + 3, series("XU100-sharestraded")[3], 0);

		double[] periodic = series("XU100-close-periodic returns");
		double[] compounding = series("XU100-close-continuously compounding returns");
		double[] volatility = series("XU100-close-volatility");
		double[] volumeRoc = series("XU100-volume-rate of change");
		assertEquals(n - 1, periodic.length);
		assertEquals(n - 1, volumeRoc.length);
		// Periodic return in percent: 100 × (11000 - 10000) / 10000 = 10.
		assertEquals(10.0, periodic[0], 1e-9);
		assertEquals(-10.0, periodic[1], 1e-9);
		double v = 0;
		assertEquals(0, volatility[0], 0);
		for (int i = 0; i < n - 1; i++) {
			double r = 100 * Math.log(CLOSE[i + 1] / CLOSE[i]);
			assertEquals(r, compounding[i], 1e-9);
			// volumes 400e12, 401e12, ...: a change of 1e12 a day
			assertEquals(100.0 / (400 + i), volumeRoc[i], 1e-9);
			// The volatility is an average weighted 0.9 and 0.1 over squared log returns; index 0
			// is 0, and it starts with 0.1 × r[1]².
			if (i > 0) {
				v = 0.9 * v + 0.1 * r * r;
				assertEquals(v, volatility[i], 1e-9);
			}
		}
		// The key has no spaces around the number of days.
		double[] k = series("XU100-close-continuously compounding" + FTSAConstants.K_RETURN + "days returns");
		// A K-day return needs K earlier closes, so the first K days give none.
		assertEquals(n - FTSAConstants.K_RETURN, k.length);
		assertEquals(100 * Math.log(CLOSE[FTSAConstants.K_RETURN] / CLOSE[0]), k[0], 1e-9);
	}

	@Test
	public void windowsTheLaggedClosesAgainstTheDayTheyPredict() throws Exception {
		Stock2DataSet s = new Stock2DataSet(set, 2);
		s.addWindowedSeriesToInputSeries("XU100-close", CLOSE, 2);
		s.addSeriesToOutputSeries("XU100-close", CLOSE);
		// One pattern per day, including days 0 and 1, whose lag inputs are still zero.
		DataSet d = s.process(s.getIn(), s.getOut(), false);

		assertEquals(CLOSE.length, d.getData().size());
		SimpleDateFormat in = new SimpleDateFormat("dd-MMM-yyyy");
		SimpleDateFormat out = new SimpleDateFormat(FTSAConstants.datePattern);
		for (int j = 0; j < CLOSE.length; j++) {
			// the two days before day j; zeros until the window is full
			double[] lags = { j > 1 ? CLOSE[j - 1] : 0, j > 1 ? CLOSE[j - 2] : 0 };
			double[] got = d.getPattern(j).getInput().clone();
			// Both arrays are sorted, so only which lags appear is checked, not their order in the
			// input.
			Arrays.sort(lags);
			Arrays.sort(got);
			assertArrayEquals(lags, got, 0);
			assertEquals(CLOSE[j], d.getPattern(j).getOutput()[0], 0);
			// The pattern date is the input date re-formatted to FTSAConstants.datePattern.
			assertEquals(out.format(in.parse(DAYS[j])), d.getPattern(j).getDate());
		}

		// an output series of another length gives no data set
		Hashtable shorter = new Hashtable();
		shorter.put("XU100-close", new double[] { 1, 2 });
		// Two values against seven days: process returns null instead of a data set.
		assertNull(s.process(s.getIn(), shorter, false));
	}

	@Test
	public void keepsOutTheSeriesOfAFileWithOtherDays() throws Exception {
		File f = tmp.newFile("usd_1.csv");
		FileWriter w = new FileWriter(f);
		// The USD file holds only the first two of the seven days.
		w.write("USD\ndate\tbuy\tsell\n" + DAYS[0] + "\t1.5\t1.6\n" + DAYS[1] + "\t1.55\t1.65\n");
		w.close();
		set.addTimeSeries(new Stocker(new FTSAFileReader(f.getPath(), 0, 1, 2, "dd-MMM-yyyy", "\t", 2, 12)));
		// Count, series list and names all stay at the XU100 entry alone.
		assertEquals(1, set.getNumSeries());
		assertEquals(1, set.getSeries().size());
		assertEquals(1, set.getNames().size());
	}
}
