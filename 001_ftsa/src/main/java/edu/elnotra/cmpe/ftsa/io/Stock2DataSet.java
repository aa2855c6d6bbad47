/*
 * Turns a StockSeriesSet into a neural-network DataSet. The constructor derives extra series from
 * each technical TimeSeries and writes them into the set's own name-to-array table: returns,
 * volatility and volume rate of change. createTestInputOutputSeries can later pick series out of
 * that table by name. Callers then fill the in and out tables, either directly or through the add
 * and remove methods, and pass them to process. process normalizes both tables and turns each time
 * index into one Pattern holding the values of every series at that index. The static helpers
 * compute returns, volatility, trend and z-scored volume from plain arrays.
 */
package edu.elnotra.cmpe.ftsa.io;

import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.data.TimeSeries;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.Normalizer;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Stock2DataSet {
	private static final long serialVersionUID = 184983666034958949L;
	/**
	 * Return types understood by price2ret: PERIODIC_RETURN is the percentage change between two
	 * prices, CONTINUOUSLY_COMPOUNDING_RETURN is 100 times the natural log of their ratio.
	 */
	public static final int PERIODIC_RETURN = 1;
	public static final int CONTINUOUSLY_COMPOUNDING_RETURN = 2;
	/**
	 * Modes for volatility(double[],int): VOLATILITY_DECREASING selects the exponentially weighted
	 * recursion, and any other value selects the running standard deviation.
	 */
	public static final int VOLATILITY_STD_RETURNS = 1;
	public static final int VOLATILITY_DECREASING = 2;
	StockSeriesSet seriesSet;
	TimeSeries tSeries;
	int numSeries;
	DataSet dataset;
	Pattern pattern;
	/**
	 * Input and output series keyed by name; process takes one element per index from every array
	 * here, and the first input and first output arrays must be of equal length.
	 */
	Hashtable in;
	Hashtable out;
	/**
	 * Number of lagged copies addWindowedSeriesToInputSeries makes per series; it is 0 when the
	 * one-argument constructor is used.
	 */
	private int windowSize=0;
	

	public Stock2DataSet(StockSeriesSet set){
		this(set,0);
	}
	
	public Stock2DataSet(StockSeriesSet set,int windowLength){
		this.seriesSet=set;
		this.windowSize=windowLength;
		// init must run first because it creates in, out and dataset; generateSeries then adds the
		// derived series to the set so later name lookups find them.
		init();
		generateSeries();

	}
	
	private void init(){
		// A null set throws inside this try and is only printed, so dataset, in and out stay null.
		try {
			if (seriesSet == null)
				throw new RuntimeException("Unavailable data set");
			this.dataset = new DataSet();
			
			this.in=new Hashtable();
			this.out=new Hashtable();
			this.numSeries = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Builds the input and output tables from the closing-price series whose name contains "XU100"
	 * and ends at its first "close": lagged copies of it become inputs and the unshifted series
	 * becomes the output.
	 */
	public void createTestInputOutputSeries(){
		Hashtable dataSeries = this.seriesSet.getDataSeries(); // stays the same
		Vector dataNames = this.seriesSet.getDataNames(); 
		Enumeration enumeration=dataSeries.keys();
		String name="";
		double[] close=null;
		
		// The first pass only locates the close series, so its length is known before the second
		// pass pads outputs to it.
		while(enumeration.hasMoreElements()){
			name=(String)enumeration.nextElement();
			int numRecords=((double[])dataSeries.get(name)).length;
			if (name.indexOf("XU100")>-1 && name.indexOf("close")+5==name.length()){
				close=((double[])dataSeries.get(name));
				break;
			}
		}
		
		System.out.println("window size: "+windowSize);
		
		enumeration=dataSeries.keys();
		
		while(enumeration.hasMoreElements()){
			name=(String)enumeration.nextElement();
			int numRecords=((double[])dataSeries.get(name)).length;
			if (name.indexOf("XU100")>-1 && name.indexOf("close")+5==name.length()){
				close=((double[])dataSeries.get(name));
				addWindowedSeriesToInputSeries(name,((double[])dataSeries.get(name)),windowSize);
			}
			
			// The output is the close series padded to close.length, so no zeros are added; its
			// index t lines up with inputs holding the values from t-1 back to t-windowSize.
			if (name.indexOf("XU100")>-1 && name.indexOf("close")+5==name.length()){
				double[] x=padding(((double[])dataSeries.get(name)),close.length);
				addSeriesToOutputSeries(name,x);
			}
				
			
		}
		
		
	}
	
	/**
	 * Right-aligns data in an array of the given length and fills the front with zeros; e.g. {7,8}
	 * padded to 4 gives {0,0,7,8}. A target shorter than data keeps only its last elements: {7,8}
	 * padded to 1 gives {8}.
	 */
	public static double[] padding(double[] data,int lengthToBeReached){
		double[] newD= new double[lengthToBeReached];
		int size = data.length;
		int padlength=lengthToBeReached-size;
		
		for(int i = 0; i < lengthToBeReached; i++) {
			if(i<padlength)
			{
				newD[i] = 0;
			}
			else
			{
				newD[i] = data[i - padlength];
			}
		}
		
		return newD;
	}
	
	public DataSet process(Hashtable in, Hashtable out)
	{
		return process ( in, out, true);
	}
	

	/**
	 * When isNormalize is true, both tables are replaced by Normalizer output before anything else
	 * is read; the two-argument overload always passes true.
	 */
	public DataSet process(Hashtable in,Hashtable out,boolean isNormalize) {
		
		if(isNormalize == true)
		{
			Normalizer normalizer = new Normalizer();
			in=normalizer.normalize(in,1);
			out=normalizer.normalize(out,1);
		}
		
		// Pattern j takes its date from dates.elementAt(j), so the dates vector needs at least as
		// many entries as the series are long.
		Vector dates=this.seriesSet.getDates();
		
		int numInSeries = in.size();
		int numOutSeries = out.size();
		log("input features length:" + numInSeries);
		log("output features length:" + numOutSeries);
			
		// With no input series there is nothing to build, so null is returned instead of a
		// DataSet.
		if (numInSeries == 0) {
			return null;
		}

		String first=(String)in.keys().nextElement();
		// Row lengths come from whichever key the Hashtable enumerates first, and the rows are
		// then replaced by the stored arrays; feature order in each pattern therefore follows
		// Hashtable enumeration order, not insertion order.
		double[][] din = new double[numInSeries] [ ((double[])in.get(first)).length ];
		String outfirst=(String)out.keys().nextElement();
		double[][] dout = new double[numOutSeries] [ ((double[])out.get(outfirst)).length ];
		
		// generating input vectors
		int incnt=0;
		String key;
		double[] d;
		Enumeration ins=in.keys();
		while(ins.hasMoreElements()){
			key=(String)ins.nextElement();
			d=(double[])in.get(key);
			din[incnt]= d;
			incnt++;
		}
		
		// generating output vectors
		int outcnt=0;
		Enumeration outs=out.keys();
		while(outs.hasMoreElements()){
			key=(String)outs.nextElement();
			d=(double[])out.get(key);
			dout[outcnt]= d;
			outcnt++;
		}
		
		
		log("in size:" + din[0].length);
		log("out size:" + dout[0].length);
		
		// Only the first input row and the first output row are compared; a mismatch yields null
		// and adds no patterns.
		if (din[0].length != dout[0].length) {
			log("Input - Output Size Do not Match!!!"); // checking consistency of input output.
			return null;
		}

		// generating patterns
		double[] dinp;
		double[] doutp;
		Pattern p;

		// Transposes per-series rows into per-index vectors: with inputs {a0,a1} and {b0,b1},
		// pattern 0 gets input {a0,b0} and pattern 1 gets {a1,b1}.
		for (int j = 0; j < din[0].length; j++) {
			dinp = new double[din.length];
			
			for (int i = 0; i < din.length; i++){
				dinp[i] = din[i][j];
			}

			doutp = new double[dout.length];
			
			for (int i = 0; i < dout.length; i++) {
				doutp[i] = dout[i][j];
			}
			
			p = new Pattern();
			p.setInput(dinp);
			p.setOutput(doutp);
			p.setDescription("");
			p.setDate(new FTSAUtils().getDf().format( (Date) dates.elementAt(j) ) );
			// Patterns accumulate in the dataset field, so a second call to process appends to the
			// patterns already added.
			this.dataset.addPattern(p);
		}

		return this.dataset;		
	}	
	
	/**
	 * Makes windowLength lagged copies of data: row j holds data shifted by j+1, is stored under
	 * name+j and is left-padded with zeros to data.length. For data {a,b,c,d} and windowLength 2,
	 * row 0 becomes {0,0,b,c} and row 1 {0,0,a,b}, so index 3 sees c and b, the two values before
	 * d.
	 */
	public void addWindowedSeriesToInputSeries(String name, double[] data,int windowLength){
		int i=0,j=0;
		double[][] d=new double[windowLength][data.length-windowLength]; //windowsize,datasize
		
		try { // column i-windowLength holds the windowLength values preceding data[i]
			for(i=windowLength;i<data.length;i++)
			{
				for (j=0;j<windowLength;j++)
				{
					d[j][i-windowLength] = data[i - 1 - j];
				}
			}
		} catch (Exception e) {
			System.out.println("i:"+i);
			System.out.println("j:"+j);
			e.printStackTrace();
		}
		
		for(i=0;i<d.length;i++) // adding zeros for out-in construction
			this.in.put(name+i, padding(d[i],data.length));
	}
	
	public void addSeriesToInputSeries(String name, double[] data){
			this.in.put(name,data);
	}
	
	public void addSeriesToOutputSeries(String name, double[] data){
		this.out.put(name, data);
	}
	
	public void removeSeriesFromInputSeries(String name){
		this.in.remove(name);
	}
	
	public void removeSeriesFromOutputSeries(String name){
		this.out.remove(name);
	}
	
	public void log(Object o){

		System.out.println(o);
	}
	
	public void printSeries() {
		if (this.seriesSet==null || this.seriesSet.getDataSeries()==null){
			log("No Data Series!!! Check it out!");
			return;
		} else {
			Hashtable dataSeries = this.seriesSet.getDataSeries();
			Vector dataNames = this.seriesSet.getDataNames();
			log("Size of the array:" + dataSeries.size());
			log("Size of the names vector:" + dataNames.size());
			Enumeration enume=dataSeries.keys();
			String name;
			
			while(enume.hasMoreElements()){
				name=(String)enume.nextElement();
				int numRecords=((double[])dataSeries.get(name)).length;
				log(name+"["+numRecords+"x1]");	
			}
		
			
		}	
	}	
	

	/**
	 * For each TimeSeries in the set, writes arrays into the set's data table and name list. A
	 * technical series yields its close, high, low, volume and shares-traded columns. It also
	 * yields derived one-day and K_RETURN-day returns, close volatility and volume rate of change.
	 * Any other type yields one array of its item values under the series name. Derived arrays are
	 * shorter than their source by the return lag.
	 */
	public void generateSeries() {
		int type;
		int numSeries = this.seriesSet.getNumSeries(); // number of the timeseries
		Hashtable dataSeries = this.seriesSet.getDataSeries(); // stays the same
		Vector dataNames = this.seriesSet.getDataNames(); // stays the same
		// generate the new series for the special data series which are read from database, or reader
		
		Hashtable series = this.seriesSet.getSeries();
		Vector dates = this.seriesSet.getDates();		
		Vector items = new Vector();
		TimeSeries ts;
		
		Enumeration enum1 = series.keys();
		
		while(enum1.hasMoreElements()){
			ts = (TimeSeries)series.get(enum1.nextElement());
		 
			type = ts.getType();
			if (type == StockSeriesSet.TECHNICAL_DATA) { // technical data series
				items = ts.getItems();
				
				double[] close = new double[items.size()];
				double[] high = new double[items.size()];
				double[] low = new double[items.size()];
				double[] volume = new double[items.size()];				
				double[] sharestraded = new double[items.size()];
				
				for (int j = 0; j < items.size(); j++) {
					TechnicalDataItem tdi = (TechnicalDataItem) items.elementAt(j);
					close[j] = tdi.getClose();
					high[j] = tdi.getHigh();
					low[j] = tdi.getLow();
					volume[j] = tdi.getVolume();
					sharestraded[j] = tdi.getSharesTraded();	
				}
				
				// TODO properly setting the data names here will be work,too.
				String seperatorCharacter = "-";
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"close",close);

				// Keys take the form "<series name>-close-..."; the check in
				// createTestInputOutputSeries that "close" ends the name matches the raw close key
				// and none of these derived keys.
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"close"+seperatorCharacter+"periodic returns",price2ret(close,PERIODIC_RETURN));
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"close"+seperatorCharacter+"continuously compounding returns",price2ret(close,CONTINUOUSLY_COMPOUNDING_RETURN));
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"close"+seperatorCharacter+"continuously compounding"+FTSAConstants.K_RETURN+"days returns",price2ret(close,FTSAConstants.K_RETURN, CONTINUOUSLY_COMPOUNDING_RETURN));

				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"close"+seperatorCharacter+"volatility",volatility(close,CONTINUOUSLY_COMPOUNDING_RETURN,VOLATILITY_DECREASING));

				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"high",high);
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"low",low);
				
			
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"volume",volume);
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"volume"+seperatorCharacter+"rate of change",roc(volume));
				addToDataSeries(dataSeries,dataNames,ts.getName()+seperatorCharacter+"sharestraded",sharestraded);
			
			} else { // the other types
				items = ts.getItems();

				double[] d = new double[items.size()];
				
				for (int j = 0; j < items.size(); j++) {
					FundamentalDataItem fdi = (FundamentalDataItem) items.elementAt(j);
					d[j] = fdi.getValue();										
				}
				FundamentalDataItem fdi = (FundamentalDataItem) items.elementAt(0);
				addToDataSeries(dataSeries,dataNames,ts.getName(),d);

			}


		}
	}
	
	private void addToDataSeries(Hashtable dataSeries,Vector dataNames,String name, double[] data){
		// Adding a name that is already present replaces the array in the table but lists the name
		// twice in dataNames.
		dataSeries.put(name, data);
		dataNames.addElement(name);		
	}
	
	/**
	 * returns volatility of price (price2ret(price,type))
	 */
	public static double[] volatility(double[] price,int returnType, int volatilityType){
		return volatility(price2ret(price,returnType),volatilityType);
	}
	
	/**
	 * returns volatility of return
	 */
	public static double[] volatility(double[] returns, int volatilityType){
		double tmp[];
		double[] volatility=new double[returns.length];
		// Index 0 has no earlier returns, so it is 0 in both modes.
		volatility[0]=0;
		for(int i=1; i<returns.length; i++) {
			// Running mode: volatility[i] is the standard deviation of returns[0..i-1], computed
			// from a fresh copy at each step.
			if(volatilityType != VOLATILITY_DECREASING) { //std of returns
				tmp=new double[i];
				for(int k=0; k<i; k++) {
				tmp[k]=returns[k];
				}
				volatility[i]=MathUtils.stddev(tmp);
			}else { //decreasing volatility
				// Recursion v[i] = c*v[i-1] + (1-c)*r[i]^2 with c = VOLATILITY_CONSTANT; it starts
				// from the fixed 0 at index 0, so returns[0] never enters it.
				volatility[i]=FTSAConstants.VOLATILITY_CONSTANT*volatility[i-1]+(1-FTSAConstants.VOLATILITY_CONSTANT)*Math.pow(returns[i], 2);
				
			}
		
	}
		return volatility;
}
	
private void addCalculatedRateOfChangeSeries(Hashtable dataSeries,Vector dataNames, String name, double[] data){
	dataSeries.put(name,roc(data));
	dataNames.addElement(name);
	
}	
	
 /**
  * Z-scores each volume against the runningWindowLength values ending at it, itself included:
  * gvol[i-w] = (volume[i]-mean)/std. The loop stops at i = w+1, so gvol[0] is never assigned and
  * stays 0.
  */
 public static double[] gaussianVolume(double[] volume,int runningWindowLength){
	 double[] tmp;
	 double mean,std;
	double[] gvol=new double[volume.length-runningWindowLength];
		for(int i=volume.length-1; i>runningWindowLength; i--){
			tmp=new double[runningWindowLength];
			for(int j=0; j<runningWindowLength; j++){
				tmp[j]=volume[i-j];
			}			
			
			mean=MathUtils.mean(tmp);
			std=MathUtils.stddev(tmp);			
			gvol[i-runningWindowLength]=(volume[i]-mean)/(std);
		}
	return gvol;
	
}
/**
 * Rate of change is the lag-1 periodic return, e.g. {100,120} gives {20}.
 */
public static double[] roc(double[] data) {
	return Stock2DataSet.price2ret(data,PERIODIC_RETURN);
}

private void addCalculatedReturnSeries(Hashtable dataSeries, Vector dataNames, String name, double[] data, int lag, int returnType){
	dataSeries.put(name, price2ret(data, lag, returnType));
	dataNames.addElement(name);		
}	
	
private void addCalculatedTrendSeries(Hashtable dataSeries, Vector dataNames, String name, double[] data, int lag){
	dataSeries.put(name, trend(data, lag));
	dataNames.addElement(name);		
}	

/**
 * trend[i] = (100/k)*ret[i], where ret is the k-step percentage return and 100/k is computed in
 * int arithmetic; e.g. k=4 scales each return by 25.
 */
public static double[] trend(double[] price, int k){
	double[] ret = Stock2DataSet.price2ret(price, k,PERIODIC_RETURN);
	double[] trend = new double[price.length-k];
	for(int i = 0; i< price.length-k;i++){
		trend[i]=(100/k)*ret[i];
	}
	return trend;
	
}
	
public static double[] price2ret(double[] price, int returnType){ 
	return price2ret(price,1,returnType);
}
	
	
/**
 * ret[i] compares price[i] with price[i+lag], so the result has price.length-lag entries. For
 * prices {100,110,121} at lag 1, periodic gives {10,10} and log gives about {9.53,9.53}.
 */
public static double[] price2ret(double[] price,int lag, int returnType){
		
		double[] ret = new double[price.length-lag];
		
		for(int i = 0;i < (price.length-lag); i++){
		
			double p = price[i];
			double p1=price[i+lag];
			
			if(returnType == PERIODIC_RETURN) //------------------>>  [p(t) - p(t-1)]/p(t-1)
				ret[i] = 100.0 * ((p1 - p) / p);
			else //----------------> [logP(t) - logP(t-1)] = [log(P(t)/p(t-1))]
				ret[i] = 100.0 * Math.log(p1/p);
		}
		
		return ret;
}

	public DataSet getDataset() {
		return this.dataset;
	}
	
	public int getNumSeries(){
		return this.numSeries;
	}
	
	public StockSeriesSet getSeriesSet() {
		return this.seriesSet;
	
		}

	public Hashtable getIn() {
		return in;
	}

	public Hashtable getOut() {
		return out;
	}	
}
