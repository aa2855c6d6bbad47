/*
 * Replacement for com.jrefinery.data.TimeSeriesCollection of the old chart library (served by no
 * registry), written for this project from its callers: wraps an org.jfree (jfreechart 1.0.19)
 * TimeSeriesCollection; x values are the start of each period in milliseconds.
 */
package com.jrefinery.data;

public class TimeSeriesCollection extends XYDatasetView {

    public TimeSeriesCollection() {
        super(new org.jfree.data.time.TimeSeriesCollection());
    }

    public TimeSeriesCollection(BasicTimeSeries series) {
        super(new org.jfree.data.time.TimeSeriesCollection(series));
    }

    public void addSeries(BasicTimeSeries series) {
        ((org.jfree.data.time.TimeSeriesCollection) peer).addSeries(series);
    }
}
