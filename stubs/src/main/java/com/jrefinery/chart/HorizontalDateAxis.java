/*
 * Replacement for com.jrefinery.chart.HorizontalDateAxis of the old chart library (served by no
 * registry), written for this project from its callers: an org.jfree.chart.axis.DateAxis
 * (jfreechart 1.0.19) used as the domain axis.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.DateAxis;

public class HorizontalDateAxis extends DateAxis implements ValueAxis {

    public HorizontalDateAxis(String label) {
        super(label);
    }
}
