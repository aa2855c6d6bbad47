/*
 * Replacement for com.jrefinery.chart.Spacer of the old chart library (served by no registry), written
 * for this project from its callers: space around a title, as org.jfree (jcommon 1.0.23) RectangleInsets.
 */
package com.jrefinery.chart;

import org.jfree.ui.RectangleInsets;
import org.jfree.util.UnitType;

public class Spacer extends RectangleInsets {

    /**
     * type 0: the sizes are fractions of the space at hand, 1: points. The old order is left, top,
     * right, bottom (RectangleInsets takes top, left, bottom, right).
     */
    public Spacer(int type, double left, double top, double right, double bottom) {
        super(type == 0 ? UnitType.RELATIVE : UnitType.ABSOLUTE, top, left, bottom, right);
    }
}
