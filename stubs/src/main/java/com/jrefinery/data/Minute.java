/*
 * Replacement for com.jrefinery.data.Minute of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Minute.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Minute extends TimePeriod {

    /** Minute 0 to 59 of hour. */
    public Minute(int minute, Hour hour) {
        super(new org.jfree.data.time.Minute(minute, (org.jfree.data.time.Hour) hour.peer));
    }

    /** The minute holding time (default time zone). */
    public Minute(Date time) {
        super(new org.jfree.data.time.Minute(time));
    }

    Minute(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Minute(peer.next());
    }
}
