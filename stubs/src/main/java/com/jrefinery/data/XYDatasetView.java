/*
 * Support class of the replacement for the old chart library's com.jrefinery.data package (it has no
 * class of this name), written for this project. It shows an org.jfree (jfreechart 1.0.19) XYDataset
 * through the old XYDataset interface and is the base of the replacement datasets that wrap an org.jfree
 * dataset; toJFree hands any old-style dataset to the org.jfree plots.
 */
package com.jrefinery.data;

import org.jfree.data.general.Dataset;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.xy.AbstractXYDataset;

public class XYDatasetView implements XYDataset {

    final org.jfree.data.xy.XYDataset peer;

    public XYDatasetView(org.jfree.data.xy.XYDataset peer) {
        this.peer = peer;
    }

    public int getSeriesCount() {
        return peer.getSeriesCount();
    }

    public String getSeriesName(int series) {
        return String.valueOf(peer.getSeriesKey(series));
    }

    public int getItemCount(int series) {
        return peer.getItemCount(series);
    }

    public Number getXValue(int series, int item) {
        return peer.getX(series, item);
    }

    public Number getYValue(int series, int item) {
        return peer.getY(series, item);
    }

    /**
     * The org.jfree dataset to draw: the wrapped one, or for a dataset of the project's own an adapter
     * that reads it and passes its change events on.
     */
    public static org.jfree.data.xy.XYDataset toJFree(SeriesDataset data) {
        if (data instanceof XYDatasetView)
            return ((XYDatasetView) data).peer;
        return new Adapter((XYDataset) data);
    }

    /** The series name, or "Series n" where a series has none. */
    static Comparable key(SeriesDataset data, int series) {
        String name = data.getSeriesName(series);
        return name != null ? name : "Series " + series;
    }

    static class Adapter extends AbstractXYDataset implements DatasetChangeListener {

        private final XYDataset data;

        Adapter(XYDataset data) {
            this.data = data;
            if (data instanceof Dataset)
                ((Dataset) data).addChangeListener(this);
        }

        public int getSeriesCount() {
            return data.getSeriesCount();
        }

        public Comparable getSeriesKey(int series) {
            return key(data, series);
        }

        public int getItemCount(int series) {
            return data.getItemCount(series);
        }

        public Number getX(int series, int item) {
            return data.getXValue(series, item);
        }

        public Number getY(int series, int item) {
            return data.getYValue(series, item);
        }

        public void datasetChanged(org.jfree.data.general.DatasetChangeEvent event) {
            fireDatasetChanged();
        }
    }
}
