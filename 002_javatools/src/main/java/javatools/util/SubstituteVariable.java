package javatools.util;

/** Substitute variable by a value in a string based on the string of the variable.
 */

public class SubstituteVariable {
    /** Peform a substitution on all instances of variable.
     * @param str string to perform subsititution on
     * @param variable String version of variable to substitute
     * @param value Substitution value
     * @return String
     */
    public static String substitute(String str, String variable, String value) {
	// -1 never reaches zero when counted down, so every occurrence is replaced.
	return substitute(str, variable, value, -1);
    }

    /** Peform a substitution on numSubst instances of variable.
     * @param str string to perform subsititution on
     * @param variable String version of variable to substitute
     * @param value Substitution value
     * @param numSubst Number of substitutions to perform
     * @return String
     */
    public static String substitute(String str, String variable, String value, int numSubst) {
        // Create buffer to construct new string in
        StringBuffer buf = new StringBuffer(str);

        // Continue searching after the inserted value so it is not substituted again
        for (int ind = str.indexOf(variable); ind >= 0 && numSubst-- != 0; ind = buf.toString().indexOf(variable, ind + value.length())) {
            // The first index comes from str, which still equals buf at that point; later searches
            // run on buf from past the inserted value. An empty variable makes each search hit at
            // its start point, so the value is inserted once per step; with an empty value too and
            // no limit the loop never ends.
            buf.replace(ind, ind + variable.length(), value);
        }

        return buf.toString();
    }
}
