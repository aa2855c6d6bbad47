/*
 * Replacement for com.jrefinery.chart.data.PlotFit of the old chart library (served by no registry),
 * written for this project from its callers: fits a curve to a dataset with the given algorithm.
 */
package com.jrefinery.chart.data;

import com.jrefinery.data.CombinedDataset;
import com.jrefinery.data.SeriesDataset;
import com.jrefinery.data.XYDataset;
import com.jrefinery.data.XYDatasetView;

public class PlotFit {

    private final XYDataset data;
    private final MovingAveragePlotFitAlgorithm algorithm;

    public PlotFit(XYDataset data, MovingAveragePlotFitAlgorithm algorithm) {
        this.data = data;
        this.algorithm = algorithm;
    }

    /** The series of the data, followed by the fitted curve of each of them. */
    public XYDataset getFit() {
        return new CombinedDataset(new SeriesDataset[] { data,
                new XYDatasetView(algorithm.fit(XYDatasetView.toJFree(data))) });
    }
}
