package edu.elnotra.cmpe.ftsa.io;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestFTSAFileReader extends TestCase {
	private FTSAFileReader fTSAFileReader = null;
	/**
	 * The test depends on this relative data file existing under the working directory.
	 */
	String filename="readdata/18062003/p_residuals_03.07.2003-08.57__SD_16.06.2000_ED_16.06.2003_LR_0.9_MR_0.01_WS_17_#HU_7_ANN_RNN.txt";
	int epochs=50;
	int windowSize=17;
	String startDate="06/16/2000";
	String endDate="06/16/2003";
	/**
	 * The date format must match the date column in the file; startDate and endDate are written in it
	 * too.
	 */
	String dateFormat="MM/dd/yyyy";
	String delimiter=",";
	int firstCol=1;
	int lastCol=2;
	int titleRow=1;
	int colHeaderRow=2;
	double learningRate=0.9;
	double momentumRate=0.01;
	int numColumns=2;
	int seriesType=0;
	int dataType=0;
	
	/**
	 * @param name
	 */
	public TestFTSAFileReader(String name) {
		super(name);
	}

	/*
	 *  (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 *  (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		fTSAFileReader=null;
		super.tearDown();
	}

	/*
	 * Test method for 'edu.elnotra.cmpe.ftsa.io.FTSAFileReader.FTSAFileReader(String, int, int, int, String, String, int, int)'
	 */
	public void testFTSAFileReader() {
		fTSAFileReader= new FTSAFileReader(filename,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType);
		double[][] s=fTSAFileReader.getSeries();		
		Assert.assertNotNull(s);
		// Each constructor form must yield more than five rows with at least one column; the four
		// tests cover column counts versus first/last column, with and without the start/end date
		// range.
		Assert.assertTrue(s.length>5);
		Assert.assertTrue(s[0].length>0);		
	}

	/*
	 * Test method for 'edu.elnotra.cmpe.ftsa.io.FTSAFileReader.FTSAFileReader(String, int, int, int, String, String, int, int, String, String)'
	 */
	public void testFTSAFileReader1() {
		fTSAFileReader= new FTSAFileReader(filename,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType,startDate,endDate);
		double[][] s=fTSAFileReader.getSeries();
		Assert.assertNotNull(s);
		Assert.assertTrue(s.length>5);
		Assert.assertTrue(s[0].length>0);
	}

	/*
	 * Test method for 'edu.elnotra.cmpe.ftsa.io.FTSAFileReader.FTSAFileReader(String, int, int, int, int, String, String, int, int)'
	 */
	public void testFTSAFileReader2() {
		fTSAFileReader= new FTSAFileReader(filename,firstCol,lastCol,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType);
		double[][] s=fTSAFileReader.getSeries();
		Assert.assertNotNull(s);
		Assert.assertTrue(s.length>5);
		Assert.assertTrue(s[0].length>0);
	}

	/*
	 * Test method for 'edu.elnotra.cmpe.ftsa.io.FTSAFileReader.FTSAFileReader(String, int, int, int, int, String, String, int, int, String, String)'
	 */
	public void testFTSAFileReader3() {		
		fTSAFileReader= new FTSAFileReader(filename,firstCol,lastCol,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType,startDate,endDate);
		double[][] s=fTSAFileReader.getSeries();
		Assert.assertNotNull(s);
		Assert.assertTrue(s.length>5);
		Assert.assertTrue(s[0].length>0);
	}

	/*
	 * A line with a value that is not a number is left out, its date with it; the lines after it
	 * are still read. Both readers, all columns and a column range.
	 */
	public void testBadValueLeavesOutItsLineOnly() throws Exception {
		java.io.File f = java.io.File.createTempFile("bad", ".csv");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), java.util.Arrays.asList(
				"prices", "date;a;b", "01/02/2001;1;2", "01/03/2001;x;4", "01/04/2001;5;6"));
		String p = f.getPath();
		FTSAReader[] readers = {
				new FTSAFileReader(p, 0, 1, 2, dateFormat, ";", 1, 1),
				new FTSAFileReader(p, 1, 2, 1, 2, dateFormat, ";", 1, 1),
				new FTSAIntradayFileReader(p, 0, 1, 2, dateFormat, ";", 1, 1),
				new FTSAIntradayFileReader(p, 1, 2, 1, 2, dateFormat, ";", 1, 1) };
		for (int i = 0; i < readers.length; i++) {
			Assert.assertTrue(java.util.Arrays.equals(new String[] { "01/02/2001", "01/04/2001" }, readers[i].getDateSeries()));
			Assert.assertTrue(java.util.Arrays.deepEquals(new double[][] { { 1, 2 }, { 5, 6 } }, readers[i].getSeries()));
		}
	}

}
