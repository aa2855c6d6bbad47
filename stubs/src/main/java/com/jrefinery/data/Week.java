/*
 * Replacement for com.jrefinery.data.Week of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Week.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Week extends TimePeriod {

    /** The week holding time (default time zone). */
    public Week(Date time) {
        super(new org.jfree.data.time.Week(time));
    }

    Week(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Week(peer.next());
    }
}
