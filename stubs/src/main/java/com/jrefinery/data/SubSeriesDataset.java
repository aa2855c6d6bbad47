/*
 * Replacement for com.jrefinery.data.SubSeriesDataset of the old chart library (served by no registry),
 * written for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) SubSeriesDataset,
 * one series of a parent dataset seen as a dataset of its own.
 */
package com.jrefinery.data;

public class SubSeriesDataset extends XYDatasetView {

    public SubSeriesDataset(SeriesDataset parent, int series) {
        super(new org.jfree.data.general.SubSeriesDataset(toJFree(parent), series));
    }
}
