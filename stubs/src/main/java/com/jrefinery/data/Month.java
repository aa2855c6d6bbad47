/*
 * Replacement for com.jrefinery.data.Month of the old chart library (served by no registry), written
 * for this project from its callers: wraps an org.jfree (jfreechart 1.0.19) Month.
 */
package com.jrefinery.data;

import java.util.Date;

import org.jfree.data.time.RegularTimePeriod;

public class Month extends TimePeriod {

    /** The month holding time (default time zone). */
    public Month(Date time) {
        super(new org.jfree.data.time.Month(time));
    }

    Month(RegularTimePeriod peer) {
        super(peer);
    }

    public TimePeriod next() {
        return new Month(peer.next());
    }
}
