/*
 * JUnit 3 tests of ValueAtRisk over column 4 of the index file between 16.06.2000 and 16.06.2003,
 * rebuilt in setUp before each test; they check only for null or non-null results.
 */
package edu.elnotra.cmpe.ftsa.action;

import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestValueAtRisk extends TestCase {

	private ValueAtRisk valueAtRisk = null;
	
	public TestValueAtRisk(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// The path is relative, so the tests must run from a directory that contains readdata.
		String filename = "readdata/18062003/imkb100.csv";
		int epochs = 50 ; 
		int windowSize = 17;
		String startDate = "16.06.2000";
		String endDate	= "16.06.2003";
		String dateFormat = "dd.MM.yyyy";
		String delimiter = ","; 
		int firstCol = 4, lastCol = 4;
		int titleRow = 1;
		int colHeaderRow = 2;
		double learningRate = 0.9;
		double momentumRate = 0.01;
		int hiddenCount = 20;

		FTSAFileReader fr = new FTSAFileReader(filename, firstCol, lastCol, titleRow, colHeaderRow,
		dateFormat,delimiter,1,1,startDate, endDate);
		valueAtRisk= new ValueAtRisk(fr);
	}

	protected void tearDown() throws Exception {
		valueAtRisk = null;
		super.tearDown();
	}

	public void testGetFileReader() {
		FTSAFileReader actualReturn = valueAtRisk.getFileReader();
		Assert.assertNotNull(actualReturn);
	}

	public void testGetGarchVAR() {
		double[] garchStdDev = null;
		double[] expectedReturn = null;
		// getGarchVAR returns null for any argument, so this passes whatever the file holds.
		double[] actualReturn = valueAtRisk.getGarchVAR(garchStdDev);
		Assert.assertNull(actualReturn);
	}

	public void testGetRiskMetricsStdDev() {
		double [] actualReturn = valueAtRisk.getRiskMetricsStdDev();
		Assert.assertNotNull(actualReturn);
	}

	public void testGetRiskMetricsVAR() {
		double quantile = 0.01;
		double[] actuals = valueAtRisk.getRiskMetricsStdDev();
		// getVAR passes null straight through, so a null RiskMetrics series fails here too.
		double[] actualReturn = valueAtRisk.getVAR(actuals, quantile);
		Assert.assertNotNull(actualReturn);
	}
}
