/*
 * Replacement for com.jrefinery.data.DefaultHighLowDataset of the old chart library (served by no
 * registry), written for this project from its callers: wraps an org.jfree (jfreechart 1.0.19)
 * DefaultHighLowDataset, one series of dated high, low, open, close and volume values.
 */
package com.jrefinery.data;

import java.util.Date;

public class DefaultHighLowDataset extends XYDatasetView implements HighLowDataset {

    public DefaultHighLowDataset(String seriesName, Date[] date, double[] high, double[] low,
            double[] open, double[] close, double[] volume) {
        super(new org.jfree.data.xy.DefaultHighLowDataset(seriesName, date, high, low, open, close, volume));
    }
}
