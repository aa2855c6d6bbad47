/*
 * Replacement for com.jrefinery.data.BasicTimeSeries of the old chart library (served by no registry),
 * written for this project from its callers: an org.jfree (jfreechart 1.0.19) TimeSeries that also takes
 * the replacement time periods. A period can hold one value only (SeriesException otherwise).
 */
package com.jrefinery.data;

public class BasicTimeSeries extends org.jfree.data.time.TimeSeries {

    public BasicTimeSeries(String name) {
        super(name);
    }

    /**
     * The period class is not passed on: org.jfree takes it from the first period added (an old class
     * such as com.jrefinery.data.Minute would never equal the org.jfree period class).
     */
    public BasicTimeSeries(String name, Class timePeriodClass) {
        super(name);
    }

    public void add(TimePeriod period, Number value) {
        add(period.peer, value);
    }

    public void add(TimePeriod period, double value) {
        add(period.peer, value);
    }
}
