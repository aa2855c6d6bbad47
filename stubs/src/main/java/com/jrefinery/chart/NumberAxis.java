/*
 * Replacement for com.jrefinery.chart.NumberAxis of the old chart library (served by no registry),
 * written for this project from its callers: an org.jfree.chart.axis.NumberAxis (jfreechart 1.0.19).
 */
package com.jrefinery.chart;

public class NumberAxis extends org.jfree.chart.axis.NumberAxis implements ValueAxis {

    public NumberAxis(String label) {
        super(label);
    }
}
