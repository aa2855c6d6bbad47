package edu.elnotra.cmpe.ftsa.io.db;

import static org.junit.Assert.assertEquals;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.neural.reader.FileDataSetReader;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The worker of the daily download writes a company's rows from the configured database (the
 * embedded H2 of conf/ftsa.properties) in the raw.csv layout, newest first, which
 * FileDataSetReader (MLPPredictor's reader) reads back.
 */
public class TestDailyDownload {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void companyRowsAreWrittenNewestFirst() throws Exception {
		Connection conn = new myConnection().getConnection();
		PreparedStatement insert = conn.prepareStatement(
				"INSERT INTO DailyPricesAdj (COMPANY, date, price, high, low, volume, sharestraded) VALUES (?, ?, ?, ?, ?, ?, ?)");
		// ten days stored out of order, day d closing at 10 + d
		int[] days = { 3, 1, 10, 7, 2, 9, 4, 8, 6, 5 };
		for (int d : days) {
			insert.setString(1, "TSTX");
			// Dates are stored as timestamp strings; the CSV shows them as MM/dd/yyyy.
			insert.setString(2, String.format("2003-09-%02d 00:00:00", d));
			insert.setDouble(3, 10 + d);
			insert.setDouble(4, 10.5 + d);
			insert.setDouble(5, 9.5 + d);
			insert.setDouble(6, 123456789.0 * d);
			insert.setDouble(7, 1000 + d);
			insert.executeUpdate();
		}
		insert.close();

		File csv = tmp.newFile("TSTX.csv");
		// the code is upper-cased before it is matched
		new DataCollectingThread().extractData(csv.getPath(), "tstx");

		String[] expected = new String[11];
		// The header spells the column "sharetraded".
		expected[0] = "price;high;low;volume;sharetraded;date";
		for (int d = 10; d >= 1; d--)
			expected[11 - d] = (10.0 + d) + ";" + (10.5 + d) + ";" + (9.5 + d) + ";" + (123456789L * d) + ";" + (1000 + d)
					+ ";" + String.format("09/%02d/2003", d);
		assertEquals(Arrays.asList(expected), Files.readAllLines(csv.toPath()));

		// window 7 over ten days leaves three patterns, the last one dated the ninth
		FileDataSetReader reader = new FileDataSetReader(csv.getPath(), 13, 3, 7);
		assertEquals(3, reader.getData().getData().size());
		assertEquals("09/09/2003", reader.getData().getPattern(2).getDate());
	}

	/** A worker given the caller's Stock and then a second code, as a pool worker is. */
	@Test
	public void callersStockHoldsOnlyTheLastCodesRows() throws Exception {
		// The worker is given this Stock and fills it with the rows it extracts.
		Stock stock = new Stock();
		DataCollectingThread worker = new DataCollectingThread(stock);
		worker.extractData(tmp.newFile("AKBNK.csv").getPath(), "AKBNK");
		File garan = tmp.newFile("GARAN.csv");
		worker.extractData(garan.getPath(), "GARAN");

		List<String> lines = Files.readAllLines(garan.toPath());
		// After the second code, the Stock holds only GARAN's rows: one per CSV line after the
		// header.
		assertEquals(lines.size() - 1, stock.getTechnicalData().size());
		TechnicalDataItem newest = (TechnicalDataItem) stock.getTechnicalData().get(0);
		// Item 0 is the newest day, matching the first data line, whose first field is the price.
		assertEquals(Double.parseDouble(lines.get(1).split(";")[0]), newest.getClose(), 0);
	}
}
