/*
 * Replacement for com.jrefinery.data.XYDataset of the old chart library (served by no registry),
 * written for this project from its callers: series of (x, y) items in the old form, where the values
 * are Numbers. XYDatasetView.toJFree hands such a dataset to the org.jfree (jfreechart 1.0.19) plots.
 */
package com.jrefinery.data;

public interface XYDataset extends SeriesDataset {

    int getItemCount(int series);

    Number getXValue(int series, int item);

    Number getYValue(int series, int item);
}
