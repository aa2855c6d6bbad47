/*
 * Builds a time-window DataSet of normalized index closing prices from several fixed CSV files,
 * and cuts its patterns into blocks for k-means clustering. init reads index prices as technical
 * items, and exchange, central bank money and interest rate rows as fundamental items, into one
 * Stock. It then derives return data and calls stockToData, which slides a window over the close
 * series. Callers may trim the stock by date and then derive and prepare again, as the constructor
 * taking a date does. For clustering, setNumberOfCenters must be called before initForKMeans,
 * which fills blocks from the dataset and picks random blocks as centers.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.FundamentalDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.ClusterDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class MoEDataSetReader extends ClusterDataSetReader 
{
	
	protected static final long serialVersionUID = 5386120703952304933L;
	
	/**
	 * The path is relative to the working directory, and each input file path below is built from
	 * it.
	 */
	protected static final String path= "cmpe544" + File.separator + "projectdata" + File.separator; 
	protected static String xu100File = path + "xu100.csv";
	protected static String eurFile = path + "eur.csv";
	protected static String usdFile = path + "usd.csv";
	protected static String centralBankMoneyFile = path + "mbparasi.csv";
	protected static String interestRateFile = path +  "basitfaizorani.csv";
	protected static String rawFile = path + "raw.csv";
    /**
     * The field is static, so it is shared by all instances; init sets it back to 1.
     */
    protected static int sampleDataSize = 1;
    protected int numberOfSamples = 1;
    
	protected String filename;
	protected Stock stock;
	protected TechnicalDataItem techData;
	protected DataSet dataset;
	protected int inputCount = 0, outputCount = 0, windowSize = 0;
	protected Pattern sample;
    protected boolean DEBUG = false;

    public Stock2DataSet sd = null;
    public StockSeriesSet seriesSet = null;
    public String startDate= null;
    public String endDate= null;
    
    /**
     * Field initializers run in order, so dataSize and blockSize start at 1 and blockHeight copies
     * blockWidth only once. Later changes to width, height or blockWidth do not update these until
     * initForKMeans recomputes the sizes.
     */
    protected int width = 1;
    protected int height = 1;
    protected int dataSize = width * height;
    
    protected int blockWidth = 1;
    protected int blockHeight = blockWidth;
    protected int blockSize =  blockWidth * blockHeight;
    
    /**
     * Stays 0 unless setNumberOfCenters is called; getRandomCenters then returns an empty array.
     */
    protected int numberOfCenters = 0;
    protected Block block;
    protected Block[][] blocks;
    protected Block[] centers;
    
    protected Random rand = new Random(System.currentTimeMillis());
    protected double[] data1;
    protected double[] data2;
       
    /**
     * This constructor, the one taking a window size and the one taking three counts do not call
     * init, so stock and dataset stay null until init runs.
     */
    public MoEDataSetReader(){
    	this(1);
    }
    
	public MoEDataSetReader(int windowSize) {
		
		this(0,0,windowSize);
	}
    
    public MoEDataSetReader(int inputCount, int outputCount, int windowSize)
	{
		this.filename = filename;
		this.inputCount = inputCount;
		this.outputCount = outputCount;
		this.windowSize = windowSize;
	}
    
	/**
	 * init already reads, derives and builds a dataset from the full history. After the stock is
	 * cut to rows after date, derived data and the dataset are rebuilt so that both cover only the
	 * kept range.
	 */
	public MoEDataSetReader(int windowSize, String date, String pattern) {
		this.windowSize = windowSize;
		init();
		selectDataAfterDate(date,pattern);
		deriveData();
		prepareDataSet();
		
	}

	/**
	 * Uses a constructor that calls no reader, so no file is read.
	 */
	public static void main(String[] args) {
		MoEDataSetReader r = new MoEDataSetReader(4);
		
	}

    public void init()
	{
		stock = new Stock(filename);
		
		dataset = null;
	    sampleDataSize = 1;

	    // The generator is reseeded from the clock on each init.
	    rand = new Random(System.currentTimeMillis());
	    sample = new Pattern();
	    dataset = new DataSet();
	    
		readData();
        printDerivedData(stock);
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
	
	public Pattern getRandomInputVector()
	{
		// Picks a uniform index in [0, size). It throws IllegalArgumentException if the dataset is
		// empty.
		Random rand = new Random();
		return dataset.getPattern(rand.nextInt(dataset.getData().size()));
	}
	
	public void reset() {

	}
	
	public void selectDataAfterDate(String date, String pattern) 
	{
		// Hands date and its pattern to the inherited getDataAfter and replaces stock with what it
		// returns.
		stock = getDataAfter(date, pattern, stock);
	}	
	
	public void deriveData(){
		getStock().setDerivedData(calcDerivedData(getStock(),FTSAConstants.K_RETURN));
	}
	
	/**
	 * Works like deriveData(), but with a caller-chosen return horizon K instead of
	 * FTSAConstants.K_RETURN.
	 */
	public void deriveData(int K){
		getStock().setDerivedData(calcDerivedData(getStock(),K));
	}
	
	public void prepareDataSet(){
		dataset = stockToData(stock, windowSize);
		
	}
	
	/**
	 * The four readers only fill the stock, so all of them finish before deriveData runs, and
	 * prepareDataSet needs the derived items for pattern dates. readRawData is not called on this
	 * path.
	 */
	public void readData()
	{
		// the index data from xu100.csv
	    readIndexData();
		// the exchange data from eur.csv
		readExchangeData(eurFile);
		// the central bank money from mbparasi.csv
		readCentralBankMoneyData();
		// the interest rate from basitfaizorani.csv		
		readInterestRateData();
		// prepare derived data, calcDerivedData
		deriveData();
		// Generate the data set
		prepareDataSet();

	}
	

	/**
	 * Normalizes each technical and derived series with MathUtils.normalize2, but the patterns are
	 * built only from normalized close, and pattern dates come from the derived items.
	 */
	public DataSet stockToData(Stock stock, int windowSize)
	{
		Vector technical = stock.getTechnicalData();
		Vector fundamental = stock.getFundamentalData();
		Vector derived = stock.getDerivedData();
	
		double[] norClose = null, norreturns=null, norreturns1 = null, volatility = null, 
		norlogreturns = null, norkreturns = null, norvolatility = null, norvolumeROC = null;
		
		double[] norhighROC = null, norlowROC = null, norsharestradedROC = null;
        String[] date=null;
		if(technical != null && technical.size() > 0)
		{
			double[] close = new double[technical.size()];
			double[] high = new double[technical.size()];
			double[] low = new double[technical.size()];
			double[] volume = new double[technical.size()];
			double[] sharestraded = new double[technical.size()];
			for(int i=0; i<technical.size(); i++)
			{
				TechnicalDataItem td = (TechnicalDataItem)technical.elementAt(i);
				close[i] = td.getClose();
				high[i] = td.getHigh();
				low[i] = td.getLow();
				volume[i] = td.getVolume();
				sharestraded[i] = td.getSharesTraded();
			}
			norClose = MathUtils.normalize2(close);			
			norhighROC = MathUtils.normalize2(high);
			norlowROC = MathUtils.normalize2(low);
			norvolumeROC = MathUtils.normalize2(volume);
			norsharestradedROC = MathUtils.normalize2(sharestraded);
		}
		
		if(fundamental != null && fundamental.size() > 0)
		{
		}
		
		if(derived != null && derived.size() > 0)
		{
			double[] returns = new double[derived.size()];
			double[] logreturns = new double[derived.size()];
			// Holds only the items from index K_RETURN onward, so derived must contain at least
			// K_RETURN items.
			double[] kreturns = new double[derived.size()-FTSAConstants.K_RETURN];
			volatility = new double[derived.size()];
			double[] volumeROC = new double[derived.size()];
			double[] highROC = new double[derived.size()];
			double[] lowROC = new double[derived.size()];
			double[] sharestradedROC = new double[derived.size()];
			
			date = new String[derived.size()];
			
			for(int i=0; i<derived.size(); i++)
			{
				DerivedDataItem dr = (DerivedDataItem)derived.elementAt(i);
                try {
					// A date that fails to format is printed and leaves date[i] null; the loop
					// continues.
					date[i] = new FTSAUtils().getDf().format(dr.getDateUp());
				} catch (Exception e) {
					
					System.out.println("error at i: "+i);
					e.printStackTrace();
				}
				returns[i] = dr.getReturns();
				logreturns[i] = dr.getLogReturn();
				volatility[i] = dr.getVolatility();
				volumeROC[i] = dr.getVolumeRateOfChange();
				highROC[i] = dr.getHighROC();
				lowROC[i] = dr.getLowROC();
				sharestradedROC[i] = dr.getSharestradedROC();
				if(i >= FTSAConstants.K_RETURN)
					kreturns[i-FTSAConstants.K_RETURN] = dr.getKReturn();
			}
			
			norreturns = MathUtils.normalize2(returns);
			norreturns1 = MathUtils.denormalize2(norreturns,MathUtils.getMax(returns), MathUtils.getMin(returns));
			norlogreturns = MathUtils.normalize2(logreturns);
			norkreturns = MathUtils.normalize2(kreturns);
			norvolatility = MathUtils.normalize2(volatility);		
			norvolumeROC = MathUtils.normalize2(volumeROC);
			norhighROC = MathUtils.normalize2(highROC);
			norlowROC = MathUtils.normalize2(lowROC);
			norsharestradedROC = MathUtils.normalize2(sharestradedROC);
		}
		
		DataSet dataset = new DataSet();
		
		// each pattern: the last windowSize close values as input, the next close value as output
		for(int i=windowSize-1; i<derived.size() - 1; i++)
		{
			Vector<Double> features = new Vector<Double>();
			Vector<Double> outputs = new Vector<Double>();
			
			try{
				for(int j=0; j<windowSize; j++)
				{
					features.add(new Double(norClose[i-windowSize+1+j]));
				}
			}catch(Exception e){
				System.out.println("i:"+i);
				e.printStackTrace();			
			}
				
			outputs.add(new Double(norClose[i+1]));
			

			double in[] = new double[features.size()];
			double out[] = new double[outputs.size()];
			
			for(int k=0; k<features.size(); k++)
			{
				in[k] = features.elementAt(k).doubleValue();
			}
			
			for(int k=0; k<outputs.size(); k++)
			{
				out[k] = outputs.elementAt(k).doubleValue();
			}
			Pattern p = new Pattern();
			p.setInput(in);
			p.setDate(date[i+1]);
			p.setOutput(out);
			dataset.addPattern(p);

		}

		
		return dataset;
	}

    /**
     * Treats the dataset as a square grid: with N patterns, width and height are both N, so 1x1
     * blocks give N by N blocks. The dataset must be built and numberOfCenters set before this
     * call.
     */
    public void initForKMeans(){
    	blockSize = blockWidth * blockHeight;
    	width = dataset.getData().size();
    	height = width;
        dataSize = width * height;
		blocks = generateBlocks();
				
		centers = getRandomCenters(blocks[0].length);
   
        
    }
    
    /**
     * Only blockSize and dataSize are taken from the arguments; generateBlocks still reads the
     * width, height, blockWidth and blockHeight fields.
     */
    public void initForKMeans(int blockWidth, int blockHeight, int width, int height){
    	blockSize = blockWidth * blockHeight;
        dataSize = width * height;
		blocks = generateBlocks();
		centers = getRandomCenters(blocks[0].length);


        
    }
       
  /**
   * Block (i, j) takes its features from the inputs of patterns in column j and its outputs from
   * the outputs of patterns in row i. With 1x1 blocks, blocks[i][j] holds input[0] of pattern j
   * and output[0] of pattern i. Grid sides use integer division, so leftover rows or columns are
   * dropped.
   */
  public Block[][] generateBlocks(){
       int numberOfBlocksW = width / blockWidth;
       int numberOfBlocksH = height / blockHeight;
       Block[][] blocks = new Block[numberOfBlocksH][numberOfBlocksW];
    
       
       for(int i = 0; i < numberOfBlocksH; i++){
           for(int j = 0; j <numberOfBlocksW; j++){
               float[] blockFeatures = new float[blockSize];
               double[] outputFeatures = new double[blockSize];
               for(int bi = 0; bi < blockHeight; bi++){
                   for(int bj = 0; bj < blockWidth; bj++){
                       int arrayToPick1 = i * blockHeight + bi;
                       int arrayToPick2 = j * blockWidth + bj;

                       // Input values are stored as float, so they lose double precision.
                       blockFeatures[bi * blockWidth + bj] = (float)dataset.getPattern(arrayToPick2).getInput()[bj];
                       outputFeatures[bi * blockHeight + bj] = (float)dataset.getPattern(arrayToPick1).getOutput()[bi];

                       
                   }
                   
                   
               }
                 
            Block block = new Block(blockFeatures);
            block.outputs = outputFeatures;
            blocks[i][j] = block;
      
            
           }
           
       }
       
       
       
       return blocks; 
   }
  
  public Block getBlock(int y, int x){
	  return blocks[y][x];
  }
  
  /**
   * nextInt(n*1000)/1000 gives an integer in [0, n-1]; for example, n = 5 gives 0..4999, which
   * becomes 0..4. Both initForKMeans methods pass the row length as n, so y is 0 and each center
   * comes from the first row. The same block can be picked more than once.
   */
  public Block[] getRandomCenters(int n){
	  Block[] centers = new Block[numberOfCenters];
	  for(int i=0;i<numberOfCenters;i++){
		  int rnd = rand.nextInt(n * 1000)/1000;
		  int y = rnd / blocks[0].length;
		  int x =rnd - y * blocks[0].length;
		  
		  centers[i] = blocks[y][x];
	  }
	  
	 return centers; 
  }
    
	/**
	 * Rows hold a dd.MM.yyyy date and a value, separated by commas. The first line is read as
	 * titles and skipped.
	 */
	public void readCentralBankMoneyData()
	{		
		double value;
		Date date;
		try
		{	
		
	        String delimiter = ",";
			BufferedReader br = new BufferedReader(new FileReader(new File(centralBankMoneyFile)));
			String s;
	        s = br.readLine();
	        StringTokenizer tokenizer = new StringTokenizer(s,delimiter);
	                
	        // read data from second line, first line contains titles.
			while((s = br.readLine()) != null)
			{
			
				tokenizer = new StringTokenizer(s,delimiter);
				// the date here is in "dd.MM.yyyy" format, so the format is passed to str2date.
				date = str2date(tokenizer.nextToken(), "dd.MM.yyyy");
				
			        String codename = "Central Bank Money";				        
			
			        value = str2double(tokenizer.nextToken());
								
				FundamentalDataItem fd = new FundamentalDataItem();

				fd.setType(FundamentalDataItem.CENTRAL_BANK_MONEY);
				fd.setName(codename);
				fd.setValue(value);
				fd.setDate(date);
				// Inserting at index 0 reverses the file order and pushes back the items added by
				// earlier readers in the shared fundamental list.
				stock.getFundamentalData().insertElementAt(fd, 0);
			}
			

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the same layout and handling as the central bank money reader, but tags items
	 * INTEREST_RATE.
	 */
	public void readInterestRateData()
	{
		double value;
		Date date;
        String s="";
		try
		{
            String delimiter = ",";
            BufferedReader br = new BufferedReader(new FileReader(new File(interestRateFile)));
            s = br.readLine();
            StringTokenizer tokenizer = new StringTokenizer(s,delimiter);

            while((s = br.readLine()) != null)
            {
                    tokenizer = new StringTokenizer(s,delimiter);
                    
                    date = str2date(tokenizer.nextToken(), "dd.MM.yyyy");
                    
                    String codename = ("Interest Rate Data");				        
         			
                    value = str2double(tokenizer.nextToken());
                                    
                    FundamentalDataItem fd = new FundamentalDataItem();				        

                    fd.setType(FundamentalDataItem.INTEREST_RATE);
                    fd.setName(codename);
                    fd.setValue(value);
                    fd.setDate(date);
                    stock.getFundamentalData().insertElementAt(fd, 0);
            }

		}catch(Exception ex){
            // s still holds the line being parsed when a token or number fails, which identifies
            // the bad row.
            System.out.println("s="+s);
			ex.printStackTrace();			
		}
	}
	
	/**
	 * Parses semicolon rows of timestamp, currency code, buy, sell and a last column, reading only
	 * the first 10 characters of the timestamp as yyyy-MM-dd. Every item is typed EUR whatever the
	 * code, and its name keeps the code.
	 */
	public void readExchangeData(String eurUsd)
	{
		
		double buy, sell, parity;
		Date date;
        String s="";
		try
		{	
		
	        String delimiter = ";";
			BufferedReader br = new BufferedReader(new FileReader(new File(eurUsd)));
			
	        s = br.readLine();
	        StringTokenizer tokenizer = new StringTokenizer(s,delimiter);
	                
	        // read data from second line, first line contains titles.
			while((s = br.readLine()) != null)
			{
				tokenizer = new StringTokenizer(s,delimiter);
				
				date = str2date(tokenizer.nextToken().substring(0,10),"yyyy-MM-dd");
				String codename = tokenizer.nextToken();	
				
			        buy = str2double(tokenizer.nextToken());
			        sell = str2double(tokenizer.nextToken());
			
				// For EUR rows the last column is the parity; other codes skip that column and use
				// a parity of 1.
				if(codename.equals("EUR")){
                    parity = str2double(tokenizer.nextToken());
				}
					
				else{
                    tokenizer.nextToken();//skip the unused column
					parity = 1D;
				}
				
                                
				FundamentalDataItem fd_eur = new FundamentalDataItem();

				fd_eur.setType(FundamentalDataItem.EUR);
				fd_eur.setName(codename);
				fd_eur.setSell(sell);
				fd_eur.setBuy(buy);
				fd_eur.setParity(parity);
				fd_eur.setDate(date);
				stock.getFundamentalData().insertElementAt(fd_eur, 0);
			}
			
		}catch(Exception ex)
		{
            System.out.println("s="+s);
            ex.printStackTrace();
		}
	}

	/**
	 * Reads every line with no title skip, so the file must start with data. Columns are code,
	 * yyyyMMdd date, high, low, close, volume and shares traded, so high comes before close,
	 * unlike readRawData. Any parse error ends reading and keeps the items inserted so far.
	 */
	public void readIndexData()
	{
	    double close, high, low, volume, sharestraded;
	    Date date;

	    try
	    {
	        String delimiter = ";";
	        BufferedReader br = new BufferedReader(new FileReader(new File(xu100File)));
	        String s = "";

	        while((s = br.readLine()) != null)
	        {
                StringTokenizer tokenizer = new StringTokenizer(s,delimiter);
                tokenizer.nextToken();//skip the code column
                date = str2date(tokenizer.nextToken(), "yyyyMMdd");
				high = str2double(tokenizer.nextToken());//the high price
	            low = str2double(tokenizer.nextToken());
                close = str2double(tokenizer.nextToken());//the close price
                volume = str2double(tokenizer.nextToken());
	            sharestraded = str2double(tokenizer.nextToken());

	            TechnicalDataItem td = new TechnicalDataItem();
	            td.setClose(close);
				td.setHigh(high);
				td.setLow(low);
				td.setVolume(volume);
	            td.setSharesTraded(sharestraded);
	            td.setDate(date);
	            stock.getTechnicalData().insertElementAt(td, 0);
	        }
	    }catch(Exception ex){
	        ex.printStackTrace();
	    }
	}
	

	/**
	 * After a title line, the columns are close, high, low, volume, shares traded and an
	 * MM/dd/yyyy date; init does not call this method.
	 */
	public void readRawData()
	{
	    double close, high, low, volume, sharestraded;
	    Date date;

	    try
	    {
	        String delimiter = ";";
	        BufferedReader br = new BufferedReader(new FileReader(new File(rawFile)));
	        String s = "";
	        s = br.readLine();
	        boolean orderAscending = true;

	        // read data from second line, first line contains titles.
	        while((s = br.readLine()) != null)
	        {
				StringTokenizer tokenizer = new StringTokenizer(s,delimiter);
				close = str2double(tokenizer.nextToken());
	            high = str2double(tokenizer.nextToken());
	            low = str2double(tokenizer.nextToken());
	            volume = str2double(tokenizer.nextToken());
	            sharestraded = str2double(tokenizer.nextToken());
	            date = str2date(tokenizer.nextToken(), "MM/dd/yyyy");

	            TechnicalDataItem td = new TechnicalDataItem();
				td.setClose(close);
	            td.setHigh(high);
	            td.setLow(low);
	            td.setVolume(volume);
	            td.setSharesTraded(sharestraded);
	            td.setDate(date);
	            stock.getTechnicalData().insertElementAt(td, 0);
	        }
	    }catch(Exception ex){
	        ex.printStackTrace();
	    }
	}
	

    public int getNumberOfCenters(){
		return numberOfCenters;
	}

	/**
	 * Must be set before initForKMeans, because getRandomCenters sizes the center array from it.
	 */
	public void setNumberOfCenters(int numberOfCenters) {
		this.numberOfCenters = numberOfCenters;
	}

	public int getBlockWidth() {
		return blockWidth;
	}



	public Pattern getSample() {
		return sample;
	}

	public Block[] getCenters() {
		return centers;
	}

	public Stock getStock() {
		return stock;
	}

	public void setDataset(DataSet dataset) {
		this.dataset = dataset;
	}

	public DataSet getDataset() {
		return dataset;
	}

	public Block[][] getBlocks() {
		return blocks;
	}

	public boolean isDEBUG() {
		return DEBUG;
	}

	public void setDEBUG(boolean debug) {
		DEBUG = debug;
	}
   
}
