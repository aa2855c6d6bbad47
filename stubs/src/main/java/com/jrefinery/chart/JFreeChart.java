/*
 * Replacement for com.jrefinery.chart.JFreeChart of the old chart library (served by no registry),
 * written for this project from its callers: wraps an org.jfree.chart.JFreeChart (jfreechart 1.0.19),
 * which draws the chart, and keeps the replacement plot for getPlot.
 */
package com.jrefinery.chart;

import java.awt.Font;
import java.awt.Paint;

public class JFreeChart {

    final org.jfree.chart.JFreeChart peer;
    private final Plot plot;

    public JFreeChart(String title, Font titleFont, Plot plot, boolean createLegend) {
        this.peer = new org.jfree.chart.JFreeChart(title, titleFont, plot.peer, createLegend);
        this.plot = plot;
    }

    public void setBackgroundPaint(Paint paint) {
        peer.setBackgroundPaint(paint);
    }

    /** Adds a title below the main title (or where the title's position puts it). */
    public void addTitle(TextTitle title) {
        peer.addSubtitle(title);
    }

    public Plot getPlot() {
        return plot;
    }

    public XYPlot getXYPlot() {
        return (XYPlot) plot;
    }
}
