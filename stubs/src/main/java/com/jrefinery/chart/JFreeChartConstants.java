/*
 * Replacement for com.jrefinery.chart.JFreeChartConstants of the old chart library (served by no
 * registry), written for this project from its callers: the org.jfree (jfreechart 1.0.19) title font.
 */
package com.jrefinery.chart;

import java.awt.Font;

public interface JFreeChartConstants {

    Font DEFAULT_TITLE_FONT = org.jfree.chart.JFreeChart.DEFAULT_TITLE_FONT;
}
