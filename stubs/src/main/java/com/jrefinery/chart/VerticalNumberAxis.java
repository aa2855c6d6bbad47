/*
 * Replacement for com.jrefinery.chart.VerticalNumberAxis of the old chart library (served by no
 * registry), written for this project from its callers: a number axis used as the range (vertical) axis.
 */
package com.jrefinery.chart;

public class VerticalNumberAxis extends NumberAxis {

    public VerticalNumberAxis(String label) {
        super(label);
    }
}
