/*
 * Replacement for com.jrefinery.data.AbstractSeriesDataset of the old chart library (served by no
 * registry), written for this project from its callers: base of a dataset of named series, with the
 * listener list and notifyListeners of the org.jfree (jfreechart 1.0.19) AbstractSeriesDataset.
 */
package com.jrefinery.data;

public abstract class AbstractSeriesDataset extends org.jfree.data.general.AbstractSeriesDataset
        implements SeriesDataset {

    /** org.jfree knows a series by its key: the series name. */
    public Comparable getSeriesKey(int series) {
        return XYDatasetView.key(this, series);
    }
}
