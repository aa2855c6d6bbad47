package edu.elnotra.cmpe.ftsa.action;

import edu.elnotra.cmpe.ftsa.util.TestMathUtils;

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

	public static Test suite() {
		TestSuite suite = new TestSuite();

		suite.addTestSuite(TestNetworkSelector.class);

		suite.addTestSuite(TestMathUtils.class);

		suite.addTestSuite(TestValueAtRisk.class);

		return suite;
	}
}
