/*
 * Replacement for com.jrefinery.data.DefaultCategoryDataset of the old chart library (served by no
 * registry), written for this project from its callers: a table of values (one row per series, one
 * column per category) held in an org.jfree (jfreechart 1.0.19) DefaultCategoryDataset.
 */
package com.jrefinery.data;

public class DefaultCategoryDataset extends org.jfree.data.category.DefaultCategoryDataset
        implements CategoryDataset {

    private final Number[][] data;
    private String[] seriesNames;
    private String[] categories;

    /** data[series][category]; series and categories are named "Series n" and "Category n" until set. */
    public DefaultCategoryDataset(Number[][] data) {
        this.data = data;
        fill();
    }

    public void setSeriesNames(String[] seriesNames) {
        this.seriesNames = seriesNames;
        fill();
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
        fill();
    }

    private void fill() {
        clear();
        for (int row = 0; row < data.length; row++)
            for (int column = 0; column < data[row].length; column++)
                addValue(data[row][column], name(seriesNames, row, "Series "), name(categories, column, "Category "));
    }

    private static String name(String[] names, int i, String prefix) {
        return names != null && i < names.length && names[i] != null ? names[i] : prefix + (i + 1);
    }
}
