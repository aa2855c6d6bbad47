/*
 * Loads stock codes, either given to the constructor or read from the Companies table, and hands
 * the first three to a pool of DataCollectingThread workers, ten seconds apart. init() does all
 * setup: it opens the connection, builds the pool and starts a thread on run(). run ends the whole
 * process with System.exit once done or on any error.
 */
package edu.elnotra.cmpe.ftsa.io.db;

import edu.elnotra.cmpe.ftsa.util.threadpool.ThreadPool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/*
 * This class collects data for stock codes (Daily Prices) and invokes DataCollectingThread for the first three items in the stock codes list
 * 
 * */

public class CollectAllDailyData implements Runnable {

	private	Connection	conn;
	/**
	 * Pool size; run submits at most three codes.
	 */
	private int NUM_OF_THREADS = 10;
	private ThreadPool _pool;
	private Thread _thread;
	private boolean forSpecialList = false; 
	private Vector list;
	
	public CollectAllDailyData() throws IOException {
		init();
	}
	
	/**
	 * The given codes replace the Companies query; they are set before init() starts the thread.
	 */
	public CollectAllDailyData(String[] slist) throws IOException {
		
		list = new Vector();
		forSpecialList = true;
		for (int i=0; i<slist.length; i++)
			list.addElement(slist[i]);
		init();
	}

	public void init() throws IOException {

		conn = new myConnection().getConnection();
	
		try {
			_pool = new ThreadPool(NUM_OF_THREADS, DataCollectingThread.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InternalError(e.getMessage());
		}

		_thread = new Thread(this);
		_thread.start();

	}

	public void run() {

		try {
			if (!forSpecialList)
				list = getStockCodeList();

			System.out.println("list: " + list);

			if (list == null)
				System.exit(0);

			int i = 0;

			// With fewer than three codes, elementAt throws ArrayIndexOutOfBoundsException and the
			// catch below exits. An empty Companies table gives an empty list, not null, so it
			// ends the same way.
			while (i < 3) {
				_pool.performWork(list.elementAt(i));
				i++;
				Thread.sleep(10000);
			}

			// The exit comes ten seconds after the last submission, so any worker still busy then
			// is stopped along with the JVM.
			System.exit(0);

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}

	}

	public void stop() {
		try {
			_thread = null;
		} catch (Exception ex) {

		}
	}

	public Vector getStockCodeList() {
		
		Vector list = new Vector();
		
		try {

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			String sql = "SELECT Code FROM Companies order by Code asc";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			
			while (rs.next()) 
				list.addElement(rs.getString(1));
			
			rs.close();
			pstmt.close();
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// The null tells run to exit instead of submitting work.
			return null;
		}

		return list;
	}

	
	public static void main(String[] args) { 
	    
		try {			
			new CollectAllDailyData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}
	
}
