/*
 * Replacement for com.jrefinery.ui.ApplicationFrame of the old chart library (served by no registry),
 * written for this project from its callers: the org.jfree.ui.ApplicationFrame of jcommon 1.0.23, a
 * JFrame that ends the program when it is closed.
 */
package com.jrefinery.ui;

public class ApplicationFrame extends org.jfree.ui.ApplicationFrame {

    public ApplicationFrame(String title) {
        super(title);
    }
}
