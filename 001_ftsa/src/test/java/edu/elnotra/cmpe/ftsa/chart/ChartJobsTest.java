/*
 * Checks the chart builders through the JFreeChart objects they produce. Charts opened in
 * ChartFrame windows are read from the frame's plotter. Factory charts are passed through a
 * ChartPlotter, and the org.jfree chart is read back from its panel. Each chart is drawn into a
 * 600 by 400 image, so counting the XYItemEntity entries shows how many data points were actually
 * rendered. A five-day close series starting 2 June 2003 feeds most tests, built both as a Stock
 * of TechnicalDataItems and as a time series. Every frame is disposed after each test.
 */
package edu.elnotra.cmpe.ftsa.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.CandlestickRenderer;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Test;

import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;
import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;

/**
 * The chart jobs, drawn into an image off screen. Windows (ChartFrame, PlotData) need a display:
 * run under xvfb-run.
 */
public class ChartJobsTest {

	/**
	 * Day 0 of the test data; item i of stock() falls i days after it.
	 */
	private static final Date START = new GregorianCalendar(2003, Calendar.JUNE, 2).getTime();
	/**
	 * Five closes; stock() sets each high at close + 2 and each low at close - 3.
	 */
	private static final double[] CLOSE = { 100, 103, 101, 104, 108 };

	@After
	public void closeWindows() {
		// Disposing every frame keeps shownChart from picking up a window left by an earlier test.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/** Draws the chart as a window would and returns how many data items were drawn. */
	private static int drawnItems(JFreeChart chart) {
		// Drawing with a ChartRenderingInfo makes the chart record an entity for each item it
		// paints. Only XYItemEntity entries are counted, so a category chart gives 0 here.
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		ChartRenderingInfo info = new ChartRenderingInfo();
		chart.draw(g2, new Rectangle2D.Double(0, 0, 600, 400), info);
		g2.dispose();
		int items = 0;
		for (int i = 0; i < info.getEntityCollection().getEntityCount(); i++)
			if (info.getEntityCollection().getEntity(i) instanceof XYItemEntity)
				items++;
		return items;
	}

	/** The chart of the ChartFrame window a ChartGenerator method opened last. */
	private static JFreeChart shownChart(String title) {
		Frame[] frames = Frame.getFrames();
		// Scans the frames from the end of the array. It throws AssertionError instead of
		// returning null, so a missing window fails with its title in the message.
		for (int i = frames.length - 1; i >= 0; i--)
			if (frames[i] instanceof ChartFrame && frames[i].isShowing() && title.equals(frames[i].getTitle()))
				return ((org.jfree.chart.ChartPanel) ((ChartFrame) frames[i]).plotter).getChart();
		throw new AssertionError("no chart window " + title);
	}

	/** The chart as ChartPlotter puts it in its panel. */
	private static JFreeChart plotted(com.jrefinery.chart.JFreeChart chart) {
		// The chart is set before init, and the panel is read only after init has run.
		ChartPlotter plotter = new ChartPlotter("test");
		plotter.setChart(chart);
		plotter.init();
		return plotter.getChartPanel().getChart();
	}

	private static Stock stock() {
		// One TechnicalDataItem per close, one day apart; for example, item 1 has close 103, high
		// 105, low 100 and volume 1001.
		Vector technical = new Vector();
		for (int i = 0; i < CLOSE.length; i++) {
			TechnicalDataItem t = new TechnicalDataItem();
			t.setClose(CLOSE[i]);
			t.setHigh(CLOSE[i] + 2);
			t.setLow(CLOSE[i] - 3);
			t.setVolume(1000 + i);
			// 86400000 ms is one day; the L suffix makes the product a long.
			t.setDate(new Date(START.getTime() + i * 86400000L));
			technical.add(t);
		}
		Stock stock = new Stock("XU100");
		stock.setTechnicalData(technical);
		return stock;
	}

	private static TimeSeriesCollection daily(String title) {
		// A single series of the five closes from START, wrapped in its own collection under the
		// given title.
		return TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet.getTimeSeries(CLOSE, START, title));
	}

	@Test
	public void plotDataMainShowsItsHundredDemoDaysZoomable() {
		PlotData.main(new String[0]);

		PlotData pd = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof PlotData)
				pd = (PlotData) frames[i];
		assertTrue(pd.isShowing());
		assertEquals(600, pd.getWidth());
		assertTrue(pd.getChartPanel().isDomainZoomable());
		JFreeChart chart = pd.getChartPanel().getChart();
		XYDataset data = chart.getXYPlot().getDataset();
		assertEquals(1, data.getSeriesCount());
		assertEquals(100, data.getItemCount(0));
		// The demo series starts the day after today and advances one day per item, with values in
		// [0, 1000).
		Day tomorrow = (Day) new Day(new Date()).next();
		for (int i = 0; i < 100; i++) {
			assertEquals(tomorrow.getFirstMillisecond(), data.getXValue(0, i), 0);
			assertTrue(data.getYValue(0, i) >= 0 && data.getYValue(0, i) < 1000);
			tomorrow = (Day) tomorrow.next();
		}
		assertTrue(chart.getXYPlot().getDomainAxis() instanceof DateAxis);
		assertEquals(100, drawnItems(chart));
	}

	@Test
	public void timeSeriesChartOpensWithTheDailyValuesFromTheDayAfterTheStart() {
		ChartGenerator.getTimeSeriesChart(TimeSeriesDataSet.getTimeSeries(CLOSE, START, "Close"), "XU100 Close");

		JFreeChart chart = shownChart("XU100 Close");
		assertEquals("Time Series Analysis", chart.getTitle().getText());
		// Subtitle index 1, not 0, carries the market text.
		assertEquals(" ISE XU100 Daily ", ((TextTitle) chart.getSubtitle(1)).getText());
		XYPlot plot = chart.getXYPlot();
		assertEquals("Date", plot.getDomainAxis().getLabel());
		assertEquals("XU100 Close", plot.getRangeAxis().getLabel());
		assertTrue(((DateAxis) plot.getDomainAxis()).isVerticalTickLabels());
		XYDataset data = plot.getDataset();
		// The series starts the day after START: day is advanced before each comparison, so item 0
		// falls on 3 June 2003.
		Day day = new Day(START);
		for (int i = 0; i < CLOSE.length; i++) {
			day = (Day) day.next();
			assertEquals(day.getFirstMillisecond(), data.getXValue(0, i), 0);
			assertEquals(CLOSE[i], data.getYValue(0, i), 0);
		}
		assertEquals(CLOSE.length, drawnItems(chart));
	}

	@Test
	public void highLowChartsOpenAtThePreviousCloseAndOnlyCandlesticksHaveALegend() {
		// The last argument chooses candlesticks (true) or high-low bars (false).
		ChartGenerator.getHighLowTimeSeriesChart(stock(), "Candles", 2, true);
		JFreeChart candles = shownChart("Candles");
		assertTrue(candles.getXYPlot().getRenderer() instanceof CandlestickRenderer);
		assertNotNull(candles.getLegend());
		OHLCDataset data = (OHLCDataset) candles.getXYPlot().getDataset();
		// The first item opens at its own close, and each later item opens at the previous day's
		// close; for example, item 1 opens at 100 with a high of 105.
		assertEquals(CLOSE[0], data.getOpenValue(0, 0), 0);
		for (int i = 1; i < CLOSE.length; i++) {
			assertEquals(CLOSE[i - 1], data.getOpenValue(0, i), 0);
			assertEquals(CLOSE[i] + 2, data.getHighValue(0, i), 0);
		}
		// The range axis leaves out zero, so prices near 100 fill the plot height.
		assertFalse(((NumberAxis) candles.getXYPlot().getRangeAxis()).getAutoRangeIncludesZero());
		assertEquals(CLOSE.length, drawnItems(candles));

		ChartGenerator.getHighLowTimeSeriesChart(stock(), "Bars", 2, false);
		JFreeChart bars = shownChart("Bars");
		assertTrue(bars.getXYPlot().getRenderer() instanceof HighLowRenderer);
		assertNull(bars.getLegend());
		assertEquals(Color.blue, bars.getXYPlot().getRenderer().getSeriesPaint(0));
		assertEquals(CLOSE.length, drawnItems(bars));
	}

	@Test
	public void derivedDataChartPlotsTheLogReturnsFromTheFirstDay() {
		Stock stock = stock();
		// The combined chart's third subplot, index 2, shows the log returns that calcDerivedData
		// adds to the stock.
		new MoEDataSetReader(1).calcDerivedData(stock, 2);
		ChartGenerator.getCombinedChart(stock, "Derived Data");

		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) shownChart("Derived Data").getPlot();
		XYDataset logReturns = ((XYPlot) plot.getSubplots().get(2)).getDataset();
		assertEquals(CLOSE.length, logReturns.getItemCount(0));
		// the seed item on the first day, then ln(close / previous close)
		for (int i = 0; i < CLOSE.length; i++) {
			assertEquals(new Day(new Date(START.getTime() + i * 86400000L)).getFirstMillisecond(), logReturns.getXValue(0, i), 0);
			// For example, item 1 is ln(103 / 100), about 0.029559, and item 0 is the seed value
			// 0.
			assertEquals(i == 0 ? 0 : Math.log(CLOSE[i] / CLOSE[i - 1]), logReturns.getYValue(0, i), 1e-12);
		}
	}

	@Test
	public void combinedChartOverlaysACombinedDatasetAndKeepsTheFirstSeriesOfOthers() {
		// both holds two single-series collections, merged into one combined dataset for the first
		// subplot. two holds a second series that only the plain case drops. The third dataset
		// holds the open/close high-low data.
		Vector both = new Vector();
		both.add(daily("Close"));
		both.add(daily("Again"));
		TimeSeriesCollection two = daily("First");
		two.addSeries(TimeSeriesDataSet.getTimeSeries(new double[] { 1, 2 }, START, "Dropped"));
		Vector datasets = new Vector();
		datasets.add(TimeSeriesDataSet.getCombinedDataSet(both));
		datasets.add(two);
		datasets.add(new TimeSeriesDataSet().getHighLowDataSet(stock(), "Open/Close"));
		Vector tooltips = new Vector();
		// One tooltip generator per subplot, in the same order as the datasets and range labels.
		for (int i = 0; i < 3; i++)
			tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.00"));

		JFreeChart chart = plotted(new PatternChartFactory().createVerticallyCombinedChart("Combined", "sub", "Date",
				new String[] { "Returns", "Price", "Range" }, datasets, tooltips));

		assertEquals("Combined", chart.getTitle().getText());
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) chart.getPlot();
		assertEquals("Date", plot.getDomainAxis().getLabel());
		assertEquals(3, plot.getSubplots().size());
		XYPlot overlaid = (XYPlot) plot.getSubplots().get(0);
		assertEquals("Returns", overlaid.getRangeAxis().getLabel());
		// The merged dataset becomes two datasets overlaid on one subplot; the second keeps its
		// own series key and gets that subplot's tooltip generator.
		assertEquals(2, overlaid.getDatasetCount());
		assertEquals("Again", overlaid.getDataset(1).getSeriesKey(0));
		assertSame(tooltips.get(0), overlaid.getRenderer(1).getToolTipGenerator(0, 0));
		XYPlot first = (XYPlot) plot.getSubplots().get(1);
		assertEquals("Price", first.getRangeAxis().getLabel());
		// Only the first series of a plain collection is plotted, so Dropped is absent.
		assertEquals(1, first.getDataset().getSeriesCount());
		assertEquals("First", first.getDataset().getSeriesKey(0));
		assertSame(tooltips.get(1), first.getRenderer().getToolTipGenerator(0, 0));
		assertTrue(((XYPlot) plot.getSubplots().get(2)).getRenderer() instanceof HighLowRenderer);
		// 5 + 5 overlaid points, 5 first-series points and 5 high-low bars make 20 drawn items.
		assertEquals(4 * CLOSE.length, drawnItems(chart));
	}

	@Test
	public void combinedDatasetTakesTheOneNameGivenForIt() {
		Vector datasets = new Vector();
		datasets.add(daily("Low"));
		datasets.add(daily("High"));
		Vector names = new Vector();
		names.add("Price");

		// Two datasets given one name are combined into one overlaid subplot, labelled with that
		// name.
		ChartGenerator.getTimeSeriesChart(datasets, names, "Low High");

		XYPlot overlaid = (XYPlot) ((CombinedDomainXYPlot) shownChart("Low High").getPlot()).getSubplots().get(0);
		assertEquals("Price", overlaid.getRangeAxis().getLabel());
		assertEquals(2, overlaid.getDatasetCount());
		assertEquals("High", overlaid.getDataset(1).getSeriesKey(0));
	}

	@Test
	public void overlaidChartDrawsEveryDatasetOnOnePlot() {
		Vector datasets = new Vector();
		datasets.add(daily("Variance"));
		datasets.add(new TimeSeriesDataSet().getHighLowDataSet(stock(), "Open/Close"));
		Vector tooltips = new Vector();
		tooltips.add(new TimeSeriesToolTipGenerator("dd-MMM-yyyy", "0.0000"));
		// The high-low dataset gets no tooltip generator.
		tooltips.add(null);

		JFreeChart chart = plotted(new PatternChartFactory().createOverlaidChart("VaR", "sub", "Date", "Value",
				datasets, tooltips));

		XYPlot plot = chart.getXYPlot();
		assertEquals("Date", plot.getDomainAxis().getLabel());
		assertTrue(plot.getDomainAxis() instanceof DateAxis);
		assertEquals("Value", plot.getRangeAxis().getLabel());
		assertEquals(2, plot.getDatasetCount());
		assertEquals("Variance", plot.getDataset(0).getSeriesKey(0));
		assertSame(tooltips.get(0), plot.getRenderer(0).getToolTipGenerator(0, 0));
		assertTrue(plot.getRenderer(1) instanceof HighLowRenderer);
		// Five variance points plus five bars make 10 drawn items.
		assertEquals(2 * CLOSE.length, drawnItems(chart));
	}

	@Test
	public void xyAndScatterChartsPlotEachSeriesFromItsRowsOfTheMatrix() {
		// Indexed [series][0 for x, 1 for y][item]: two series of four points each.
		double[][][] matrix = { { { 1, 2, 3, 4 }, { 10, 20, 15, 25 } }, { { 1.5, 2.5, 3.5, 4.5 }, { 12, 18, 11, 30 } } };
		PatternChartFactory factory = new PatternChartFactory();
		JFreeChart[] charts = { plotted(factory.createXYPlot("Errors", "Epoch", "Error", matrix)),
				plotted(factory.createClassificationDataSetPlot("Classes", "f1", "f2", matrix)) };

		for (int c = 0; c < charts.length; c++) {
			XYPlot plot = charts[c].getXYPlot();
			XYDataset data = plot.getDataset();
			assertEquals(2, data.getSeriesCount());
			for (int s = 0; s < 2; s++)
				for (int i = 0; i < 4; i++) {
					assertEquals(matrix[s][0][i], data.getXValue(s, i), 0);
					assertEquals(matrix[s][1][i], data.getYValue(s, i), 0);
				}
			assertFalse(((NumberAxis) plot.getRangeAxis()).getAutoRangeIncludesZero());
			assertTrue(plot.isDomainCrosshairVisible() && plot.isRangeCrosshairVisible());
			// 2 series times 4 points make 8 drawn items.
			assertEquals(8, drawnItems(charts[c]));
		}
		assertEquals("Epoch", charts[0].getXYPlot().getDomainAxis().getLabel());
		assertEquals("f2", charts[1].getXYPlot().getRangeAxis().getLabel());
	}

	@Test
	public void anXYChartKeepsItsSizesWhenAnotherIsMade() {
		double[][][] matrix = { { { 1, 2, 3, 4 }, { 10, 20, 15, 25 } }, { { 1.5, 2.5, 3.5, 4.5 }, { 12, 18, 11, 30 } } };
		PatternChartFactory factory = new PatternChartFactory();
		JFreeChart first = plotted(factory.createXYPlot("Errors", "Epoch", "Error", matrix));
		// A second, one-series chart from the same factory must leave the first chart's two
		// four-point series intact.
		plotted(factory.createXYPlot("Other", "Epoch", "Error", new double[][][] { { { 1, 2 }, { 5, 6 } } }));

		XYDataset data = first.getXYPlot().getDataset();
		assertEquals(2, data.getSeriesCount());
		assertEquals(4, data.getItemCount(1));
		assertEquals(30, data.getYValue(1, 3), 0);
		assertEquals(8, drawnItems(first));
	}

	@Test
	public void intradayTimesKeepTheirHourAtNoonAndAfter() throws Exception {
		// A temporary file of date-time lines, deleted when the JVM exits.
		File times = File.createTempFile("times", ".csv");
		times.deleteOnExit();
		Files.write(times.toPath(), Arrays.asList("30.07.2003 11:30", "30.07.2003 12:00", "30.07.2003 12:30", "30.07.2003 14:00"));

		// Returns one dataset per value array, with the second array's dataset first: dataset 0
		// holds 5 to 8 and dataset 1 holds 1 to 4.
		Vector datasets = new TestDrawIntradayChart().read(times.getPath(), new double[] { 1, 2, 3, 4 },
				new double[] { 5, 6, 7, 8 }, "train");

		String[] at = { "11:30", "12:00", "12:30", "14:00" };
		// HH is the 24-hour field, so 12:00 and 14:00 must come back as 12 and 14, not 00 and 02.
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		for (int d = 0; d < 2; d++) {
			com.jrefinery.data.XYDataset data = (com.jrefinery.data.XYDataset) datasets.get(d);
			for (int i = 0; i < at.length; i++) {
				assertEquals(at[i], hm.format(new Date(data.getXValue(0, i).longValue())));
				assertEquals(d == 0 ? 5 + i : 1 + i, data.getYValue(0, i).doubleValue(), 0);
			}
		}
	}

	@Test
	public void categoryChartsLayTheBlocksOfTheMatrixEndToEnd() {
		// Indexed [block][series][item]: two blocks of two series by three items; the six
		// attributes name the columns, three per block.
		double[][][] density = { { { 1, 2, 3 }, { 4, 5, 6 } }, { { 7, 8, 9 }, { 10, 11, 12 } } };
		String[] classes = { "up", "down" };
		String[] attributes = { "a1", "a2", "a3", "b1", "b2", "b3" };
		PatternChartFactory factory = new PatternChartFactory();
		JFreeChart bars = plotted(factory.createVertical3DBarChart("Density", "Attribute", "Count", density,
				classes, attributes));
		JFreeChart lines = plotted(factory.createLineChart("Lines", "sub", "Attribute", "Count",
				new MyCategoryDataSet(density, classes, attributes).getData()));

		JFreeChart[] charts = { bars, lines };
		for (int c = 0; c < charts.length; c++) {
			CategoryPlot plot = charts[c].getCategoryPlot();
			CategoryDataset data = plot.getDataset();
			assertEquals("down", data.getRowKey(1));
			assertEquals("b1", data.getColumnKey(3));
			// block i, series j, item k is column i*3+k of row j
			assertEquals(11.0, data.getValue("down", "b2").doubleValue(), 0);
			assertEquals(3.0, data.getValue("up", "a3").doubleValue(), 0);
			assertEquals("Attribute", plot.getDomainAxis().getLabel());
			assertEquals("Count", plot.getRangeAxis().getLabel());
			// Drawn only to check that rendering does not throw; the count is not checked because
			// category charts have no XY items.
			drawnItems(charts[c]);
		}
		// The bar chart is drawn at 75% opacity, and the line chart's category labels stand
		// vertical.
		assertEquals(0.75f, bars.getCategoryPlot().getForegroundAlpha(), 0);
		assertEquals(CategoryLabelPositions.UP_90, lines.getCategoryPlot().getDomainAxis().getCategoryLabelPositions());
	}
}
