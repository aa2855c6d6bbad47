package edu.elnotra.cmpe.ftsa.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import edu.elnotra.cmpe.ftsa.io.reader.ClusteringDataSetReader;
import edu.elnotra.cmpe.ftsa.io.reader.FileDSReader;
import edu.elnotra.cmpe.ftsa.io.reader.SimpleDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.util.Normalizer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file reader, the window readers, the normalizer and the chronological split, on files
 * written here in the generic CSV form (title, header, then date;value;value...).
 */
public class TestReaders {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Day d of January 2001, 1-based, as MM/dd/yyyy. */
	private static String day(int d) {
		// For example, day(3) is "01/03/2001".
		return String.format("01/%02d/2001", d);
	}

	private String write(List<String> lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), lines);
		return f.getPath();
	}

	/** Eight rows, columns a, b, c holding 10d+1, 10d+2, 10d+3 for day d. */
	private String table() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("prices");
		lines.add("date;a;b;c");
		for (int d = 1; d <= 8; d++)
			lines.add(day(d) + ";" + (10 * d + 1) + ";" + (10 * d + 2) + ";" + (10 * d + 3));
		return write(lines);
	}

	@Test
	public void dateRangeExcludesBothEnds() throws Exception {
		String file = table();
		// Columns 2 to 3 are b and c; the range day 2 to day 6 leaves days 3, 4 and 5.
		FTSAFileReader cols = new FTSAFileReader(file, 2, 3, 1, 2, "MM/dd/yyyy", ";", 1, 1, day(2), day(6));
		assertArrayEquals(new String[] { day(3), day(4), day(5) }, cols.getDateSeries());
		// Row 0 is day 3: b = 32, c = 33.
		assertArrayEquals(new double[] { 32, 33 }, cols.getSeries()[0], 0);
		assertArrayEquals(new double[] { 52, 53 }, cols.getSeries()[2], 0);

		FTSAFileReader all = new FTSAFileReader(file, 0, 1, 2, "MM/dd/yyyy", ";", 1, 1, day(2), day(6));
		assertEquals(3, all.getSeries().length);
		// Row 1 is day 4; the all-columns form keeps a, b and c.
		assertArrayEquals(new double[] { 41, 42, 43 }, all.getSeries()[1], 0);
		assertArrayEquals(new String[] { "a", "b", "c" }, all.getHeaders());
		// a column by its header: days 3, 4, 5
		assertArrayEquals(new double[] { 31, 41, 51 }, all.getSeries("a"), 0);
		// cols holds only b and c, yet c is still found by its header.
		assertArrayEquals(new double[] { 33, 43, 53 }, cols.getSeries("c"), 0);

		FTSAFileReader noRange = new FTSAFileReader(file, 2, 3, 1, 2, "MM/dd/yyyy", ";", 1, 1);
		// Without a range, all eight days are read.
		assertEquals(8, noRange.getSeries().length);
	}

	@Test
	public void plainWindowReaderStepsThroughTheDaysAfterTitleAndHeader() throws Exception {
		// title on row 1, header on row 2; two days of a, b, c in, the next day out
		DataSet ds = new FileDSReader(table(), 3, 1, 2, "MM/dd/yyyy", ";", 1, 1, 2).getData();
		// Eight days with two in and one out leave six patterns; pattern j takes days j+1 and j+2
		// in and day j+3 out.
		assertEquals(6, ds.getData().size());
		for (int j = 0; j < 6; j++) {
			int d = 10 * (j + 1);
			assertArrayEquals(new double[] { d + 1, d + 2, d + 3, d + 11, d + 12, d + 13 }, ds.getPattern(j).getInput(), 0);
			assertArrayEquals(new double[] { d + 21, d + 22, d + 23 }, ds.getPattern(j).getOutput(), 0);
		}
	}

	/** x[i] = 1 + i % 4 for 12 days: the window readers turn it into v[i] = .9 v[i-1] + .1 x[i]^2, v[0] = 0. */
	private double[] volatility(double[] x) {
		double[] v = new double[x.length];
		for (int i = 1; i < x.length; i++)
			v[i] = 0.9 * v[i - 1] + 0.1 * x[i] * x[i];
		return v;
	}

	@Test
	public void windowPairsStepByStep() throws Exception {
		double[] x = new double[12];
		List<String> lines = new ArrayList<String>();
		lines.add("date;x");
		for (int i = 0; i < x.length; i++) {
			x[i] = 1 + i % 4;
			lines.add(day(i + 1) + ";" + x[i]);
		}
		// This file has no title line, so the title row is 0 and the header is row 1; column 1 is
		// x.
		FTSAFileReader reader = new FTSAFileReader(write(lines), 1, 1, 0, 1, "MM/dd/yyyy", ";", 1, 1);
		double[] v = volatility(x);
		// The maximum is the upper end of the min-max scaling checked below.
		double max = Arrays.stream(v).max().getAsDouble();
		int w = 3;

		DataSetReader[] readers = { new SimpleDataSetReader(reader, w), new ClusteringDataSetReader(reader, w) };
		for (DataSetReader r : readers) {
			DataSet raw = r.getUnNormalizedData();
			DataSet norm = r.getData();
			// Twelve days with a window of three leave nine patterns.
			assertEquals(x.length - w, raw.getData().size());
			assertEquals(x.length - w, norm.getData().size());
			for (int j = 0; j < x.length - w; j++) {
				Pattern p = raw.getPattern(j);
				// Pattern j takes v[j] to v[j+w-1] in and v[j+w] out, dated the output day; day()
				// is 1-based, hence j + w + 1.
				assertArrayEquals(Arrays.copyOfRange(v, j, j + w), p.getInput(), 1e-12);
				assertArrayEquals(new double[] { v[j + w] }, p.getOutput(), 1e-12);
				assertEquals(day(j + w + 1), p.getDate());
				// min-max scaled to [-1,1]; the minimum is v[0] = 0
				assertEquals(2 * v[j + w] / max - 1, norm.getPattern(j).getOutput()[0], 1e-12);
				assertEquals(p.getDate(), norm.getPattern(j).getDate());
			}
		}
	}

	@Test
	public void normalizeThenDenormalizeGivesTheValuesBack() {
		double[] d = { 3.5, -2, 7.25, 0, 11 };
		Normalizer n = new Normalizer();
		// type 1: min-max to [-1,1]; any other type: z-score
		for (int type = 1; type <= 2; type++) {
			double[] scaled = n.normalize(d, type);
			// Both types must round-trip to within 1e-12 when given the original data to
			// denormalize against.
			assertArrayEquals(d, n.denormalize(scaled, d, type), 1e-12);
		}
		// min -2, max 11: (2x - 9) / 13
		assertArrayEquals(new double[] { -2.0 / 13, -1, 5.5 / 13, -9.0 / 13, 1 }, n.normalize(d, 1), 1e-12);
	}

	@Test
	public void chronologicalSplitTakesTestThenValidationFromTheEnd() {
		DataSet ds = new DataSet();
		Pattern[] all = new Pattern[50];
		for (int i = 0; i < all.length; i++) {
			all[i] = new Pattern();
			ds.addPattern(all[i]);
		}
		// another divisor's own split does not change the defaults
		new FTSADataSetDivisor(new DataSet(), DataSetDivisor.VALIDATION, 0.5, 0.3, 0.2);
		// Without explicit fractions, the split is 10 % test, then 20 % of the rest for
		// validation.
		FTSADataSetDivisor div = new FTSADataSetDivisor(ds, DataSetDivisor.VALIDATION);
		// 10 % of 50 for test, then 20 % of the 45 left for validation
		DataSet train = div.getTrainDataSet(), vld = div.getValidationDataSet(), test = div.getTestDataSet();
		assertEquals(36, train.getData().size());
		assertEquals(9, vld.getData().size());
		assertEquals(5, test.getData().size());
		// assertSame shows the split keeps the original Pattern objects in their order, with no
		// shuffling; training is the first 36.
		for (int i = 0; i < 36; i++)
			assertSame(all[i], train.getPattern(i));
		for (int i = 0; i < 9; i++)
			assertSame(all[36 + i], vld.getPattern(i));
		for (int i = 0; i < 5; i++)
			assertSame(all[45 + i], test.getPattern(i));
	}
}
