package edu.elnotra.cmpe.ftsa.chart;

import com.jrefinery.data.AbstractSeriesDataset;
import com.jrefinery.data.DatasetChangeEvent;
import com.jrefinery.data.XYDataset;

public class XYDataSet2 extends AbstractSeriesDataset implements XYDataset {

	private int seriesCount =1, itemCount =1;
	private Double[][] xValues = 
		new Double[seriesCount][itemCount], 
			yValues = new Double[seriesCount][itemCount];
	private String[] seriesName = new String[seriesCount], 
					 legendLabels = new String[seriesCount];
	private double translate;
	private double range = 1;
	
	/**
	 * Constructor for XYDataSet2.  Arrays needn't 
	 * have same dimensions necessarily
	 */
	public XYDataSet2(
			double [][][] 	classFeatureMatrix, 
			String [] 		seriesName, 
			String [] 		legendLabels) { 
		
		// Index 0 of a series holds the x values and index 1 the y values; the item count is read
		// from the first series only.
		seriesCount = classFeatureMatrix.length;
		// Throws if the matrix is empty, since there is no first series to read.
		itemCount = classFeatureMatrix[0][0].length;
		
		xValues = new Double[seriesCount][itemCount];
		yValues = new Double[seriesCount][itemCount];
		
		for(int i = 0; i < seriesCount; i++) {
			for(int j = 0; j < itemCount; j++) {
				// A series shorter than the first one throws here; the error is printed and its
				// missing slots stay null.
				try {
					xValues[i][j] = new Double(classFeatureMatrix[i][0][j]);
					yValues[i][j] = new Double(classFeatureMatrix[i][1][j]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		this.seriesName = 	seriesName;
		this.legendLabels = legendLabels;
	}

	/**
	 * Constructor for XYDataSet2.  Arrays needn't 
	 * have same dimensions necessarily
	 */	
	public XYDataSet2(double [][][] 	classFeatureMatrix) { 
		this(classFeatureMatrix, null, null);
	}
	
	/**
	 * returns the translation
	 */
	public double getTranslate() {
		return translate;
	}
	
	/**
	 * sets the translation
	 */
	public void setTranslate(double translate) {
		this.translate = translate;
		
		// Listeners such as plots are told to redraw after the change.
		notifyListeners(new DatasetChangeEvent(this, this));
	}	
	
	/** get the x value for an item within a series. */
	public Number getXValue(int series, int item) {
		try {
			return xValues[series][item];
		} catch (Exception e) {
			// Out-of-range requests fall back to series 0, item 3, which needs at least four items
			// in that series.
			return xValues[0][3];
		}
	}
	
	/** Get the y value for an item within a series. */
	public Number getYValue(int series, int item) {
		try {
			return yValues[series][item];
		} catch (Exception e) {
			return yValues[0][3];
		}
	}
	
	/** Get the number of series in the dataset. */
	public int getSeriesCount() {
		return seriesCount;
	}
	
	/** Get the name of a series. */
	public String getSeriesName(int series) {		
		// With no names given, an array of nulls is built, so every series name comes back null.
		if(seriesName == null) {
			seriesName = new String[seriesCount];
		}
		
		return seriesName[series];
	}
	
	/** Get the legend item labels for each series in the dataset. */
	public String[] getLegendItemLabels() {
		return legendLabels;
	}
	
	/** Get the number of items in a series. */
	public int getItemCount(int series) {
		// Every series reports the same shared count, whatever the series index.
		return itemCount;
	}
	
	public void setSeriesCount(int seriesCount) {
		this.seriesCount = seriesCount;
	}
	
	public int getItemCount() {
		return itemCount;
	}
	
	public double getRange() {
		return range;
	}	
	
	public void setRange(double range) {
		this.range = range;
	}	
	
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}	
}
