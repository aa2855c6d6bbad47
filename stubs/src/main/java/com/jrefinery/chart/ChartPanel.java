/*
 * Replacement for com.jrefinery.chart.ChartPanel of the old chart library (served by no registry),
 * written for this project from its callers: the Swing panel org.jfree.chart.ChartPanel
 * (jfreechart 1.0.19) showing the chart, with zooming and tool tips.
 */
package com.jrefinery.chart;

public class ChartPanel extends org.jfree.chart.ChartPanel {

    public ChartPanel(JFreeChart chart) {
        super(chart.peer);
    }
}
