package javatools.util;

/** Indicates that a class or iterator might keep state.
 */

public interface Resetable {
    /** Reset the object */

    public void reset() throws ResetException;
}
