package javatools.util;

/** Utility to generate ordinal postfixes ("1st", "2nd", "3rd", "4th", etc).
 */

public class OrdinalPostfix {
    final static String st = "st";
    final static String nd = "nd";
    final static String rd = "rd";
    final static String th = "th";
    
    /** Return postfix for the number */
    public static String postfix(int number) {
        // With a negative number both remainders are negative, so every branch fails and "th" is
        // returned, e.g. -1 gives "th".
        int mod100 = number % 100;
        int mod10 = number % 10;
        
        // 11, 12 and 13 take "th" despite their last digit, e.g. 112 gives "112th" but 122 gives
        // "122nd".
        if (((mod100 == 11) || (mod100 == 12)) || (mod100 == 13)) {
            return th;
        }
        
        if (mod10 == 1) {
            return st;
        }
        if (mod10 == 2) {
            return nd;
        }
        if (mod10 == 3) {
            return rd;
        }
        return th;
    }
}
