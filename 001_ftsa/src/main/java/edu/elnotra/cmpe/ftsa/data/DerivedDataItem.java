/*
 * Stores one observation's numeric values plus a single Date, each filled in by a caller through a
 * plain setter. Nothing is checked or computed inside the class, and each getter returns the last
 * value set, or 0.0 or null before any set. getSeriesType reports the fixed tag 3, which matches
 * the DERIVED_DATA constant in Stock and StockSeriesSet. That tag sets these items apart from the
 * 2 of FundamentalDataItem and the 0 of StockDetailDataItem.
 */
package edu.elnotra.cmpe.ftsa.data;

import java.util.Date;

/**
 * This class represents data that is "derived" from technical and fundamental 
 * data items. 
 */
public class DerivedDataItem extends StockDataItem{
	private static final long serialVersionUID = 8151418999754371000L;

	private double returns;
	private double logReturn;
	private double kReturn;
	private double k;
	private double volatility;
	private double volumeRateOfChange;
	private Date dateUp;
	private double lowROC, highROC, sharestradedROC, trend;
	private double gaussianVolume;
	/**
	 * Public and static, so the tag can be read as DerivedDataItem.seriesType without an instance;
	 * getSeriesType returns this same value.
	 */
	public static final int seriesType=3;

	public int getSeriesType(){
		return seriesType;
	}
	public void setReturns(double returns) {
		this.returns = returns;
	}
	public double getReturns() {
		return returns;
	}
	public void setLogReturn(double logReturn) {
		this.logReturn = logReturn;
	}
	public double getLogReturn() {
		return logReturn;
	}
	/**
	 * The matching getter, getKReturn, is at the end of the class.
	 */
	public void setKReturn(double kReturn) {
		this.kReturn = kReturn;
	}
	/**
	 * @param k The k to set.
	 */
	public void setK(double k) {
		this.k = k;
	}
	/**
	 * @return Returns the k.
	 */
	public double getK() {
		return k;
	}
	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}
	public double getVolatility() {
		return volatility;
	}
	public void setVolumeRateOfChange(double volumeRateOfChange) {
		this.volumeRateOfChange = volumeRateOfChange;
	}
	public double getVolumeRateOfChange() {
		return volumeRateOfChange;
	}
	/**
	 * @return Returns the dateUp.
	 */
	public Date getDateUp() {
		return dateUp;
	}
	/**
	 * @param dateUp The dateUp to set.
	 */
	public void setDateUp(Date dateUp) {
		this.dateUp = dateUp;
	}
	/**
	 * dX is stored as given; no rate of change is computed here.
	 */
	public void setLowROC(double dX) {
		lowROC = dX;
	}
	public double getLowROC() {
		return lowROC;
	}
	public void setHighROC(double dX) {
		highROC = dX;
	}
	public double getHighROC() {
		return highROC;
	}
	public void setSharestradedROC(double dX) {
		sharestradedROC = dX;
	}
	public double getSharestradedROC() {
		return sharestradedROC;
	}
	
	public double getTrend() {
		return trend;
	}
	
	public double getGaussianVolume() {
		return gaussianVolume;
	}
	public void setGaussianVolume(double gaussianVolume) {
		this.gaussianVolume = gaussianVolume;
	}
	
	public void setTrend(double trend) {
		this.trend = trend;
	}
	/**
	 * @return Returns the kReturn.
	 */
	public double getKReturn() {
		return kReturn;
	}
}
