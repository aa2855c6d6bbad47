/*
 * Replacement for com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator of the old chart library
 * (served by no registry), written for this project from its callers: an org.jfree (jfreechart 1.0.19)
 * StandardXYToolTipGenerator showing "series: (date, value)".
 */
package com.jrefinery.chart.tooltips;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.jfree.chart.labels.StandardXYToolTipGenerator;

public class TimeSeriesToolTipGenerator extends StandardXYToolTipGenerator {

    public TimeSeriesToolTipGenerator(String datePattern, String numberPattern) {
        super(DEFAULT_TOOL_TIP_FORMAT, new SimpleDateFormat(datePattern), new DecimalFormat(numberPattern));
    }
}
