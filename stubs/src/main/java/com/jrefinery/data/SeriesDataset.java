/*
 * Replacement for com.jrefinery.data.SeriesDataset of the old chart library (served by no registry),
 * written for this project from its callers: a dataset made of named series.
 */
package com.jrefinery.data;

public interface SeriesDataset {

    int getSeriesCount();

    String getSeriesName(int series);
}
