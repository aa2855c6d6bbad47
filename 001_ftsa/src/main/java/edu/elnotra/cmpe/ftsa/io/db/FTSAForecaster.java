/*
 * Creates a StockDB, a Stock and a DataCollectingThread bound to that Stock; operate prints the
 * close of each technical data item in vector order. The DataCollectingThread(Stock) constructor
 * only runs init, so the vector holds only what a later run or extractData call puts there.
 */
package edu.elnotra.cmpe.ftsa.io.db;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.StockDB;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;

import java.util.Vector;

/**
 * FTSAForecaster.
 * Sets up a stock with its data collector and prints the stock's closing prices.
 */

public class FTSAForecaster {
	
	private static final long	serialVersionUID = 8831099733442430340L;
	private StockDB dataStore;
	private Stock stock;
	private DataCollectingThread dataThread;
	
	public FTSAForecaster() {
		init();
	}
	
	public void init() {
		dataStore = new StockDB();
		stock = new Stock();
		dataThread = new DataCollectingThread(stock);
	}
	
	public void operate() {

		stock.getTechnicalData().size();
		Vector tData = stock.getTechnicalData();
		
		for (int i=0; i<tData.size(); i++) {
			TechnicalDataItem tdi  = (TechnicalDataItem) tData.get(i);
			System.out.println((tdi.getClose()));
		}
		
	}
	
	public static void main (String args[]) {
		new FTSAForecaster();
	}
	
}
