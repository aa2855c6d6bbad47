/*
 * Replacement for com.jrefinery.chart.Plot of the old chart library (served by no registry), written
 * for this project from its callers: base of the replacement plots, each wrapping an org.jfree
 * (jfreechart 1.0.19) plot.
 */
package com.jrefinery.chart;

import java.awt.Paint;

public abstract class Plot {

    final org.jfree.chart.plot.Plot peer;

    Plot(org.jfree.chart.plot.Plot peer) {
        this.peer = peer;
    }

    public void setBackgroundPaint(Paint paint) {
        peer.setBackgroundPaint(paint);
    }

    public void setForegroundAlpha(float alpha) {
        peer.setForegroundAlpha(alpha);
    }

    public void setBackgroundAlpha(float alpha) {
        peer.setBackgroundAlpha(alpha);
    }

    /** Series i is drawn in paints[i]; series beyond the array keep their paint. */
    public abstract void setSeriesPaint(Paint[] paints);
}
