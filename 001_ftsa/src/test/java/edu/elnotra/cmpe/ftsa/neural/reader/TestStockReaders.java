/*
 * Feeds the stock readers small generated files whose closes rise by one a day, so every expected
 * value can be worked out by hand. FileDataSetReader reads a newest-first raw file, and
 * MoEDataSetReader reads an index file with header-only companion files and a cutoff date. A third
 * test makes MoEDataSetReader2 draw at random over a set of blank patterns.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stock readers on files in their own formats: FileDataSetReader on raw.csv (newest first,
 * conf delimiter and date pattern) and MoEDataSetReader on xu100.csv kept after a date. Closes
 * rise by one a day, so a normalized close is -1 on the first day kept and 1 on the last.
 */
public class TestStockReaders {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/**
	 * Writes the lines to a new temporary file, which JUnit deletes after the test, and returns
	 * its path.
	 */
	private String write(List<String> lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), lines);
		return f.getPath();
	}

	@Test
	public void rawFileGivesWindowsOfReturnsAndTheNextClose() throws Exception {
		int n = 20, w = 7;
		LocalDate first = LocalDate.of(2003, 3, 3);
		List<String> lines = new ArrayList<String>();
		lines.add("price;high;low;volume;sharetraded;date");
		// Rows go newest first: day i has close 100 + i and the MM/dd/yyyy date of its day.
		for (int i = n - 1; i >= 0; i--)
			lines.add((100 + i) + ";" + (101 + i) + ";" + (99 + i) + ";" + (1000 + 10 * i) + ";" + (500 + i) + ";"
					+ first.plusDays(i).format(US));
		DataSet ds = new FileDataSetReader(write(lines), 13, 3, w).getData();

		assertEquals(n - w, ds.getData().size());
		// Seeds v with the EWMA volatility of the first w daily returns, 1 / (99 + i) for close 99
		// + i rising to 100 + i. It therefore covers the return into day w, which is the target of
		// pattern 0.
		double v = 0;
		for (int i = 1; i <= w; i++) {
			double r = 1.0 / (99 + i);
			v = 0.9 * v + 0.1 * r * r;
		}
		for (int k = 0; k < n - w; k++) {
			Pattern p = ds.getPattern(k);
			// Pattern k ends at day k + w - 1 and is dated by it, and its targets are the next
			// day's close and volatility. For example, k = 0 gives day 6 and target close 107,
			// scaled to 2 * 7 / 19 - 1.
			int day = k + w - 1;
			assertEquals(first.plusDays(day).format(US), p.getDate());
			assertEquals(13, p.getInput().length);
			// next day's close scaled by min 100 and max 100 + n - 1; its raw EWMA volatility
			assertEquals(2.0 * (day + 1) / (n - 1) - 1, p.getOutput()[0], 1e-12);
			assertEquals(v, p.getOutput()[1], 1e-15);
			// This is the return from close 101 + day into 102 + day, the target day of pattern k
			// + 1.
			double r = 1.0 / (101 + day);
			v = 0.9 * v + 0.1 * r * r;
		}
	}

	@Test
	public void indexFileKeepsOnlyTheDaysAfterTheDate() throws Exception {
		List<String> index = new ArrayList<String>();
		LocalDate first = LocalDate.of(2000, 1, 3);
		for (int i = 0; i < 20; i++)
			index.add("XU100;" + first.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE) + ";" + (101 + i) + ";"
					+ (99 + i) + ";" + (100 + i) + ";" + (5000 + i) + ";" + (700 + i));
		String[] saved = { MoEDataSetReader.xu100File, MoEDataSetReader.eurFile, MoEDataSetReader.centralBankMoneyFile, MoEDataSetReader.interestRateFile };
		MoEDataSetReader.xu100File = write(index);
		String headerOnly = write(Collections.singletonList("header"));
		// The other three inputs get a header line only, so only index rows yield data.
		MoEDataSetReader.eurFile = MoEDataSetReader.centralBankMoneyFile = MoEDataSetReader.interestRateFile = headerOnly;
		try {
			// after 10 Jan 2000 (exclusive): 11..22 Jan, 12 days; window 3 gives 12 - 3 patterns
			DataSet ds = new MoEDataSetReader(3, "10/01/2000", "dd/MM/yyyy").getData();
			assertEquals(9, ds.getSize());
			assertEquals(9, ds.getData().size());
			Pattern p = ds.getPattern(0);
			assertEquals("01/14/2000", p.getDate());
			// Kept closes 108 to 119 span 11, so 108, 109 and 110 scale to -1, -9/11 and -7/11,
			// and target 111 scales to -5/11; the last target, 119, scales to 1.
			assertArrayEquals(new double[] { -1, -1 + 2.0 / 11, -1 + 4.0 / 11 }, p.getInput(), 1e-12);
			assertArrayEquals(new double[] { -1 + 6.0 / 11 }, p.getOutput(), 1e-12);
			assertArrayEquals(new double[] { 1 }, ds.getPattern(8).getOutput(), 1e-12);
		} finally {
			// Restored in finally because the paths are static, and a failed assertion must not
			// leave them pointing at temporary files.
			MoEDataSetReader.xu100File = saved[0];
			MoEDataSetReader.eurFile = saved[1];
			MoEDataSetReader.centralBankMoneyFile = saved[2];
			MoEDataSetReader.interestRateFile = saved[3];
		}
	}

	@Test
	public void randomPatternsOfTheSeriesSetReaderVary() {
		DataSet ds = new DataSet();
		for (int i = 0; i < 10; i++)
			ds.addPattern(new Pattern());
		MoEDataSetReader2 r = new MoEDataSetReader2(1);
		r.setData(ds);
		Set<Pattern> drawn = new HashSet<Pattern>();
		// Fifty draws over ten patterns; more than one distinct result shows the draw is not
		// fixed.
		for (int i = 0; i < 50; i++)
			drawn.add(r.getRandomInputVector());
		assertTrue(drawn.size() > 1);
	}
}
