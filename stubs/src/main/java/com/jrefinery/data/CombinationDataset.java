/*
 * Replacement for com.jrefinery.data.CombinationDataset of the old chart library (served by no
 * registry), written for this project from its callers: marks a dataset built from other datasets.
 */
package com.jrefinery.data;

public interface CombinationDataset {
}
