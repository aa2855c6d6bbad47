/*
 * Checks MoEDataSetReader against nine trading days written to temporary files. The setup swaps
 * the reader's four static input paths for those files, and the @After puts the saved paths back,
 * so each test reads only this data. The cutoff 29/12/2000 is exclusive, which leaves seven days
 * from 02.01.2001. One test checks the kept technical and fundamental rows and the windowed close
 * patterns; the other checks the returns and EWMA volatility derived from the kept closes.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import static org.junit.Assert.assertEquals;

import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CmpE544 reader on small files made here in the cmpe544/projectdata formats: the rows kept after a date, the derived
 * returns and volatility of the kept rows, and the close-price windows.
 */
public class MoEDataSetReaderAfterDateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String[] files;

	// oldest first; the reader reverses them on load and again in the after-date filter
	private static final String[] DAYS = { "20001228", "20001229", "20010102", "20010103", "20010104",
			"20010105", "20010108", "20010109", "20010110" };
	/**
	 * Closes are chosen so that 11000, 9900, 10890 give returns of exactly -10 % and +10 %, which
	 * the end of the second test checks.
	 */
	private static final double[] CLOSE = { 9000, 9500, 10000, 11000, 9900, 10890, 10000, 10500, 10700 };

	@Before
	public void writeFiles() throws Exception {
		new FTSAConstants();
		// These paths are saved before being overwritten below; the fields are static, so a change
		// would outlive this test class unless restoreFiles writes them back.
		files = new String[] { MoEDataSetReader.xu100File, MoEDataSetReader.eurFile,
				MoEDataSetReader.centralBankMoneyFile, MoEDataSetReader.interestRateFile };
		StringBuffer xu = new StringBuffer();
		StringBuffer eur = new StringBuffer("date;code;buy;sell;parity\n");
		for (int i = 0; i < DAYS.length; i++) {
			// Index row fields are the code, the yyyyMMdd day, close + 50, close - 50, the close
			// itself, then two values that grow by one step per day.
			xu.append("XU100;" + DAYS[i] + ";" + (CLOSE[i] + 50) + ";" + (CLOSE[i] - 50) + ";" + CLOSE[i]
					+ ";" + (400e12 + i * 1e12) + ";" + (300e6 + i * 1e6) + "\n");
			String iso = DAYS[i].substring(0, 4) + "-" + DAYS[i].substring(4, 6) + "-" + DAYS[i].substring(6);
			// EUR rows take a yyyy-MM-dd 00:00:00 timestamp; two of the nine fall on or before the
			// cutoff.
			eur.append(iso + " 00:00:00;EUR;" + (900000 + i) + ";" + (905000 + i) + ";0.88\n");
		}
		MoEDataSetReader.xu100File = write("xu100.csv", xu.toString());
		MoEDataSetReader.eurFile = write("eur.csv", eur.toString());
		// There is one row on the cutoff day and one after it, in dd.MM.yyyy, so exactly one row
		// of each of these two files survives the filter.
		MoEDataSetReader.centralBankMoneyFile = write("mbparasi.csv",
				"tarih,mbparasi\n29.12.2000,4100000.5\n05.01.2001,4150000.0\n");
		MoEDataSetReader.interestRateFile = write("basitfaizorani.csv",
				"tarih,basitfaiz\n29.12.2000,61.5\n05.01.2001,63.25\n");
	}

	@After
	public void restoreFiles() {
		MoEDataSetReader.xu100File = files[0];
		MoEDataSetReader.eurFile = files[1];
		MoEDataSetReader.centralBankMoneyFile = files[2];
		MoEDataSetReader.interestRateFile = files[3];
	}

	/**
	 * Writes the text into a new file in the temporary folder, which JUnit deletes after the test,
	 * and returns its path.
	 */
	private String write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	@Test
	public void keepsRowsStrictlyAfterTheDateOldestFirstAndWindowsTheirCloses() throws Exception {
		int window = 2;
		MoEDataSetReader r = new MoEDataSetReader(window, "29/12/2000", "dd/MM/yyyy");
		Stock stock = r.getStock();

		Vector technical = stock.getTechnicalData();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
		// 28 and 29 December are not strictly after the cutoff, which leaves 7 of the 9 days;
		// kept[i] is DAYS[i + 2].
		double[] kept = new double[DAYS.length - 2];
		assertEquals(kept.length, technical.size());
		for (int i = 0; i < kept.length; i++) {
			TechnicalDataItem t = (TechnicalDataItem) technical.elementAt(i);
			assertEquals(DAYS[i + 2], ymd.format(t.getDate()));
			kept[i] = t.getClose();
			assertEquals(CLOSE[i + 2], kept[i], 0);
		}
		// 7 EUR rows, 1 central bank money and 1 interest rate row lie after 29.12.2000
		Vector fundamental = stock.getFundamentalData();
		assertEquals(9, fundamental.size());
		for (int i = 0; i < fundamental.size(); i++)
			assertEquals(true, ((FundamentalDataItem) fundamental.elementAt(i)).getDate()
					.after(ymd.parse("20001229")));

		// one pattern per window of normalised closes, target the next close, dated by the
		// target's day in date.pattern
		double[] nor = MathUtils.normalize2(kept);
		DataSet d = r.getData();
		// A window of 2 over 7 closes leaves 5 patterns: the inputs are kept p and p + 1, and the
		// target is kept p + 2.
		assertEquals(kept.length - window, d.getData().size());
		SimpleDateFormat mdy = new SimpleDateFormat(FTSAConstants.datePattern);
		for (int p = 0; p < d.getData().size(); p++) {
			assertEquals(nor[p], d.getPattern(p).getInput()[0], 1e-12);
			assertEquals(nor[p + 1], d.getPattern(p).getInput()[1], 1e-12);
			assertEquals(nor[p + 2], d.getPattern(p).getOutput()[0], 1e-12);
			// Kept p + 2 is DAYS p + 4, so pattern 0 is dated by 04.01.2001, the day of its target
			// 9900.
			assertEquals(mdy.format(ymd.parse(DAYS[p + 4])), d.getPattern(p).getDate());
		}
	}

	@Test
	public void derivesReturnsAndVolatilityOfTheKeptRowsOnly() throws Exception {
		MoEDataSetReader r = new MoEDataSetReader(2, "29/12/2000", "dd/MM/yyyy");
		Vector technical = r.getStock().getTechnicalData();
		Vector derived = r.getStock().getDerivedData();
		// a seed item with zero volatility on the first kept day, then one item per pair of kept days
		assertEquals(technical.size(), derived.size());
		double vol = 0;
		assertEquals(0, ((DerivedDataItem) derived.elementAt(0)).getVolatility(), 0);
		// The seed item is dated by the first kept day, 02.01.2001.
		assertEquals(((TechnicalDataItem) technical.elementAt(0)).getDate(), ((DerivedDataItem) derived.elementAt(0)).getDateUp());
		for (int i = 1; i < derived.size(); i++) {
			DerivedDataItem dd = (DerivedDataItem) derived.elementAt(i);
			// Item i pairs kept days i - 1 and i, which are CLOSE i + 1 and i + 2. Its volatility
			// is 0.9 times the old value plus 0.1 times the squared return. For example, 10000 to
			// 11000 gives return 0.1 and volatility 0.001, then 11000 to 9900 gives -0.1 and
			// 0.0019.
			double prev = CLOSE[i + 1], next = CLOSE[i + 2];
			double ret = (next - prev) / prev;
			vol = 0.9 * vol + 0.1 * ret * ret;
			assertEquals(ret, dd.getReturns(), 1e-12);
			assertEquals(Math.log(next / prev), dd.getLogReturn(), 1e-12);
			assertEquals(vol, dd.getVolatility(), 1e-15);
			// Each item is dated by the later day of its pair.
			assertEquals(((TechnicalDataItem) technical.elementAt(i)).getDate(), dd.getDateUp());
		}
		// 11000 -> 9900 -> 10890: -10 % then +10 %
		assertEquals(-0.1, ((DerivedDataItem) derived.elementAt(2)).getReturns(), 1e-12);
		assertEquals(0.1, ((DerivedDataItem) derived.elementAt(3)).getReturns(), 1e-12);
	}
}
