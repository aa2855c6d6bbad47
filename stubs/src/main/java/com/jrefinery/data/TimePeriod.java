/*
 * Replacement for com.jrefinery.data.TimePeriod of the old chart library (served by no registry),
 * written for this project from its callers: base of the period classes (Day, Minute, ...), each
 * wrapping the org.jfree (jfreechart 1.0.19) period of the same name.
 */
package com.jrefinery.data;

import org.jfree.data.time.RegularTimePeriod;

public abstract class TimePeriod {

    final RegularTimePeriod peer;

    TimePeriod(RegularTimePeriod peer) {
        this.peer = peer;
    }

    /** The period after this one, of the same kind. */
    public abstract TimePeriod next();

    /** The first millisecond of the period (default time zone). */
    public long getStart() {
        return peer.getFirstMillisecond();
    }
}
