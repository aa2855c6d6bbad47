/*
 * Replacement for com.jrefinery.data.Hour of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Hour.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Hour extends TimePeriod {

    /** The current hour. */
    public Hour() {
        super(new org.jfree.data.time.Hour());
    }

    /** The hour holding time (default time zone). */
    public Hour(Date time) {
        super(new org.jfree.data.time.Hour(time));
    }

    Hour(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Hour(peer.next());
    }
}
