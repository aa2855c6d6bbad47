/*
 * Base for readers that turn a Stock's price history into neural network patterns. calcDerivedData
 * appends derived items to the stock: returns, log return, smoothed volatility, rates of change
 * and K-step return. stockToData then reads those derived items and the technical rows, normalizes
 * each series and slides a window over them to build Patterns, so calcDerivedData must run first.
 * getDataAfter trims a stock to items after a date. setOut and setOutBack redirect System.out to a
 * file around printDerivedData.
 */
package edu.elnotra.cmpe.ftsa.neural.data;

import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public abstract class DataSetReader {

  protected static final long serialVersionUID = 4427319604720483548L;

  protected int startIndex, // pattern startIndex
      stopIndex, // pattern stopIndex
      dataSize; // numPatterns

  protected DataSet data;
  protected DataSet unNormalizedData;

  protected Pattern pattern;

  protected int[] classes;
  
  protected String fileName;
  
  protected Stock stock;
  
  /**
   * Holds the System.out that setOut replaced, so that setOutBack can restore it.
   */
  protected PrintStream logFile=null;
  
  // configuration variables in the input file
  protected boolean readAllCols = false;
  
  protected FTSAReader ftsaReader=null;
  
  protected int firstCol, lastCol, numColumns,
  /* format variables */
      size;

  protected String title;

  protected int titleRow, // Title index
      columnHeadersRow, // labels for each attribute
      skipRow;// start index of the spreadsheet data

  protected String[] headers;

  protected String delimiter;// delimiter

  protected String dateFormat = "dd/mm/yyyy", // format for this entry
      timeFormat = ""; // format for this entry

  protected double[][] series;

  protected String[] dateSeries;

  protected Date[] dateSeriesDate;

  protected int numSeries, 
      dataType, // Data type of this reader is
      // Multivariate of Technical/Fundamental Analysis
      seriesType;

  protected String startDate=null;
  protected String endDate=null;

  /**
   * Builds a one-hot target: an all-zero array of length numClasses with 1.0 at outputClass, so
   * class 2 of 4 gives [0,0,1,0]; an outputClass outside 0..numClasses-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public double[] getClassVector(int outputClass, int numClasses){
        double[] out=new double[numClasses];
        out[outputClass]=1.0;
        return out;
    }
  
  /**
   * Saves the current System.out in logFile, then sends System.out to the named file in the
   * outputs folder; exceptions are only printed. Pair each call with setOutBack, because a second
   * setOut before it would save the file stream in place of the console.
   */
  protected void setOut(String filename){    
    try {
      logFile=System.out;
      System.setOut(new PrintStream (new FileOutputStream (new File (FTSAConstants.outputsFolder+FTSAConstants.SEPERATOR+filename))));
    } catch (Exception e) {
      e.printStackTrace ();
    }
  }
  
  protected void setOutBack(){
    System.setOut(logFile);
  }
  
  @SuppressWarnings("unchecked")
  public void printDerivedData(Stock stock){
	    // Until setOutBack, output goes to data.txt: one tab-separated line per derived item, then
	    // the technical row count.
	    setOut("data.txt");
	    Vector<DerivedDataItem> derived = stock.getDerivedData ();
	    for (int i = 0; i < derived.size (); i++) {
	      DerivedDataItem dr = derived.elementAt (i);
	      System.out.println (dr.getReturns () + "\t" + dr.getLogReturn () + "\t" + dr.getVolatility () + "\t" + dr.getVolumeRateOfChange () + "\t" + dr.getKReturn () + "\t" +dr.getDateUp());
	    }

	    System.out.println ("size:" + stock.getTechnicalData ().size ());
	    setOutBack();
  }
    
  /**
   * Returns a new Stock holding only the technical, derived and fundamental items dated strictly
   * after date, which is parsed with datePattern. Each kept item is inserted at index 0, so the
   * result runs in reverse of the source order; a null source Vector gives an empty one.
   */
  public Stock getDataAfter(String date, String datePattern, Stock stock) {
    Stock newStock;
    newStock=new Stock();
    Date checkDate=null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat (datePattern);
      checkDate=sdf.parse(date);
    } catch (Exception e) {
      e.printStackTrace ();
    }
    
    Vector technical = stock.getTechnicalData ();
    Vector newTechnical = new Vector();
    int i;
    for (i= 0; technical != null && i < technical.size (); i++) {
      
      if (((TechnicalDataItem) technical.elementAt (i)).getDate().after(checkDate))
        newTechnical.insertElementAt ((TechnicalDataItem) technical.elementAt (i), 0); 
    }
    Vector derived = stock.getDerivedData ();
    Vector newDerived = new Vector();    
    for (i = 0; derived != null && i < derived.size (); i++) {      
      DerivedDataItem dd = ((DerivedDataItem) derived.elementAt (i));
      if(dd!=null && dd.getDate()!=null && dd.getDate().after(checkDate))
        newDerived.insertElementAt ((DerivedDataItem) derived.elementAt (i), 0);
    }
    Vector fundamental = stock.getFundamentalData ();
    Vector newFundamental = new Vector();
    for (int i1 = 0; fundamental != null && i1 < fundamental.size (); i1++) {
      Date d = ((FundamentalDataItem) fundamental.elementAt (i1)).getDate ();
      if (d != null && d.after(checkDate))
        newFundamental.insertElementAt ((FundamentalDataItem) fundamental.elementAt (i1), 0);
    }
    newStock.setTechnicalData (newTechnical);
    newStock.setDerivedData (newDerived);
    newStock.setFundamentalData (newFundamental);
    return newStock;
  }
  

/**
 * Appends to the stock's existing derived Vector: one seed item, then one item per adjacent pair
 * of technical rows, so n rows add n items. Appended item k describes the move into row k. tech
 * must hold at least one row, and the derived Vector must already exist.
 */
public Vector calcDerivedData(Stock stock, int K) {
	
	Vector tech=stock.getTechnicalData();
	Vector derv=stock.getDerivedData();
	
	int size = tech.size ();
	TechnicalDataItem td,tdnext, td_K;
	DerivedDataItem previousDerived;	
	DerivedDataItem derived;
	
	// The seed has zero volatility and the first row's date; it starts the volatility recursion
	// and keeps derived items one-to-one with technical rows.
	derived=new DerivedDataItem(); 
	derived.setVolatility (0.0);
	derived.setDateUp (((TechnicalDataItem) tech.elementAt (0)).getDate ());
	derv.addElement (derived);
	previousDerived = derived;
	
	for (int i = 0; i < size - 1 ; i++) {
		td = (TechnicalDataItem) tech.elementAt (i);
		tdnext = (TechnicalDataItem) tech.elementAt (i + 1);
		derived = new DerivedDataItem ();
		double nextClose = tdnext.getClose ();
		double nextLow = tdnext.getLow ();
		double nextHigh = tdnext.getHigh ();
		
		double nextVolume = tdnext.getVolume ();
		double nextSharesTraded = tdnext.getSharesTraded ();
		
		double volatility_1 = previousDerived.getVolatility ();
		double close = td.getClose ();
		double low = td.getLow ();
		double high = td.getHigh ();
		
		double volume = td.getVolume ();
		double sharestraded = td.getSharesTraded ();
		
		// Simple and log return from close to next close; a move from 100 to 110 gives 0.10 and ln
		// 1.1, about 0.0953.
		double returns= (nextClose - close) / close;
		double logreturns= Math.log (nextClose / close);
		// Exponentially smoothed variance: the previous item's volatility weighted by
		// VOLATILITY_CONSTANT, plus the squared return weighted by one minus that constant.
		double volatility= FTSAConstants.VOLATILITY_CONSTANT
			* volatility_1 + (1.0 - FTSAConstants.VOLATILITY_CONSTANT)
			* Math.pow (returns, 2);
		// These rates of change compare the current row with the next row in percent: a volume of
		// 120 against a next volume of 100 gives 20.
		double volumerateofchange =(volume - nextVolume) / nextVolume* 100;
		
		// A next volume below 1 sets the rate to 0 in place of the quotient computed with that
		// divisor.
		if (nextVolume < 1)
			volumerateofchange = 0;
		
		double highrateofchange =(high - nextHigh) / nextHigh * 100;
		double lowrateofchange =(low - nextLow) / nextLow * 100;
		double sharestradedrateofchange=(sharestraded - nextSharesTraded) / nextSharesTraded * 100;
		
		derived.setK(K);
		derived.setReturns (returns);
		derived.setLogReturn (logreturns);
		derived.setVolatility (volatility);
		derived.setHighROC (highrateofchange);
		derived.setLowROC (lowrateofchange);
		derived.setSharestradedROC (sharestradedrateofchange);
		derived.setVolumeRateOfChange (volumerateofchange);
			
		// Return over K rows, measured from the close K rows before the next row; with K=5 and i=4
		// it compares row 5 with row 0. The first K-1 items get no K-return set.
		if(i+1>=K){
			td_K = (TechnicalDataItem) tech.elementAt (i + 1 - K);
			double close_K = td_K.getClose ();                    
			double kreturns= (nextClose - close_K)	/ close_K;
			derived.setKReturn (kreturns);
		}
		
		derived.setDateUp (tdnext.getDate ());
		previousDerived = derived;	               
		derv.addElement (derived); 
	}
	stock.setDerivedData (derv);
	return derv;
}

  /**
   * Builds one Pattern per time step. Each input holds the windowSize normalized returns ending at
   * step i, then six normalized features of step i, so inputCount must be at least windowSize+6.
   * Each output holds three values of step i+1, so outputCount must be at least 3.
   */
  public DataSet stockToData(Stock stock, int windowSize, int inputCount, int outputCount) {
    Vector technical = stock.getTechnicalData ();
    Vector derived = stock.getDerivedData ();
    
    /* Calculate values for the derived entries */    
    double[] returns=new double[derived.size ()], 
      logreturns = new double[derived.size ()],
      kreturns=new double[derived.size ()-FTSAConstants.K_RETURN], 
      volatility=new double[derived.size ()],
      volumeROC=new double[derived.size ()], 
      highROC=new double[derived.size ()],
      lowROC=new double[derived.size ()],
      sharestradedROC=new double[derived.size ()];
      
    // A date that fails to format is printed and left null, and that null becomes the pattern's
    // date.
    String[] date=new String[derived.size()];
    for (int i = 0; i < derived.size (); i++) {
      DerivedDataItem dr = (DerivedDataItem)derived.elementAt (i);
      try{        
        date[i]=new FTSAUtils().getDf().format(dr.getDateUp ());
      }
      catch(Exception e){
        System.out.println("error at i: "+i);
        e.printStackTrace ();
      }
      
      returns[i] = dr.getReturns ();
      logreturns[i] = dr.getLogReturn ();      
      volatility[i] = dr.getVolatility ();
      volumeROC[i] = dr.getVolumeRateOfChange ();
      highROC[i] = dr.getHighROC ();
      lowROC[i] = dr.getLowROC ();
      sharestradedROC[i] = dr.getSharestradedROC ();
      
      // kreturns is shifted left by K_RETURN, dropping the first K_RETURN derived items, so
      // derived must hold at least K_RETURN items.
      if (i >= FTSAConstants.K_RETURN)
        kreturns[i - FTSAConstants.K_RETURN] = dr.getKReturn ();
    }
    
    // Technical arrays share indexes with the derived ones when calcDerivedData added one item per
    // row to an empty derived Vector.
    double[] close = new double[technical.size ()], 
      high = new double[technical.size ()],
    low = new double[technical.size ()], 
    volume = new double[technical.size ()],
    sharestraded = new double[technical.size ()];
    
    for (int i = 0; i < technical.size (); i++) {
      TechnicalDataItem td = (TechnicalDataItem) technical.elementAt (i);
      close[i] = td.getClose ();
      high[i] = td.getHigh ();
      low[i] = td.getLow ();
      volume[i] = td.getVolume ();
      sharestraded[i] = td.getSharesTraded ();      
    }
    
    double []
      norClose = MathUtils.normalize2 (close),
      norHigh = MathUtils.normalize2 (high),
      norLow = MathUtils.normalize2 (low),
      norVolume = MathUtils.normalize2 (volume),
      norSharestraded = MathUtils.normalize2 (sharestraded);
    
    /** 
     * Normalization of Derived Data*
     */
    double[] 
      norreturns = MathUtils.normalize2 (returns),
      undo_norreturns = MathUtils.denormalize2 (norreturns, MathUtils.getMax (returns), MathUtils.getMin (returns)),
      norlogreturns = MathUtils.normalize2 (logreturns),
      norKreturns = MathUtils.normalize2 (kreturns),
      norVolatility = MathUtils.normalize2 (volatility),
      norVolumeROC = MathUtils.normalize2 (volumeROC),
      norHighROC = MathUtils.normalize2 (highROC),
      norLowROC = MathUtils.normalize2 (lowROC),
      norSharestradedROC = MathUtils.normalize2 (sharestradedROC);
    
    /** 
     * Create dataset with pattern and normalized values added to pattern*
     */
    DataSet dataset=new DataSet();
    // With windowSize=5, w_1=4: the first pattern uses step 4 with norreturns[0..4], and the last
    // uses step derived.size()-2, so step i+1 stays in range. This gives derived.size()-windowSize
    // patterns.
    int w_1=windowSize-1;
    for (int i = w_1; i < derived.size () - 1; i++) {
      double[] in=new double[inputCount];
          
      // set inputs
      for(int j=0; j<windowSize; j++){ 
        in[j]=norreturns[i-w_1+j];  
      }
      in[windowSize + 0] = norlogreturns[i];      
      in[windowSize + 1] = norVolatility[i];
      in[windowSize + 2] = norVolumeROC[i];
      in[windowSize + 3] = norHighROC[i];
      in[windowSize + 4] = norLowROC[i];
      in[windowSize + 5] = norSharestradedROC[i];
  
      double[] out=new double[outputCount];
      // set outputs
      out[0] = norClose[i + 1];
      out[1] = volatility[i+1];
      out[2] = norlogreturns[i+1];
      Pattern p = new Pattern();
      p.setInput (in);
      // The pattern is dated with step i, the last step of its inputs, not the step its outputs
      // describe.
      p.setDate (date[i]);
      p.setOutput (out);
      dataset.addPattern (p);
    }
    return dataset;
  }
   
  public abstract void readData();

  public abstract void reset();
  
   /**
   * Returns a random vector from the Neural Network's Data Set. This Data Set
   * can be a Training, Validation or Test Data Set depending on how the Neural
   * Network is working at that point in time.
   *
   */
  public abstract Pattern getRandomInputVector();

  /**
   * Returns the input vector with the given number
   */
  public abstract Pattern getInputVector(int vectorNumber);

  
   /**
  * Sets the current data used by this object
  *
  * @param inputData DataSet
  */
 public abstract void setData(DataSet inputData);

 /**
  * Gets the current data used by this object
  *
  * @return DataSet
  */

 public abstract DataSet getData();

 public abstract DataSet getUnNormalizedData();
 

	/**
	 * Parses s with Double; malformed text throws NumberFormatException and does not return a
	 * default.
	 */
	public static double str2double(String s){
		return new Double(s).doubleValue();
	}
  
	/**
	 * Parses s as a long and widens it to double, so "12" gives 12.0 and "1.5" throws
	 * NumberFormatException.
	 */
	public static double str2long(String s){
		return new Long(s).longValue();
	}
	
	/**
	 * Parses dateString with datePattern; on failure it prints the stack trace and returns null,
	 * so callers must check for null.
	 */
	public static Date str2date(String dateString, String datePattern){
	Date returnDate=null;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat (datePattern);
			returnDate=sdf.parse(dateString);
		}catch(Exception e){
			e.printStackTrace ();
		}
		
		return returnDate;
	}
	
	/**
	 * Same as the two-argument form, but uses the format from FTSAUtils.getDf and returns null
	 * when parsing fails.
	 */
	public static Date str2date(String s){
		try {
			SimpleDateFormat sdf = new FTSAUtils().getDf();
			return sdf.parse(s);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
		return null;		    
	}
	
	public FTSAReader getFtsaReader() {
		return ftsaReader;
	}
	
	public void setFtsaReader(FTSAReader ftsaReader) {
		this.ftsaReader = ftsaReader;
	}
  
}
