/*
 * Replacement for com.jrefinery.data.DatasetChangeEvent of the old chart library (served by no
 * registry), written for this project from its callers: the org.jfree (jfreechart 1.0.19) event.
 */
package com.jrefinery.data;

import org.jfree.data.general.Dataset;

public class DatasetChangeEvent extends org.jfree.data.general.DatasetChangeEvent {

    public DatasetChangeEvent(Object source, Dataset dataset) {
        super(source, dataset);
    }
}
