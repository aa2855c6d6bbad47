/*
 * Replacement for com.jrefinery.chart.CombinedXYPlot of the old chart library (served by no registry),
 * written for this project from its callers: XY plots sharing one axis, wrapping an org.jfree
 * (jfreechart 1.0.19) CombinedDomainXYPlot (type 1, VERTICAL: stacked, sharing the horizontal axis) or
 * CombinedRangeXYPlot (type 0, HORIZONTAL: side by side, sharing the vertical axis).
 */
package com.jrefinery.chart;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;

public class CombinedXYPlot extends XYPlot {

    private final List<XYPlot> subplots = new ArrayList<XYPlot>();

    public CombinedXYPlot(ValueAxis axis, int type) {
        super(type == 0 ? new CombinedRangeXYPlot((org.jfree.chart.axis.ValueAxis) axis)
                : new CombinedDomainXYPlot((org.jfree.chart.axis.ValueAxis) axis));
    }

    /** Adds a plot; its share of the space is weight over the sum of the weights. */
    public void add(XYPlot subplot, int weight) {
        if (xy() instanceof CombinedDomainXYPlot)
            ((CombinedDomainXYPlot) xy()).add(subplot.xy(), weight);
        else
            ((CombinedRangeXYPlot) xy()).add(subplot.xy(), weight);
        subplots.add(subplot);
    }

    /** The added plots paint their own background, so they get the paint too. */
    public void setBackgroundPaint(Paint paint) {
        super.setBackgroundPaint(paint);
        for (XYPlot subplot : subplots)
            subplot.setBackgroundPaint(paint);
    }
}
