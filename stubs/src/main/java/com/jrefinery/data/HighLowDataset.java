/*
 * Replacement for com.jrefinery.data.HighLowDataset of the old chart library (served by no registry),
 * written for this project from its callers: marks an XY dataset of high, low, open and close values.
 * The one implementation, DefaultHighLowDataset, hands an org.jfree OHLCDataset to the plots.
 */
package com.jrefinery.data;

public interface HighLowDataset extends XYDataset {
}
