package edu.elnotra.cmpe.ftsa.data;

/**
 * This class represents a technical data item: one day's trading of a stock,
 * its close, high and low prices, volume and number of shares traded. Each
 * object of this class holds one technical data item as an "observation" in
 * the time series.
 */
public class TechnicalDataItem extends StockDataItem {

	private static final long serialVersionUID = 3412557924873468105L;

	/**
	 * Series type 1 matches TECHNICAL_DATA in StockSeriesSet.
	 */
	public static final int seriesType = 1;
	/**
	 * Every field stays null or 0 until its setter runs. No setter checks its value, so a high
	 * below the low is stored as given.
	 */
	private String name;
	private double close;
	private double high;
	private double low;
	private double volume;
	private double sharesTraded;

	/**
	 * Returns the class constant, so every instance reports type 1 whatever its data.
	 */
	public int getSeriesType() {
		return seriesType;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getClose() {
		return close;
	}
	public void setClose(double close) {
		this.close = close;
	}
	public double getHigh() {
		return high;
	}
	public void setHigh(double high) {
		this.high = high;
	}
	public double getLow() {
		return low;
	}
	public void setLow(double low) {
		this.low = low;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public double getSharesTraded() {
		return sharesTraded;
	}
	public void setSharesTraded(double sharesTraded) {
		this.sharesTraded = sharesTraded;
	}
}
