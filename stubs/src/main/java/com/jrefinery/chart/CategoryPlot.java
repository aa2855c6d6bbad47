/*
 * Replacement for com.jrefinery.chart.CategoryPlot of the old chart library (served by no registry),
 * written for this project from its callers: wraps an org.jfree.chart.plot.CategoryPlot
 * (jfreechart 1.0.19); made by ChartFactory.
 */
package com.jrefinery.chart;

import java.awt.Paint;

import org.jfree.chart.axis.CategoryAxis;

public class CategoryPlot extends Plot {

    CategoryPlot(org.jfree.chart.plot.CategoryPlot peer) {
        super(peer);
    }

    private org.jfree.chart.plot.CategoryPlot category() {
        return (org.jfree.chart.plot.CategoryPlot) peer;
    }

    public CategoryAxis getDomainAxis() {
        return category().getDomainAxis();
    }

    public ValueAxis getRangeAxis() {
        return (ValueAxis) category().getRangeAxis();
    }

    public void setSeriesPaint(Paint[] paints) {
        for (int i = 0; i < paints.length; i++)
            category().getRenderer().setSeriesPaint(i, paints[i]);
    }
}
