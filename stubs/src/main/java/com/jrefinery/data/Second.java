/*
 * Replacement for com.jrefinery.data.Second of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Second.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Second extends TimePeriod {

    /** The second holding time (default time zone). */
    public Second(Date time) {
        super(new org.jfree.data.time.Second(time));
    }

    Second(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Second(peer.next());
    }
}
