/*
 * Replacement for com.jrefinery.chart.ValueAxis of the old chart library (served by no registry),
 * written for this project from its callers: the value axes NumberAxis and HorizontalDateAxis, which
 * extend different org.jfree (jfreechart 1.0.19) axes.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.plot.Plot;

public interface ValueAxis {

    /**
     * Shows or hides the crosshair along this axis. In org.jfree the crosshair belongs to the XY plot
     * that holds the axis, so this works once the axis is on a plot.
     */
    default void setCrosshairVisible(boolean flag) {
        Plot plot = ((Axis) this).getPlot();
        if (plot instanceof org.jfree.chart.plot.XYPlot) {
            org.jfree.chart.plot.XYPlot xy = (org.jfree.chart.plot.XYPlot) plot;
            if (xy.getDomainAxis() == this)
                xy.setDomainCrosshairVisible(flag);
            if (xy.getRangeAxis() == this)
                xy.setRangeCrosshairVisible(flag);
        }
    }
}
