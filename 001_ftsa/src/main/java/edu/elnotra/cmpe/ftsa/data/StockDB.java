package edu.elnotra.cmpe.ftsa.data;

import java.util.Hashtable;

/**
 * This class is a container for stock data.
 *
 */
public class StockDB {
	/**
	 * StockDB is not Serializable either, so this serialVersionUID is not used.
	 */
	private static final long serialVersionUID = 9060787935993506773L;

	private Hashtable stockHash;
	
	public StockDB(){
		init();
	}
	/**
	 * Calling init again throws away every stock already held and starts over with an empty table.
	 */
	public void init(){
		stockHash=new Hashtable(50);
	}
}
