/*
 * Converts the column data from an FTSAReader into TimeSeries objects. A constructor given a
 * reader calls prepareSeries at once; it reads the value matrix (rows are dates, columns are
 * series), the headers and the dates. It builds items for the series type and hands them to
 * convertItemsToTimeSeries. Technical data becomes one TimeSeries whose items each merge all
 * columns of a row, and fundamental data becomes one TimeSeries per column. prepareSeries sets the
 * dates array that convertItemsToTimeSeries reads, so it must run first.
 */
package edu.elnotra.cmpe.ftsa.io;

import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.data.TimeSeries;
import edu.elnotra.cmpe.ftsa.data.TimeSeriesItem;

import java.util.Date;
import java.util.Vector;

public class Stocker {
	private static final long serialVersionUID = 3893157636361714752L;
	private TimeSeries[] series;
	private FTSAReader reader;
	/**
	 * -1 matches no case in newItemOfType or prepareSeries.
	 */
	private int seriesType=-1;
	private Date[] dates;
	

	public Stocker(){
		this(-1);
	}
	public Stocker(FTSAReader reader){
		this(reader.getSeriesType(), reader);
	}
	
	public Stocker(int seriesType){
		this(seriesType, null);
	}
	
	
	/**
	 * prepareSeries reads from reader at once; the constructors that pass no reader leave the
	 * series unset.
	 */
	public Stocker(int seriesType, FTSAReader reader) {
		this.seriesType = seriesType;
		this.reader = reader;
		if (reader != null) this.series = prepareSeries();

	}

	/**
	 * Returns null for any type other than the three listed.
	 */
	private TimeSeriesItem newItemOfType(int seriesType) {
		TimeSeriesItem ts;
		switch (seriesType) {
		case StockSeriesSet.TECHNICAL_DATA:
			ts = new TechnicalDataItem();
			break;
		case StockSeriesSet.FUNDAMENTAL_DATA:
			ts = new FundamentalDataItem();
			break;
		case StockSeriesSet.DERIVED_DATA:
			ts = new DerivedDataItem();
			break;
		default:
			return null;
		}
		return ts;

	}

	public TimeSeries[] prepareSeries() {
		double[][] dSeries = reader.getSeries();
		dates = reader.getDateSeriesDate();
		String[] names = reader.getHeaders();
		TimeSeriesItem ts;
		int numSeries = reader.getNumSeries();
		int size = reader.getSize();

		TimeSeries[] series = new TimeSeries[numSeries];
		TimeSeriesItem[][] tItems = new TimeSeriesItem[numSeries][size];

		switch (seriesType) {
		case StockSeriesSet.TECHNICAL_DATA: // technical
			// Each row becomes one TechnicalDataItem. A column is mapped to a field by a substring
			// of its header ("price" sets close), and a header matching several names sets several
			// fields. setName runs for every column, so the item keeps the last header.
			for(int j=0;j<size;j++){
				ts = newItemOfType(seriesType);
				for(int i=0;i<numSeries;i++){
					if(names[i].indexOf("price")>-1){
						((TechnicalDataItem)ts).setClose(dSeries[j][i]);
					}
					if(names[i].indexOf("low")>-1){
						((TechnicalDataItem)ts).setLow(dSeries[j][i]);
					}
					if(names[i].indexOf("high")>-1){
						((TechnicalDataItem)ts).setHigh(dSeries[j][i]);
					}
					if(names[i].indexOf("volume")>-1){
						((TechnicalDataItem)ts).setVolume(dSeries[j][i]);
					}
					if(names[i].indexOf("sharestraded")>-1){
						((TechnicalDataItem)ts).setSharesTraded(dSeries[j][i]);
					}
					((TechnicalDataItem)ts).setName(names[i]);					
				}
				// All technical items go into row 0 of tItems; the other rows stay null, and
				// convertItemsToTimeSeries reads only row 0 for this type.
				tItems[0][j] = ts;
				
			}
			
			break;
			
		case StockSeriesSet.FUNDAMENTAL_DATA: // fundamental
			// One item per cell, stored as tItems[column][row] and tagged with the reader's data
			// type.
			for(int j=0;j<size;j++){
				for(int i=0;i<numSeries;i++){
					ts = newItemOfType(seriesType);
					((FundamentalDataItem)ts).setName(names[i]);
					((FundamentalDataItem)ts).setValue(dSeries[j][i]);
					((FundamentalDataItem)ts).setType(reader.getDataType());
					tItems[i][j]=ts;
					
				}
				
			}
			break;
			
		}
		series=convertItemsToTimeSeries(tItems);
		return series; 
	}

	public TimeSeries[] convertItemsToTimeSeries(TimeSeriesItem[][] tItems) {
		if(seriesType==StockSeriesSet.TECHNICAL_DATA){
			TimeSeries[] series= new TimeSeries[1];
			series[0]=new TimeSeries();
			series[0].setType(seriesType);
			series[0].setDates(dateToVector(dates));
			series[0].setName(this.reader.getTitle());
			for(int i=0;i<tItems[0].length;i++){
				series[0].addItem(tItems[0][i]);
			}
			return series;
		}
		TimeSeries[] series= new TimeSeries[tItems.length];
		for (int i = 0; i < tItems.length; i++) {
			series[i] = new TimeSeries();
			series[i].setType(seriesType);
			series[i].setDates(dateToVector(dates));
			// Each series is named by the reader title followed by its column header, with no
			// separator.
			series[i].setName(this.reader.getTitle()+this.reader.getHeaders()[i]);
			for(int j=0;j<tItems[0].length;j++){
				series[i].addItem(tItems[i][j]);
			}
		}
		return series;
	}

	
	private Vector dateToVector(Date[] d){
		Vector v=new Vector();
		for(int i=0;i<d.length;i++){
			v.addElement(d[i]);
		}
		return v;
	}
	
	
	public TimeSeries[] getSeries() {
		return series;

	}
	
	public int getSeriesType() {
		return this.seriesType;
	}	

	
	public FTSAReader getReader() {
		return this.reader;
	
		}
	
	public Date[] getDates(){
		return dates;
	}
}
