/*
 * Replacement for com.jrefinery.chart.HorizontalCategoryAxis of the old chart library (served by no
 * registry), written for this project from its callers: an org.jfree.chart.axis.CategoryAxis
 * (jfreechart 1.0.19) used as the domain axis.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;

public class HorizontalCategoryAxis extends CategoryAxis {

    public HorizontalCategoryAxis(String label) {
        super(label);
    }

    /** Writes the category labels upwards, so that many long names fit. */
    public void setVerticalCategoryLabels(boolean flag) {
        setCategoryLabelPositions(flag ? CategoryLabelPositions.UP_90 : CategoryLabelPositions.STANDARD);
    }
}
