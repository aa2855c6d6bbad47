/*
 * Replacement for com.jrefinery.data.TimeSeriesDataPair of the old chart library (served by no
 * registry), written for this project from its callers: an org.jfree (jfreechart 1.0.19)
 * TimeSeriesDataItem, one period with its value.
 */
package com.jrefinery.data;

public class TimeSeriesDataPair extends org.jfree.data.time.TimeSeriesDataItem {

    public TimeSeriesDataPair(TimePeriod period, double value) {
        super(period.peer, value);
    }
}
