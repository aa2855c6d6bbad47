package edu.elnotra.cmpe.ftsa.action;

import edu.elnotra.cmpe.ftsa.awt.PerformanceFrame;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

import java.text.DecimalFormat;

/**
 * This class implements joint architecture of NN/GARCH VaR validation to compare
 * various architectures.
 */
public class TestMisc {
	
	public TestMisc() {
		testEGarch();
	}
	
	/**
	 * Returns the reader without loading a ValueAtRisk, so its dates can drive a chart.
	 */
	public FTSAFileReader getDataR(String filename) {
		return new FTSAFileReader(filename, 1, 1, 
											   0, 0, "dd-MMM-yyyy","\t",1,1);
	}

	/**
	 * Reads column 1 of a tab-separated file with dd-MMM-yyyy dates over its whole range, as no
	 * date bounds are given.
	 */
	public double[] getData(String filename) {
		FTSAFileReader fr = new FTSAFileReader(filename, 1, 1, 
											   0, 0, "dd-MMM-yyyy","\t",1,1);
		
		ValueAtRisk valueAtRisk = new ValueAtRisk( fr );
		return valueAtRisk.getDataDirectly(0);
	}

	private void chartMetrics(double[] netOut, double[] desiredOut, String name) {
		PerformanceMetrics pm = new PerformanceMetrics();
		double[] res = pm.getMetrics(netOut,desiredOut);
		printPerformanceCharacteristics(pm,res, name);	
	}
	
	/**
	 * Launches the Performance print frame for the given Performance Metrics object and data set name.
	 * @param pm PerformanceMetrics object
	 * @param prfMetrics the results of the PerformanceMetrics test as described in pm.
	 * @param dataSetName the name of data set or any description for this print.
	 */
	public void printPerformanceCharacteristics(PerformanceMetrics pm, double[] prfMetrics, String dataSetName) {
		DecimalFormat dc = new DecimalFormat("#.###");
		String[] names = pm.getMetricNames();
		String[][] data = new String[prfMetrics.length][2];
		for (int i=0;i<prfMetrics.length;i++) {
			data[i][0] = names[i];
			data[i][1] = dc.format(prfMetrics[i]);
		}
		new PerformanceFrame(dataSetName + " Metrics", data);
	}
	

	/**
	 * Compares EGARCH simulate results for 1990 and 1998 different simulation datas.
	 */
	public void testEGarch() {
		
		String path = "readdata/18062003/";
		String _90_egarch_sim = path + "1990.egarch.sim.txt"; 
		String _90_egarch_ret = path + "1990.egarch.ret.txt"; 
		String _98_egarch_sim = path + "1998.sim.txt"; 
		String _98_egarch_ret = path + "1998.ret.txt"; 
		
		double[] _90_s = getData(_90_egarch_sim); // simulated results
		double[] _90_r = getData(_90_egarch_ret);	// returns
		double[] _98_s = getData(_98_egarch_sim); // simulated results
		double[] _98_r = getData(_98_egarch_ret);
		
		chartMetrics(_90_s, _90_r, "Egarch 90-02 - Simulate - Ret ");
		chartMetrics(_98_s, _98_r, "Egarch 98-02 - Simulate - Ret ");
		
		// Every series is placed on the 1990 return file's dates, so the 1998 series line up only
		// if they are no longer than that date array.
		ValueAtRisk valueAtRisk= new ValueAtRisk(getDataR(_90_egarch_ret)); 		
		valueAtRisk.addTimeSeries( valueAtRisk.getTimeSeries(_90_s, valueAtRisk.getDates(), "EGARCH Simulate")); 
		valueAtRisk.addTimeSeries( valueAtRisk.getTimeSeries(_90_r, valueAtRisk.getDates(), "Return")); 
		valueAtRisk.addTimeSeries( valueAtRisk.getTimeSeries(_98_s, valueAtRisk.getDates(), "EGARCH Simulate 98")); 
		valueAtRisk.addTimeSeries( valueAtRisk.getTimeSeries(_98_r, valueAtRisk.getDates(), "98 Return")); 
		valueAtRisk.draw("EGARCH", valueAtRisk.getDataSets());

	}
	public static void main(String[] args) {
		new TestMisc();
	}		
}
