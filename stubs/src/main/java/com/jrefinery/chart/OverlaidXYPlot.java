/*
 * Replacement for com.jrefinery.chart.OverlaidXYPlot of the old chart library (served by no registry),
 * written for this project from its callers: XY plots drawn on top of each other, as one org.jfree
 * (jfreechart 1.0.19) XYPlot holding the dataset and renderer of each added plot; the axes of this plot
 * are shared, those of the added plots are not used.
 */
package com.jrefinery.chart;

public class OverlaidXYPlot extends XYPlot {

    private int count = 0;

    public OverlaidXYPlot(String domainAxisLabel, String rangeAxisLabel) {
        this(new NumberAxis(domainAxisLabel), new VerticalNumberAxis(rangeAxisLabel));
    }

    public OverlaidXYPlot(ValueAxis domainAxis, ValueAxis rangeAxis) {
        super(new org.jfree.chart.plot.XYPlot(null, (org.jfree.chart.axis.ValueAxis) domainAxis,
                (org.jfree.chart.axis.ValueAxis) rangeAxis, null));
    }

    public void add(XYPlot subplot) {
        xy().setDataset(count, subplot.xy().getDataset());
        xy().setRenderer(count, subplot.xy().getRenderer());
        count++;
    }

    /** The renderer of the plot added last. */
    public XYItemRenderer getItemRenderer() {
        return (XYItemRenderer) xy().getRenderer(count - 1);
    }
}
