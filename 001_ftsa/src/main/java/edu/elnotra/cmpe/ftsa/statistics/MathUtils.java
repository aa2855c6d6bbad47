/*
 * Exposes edu.elnotra.cmpe.ftsa.util.MathUtils under the statistics package without adding
 * members.
 */
package edu.elnotra.cmpe.ftsa.statistics;

@SuppressWarnings("serial")
public class MathUtils extends edu.elnotra.cmpe.ftsa.util.MathUtils {
	
}
