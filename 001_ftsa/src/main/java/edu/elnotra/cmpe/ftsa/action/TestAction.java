/*
 * Scores neural-network, RiskMetrics, GARCH and EGARCH volatility series against each other and
 * plots them with their 1% Value at Risk. The constructor calls test, which runs only the intraday
 * experiment by handing a file, date window, column range and training settings to a
 * NetworkSelector. The other routines follow one path: FTSAFileReader reads a date window of one
 * or more columns, ValueAtRisk turns a column into standard deviations or VaR, PerformanceMetrics
 * scores each series, and ValueAtRisk draws overlaid charts. Each date string must be in the
 * format passed with it, and the files use three different formats.
 */
package edu.elnotra.cmpe.ftsa.action;

import edu.elnotra.cmpe.ftsa.awt.PerformanceFrame;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * This class implements joint architecture of NN/GARCH VaR validation to compare
 * various architectures.
 */
public class TestAction {
	
	public TestAction() {
		test();
	} 
	
	public static void main(String[] args) {
		new TestAction();
	}
	
	private void test() {
		intradaytest();
	}
	
	/**
	 * Reads one column (sigma) of a tab or comma file between the two dates and returns either its
	 * squared values (type 1) or the square of its 1% VaR (any other type), so the caller's square
	 * root gives sigma or 2.33 sigma.
	 */
	private double[] getGarchAppliedStdDev(String _filename, String startDate, String endDate, 
	    String dateFormat, String delimiter, int firstCol, int lastCol, int titleRow, int colHeaderRow, int type) {
		// Every caller passes column 1 to 1, rows 0 and 0, a tab and dd-MMM-yyyy, so startDate and
		// endDate must already be in that format.
		FTSAFileReader fr = new FTSAFileReader(_filename, firstCol, lastCol, titleRow, colHeaderRow,
		dateFormat,delimiter,1,1,startDate, endDate);
		ValueAtRisk valueAtRisk= new ValueAtRisk(fr); 
		double[] std = valueAtRisk.getDataDirectly(0);
		std = MathUtils.sqr(std);
		double quantile = 0.01; 
		// The column is fetched again instead of reusing std, because std now names the squared
		// values and VaR is taken from the unsquared column at the 1% quantile.
		double[] garchVar = MathUtils.sqr(valueAtRisk.getVAR( valueAtRisk.getDataDirectly(0) , quantile));
		// Both arrays are computed on every call, and type only picks one, so any type other than
		// 1, such as 2, returns the squared VaR.
		if (type == 1) 
			return std;
		else 
			return garchVar;
	}

	private void chartMetrics(double[] netOut, double[] desiredOut, String name) {
		PerformanceMetrics pm = new PerformanceMetrics();
		// The model series goes first and the reference second; every caller here passes the
		// RiskMetrics standard deviation, or its tail, as the reference.
		double[] res= pm.getMetrics(netOut,desiredOut);
		printPerformanceCharacteristics(pm,res, name);	
	}
	
	/**
	 * Launches the Performance print frame for the given Performance Metrics object and data set name.
	 * @param pm PerformanceMetrics object
	 * @param prfMetrics the results of the PerformanceMetrics test as described in pm.
	 * @param dataSetName the name of data set or any description for this print.
	 */
	public void printPerformanceCharacteristics(PerformanceMetrics pm, double[] prfMetrics, String dataSetName) {
		// Pattern #.### keeps at most three decimals and drops trailing zeros, so 0.12345 prints
		// as 0.123 and 2.0 as 2.
		DecimalFormat dc = new DecimalFormat("#.###");
		String[] names = pm.getMetricNames();
		String[][] data = new String[prfMetrics.length][2];
		// Builds one table row per metric value; names shares the index i, so it must hold at
		// least as many names as prfMetrics has values.
		for (int i=0;i<prfMetrics.length;i++) {
			data[i][0] = names[i];
			data[i][1] = dc.format(prfMetrics[i]);
		}
		new PerformanceFrame(dataSetName + " Metrics", data);
	}
	

	private void intradaytest() {
		String filename = "readdata/intraday_30082003/xu030.csv";
		int epochs = 60 ; 
		int windowSize = 5;
		// Dates are dd.MM.yyyy to match dateFormat below; change both together.
		String startDate = "23.07.2003";
		String endDate	= "19.09.2004";
		String dateFormat = "dd.MM.yyyy";
		String delimiter = ","; 
		int firstCol = 4, lastCol = 4;
		int titleRow = 0;
		int colHeaderRow = 1;
		double learningRate = 0.9;
		double momentumRate = 0.1;
		int hiddenCount = 10;

    // The instance is not kept, so whatever it does happens in its constructor; the first argument
    // is 3 here and in singletest but 2 in allyears.
    new NetworkSelector( 
			3 ,  epochs , filename ,  windowSize, 
			startDate,  endDate , 
			dateFormat , delimiter , 
			firstCol , lastCol, 
			titleRow , colHeaderRow, 
			hiddenCount, learningRate ,   momentumRate);
		
	}
	
	private void singletest() {
		
		String filename = "readdata/18062003/imkb100.csv";
		int epochs = 27 ; 
		int windowSize = 20;
		String startDate = "05.01.2001";
		String endDate	= "16.06.2003";
		String dateFormat = "dd.MM.yyyy";
		String delimiter = ","; 
		int firstCol = 4, lastCol = 4;
		int titleRow = 1;
		int colHeaderRow = 2;
		double learningRate = 0.09;
		double momentumRate = 0.15;
		int hiddenCount = 20;

		FTSAFileReader fr = new FTSAFileReader(filename, firstCol, lastCol, titleRow, colHeaderRow,
		dateFormat,delimiter,1,1,startDate, endDate);
		
		ValueAtRisk valueAtRisk= new ValueAtRisk(fr); 
		// RiskMetrics standard deviation of the index returns, the reference every model series is
		// scored against; riskMetricsStdDev names the same array.
		double[] std = valueAtRisk.getRiskMetricsStdDev();				
		double quantile = 0.01; 
		double[] riskMetricsStdDev = std;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			// Parsing both dates first makes a malformed date throw before any network is trained,
			// ending in the catch below.
			sdf.parse(startDate);
			sdf.parse(endDate);
	    NetworkSelector net = new NetworkSelector( 
	      3 ,  epochs , filename ,  windowSize, 
				startDate,  endDate , 
				dateFormat , delimiter , 
				firstCol , lastCol, 
				titleRow , colHeaderRow, 
				hiddenCount, learningRate ,   momentumRate);
			
			double[] newout = net.getNewOut();
			
			System.out.println(" #### NN Predicted Variance #### ");
			
			// Re-read the residual file with its own delimiter and date format
			delimiter = "\t";
			// The old pattern is kept in df before dateFormat is overwritten, because the existing
			// strings still parse with it; 05.01.2001 becomes 01/05/2001.
			String df = dateFormat;
			dateFormat = "MM/dd/yyyy";
			SimpleDateFormat sdf1 = new SimpleDateFormat(df);					
			SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat);

			startDate = sdf2.format(sdf1.parse(startDate));
			endDate = sdf2.format(sdf1.parse(endDate));
			String fname = net.getResidual();
			System.out.println("file: " + fname);
			FTSAFileReader fr2 = new FTSAFileReader(fname, 1, 3, 1, 2,
			dateFormat,delimiter,1,1,startDate, endDate);
			ValueAtRisk nnValueAtRisk= new ValueAtRisk(fr2); 
			// Each call takes the square root of one column of the residual file: index 1 for
			// nnstd, 0 for nnstd2 and 2 for nnstd3.
			double[] nnstd = nnValueAtRisk.getNNVarianceStdDev(1);
			double[] nnstd2 = nnValueAtRisk.getNNVarianceStdDev(0);
			double[] nnstd3 = nnValueAtRisk.getNNVarianceStdDev(2);
			
			// GARCH output files use the dd-MMM-yyyy date format
			SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MMM-yyyy");					
			// MMM follows the JVM default locale, so under an English locale 01/05/2001 becomes
			// 05-Jan-2001, and the GARCH files must use the same month names.
			startDate = sdf3.format(sdf2.parse(startDate));
			endDate = sdf3.format(sdf2.parse(endDate));
			
			// Type 1 returns the squared sigma column; the square roots after this group bring the
			// kept series back.
			getGarchAppliedStdDev(
			"readdata/18062003/sigma_residuals_17.07.2003-10.50.txt",
			 startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);			
			double[] predictedReturnsGarch = getGarchAppliedStdDev(
			"readdata/18062003/sigma_predicted_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);
			double[] desiredReturnsGarch = getGarchAppliedStdDev(
			"readdata/18062003/sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);
			predictedReturnsGarch = MathUtils.sqrt(predictedReturnsGarch);
			desiredReturnsGarch = MathUtils.sqrt(desiredReturnsGarch);
				

			getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_residuals_17.07.2003-10.50.txt",
			 startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);			
			getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_predicted_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);
			double[] EdesiredReturnsGarch = getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);
			// Square root of the squared column restores the file values, as for the GARCH series.
			EdesiredReturnsGarch = MathUtils.sqrt(EdesiredReturnsGarch);
			double[] GEDEdesiredReturnsGarch = getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,1);
			GEDEdesiredReturnsGarch = MathUtils.sqrt(GEDEdesiredReturnsGarch);
						
			chartMetrics(desiredReturnsGarch, std, "GARCH");
			chartMetrics(EdesiredReturnsGarch, std, "EGARCH");
			chartMetrics(GEDEdesiredReturnsGarch, std, "GED EGARCH");
			// The network's series starts windowSize days later, so it is scored against the
			// RiskMetrics standard deviation of its own days.
			chartMetrics(nnstd, Arrays.copyOfRange(std, std.length - nnstd.length, std.length), "NN");
			
			// getTimeSeries only delegates to the static TimeSeriesDataSet helper, so the instance
			// it is called on does not matter; the dates array does, the residual file's for the
			// NN variance series and the index file's for the rest.
			nnValueAtRisk.addTimeSeries( valueAtRisk.getTimeSeries(riskMetricsStdDev,valueAtRisk.getDates(), "Risk Metrics - Returns")); 
			nnValueAtRisk.addTimeSeries( nnValueAtRisk.getTimeSeries(nnstd, nnValueAtRisk.getDates(), "NN Variance Predicted Std Dev")); 
			nnValueAtRisk.addTimeSeries( nnValueAtRisk.getTimeSeries(predictedReturnsGarch, valueAtRisk.getDates(), "NN Returns Predicted Std Dev")); 
			nnValueAtRisk.addTimeSeries( nnValueAtRisk.getTimeSeries(desiredReturnsGarch, valueAtRisk.getDates(), "GARCH Std Dev")); 
			nnValueAtRisk.addTimeSeries( nnValueAtRisk.getTimeSeries(EdesiredReturnsGarch, valueAtRisk.getDates(), "EGARCH Std Dev")); 
			nnValueAtRisk.addTimeSeries( nnValueAtRisk.getTimeSeries(GEDEdesiredReturnsGarch, valueAtRisk.getDates(), "Ged Dist. EGARCH Std Dev")); 			

			// Draws every series added so far as one overlaid chart, with one dd-MMM-yyyy tooltip
			// generator per series.
			nnValueAtRisk.draw("Variances", nnValueAtRisk.getDataSets() );
			
			// Risk Metrics
			double[] riskMetricsVar = nnValueAtRisk.getVAR(riskMetricsStdDev, quantile);
			// NN Var
			double[] nnVar = nnValueAtRisk.getVAR(nnstd, quantile);
			nnValueAtRisk.getVAR(nnstd2, quantile);
			nnValueAtRisk.getVAR(nnstd3, quantile);
			
			// Type 2 returns the squared 1% VaR of each sigma column, which the square roots below
			// undo.
			getGarchAppliedStdDev(
			"readdata/18062003/sigma_residuals_17.07.2003-10.50.txt",
			 startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);			
			double[] predictedReturnsGarchVaR = getGarchAppliedStdDev(
			"readdata/18062003/sigma_predicted_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);
			double[] desiredReturnsGarchVaR = getGarchAppliedStdDev(
			"readdata/18062003/sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);
			predictedReturnsGarchVaR = MathUtils.sqrt(predictedReturnsGarchVaR);
			desiredReturnsGarchVaR = MathUtils.sqrt(desiredReturnsGarchVaR);
				

			getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_residuals_17.07.2003-10.50.txt",
			 startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);			
			getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_predicted_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);
			double[] EdesiredReturnsGarchVaR = getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);
			EdesiredReturnsGarchVaR = MathUtils.sqrt(EdesiredReturnsGarchVaR);
			double[] GEDEdesiredReturnsGarchVaR = getGarchAppliedStdDev(
			"readdata/18062003/n_egarch_sigma_desired_17.07.2003-10.50.txt",
			startDate, endDate , "dd-MMM-yyyy", "\t", 1,1,0,0,2);
			GEDEdesiredReturnsGarchVaR = MathUtils.sqrt(GEDEdesiredReturnsGarchVaR);

			newout = nnValueAtRisk.getVAR(newout, quantile);
			
			// A second ValueAtRisk over the same reader starts with an empty data set, so the VaR
			// chart does not also show the variance series.
			ValueAtRisk comparisonValueAtRisk = new ValueAtRisk(fr2);
			comparisonValueAtRisk.addTimeSeries( 
			valueAtRisk.getTimeSeries(riskMetricsVar,valueAtRisk.getDates(), "Risk Metrics - Returns")); 
			comparisonValueAtRisk.addTimeSeries( comparisonValueAtRisk.getTimeSeries(nnVar, nnValueAtRisk.getDates(), "NN Predicted Std Dev")); 
			comparisonValueAtRisk.addTimeSeries( comparisonValueAtRisk.getTimeSeries(predictedReturnsGarchVaR, valueAtRisk.getDates(), "NN Predicted Returns VaR")); 
			comparisonValueAtRisk.addTimeSeries( comparisonValueAtRisk.getTimeSeries(desiredReturnsGarchVaR, valueAtRisk.getDates(), "GARCH VaR")); 
			comparisonValueAtRisk.addTimeSeries( comparisonValueAtRisk.getTimeSeries(EdesiredReturnsGarchVaR, valueAtRisk.getDates(), "EGARCH VaR")); 
			comparisonValueAtRisk.addTimeSeries( comparisonValueAtRisk.getTimeSeries(GEDEdesiredReturnsGarchVaR, valueAtRisk.getDates(), "Ged. Dist. EGARCH VaR")); 			

			comparisonValueAtRisk.draw("Value At Risk Comparison", comparisonValueAtRisk.getDataSets() );
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/**
	 * Trains one network per calendar year of the index file, fifteen runs from 1989 to 2003.
	 */
	private void allyears() {
		
		String filename = "readdata/18062003/imkb100.csv";
		int epochs = 50 ; 
		int windowSize = 60;
		String startDate = "01.01.2001";
		String endDate	= "01.06.2003";
		String dateFormat = "dd.MM.yyyy";
		String delimiter = ","; 
		int firstCol = 4, lastCol = 4;
		int titleRow = 1;
		int colHeaderRow = 2;
		double learningRate = 0.8;
		double momentumRate = 0.002;
		int hiddenCount = 7;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			// Only the initial dates are checked here; the loop builds its own strings in the same
			// pattern.
			sdf.parse(startDate);
			sdf.parse(endDate);

			
			// Each window runs from 1 January to 1 January of the next year, so 1995 uses
			// 01.01.1995 to 01.01.1996; 2003 stops at 01.06.2003.
			for ( int year = 1989 ; year <= 2003 ; year ++) {
				
				    startDate = "01.01." + year;
				    endDate	= "01.01." + (year + 1);
				    
				    if ( year == 2003 )
						  endDate	= "01.06." + year;
				    
	          new NetworkSelector( 
							2 ,  epochs , filename ,  windowSize, 
							startDate,  endDate , 
							dateFormat , delimiter , 
							firstCol , lastCol, 
							titleRow , colHeaderRow, 
							hiddenCount, learningRate ,   momentumRate);
					
			
			} // end of all years
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	

				
}
