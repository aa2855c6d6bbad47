package edu.elnotra.cmpe.ftsa.action;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 *
 * Title: Financial Time Series Analysis <br>
 * Description: AllTests for the FinancialTimeSeriesAnalysis System. <br>
 *
 */

public class AllTests extends TestCase {

	public AllTests(String s) {
		super(s);
	}

	/**
	 * Builds the suite from three test classes looked up by name, so a renamed or moved test class
	 * fails only when the suite runs, not at compile time.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		// Each class is looked up once and cached in its static field, and later calls reuse the
		// cached Class.
		suite.addTestSuite((testNetworkSelectorClass == null) ? (testNetworkSelectorClass =
		    classForName("edu.elnotra.cmpe.ftsa.action.TestNetworkSelector")) : testNetworkSelectorClass);

		suite.addTestSuite((testMathUtilsClass == null) ? (testMathUtilsClass =
		    classForName("edu.elnotra.cmpe.ftsa.util.TestMathUtils")) : testMathUtilsClass);

		suite.addTestSuite((testValueAtRiskClass == null) ? (testValueAtRiskClass =
		    classForName("edu.elnotra.cmpe.ftsa.action.TestValueAtRisk")) : testValueAtRiskClass);

		return suite;
	}

	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError so suite()
	 * needs no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class testNetworkSelectorClass;

	static Class testMathUtilsClass;

	static Class testValueAtRiskClass;

}
