package edu.elnotra.cmpe.ftsa.io.db;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.threadpool.Worker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/*
 * This class fills in stock history (TechnicalData) for a Stock.
 * TechnicalData consists of closing prices, highs, lows, volumes etc of the stock day by day. 
 * The history is fetched from the SQL DB table DailyPricesAdj and createad data is dumped to a .csv file
 * */

public class DataCollectingThread implements Worker {

	private static long	serialVersionUID = 1350848157752301874L;
	private static String SEPARATOR = FTSAConstants.DELIMITER;
	private String datasetFolder = FTSAConstants.datasetFolder;
	private Connection	conn;
	private Stock stock;
	private TechnicalDataItem technicalData;
	private Vector technicalVector;
	private FTSAUtils ftsautil = new FTSAUtils();
	private String stockName = "TUPRS";
	
	/**
	 * Constructor for DataCollectingThread.
	 */
	public DataCollectingThread() {
		this(new Stock());		
	}
	
	
	public DataCollectingThread(String stockcode) {
		stockName = stockcode;
		init();
	}
	
	public DataCollectingThread(Stock stock) {
		this.stock = stock;
		init();
    }

	
    /**
     * Pool entry point: the work item's toString() is taken as the stock code and names the output
     * file, for example "ABC" gives datasetFolder/ABC.csv.
     */
    public void run(Object data) {
    	
		this.stockName = data.toString();
		extractData(datasetFolder+FTSAConstants.SEPERATOR+stockName+".csv", stockName);
		stock.setCode(stockName);
		
    }
    
    public void run() {
    	extractData(datasetFolder+FTSAConstants.SEPERATOR+stockName+".csv", stockName);
    	stock.setCode(stockName);		
    }
    
	public void readParameters() {
		
		SEPARATOR = FTSAConstants.DELIMITER;
		datasetFolder = FTSAConstants.datasetFolder;

	}

	/**
	 * Opens a database connection per worker; getConnection may return null, and the failure then
	 * shows up only inside extractData.
	 */
	public void init() {
		
		new FTSAConstants();
		readParameters();
		conn = new myConnection().getConnection();
		
		if (stock == null) {
			stock = new Stock(); 
		}
		
		technicalData = new TechnicalDataItem();
		technicalVector = new Vector();
		
	}

	/**
	 * @param o: Object to be logged on screen
	 */
	public void log(Object o) {
		System.out.println(o);
	}

	/**
	 * Extracts stock historic date from the SQL database and writes the result to a csv file
	 * @param filename: the name of the file to be written
	 * @param code: the stock code of the stock considered
	 */
	
	public void extractData(String filename, String code) {

		try {

			// The file is overwritten on every run, and an exception thrown part way leaves the
			// writers unclosed, so the file may be truncated.
			FileWriter fw = new FileWriter(new File(filename));
			StringBuffer sb = new StringBuffer();
			BufferedWriter bw = new BufferedWriter(fw);

			sb.append("price" + SEPARATOR);
			sb.append("high" + SEPARATOR);
			sb.append("low" + SEPARATOR);
			sb.append("volume" + SEPARATOR);
			sb.append("sharetraded" + SEPARATOR);
			sb.append("date" + "\r\n");

			bw.write(sb.toString());

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			
			// Rows come newest first, so the CSV and technicalVector are in descending date order.
			String sql = "SELECT * FROM DailyPricesAdj WHERE COMPANY = ? order by date desc";
			pstmt = conn.prepareStatement(sql);
			// The code is upper-cased before matching the COMPANY column, so "tuprs" and "TUPRS"
			// select the same rows.
			pstmt.setString(1, code.toUpperCase());
			rs = pstmt.executeQuery();
			technicalVector = new Vector();

			while (rs.next()) {

				double price = rs.getDouble("price");
				double high = rs.getDouble("high");
				double low = rs.getDouble("low");
				double sharestraded = rs.getDouble("sharestraded");
				double volume = rs.getDouble("volume");
				Date date = MathUtils.str2date(rs.getString("date"));
				TechnicalDataItem technicalData = new TechnicalDataItem();
				technicalData.setClose(price);
				technicalData.setHigh(high);
				technicalData.setLow(low);
				technicalData.setVolume(volume);
				technicalData.setSharesTraded(sharestraded);
				technicalData.setDate(date);
				technicalVector.add(technicalData);

				ftsautil.getDecf();
				SimpleDateFormat sdf = ftsautil.getDf();
				// Volume and shares are written with at most one decimal and no grouping, so large
				// values are not printed in exponent form as plain double concatenation would
				// print them.
				DecimalFormat dfvol = ftsautil.getDecf("########################.#");

				sb.setLength(0);
				sb.append(price + SEPARATOR);
				sb.append(high + SEPARATOR);
				sb.append(low + SEPARATOR);				
				sb.append(dfvol.format(volume) + SEPARATOR);
				sb.append(dfvol.format(sharestraded) + SEPARATOR);
				sb.append(sdf.format(date) + "\r\n");

				bw.write(sb.toString());

			}

			// The stock's data is set before its code; run() sets the code only after this
			// returns.
			stock.setTechnicalData(technicalVector);

			rs.close();
			pstmt.close();
			bw.close();
			fw.close();

		}

		catch (FileNotFoundException fe) {

			fe.printStackTrace();
		}

		catch (Exception e) {

			e.printStackTrace();

		}

	}

	public static void main(String[] args) {
		
		new DataCollectingThread();
	}
}
