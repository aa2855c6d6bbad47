package edu.elnotra.cmpe.ftsa.io.db;

import static org.junit.Assert.assertEquals;

import edu.elnotra.cmpe.ftsa.Mains;
import edu.elnotra.cmpe.ftsa.action.IntradayReadTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools on raw vendor files, run as the README starts them in a folder made here: Export
 * (tick lines of one stock) and IntradayReadTest (log returns of an intraday price file).
 */
public class TestRawFileTools {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A vendor tick line: 48 fields, name in 2, volume in 9, price in 11, day and time in 47. */
	private static String tick(int seq, String code, String volume, String price, String time) {
		// All fields default to "0" so that only the ones set here vary.
		String[] f = new String[48];
		Arrays.fill(f, "0");
		f[0] = String.valueOf(seq);
		f[2] = code;
		f[9] = volume;
		f[11] = price;
		f[47] = "09.09.2003 " + time;
		return String.join(";", f);
	}

	@Test
	public void exportKeepsOnlyTheChosenStock() throws Exception {
		File folder = tmp.newFolder("export");
		Files.write(new File(folder, "ticks.txt").toPath(), Arrays.asList(
				// a caption line, not a tick: its first field is no number
				"MIGRS;09.09.2003",
				tick(1, "MIGRS", "12,500", "3.45", "10:01:05"),
				tick(2, "GARAN", "4,000", "3.10", "10:01:09"),
				tick(3, "MIGRS", "500", "3.50", "10:02:30")));
		Mains.run(tmp.getRoot(), Export.class);
		List<String> out = Files.readAllLines(new File(folder, "MIGRS.csv").toPath()).stream()
				.filter(s -> s.startsWith("09.09.2003")).collect(Collectors.toList());
		// The thousands separator is removed and the volume printed as a double ("12,500" becomes
		// 12500.0); price 3.50 prints as 3.5.
		assertEquals(Arrays.asList("09.09.2003;10:01:05;MIGRS;12500.0;3.45", "09.09.2003;10:02:30;MIGRS;500.0;3.5"), out);
	}

	@Test
	public void intradayLogReturnIsTheLogOfThePriceRatio() throws Exception {
		tmp.newFolder("readdata");
		Files.write(new File(tmp.getRoot(), "readdata/garan09092003.csv").toPath(), Arrays.asList(
				"GARAN", "09.09.2003", "price;lots;value",
				"3.40;1,000;3,400.00",
				"3.45;2,000;6,900.00",
				"0;5,000;0.00",
				"3.30;500;1,650.00"));
		String out = Mains.run(tmp.getRoot(), IntradayReadTest.class);
		List<double[]> returns = new ArrayList<double[]>();
		for (String line : out.split("\n"))
			if (line.startsWith(" "))
				returns.add(Arrays.stream(line.trim().split(" ")).mapToDouble(Double::parseDouble).toArray());
		// the row with a zero price is left out
		assertEquals(2, returns.size());
		// The zero-price row is skipped, so the second return compares 3.30 with 3.45, not with 0.
		assertEquals(Math.log(3.45 / 3.40), returns.get(0)[0], 1e-12);
		// The second column is the log ratio of the lots: 2,000 over 1,000.
		assertEquals(Math.log(2000.0 / 1000), returns.get(0)[1], 1e-12);
		assertEquals(Math.log(3.30 / 3.45), returns.get(1)[0], 1e-12);
	}
}
