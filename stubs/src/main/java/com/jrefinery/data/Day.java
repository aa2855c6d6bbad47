/*
 * Replacement for com.jrefinery.data.Day of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Day.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Day extends TimePeriod {

    /** The day holding time (default time zone). */
    public Day(Date time) {
        super(new org.jfree.data.time.Day(time));
    }

    Day(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Day(peer.next());
    }
}
