/*
 * Replacement for com.jrefinery.data.Year of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Year.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Year extends TimePeriod {

    /** The year holding time (default time zone). */
    public Year(Date time) {
        super(new org.jfree.data.time.Year(time));
    }

    Year(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Year(peer.next());
    }
}
