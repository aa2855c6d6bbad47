/*
 * Replacement for com.jrefinery.chart.HighLowRenderer of the old chart library (served by no registry),
 * written for this project from its callers: the org.jfree (jfreechart 1.0.19) HighLowRenderer, a bar
 * from low to high with ticks at open and close.
 */
package com.jrefinery.chart;

import com.jrefinery.chart.tooltips.HighLowToolTipGenerator;

public class HighLowRenderer extends org.jfree.chart.renderer.xy.HighLowRenderer implements XYItemRenderer {

    public HighLowRenderer(HighLowToolTipGenerator toolTipGenerator) {
        setBaseToolTipGenerator(toolTipGenerator);
    }
}
