/*
 * Tests a sliding-window layout on a fixed series of 0 to 14 and prints it. The constructor runs
 * only that test. init builds an FTSAFileReader on a dataset file and logs its column count.
 */
package edu.elnotra.cmpe.ftsa.test;

import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;

public class TestFileReader {
	public TestFileReader() {
		testWindowedSeries();
	}
	
	
	
	public void testWindowedSeries() {
		
		double []d = new double[15];
		for( int i =0 ; i<d.length; i++) d[i]=i;
		
		//foreach window
		// input row is now a matrix
		// [windowSize][totalseriesSize-windowSize]
		int windowSize =5;
		
		// There is one row per lag within the window and one column per position from windowSize
		// to the end, so here the matrix is 5 rows by 10 columns.
		double [][]windowedData = new double[windowSize] [d.length-windowSize];

		
		for ( int i =windowSize ; i < d.length; i++ ) {
			for ( int tempwindow = 0;  tempwindow < windowSize; tempwindow++) { 
				// Column i-windowSize holds d[i], d[i-1] and so on down its rows, so for i=5 that
				// column reads 5, 4, 3, 2, 1.
				windowedData [tempwindow]  [i-windowSize]   = d[i-tempwindow]; 
			}
		}
		
		for ( int i = 0 ;i < windowedData.length ; i++ ) {
			for ( int j = 0; j < windowedData[0].length; j++ ) {
				System.out.print(windowedData[i][j] + " ");
			}
			System.out.println(" ");
		}
		
	}
			
	
	public void log(Object o) {System.out.println(o);} 
	
	public void init() {
		String filename= "datasets/1.1/xu100/xu100_1.csv";
		
		FTSAFileReader rd = new  FTSAFileReader(
				filename, 0,1,2,
				"dd-MMM-yyyy ",
				"\t", 1,-1);
		
		
		log("cols:"+rd.getNumColumns());
	}
	
	
	public static void main(String[] args) {
		new TestFileReader();

	}

}
