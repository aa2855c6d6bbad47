/*
 * Combines Server, Resetable and Runnable and adds a name getter.
 */
package javatools.thread;

import javatools.util.Resetable;

public interface ManagedThread extends Server, Resetable, Runnable {
    String getName();
}
