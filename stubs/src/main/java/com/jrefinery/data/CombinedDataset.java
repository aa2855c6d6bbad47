/*
 * Replacement for com.jrefinery.data.CombinedDataset of the old chart library (served by no registry),
 * written for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) CombinedDataset,
 * the series of several datasets seen as one dataset.
 */
package com.jrefinery.data;

public class CombinedDataset extends XYDatasetView implements CombinationDataset {

    public CombinedDataset() {
        super(new org.jfree.data.general.CombinedDataset());
    }

    public CombinedDataset(SeriesDataset[] data) {
        this();
        for (int i = 0; i < data.length; i++)
            add(data[i]);
    }

    /** Appends the series of data. */
    public void add(SeriesDataset data) {
        ((org.jfree.data.general.CombinedDataset) peer).add(toJFree(data));
    }
}
