/*
 * Replacement for com.jrefinery.chart.tooltips.HighLowToolTipGenerator of the old chart library (served
 * by no registry), written for this project from its callers: the org.jfree (jfreechart 1.0.19)
 * HighLowItemLabelGenerator, showing date, high, low, open and close.
 */
package com.jrefinery.chart.tooltips;

import org.jfree.chart.labels.HighLowItemLabelGenerator;

public class HighLowToolTipGenerator extends HighLowItemLabelGenerator {
}
