/*
 * Replacement for com.jrefinery.data.CategoryDataset of the old chart library (served by no registry),
 * written for this project from its callers: the org.jfree (jfreechart 1.0.19) category dataset.
 */
package com.jrefinery.data;

public interface CategoryDataset extends org.jfree.data.category.CategoryDataset {
}
