/*
 * Replacement for com.jrefinery.chart.XYItemRenderer of the old chart library (served by no registry),
 * written for this project from its callers: the org.jfree (jfreechart 1.0.19) XYItemRenderer, which
 * also takes the tool tip generator.
 */
package com.jrefinery.chart;

public interface XYItemRenderer extends org.jfree.chart.renderer.xy.XYItemRenderer {
}
