/*
 * Replacement for com.jrefinery.chart.StandardXYItemRenderer of the old chart library (served by no
 * registry), written for this project from its callers: the org.jfree (jfreechart 1.0.19)
 * StandardXYItemRenderer, drawing lines (LINES, the default) or shapes (SHAPES) at the items.
 */
package com.jrefinery.chart;

public class StandardXYItemRenderer extends org.jfree.chart.renderer.xy.StandardXYItemRenderer
        implements XYItemRenderer {

    public StandardXYItemRenderer() {
        super();
    }

    public StandardXYItemRenderer(int type) {
        super(type);
    }
}
