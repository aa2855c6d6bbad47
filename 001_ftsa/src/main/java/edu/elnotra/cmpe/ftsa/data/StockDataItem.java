package edu.elnotra.cmpe.ftsa.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The superclass of every observation in a stock's time series. It carries the
 * date of the observation; the subclasses add their values and series type.
 */
public abstract class StockDataItem implements TimeSeriesItem, Serializable {

	/**
	 * Null until setDate is called; nothing here requires it to be set.
	 */
	private Date date;

	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
