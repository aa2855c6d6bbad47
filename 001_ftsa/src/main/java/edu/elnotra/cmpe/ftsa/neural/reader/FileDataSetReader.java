/*
 * Loads a delimited price file that begins with a title line into a Stock, and turns it into a
 * neural DataSet as soon as the reader is constructed. The constructor stores the file name and
 * the input, output and window counts, then calls init. init creates the Stock and calls readData,
 * which parses each row into a TechnicalDataItem and computes derived data with the
 * FTSAConstants.K_RETURN horizon. readData then builds the dataset with the inherited
 * four-argument stockToData and prints the derived values. The accessors serve patterns from that
 * dataset, which setData can replace.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;

public class FileDataSetReader extends DataSetReader {
	
	private static final long serialVersionUID = 8564911122307152661L;
	
	private String filename;
	private Stock stock;
	private TechnicalDataItem techData;
	private DataSet dataset;
	private int inputCount = 0, outputCount = 0, windowSize = 0;
	private PrintStream logFile = null;
	
	/**
	 * With an empty filename and zero counts, readData cannot open the file, prints the error, and
	 * dataset stays null.
	 */
	public FileDataSetReader()
	{
		this("", 0, 0, 0);
	}
	
	public FileDataSetReader(String filename, int inputCount, int outputCount, int windowSize)
	{
		this.filename = filename;
		this.inputCount = inputCount;
		this.outputCount = outputCount;
		this.windowSize = windowSize;

		// Reading happens inside the constructor, so filename and all three counts must be
		// assigned before this call.
		init();
	}
	
	/**
	 * Builds a reader for raw.csv in the configured dataset folder with 13 inputs, 3 outputs and a
	 * window of 7, after constructing an FTSAConstants instance.
	 */
	public static void main(String[] args) {
		new FTSAConstants();
		FileDataSetReader r = new FileDataSetReader(FTSAConstants.datasetFolder + FTSAConstants.SEPERATOR + "raw." + "csv", 13, 3, 7);
	}

	private void init()
	{
		stock = new Stock(filename);
		
		dataset = null;
	
		readData();
	}
	
	public Pattern getInputVector(int index) {
		return dataset.getPattern(index);
	}

	public DataSet getData() {
		return dataset;
	}

	public DataSet getUnNormalizedData() 
	{
		return dataset;
	}
	
	public void setData(DataSet data) 
	{
		dataset = data;
	}
	
	/**
	 * Picks a uniform index in [0, size). It throws IllegalArgumentException if the dataset is
	 * empty, and NullPointerException if reading left dataset null.
	 */
	public Pattern getRandomInputVector()
	{
		Random rand = new Random();
		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}
	
	public void reset() {

	}
	
	public void readData()
	{
		double close, high, low, volume, sharestraded;
		int cnt = 0;
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			String s;
			
	        // skip the header line
	        s = br.readLine();
	        
			// Each row holds close, high, low, volume, shares traded and date, in that order,
			// split by FTSAConstants.DELIMITER.
			while((s = br.readLine()) != null)
			{
				StringTokenizer tokenizer = new StringTokenizer(s, FTSAConstants.DELIMITER);
				
				close = str2double(tokenizer.nextToken());
				high = str2double(tokenizer.nextToken());
				low = str2double(tokenizer.nextToken());
				volume = str2double(tokenizer.nextToken());
				sharestraded = str2double(tokenizer.nextToken());
				Date date = str2date(tokenizer.nextToken());
				TechnicalDataItem td = new TechnicalDataItem();

				
				td.setClose(close);
				td.setHigh(high);
				td.setLow(low);
				td.setVolume(volume);
				td.setSharesTraded(sharestraded);
				td.setDate(date);
				// Inserting at index 0 reverses the file order, so the last row read becomes
				// element 0.
				stock.getTechnicalData().insertElementAt(td, 0);
			}
			stock.setDerivedData(calcDerivedData(stock,FTSAConstants.K_RETURN));
			dataset = stockToData(stock, windowSize, inputCount, outputCount);
			printDerivedData(stock);
		}
		catch(Exception e)
		{
			// Any I/O or parse error ends reading. If it happens before stockToData, dataset stays
			// null and getData returns null.
			e.printStackTrace();
		}			
	}
	
	public Stock getStock() {
		return stock;
	}

	public int getWindowSize() {
		return windowSize;
	}

	public String getFilename() {
		return filename;
	}

	public int getInputCount() {
		return inputCount;
	}
}
