/*
 * Replacement for com.jrefinery.chart.ChartFactory of the old chart library (served by no registry),
 * written for this project from its callers: builds the charts from the replacement axes, renderers and
 * plots (so that callers may cast them as before); org.jfree (jfreechart 1.0.19) draws them.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.CandlestickRenderer;

import com.jrefinery.chart.tooltips.HighLowToolTipGenerator;
import com.jrefinery.data.CategoryDataset;
import com.jrefinery.data.HighLowDataset;
import com.jrefinery.data.XYDataset;

public class ChartFactory {

    /** Lines over a date axis; the value axis leaves zero out of its range. */
    public static JFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
            XYDataset data, boolean legend) {
        VerticalNumberAxis valueAxis = new VerticalNumberAxis(valueAxisLabel);
        valueAxis.setAutoRangeIncludesZero(false);
        return xyChart(title, new HorizontalDateAxis(timeAxisLabel), valueAxis, data,
                new StandardXYItemRenderer(StandardXYItemRenderer.LINES), legend);
    }

    /** Lines over a number axis. */
    public static JFreeChart createXYChart(String title, String xAxisLabel, String yAxisLabel,
            XYDataset data, boolean legend) {
        return xyChart(title, new NumberAxis(xAxisLabel), new VerticalNumberAxis(yAxisLabel), data,
                new StandardXYItemRenderer(StandardXYItemRenderer.LINES), legend);
    }

    /** A shape at each item. */
    public static JFreeChart createScatterPlot(String title, String xAxisLabel, String yAxisLabel,
            XYDataset data, boolean legend) {
        return xyChart(title, new NumberAxis(xAxisLabel), new VerticalNumberAxis(yAxisLabel), data,
                new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES), legend);
    }

    /** A bar from low to high for each date, with ticks at open and close. */
    public static JFreeChart createHighLowChart(String title, String timeAxisLabel, String valueAxisLabel,
            HighLowDataset data, boolean legend) {
        return xyChart(title, new HorizontalDateAxis(timeAxisLabel), new VerticalNumberAxis(valueAxisLabel), data,
                new HighLowRenderer(new HighLowToolTipGenerator()), legend);
    }

    /** A candle for each date: a box from open to close on a line from low to high. */
    public static JFreeChart createCandlestickChart(String title, String timeAxisLabel, String valueAxisLabel,
            HighLowDataset data, boolean legend) {
        return xyChart(title, new HorizontalDateAxis(timeAxisLabel), new VerticalNumberAxis(valueAxisLabel), data,
                new Candlesticks(), legend);
    }

    /** Upright 3D bars, one group of bars for each category. */
    public static JFreeChart createVerticalBarChart3D(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return categoryChart(title, new CategoryAxis3D(categoryAxisLabel), valueAxisLabel, data,
                new BarRenderer3D(), legend);
    }

    /** One line through the categories for each series. */
    public static JFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset data, boolean legend) {
        return categoryChart(title, new HorizontalCategoryAxis(categoryAxisLabel), valueAxisLabel, data,
                new LineAndShapeRenderer(true, false), legend);
    }

    private static JFreeChart xyChart(String title, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset data,
            XYItemRenderer renderer, boolean legend) {
        return new JFreeChart(title, JFreeChartConstants.DEFAULT_TITLE_FONT,
                new XYPlot(data, domainAxis, rangeAxis, renderer), legend);
    }

    private static JFreeChart categoryChart(String title, org.jfree.chart.axis.CategoryAxis categoryAxis,
            String valueAxisLabel, CategoryDataset data, CategoryItemRenderer renderer, boolean legend) {
        return new JFreeChart(title, JFreeChartConstants.DEFAULT_TITLE_FONT, new CategoryPlot(
                new org.jfree.chart.plot.CategoryPlot(data, categoryAxis, new VerticalNumberAxis(valueAxisLabel),
                        renderer)), legend);
    }

    private static class Candlesticks extends CandlestickRenderer implements XYItemRenderer {
    }
}
