/*
 * Builds configured JFreeChart charts (scatter, XY line, 3D bar, time series, high-low or
 * candlestick, category line, overlaid and vertically combined) from matrices, prebuilt datasets
 * or Vectors of datasets. Each public method follows the same sequence: it wraps or accepts a
 * dataset, creates a chart through ChartFactory or by assembling plots itself, adds the shared
 * footnote title and any subtitle, sets a gradient background, and adjusts axes and renderers. The
 * combined builders walk a Vector of datasets by index. At each index they pick a plot type from
 * the dataset's runtime interface and read the y-axis label and optional tooltip at that same
 * index.
 */
package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.chart.CategoryPlot;
import com.jrefinery.chart.ChartFactory;
import com.jrefinery.chart.CombinedXYPlot;
import com.jrefinery.chart.HighLowRenderer;
import com.jrefinery.chart.HorizontalCategoryAxis;
import com.jrefinery.chart.HorizontalDateAxis;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.JFreeChartConstants;
import com.jrefinery.chart.NumberAxis;
import com.jrefinery.chart.OverlaidXYPlot;
import com.jrefinery.chart.Spacer;
import com.jrefinery.chart.StandardXYItemRenderer;
import com.jrefinery.chart.TextTitle;
import com.jrefinery.chart.ValueAxis;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYItemRenderer;
import com.jrefinery.chart.XYPlot;
import com.jrefinery.chart.tooltips.HighLowToolTipGenerator;
import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;
import com.jrefinery.data.CategoryDataset;
import com.jrefinery.data.CombinedDataset;
import com.jrefinery.data.HighLowDataset;
import com.jrefinery.data.SeriesDataset;
import com.jrefinery.data.SubSeriesDataset;
import com.jrefinery.data.TimeSeriesCollection;
import com.jrefinery.data.XYDataset;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.Vector;

/**
 * Holds no state besides a footnote string that no method changes, so one instance can build any
 * number of charts in any order.
 */
public class PatternChartFactory {

	/**
	 * Text of the small 9-point footnote title that every chart built here receives.
	 */
	private String copyrightStr = "(C)opyright 2003, by A. Author, Sample Institute";

	/**
	 * This method creates a scatter plot from the given test data. The classFeatureMatrix is assumed to be[l][p][n] matrization of learning data matrix.
	 * 
	 * @param title String
	 * @param xAxisLabel String
	 * @param yAxisLabel String
	 * @param classFeatureMatrix double  [][][]
	 * @return JFreeChart
	 */
	public JFreeChart createClassificationDataSetPlot(String title, String xAxisLabel, String yAxisLabel, double[][][] classFeatureMatrix) {

		// The matrix is handed straight to XYDataSet2; nothing here checks its shape, so an empty
		// or ragged array reaches that class unchanged.
		XYDataset dataset = new XYDataSet2(classFeatureMatrix);
		// The final true asks ChartFactory to include a legend.
		JFreeChart chart = ChartFactory.createScatterPlot(title, xAxisLabel, yAxisLabel, dataset, true);
		// GradientPaint runs from white at x=0 to yellow at x=1000, so the background fades left
		// to right, and beyond x=1000 it stays solid yellow.
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 1000, 0, Color.yellow));

		// The same footnote block, with the same font and the same position and alignment
		// constants, is repeated in every builder below; keep the copies identical if the footer
		// layout changes.
		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		// A scatter chart's plot is an XYPlot, so this cast holds for the chart just created.
		XYPlot plot = (XYPlot) chart.getPlot();

		ValueAxis domainAxis = plot.getDomainAxis();
		// Crosshairs are switched on for both axes so a clicked point can be read off each scale.
		domainAxis.setCrosshairVisible(true);

		ValueAxis rangeAxis = ((NumberAxis) plot.getRangeAxis());
		// The range axis excludes zero from its auto range, so values clustered between 50 and 60
		// fill the axis instead of being squeezed into a 0 to 60 span.
		rangeAxis.setCrosshairVisible(true);
		((NumberAxis) rangeAxis).setAutoRangeIncludesZero(false);

		return chart;
	}

	/**
	 * This method creates an XY chart from the given data matrix.
	 * 
	 * @param title String
	 * @param xAxisLabel String
	 * @param yAxisLabel String
	 * @param xyPlotDS double  [][][]
	 * @return JFreeChart
	 */
	public JFreeChart createXYPlot(String title, String xAxisLabel, String yAxisLabel, double[][][] xyPlotDS) {

		// Same flow as the scatter builder, but createXYChart draws lines and the gradient ends in
		// red.
		XYDataset dataset = new XYDataSet2(xyPlotDS);
		JFreeChart chart = ChartFactory.createXYChart(title, xAxisLabel, yAxisLabel, dataset, true);
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 1000, 0, Color.red));

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		XYPlot plot = (XYPlot) chart.getPlot();

		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCrosshairVisible(true);

		ValueAxis rangeAxis = ((NumberAxis) plot.getRangeAxis());
		rangeAxis.setCrosshairVisible(true);
		((NumberAxis) rangeAxis).setAutoRangeIncludesZero(false);

		return chart;
	}

	/**
	 * This method creates an XY chart from the given dataset.
	 * 
	 * @param title String
	 * @param xAxisLabel String
	 * @param yAxisLabel String
	 * @param _xyPlotDS XYDataSet2
	 * @return JFreeChart
	 */
	public JFreeChart createXYPlot(String title, String xAxisLabel, String yAxisLabel, XYDataSet2 _xyPlotDS) {

		// This overload takes an already built XYDataSet2, so the caller owns its construction and
		// the matrix step is skipped.
		XYDataset dataset = _xyPlotDS;
		JFreeChart chart = ChartFactory.createXYChart(title, xAxisLabel, yAxisLabel, dataset, true);
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 1000, 0, Color.red));

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		XYPlot plot = (XYPlot) chart.getPlot();

		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setCrosshairVisible(true);

		ValueAxis rangeAxis = ((NumberAxis) plot.getRangeAxis());
		rangeAxis.setCrosshairVisible(true);
		((NumberAxis) rangeAxis).setAutoRangeIncludesZero(false);

		return chart;
	}

	/**	
	 * This method creates a  3D bar chart from data matrix. [l][p][n] dimensional data matrix.
	 */
	public JFreeChart createVertical3DBarChart(String title, String categoryAxisLabel, String valueAxisLabel, double[][][] densityMatrix,String[] classNames, String[] attributeNames) {
		// MyCategoryDataSet receives the matrix together with the class and attribute names; the
		// names give the labels, and only the CategoryDataset from getData reaches the chart.
		CategoryDataset dataset = new MyCategoryDataSet(densityMatrix,classNames,attributeNames).getData();
		
		JFreeChart chart = ChartFactory.createVerticalBarChart3D(title, categoryAxisLabel, valueAxisLabel, dataset, true);
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 1000, 0, Color.blue));
		
		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// A foreground alpha of 0.75 leaves the bars partly transparent, so bars drawn behind
		// others in 3D stay visible.
		plot.setForegroundAlpha(0.75f);
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		
		return chart;
	}

	/**
	 * This method creates a time series chart with a subtitle for the given time series collection.
	 * @param xAxisLabel String
	 * @param yAxisLabel String
	 * @return JFreeChart
	 */
	public JFreeChart createTimeSeriesChart(String title, String subTitle, String xAxisLabel, String yAxisLabel, TimeSeriesCollection _tsCol) {
		XYDataset dataset = _tsCol;
		// The legend is on, so each series in the collection shows up as its own entry.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, xAxisLabel, yAxisLabel, dataset, true);

		TextTitle sTitle = new TextTitle(subTitle, new Font("SansSerif", Font.PLAIN, 12));
		// The subtitle gets a Spacer to pad it apart from the main title.
		sTitle.setSpacer(new Spacer(0, 0.05, 0.05, 0.05, 0.0));
		chart.addTitle(sTitle);

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		// Unlike the XY builders, this gradient runs from (0,0) to (0,1000), so it fades from top
		// to bottom.
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.blue));

		XYPlot plot = chart.getXYPlot();
		// ChartFactory's time series chart uses a date domain axis, which is why this cast holds;
		// with another chart type it would throw ClassCastException.
		HorizontalDateAxis axis = (HorizontalDateAxis) plot.getDomainAxis();		
		// Vertical tick labels keep long date strings from overlapping along the axis.
		axis.setVerticalTickLabels(true);
		
		return chart;
	}

	/**
	 * This method creates a high-low value chart for high low data set. 
	 * @param xAxisName String
	 * @param yAxisName String
	 * @param isCandleStick boolean if true candle stick chart else high-low chart created
	 * @return JFreeChart
	 */
	public JFreeChart createHighLowChart(String title, String subTitle, String xAxisName, String yAxisName, HighLowDataset hlData, boolean isCandleStick) {


		HighLowDataset dataset = hlData;

		JFreeChart chart = null;

		// The two branches differ in more than the renderer: the high-low chart is built without a
		// legend, the candlestick chart with one.
		if (!isCandleStick)
			chart = ChartFactory.createHighLowChart(title, xAxisName, yAxisName, dataset, false);
		else
			chart = ChartFactory.createCandlestickChart(title, xAxisName, yAxisName, dataset, true);

		NumberAxis rangeAxis = (NumberAxis) chart.getXYPlot().getRangeAxis();
		// Prices usually lie far from zero, so excluding zero lets the bars fill the vertical
		// space.
		rangeAxis.setAutoRangeIncludesZero(false);


		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		// A one-element paint array colours the first series blue.
		chart.getPlot().setSeriesPaint(new Paint[] { Color.blue });

		TextTitle subtitle = new TextTitle(subTitle, new Font("SansSerif", Font.BOLD, 12));
		chart.addTitle(subtitle);

		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.magenta));

		return chart;
	}
	public JFreeChart createLineChart(String title, String subTitle, String xAxisName, String yAxisName, CategoryDataset ds) {

		// The category axis takes xAxisName and the value axis takes yAxisName, with a legend and
		// a green top-to-bottom gradient.
		JFreeChart chart = ChartFactory.createLineChart(title, xAxisName, yAxisName, ds, true);
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.green));

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		// A background alpha of 0.65 lets the green chart gradient show through the plot area.
		plot.setBackgroundAlpha(0.65f);

		HorizontalCategoryAxis axis = (HorizontalCategoryAxis) plot.getDomainAxis();
		// Category labels are drawn vertically so long category names along the horizontal axis do
		// not collide.
		axis.setVerticalCategoryLabels(true);
		return chart;
	}

	/**
	 * This method creates an overlaid chart for the data sets given by the parameter list.
	 * The different data series are placed directly on top of each other.
	 * 
	 * @param title String
	 * @param subTitle String
	 * @param xAxisName String
	 * @param y1AxisName String
	 * @param xyDatasets Vector
	 * @param tooltips Vector
	 * @return JFreeChart
	 */
	public JFreeChart createOverlaidChart(String title, String subTitle, String xAxisName, String y1AxisName, Vector xyDatasets, Vector tooltips) {
		XYDataset dataset = null;

		// All sub-plots are stacked on this single plot and share its axes rather than each
		// getting its own region.
		OverlaidXYPlot overlaidPlot = new OverlaidXYPlot(xAxisName, y1AxisName);
		// The default domain axis is replaced with a date axis, so x values are shown as dates.
		overlaidPlot.setDomainAxis(new HorizontalDateAxis(xAxisName));
		// An empty Vector yields a chart with no sub-plots and no error.
		for (int i = 0; i < xyDatasets.size(); i++) {
			dataset = (XYDataset) xyDatasets.elementAt(i);

			if (dataset instanceof HighLowDataset) {
				// High-low datasets get their own renderer and tooltip generator; the tooltips
				// Vector is not read for them.
				XYItemRenderer r = new HighLowRenderer(new HighLowToolTipGenerator());

				// The sub-plot is created without axes of its own and draws against the overlaid
				// plot's axes.
				XYPlot subPlot = new XYPlot(dataset, null, null, r);
				overlaidPlot.add(subPlot);

			} else {
				XYDataset ds = dataset;
				XYPlot subPlot = new XYPlot(ds, null, null);

				// tooltips is indexed in step with xyDatasets, so when it is non-null it needs an
				// element at every index used and each element must be a
				// TimeSeriesToolTipGenerator, or the cast or elementAt throws.
				if (tooltips != null)
					subPlot.getItemRenderer().setToolTipGenerator((TimeSeriesToolTipGenerator) tooltips.elementAt(i));

				overlaidPlot.add(subPlot);
			}
		}

		JFreeChart chart = new JFreeChart(title, JFreeChartConstants.DEFAULT_TITLE_FONT, overlaidPlot, true);

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);
		
		TextTitle subtitle = new TextTitle(subTitle, new Font("SansSerif", Font.BOLD, 12));
		chart.addTitle(subtitle);

		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.blue));
		return chart;
	}

	/**
	 * This method creates the combined chart from the given data set.
	 * 
	 * @param title String
	 * @param subTitle String
	 * @param xAxisName String
	 * @param yAxisNames String[]
	 * @param xyDatasets Vector
	 * @param tooltips Vector
	 * @return JFreeChart
	 */
	public JFreeChart createVerticallyCombinedChart(String title,
			String subTitle,
			String xAxisName,
			String[] yAxisNames,
			Vector xyDatasets,
			Vector tooltips) {

		XYDataset dataset = null;

		// One date axis is shared by every stacked sub-plot, with crosshairs off, so all panels
		// line up on the same time scale.
		ValueAxis timeAxis = new HorizontalDateAxis(xAxisName);
		timeAxis.setCrosshairVisible(false);
		CombinedXYPlot multiPlot = new CombinedXYPlot(timeAxis, 1);
		// Every add below passes weight[0], so each sub-plot gets weight 1 and the same share of
		// height, whatever the number of datasets.
		int[] weight = new int[] { 1,1,1 };

		for (int i = 0; i < xyDatasets.size(); i++) {
			dataset = (XYDataset) xyDatasets.elementAt(i);

			// The CombinedDataset test comes first, so such a dataset takes the overlaid path even
			// if it also implements HighLowDataset.
			if (xyDatasets.elementAt(i) instanceof CombinedDataset) {

				// yAxisNames is indexed by dataset position, so it needs one label per dataset; a
				// shorter array throws ArrayIndexOutOfBoundsException here or in the branches
				// below.
				OverlaidXYPlot subOverlaidPlot = new OverlaidXYPlot(null, new VerticalNumberAxis(yAxisNames[i]));
				NumberAxis rangeAxis = (NumberAxis) subOverlaidPlot.getRangeAxis();
				rangeAxis.setAutoRangeIncludesZero(false);

                int seriesCount = ((CombinedDataset)dataset).getSeriesCount();
				for (int j = 0; j < seriesCount; j++) {

					// SubSeriesDataset exposes only series j, so each series gets its own XYPlot;
					// all of them are laid over one shared range axis.
					XYDataset series = new SubSeriesDataset(dataset, j);
					// Each series takes the axis label of its dataset, one name per dataset.
					XYPlot subPlot = new XYPlot(series, null, new VerticalNumberAxis(yAxisNames[i]));
					subOverlaidPlot.add(subPlot);

					// The same tooltip generator, the one at dataset index i, is assigned again on
					// each pass, so all series in this panel share it.
					if (tooltips != null)
						subOverlaidPlot.getItemRenderer().setToolTipGenerator((TimeSeriesToolTipGenerator) tooltips.elementAt(i));
				}//end for -> seriesCount
				// The overlaid group is added once, after its series loop, and fills a single
				// panel of the stack.
				multiPlot.add(subOverlaidPlot, weight[0]);
			} else if (dataset instanceof HighLowDataset) {
				// wrap the dataset so that its first series can be plotted on its own
				CombinedDataset cc = new CombinedDataset();
				cc.add(dataset);
				
				// Only series 0 is taken, so a high-low dataset with several series contributes
				// just its first one.
				XYDataset ds = new SubSeriesDataset(cc, 0);
				// The single series is wrapped again in a CombinedDataset, matching the dataset
				// type used by the other branches.
				CombinedDataset dds = new CombinedDataset(new SeriesDataset[] { ds });

				XYItemRenderer r = new HighLowRenderer(new HighLowToolTipGenerator());
				XYPlot plot2 = new XYPlot(dds, null, new VerticalNumberAxis(yAxisNames[i]), r);

				NumberAxis rangeAxis = (NumberAxis) plot2.getRangeAxis();
				rangeAxis.setAutoRangeIncludesZero(false);

				multiPlot.add(plot2, weight[0]);

			} else {
				// An exception in this branch is printed and that dataset is skipped, so the chart
				// is still built with one panel fewer; errors in the two branches above are not
				// caught and stop the whole call.
				try {

					XYDataset ds = dataset;
					CombinedDataset cc = new CombinedDataset();
					cc.add(ds);
					XYDataset dd = new SubSeriesDataset(cc, 0);
					CombinedDataset dds = new CombinedDataset(new SeriesDataset[] { dd });

					// A StandardXYItemRenderer is set explicitly after the plot is created, so the
					// later tooltip call works on this renderer.
					XYItemRenderer r = new StandardXYItemRenderer();

					XYPlot plot2 = new XYPlot(dds, null, new VerticalNumberAxis(yAxisNames[i]));
					plot2.setXYItemRenderer(r);

					NumberAxis rangeAxis = (NumberAxis) plot2.getRangeAxis();
					rangeAxis.setAutoRangeIncludesZero(false);

					if (tooltips != null)
						plot2.getItemRenderer().setToolTipGenerator((TimeSeriesToolTipGenerator) tooltips.elementAt(i));					

					multiPlot.add(plot2, weight[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}//end else
		}//end for

		JFreeChart chart = null;

		// The combined plot is wrapped directly in a JFreeChart with the default title font and a
		// legend, bypassing ChartFactory.
		chart = new JFreeChart(title, JFreeChartConstants.DEFAULT_TITLE_FONT, multiPlot, true);

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);
		
		TextTitle subtitle = new TextTitle(subTitle, new Font("SansSerif", Font.BOLD, 12));
		chart.addTitle(subtitle);

		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.blue));
		return chart;

	}

	/**
	 * Works like the vertically combined builder but has no CombinedDataset branch: every dataset
	 * is reduced to its first series, and datasets that are not high-low are drawn as line panels.
	 * The title font is 12-point bold SansSerif and the subtitle is 10-point.
	 */
	public JFreeChart createCombinedAndOverlaidChart1(String title, String subTitle, String xAxisName, String[] yAxisNames, Vector xyDatasets, Vector tooltips) {

		XYDataset dataset = null;

		ValueAxis timeAxis = new HorizontalDateAxis(xAxisName);
		timeAxis.setCrosshairVisible(false);
		CombinedXYPlot multiPlot = new CombinedXYPlot(timeAxis, 1);
		int[] weight = new int[] { 1,1,1 };

		for (int i = 0; i < xyDatasets.size(); i++) {
			dataset = (XYDataset) xyDatasets.elementAt(i);

			// High-low datasets get their own renderer and never read the tooltips Vector, though
			// yAxisNames still needs an entry at this index.
			if (dataset instanceof HighLowDataset) {
				CombinedDataset cc = new CombinedDataset();
				cc.add(dataset);
				XYDataset ds = new SubSeriesDataset(cc, 0);
				CombinedDataset dds = new CombinedDataset(new SeriesDataset[] { ds });
				XYItemRenderer r = new HighLowRenderer(new HighLowToolTipGenerator());
				XYPlot plot2 = new XYPlot(dds, null, new VerticalNumberAxis(yAxisNames[i]), r);
				NumberAxis rangeAxis = (NumberAxis) plot2.getRangeAxis();
				rangeAxis.setAutoRangeIncludesZero(false);
				multiPlot.add(plot2, weight[0]);
			} else {
				// Failures here are printed and the dataset is left out, as in the vertically
				// combined builder.
				try {

					XYDataset ds = dataset;
					CombinedDataset cc = new CombinedDataset();
					cc.add(ds);
					XYDataset dd = new SubSeriesDataset(cc, 0);
					CombinedDataset dds = new CombinedDataset(new SeriesDataset[] { dd });
					XYItemRenderer r = new StandardXYItemRenderer();
					XYPlot plot2 = new XYPlot(dds, null, new VerticalNumberAxis(yAxisNames[i]));
					plot2.setXYItemRenderer(r);
					NumberAxis rangeAxis = (NumberAxis) plot2.getRangeAxis();
					rangeAxis.setAutoRangeIncludesZero(false);

					// Tooltips must line up by index with xyDatasets whenever the Vector is
					// non-null.
					if (tooltips != null)
						plot2.getItemRenderer().setToolTipGenerator((TimeSeriesToolTipGenerator) tooltips.elementAt(i));

					multiPlot.add(plot2, weight[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}//end else
		}//end for

		// The title font is given explicitly here instead of
		// JFreeChartConstants.DEFAULT_TITLE_FONT.
		JFreeChart chart = new JFreeChart(title, new Font("SansSerif", Font.BOLD, 12), multiPlot, true);

		TextTitle footnote = new TextTitle(copyrightStr, new Font("SansSerif", Font.PLAIN, 9));
		footnote.setPosition(1);
		footnote.setHorizontalAlignment(2);
		chart.addTitle(footnote);

		TextTitle subtitle = new TextTitle(subTitle, new Font("SansSerif", Font.BOLD, 10));
		chart.addTitle(subtitle);

		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0, 1000, Color.blue));
		return chart;

	}

	/**
	 * Only constructs a factory; no chart is built or shown.
	 */
	public static void main(String[] args) {
		new PatternChartFactory();
	}

}
