/*
 * Replacement for com.jrefinery.data.Millisecond of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Millisecond.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Millisecond extends TimePeriod {

    /** The millisecond holding time (default time zone). */
    public Millisecond(Date time) {
        super(new org.jfree.data.time.Millisecond(time));
    }

    Millisecond(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Millisecond(peer.next());
    }
}
