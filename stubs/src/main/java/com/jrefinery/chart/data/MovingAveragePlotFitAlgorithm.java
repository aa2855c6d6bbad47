/*
 * Replacement for com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm of the old chart library
 * (served by no registry), written for this project from its callers: the moving average over a number
 * of points, computed for time series by org.jfree (jfreechart 1.0.19) MovingAverage.
 */
package com.jrefinery.chart.data;

import org.jfree.data.time.MovingAverage;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MovingAveragePlotFitAlgorithm {

    private int period;

    /** The number of points averaged. */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * For each series, the mean of every period consecutive points, placed at the last of them (so the
     * first period - 1 points get none).
     */
    XYDataset fit(XYDataset data) {
        if (data instanceof TimeSeriesCollection) {
            TimeSeriesCollection series = (TimeSeriesCollection) data;
            TimeSeriesCollection fit = new TimeSeriesCollection();
            for (int s = 0; s < series.getSeriesCount(); s++)
                fit.addSeries(MovingAverage.createPointMovingAverage(series.getSeries(s),
                        series.getSeriesKey(s) + " moving average", period));
            return fit;
        }
        XYSeriesCollection fit = new XYSeriesCollection();
        for (int s = 0; s < data.getSeriesCount(); s++) {
            XYSeries line = new XYSeries(data.getSeriesKey(s) + " moving average");
            double sum = 0;
            for (int i = 0; i < data.getItemCount(s); i++) {
                sum += data.getYValue(s, i);
                if (i >= period)
                    sum -= data.getYValue(s, i - period);
                if (i >= period - 1)
                    line.add(data.getXValue(s, i), sum / period);
            }
            fit.addSeries(line);
        }
        return fit;
    }
}
