/*
 * Replacement for com.jrefinery.chart.TextTitle of the old chart library (served by no registry),
 * written for this project from its callers: an org.jfree.chart.title.TextTitle (jfreechart 1.0.19)
 * that takes the old int codes for its position and alignment.
 */
package com.jrefinery.chart;

import java.awt.Font;

import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;

public class TextTitle extends org.jfree.chart.title.TextTitle {

    private static final RectangleEdge[] POSITIONS = { RectangleEdge.TOP, RectangleEdge.BOTTOM,
            RectangleEdge.RIGHT, RectangleEdge.LEFT };

    public TextTitle(String text, Font font) {
        super(text, font);
    }

    /** 0 top, 1 bottom, 2 right, 3 left of the chart. */
    public void setPosition(int position) {
        setPosition(POSITIONS[position]);
    }

    /** 2 right, 3 left, else centre. */
    public void setHorizontalAlignment(int alignment) {
        setHorizontalAlignment(alignment == 2 ? HorizontalAlignment.RIGHT
                : alignment == 3 ? HorizontalAlignment.LEFT : HorizontalAlignment.CENTER);
    }

    /** The space around the title. */
    public void setSpacer(Spacer spacer) {
        setPadding(spacer);
    }
}
