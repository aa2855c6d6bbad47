/*
 * Replacement for com.jrefinery.data.Quarter of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Quarter.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Quarter extends TimePeriod {

    /** The quarter holding time (default time zone). */
    public Quarter(Date time) {
        super(new org.jfree.data.time.Quarter(time));
    }

    Quarter(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Quarter(peer.next());
    }
}
