/*
 * Replacement for com.jrefinery.chart.XYPlot of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree.chart.plot.XYPlot (jfreechart 1.0.19).
 */
package com.jrefinery.chart;

import java.awt.Paint;

import com.jrefinery.data.XYDataset;
import com.jrefinery.data.XYDatasetView;

public class XYPlot extends Plot {

    /** Draws the data with a StandardXYItemRenderer (lines). */
    public XYPlot(XYDataset data, ValueAxis domainAxis, ValueAxis rangeAxis) {
        this(data, domainAxis, rangeAxis, new StandardXYItemRenderer());
    }

    public XYPlot(XYDataset data, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        this(new org.jfree.chart.plot.XYPlot(XYDatasetView.toJFree(data),
                (org.jfree.chart.axis.ValueAxis) domainAxis, (org.jfree.chart.axis.ValueAxis) rangeAxis, renderer));
    }

    XYPlot(org.jfree.chart.plot.XYPlot peer) {
        super(peer);
    }

    org.jfree.chart.plot.XYPlot xy() {
        return (org.jfree.chart.plot.XYPlot) peer;
    }

    public ValueAxis getDomainAxis() {
        return (ValueAxis) xy().getDomainAxis();
    }

    public void setDomainAxis(ValueAxis axis) {
        xy().setDomainAxis((org.jfree.chart.axis.ValueAxis) axis);
    }

    public ValueAxis getRangeAxis() {
        return (ValueAxis) xy().getRangeAxis();
    }

    public XYItemRenderer getItemRenderer() {
        return (XYItemRenderer) xy().getRenderer();
    }

    public void setXYItemRenderer(XYItemRenderer renderer) {
        xy().setRenderer(renderer);
    }

    public void setSeriesPaint(Paint[] paints) {
        for (int r = 0; r < xy().getRendererCount(); r++)
            if (xy().getRenderer(r) != null)
                for (int i = 0; i < paints.length; i++)
                    xy().getRenderer(r).setSeriesPaint(i, paints[i]);
    }
}
