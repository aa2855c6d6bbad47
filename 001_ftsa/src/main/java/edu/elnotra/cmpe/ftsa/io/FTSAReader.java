/*
 * Base for readers that turn a delimited file into a title, column headers, per-row date strings
 * with parsed Date values, and a row-per-date matrix of doubles. Subclasses set the fields in
 * their constructors and then call init(), which runs the subclass read() and derives numSeries
 * and size from the resulting matrix. Callers then fetch rows by index or columns by header name
 * through a transpose, and can test dates against the stored start and end dates. Most remaining
 * members are plain accessors over these shared fields.
 */
package edu.elnotra.cmpe.ftsa.io;

import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract  class FTSAReader {

	private static final long serialVersionUID = 3189923459151793550L;

    public static final int INTRADAY = 1;
    public static final int DAILY    = 2;
    public static final int WEEKLY   = 3;
    public static final int MONTHLY  = 4;

    protected String filename=null;
	protected boolean readAllCols=false;
	//relative to 1 to the last greatest column number e.g:1 2 3 4 5
    protected int firstCol;
    protected int lastCol;
    /**
     * On input, the column count including the date column when all columns are read; after a read
     * the subclass overwrites it with a row width.
     */
    protected int numColumns;
    protected int size;
    protected String title;
    protected int titleRow;
    protected int columnHeadersRow;
    protected int skipRow;
    protected String[] headers;
    protected String delimiter;
    /**
     * Pattern used to parse the row dates and the startDate and endDate bounds.
     */
    protected String dateFormat = "dd/mm/yyyy";
    protected String timeFormat = "";
    protected double[][] series;
    protected String[] dateSeries;
    protected Date[] dateSeriesDate;
    /**
     * Set by init() to the width of the first row of series.
     */
    protected int numSeries;
    protected int dataType;
    protected int seriesType;
    /**
     * The file reader filters rows only when both are non-null.
     */
    protected String startDate=null, endDate=null;

    /**
     * If read() leaves series null or empty, numSeries and size keep their earlier values, 0 for a
     * fresh object.
     */
    public void init(){

        read();

        //build series
        if(series != null && series.length > 0){
            // E.g. 250 rows of 4 values give numSeries 4 and size 250.
            this.numSeries = series[0].length;
            this.size = series.length;
        }
    }

	public abstract void read();
	
    /**
     * Transposes, so a 2 x 3 input becomes 3 x 2. The output width comes from row 0: an empty
     * matrix, or a later row longer than row 0, throws ArrayIndexOutOfBoundsException, and shorter
     * rows leave zeros.
     */
    public double[][] reverseMatrix(double[][] datax){

      double[][] datay = new double[datax[0].length][datax.length];

      for(int i = 0; i < datax.length; i++){

      	for(int y = 0; y < datax[i].length; y++)
      		datay[y][i] = datax[i][y];
      }
      return datay;
    }

    
    /**
     * Returns an array the same length as the input; a string that fails to parse with dateFormat
     * leaves null at its index.
     */
    protected Date[] convertToDateSeries(String[] dateSeries){
        try{
                //build Date Series
                Date[] dateSer = new Date[ dateSeries.length];
                for(int i = 0; i < dateSeries.length; i++){
                    try{
                    dateSer[i]  = MathUtils.str2date(dateSeries[i],dateFormat);
                    }catch(Exception eex){}
                }
           return dateSer;
        }catch(Exception ex){ }
        return null;
    }

    /**
     * Returns row i, the values for the i-th date, not a column.
     */
    public double[] getSeries(int i){
        return series[i];
    }

    /**
     * Matches a header by name and returns that column's values, or null if none matches.
     */
    public double[] getSeries(String column){

        // numSeries bounds the search, so before init() sets it the loop does not run and null is
        // returned.
        for(int i = 0; i < numSeries; i++){
            // Assumes headers has at least numSeries entries, so a headerless read throws here.
            // headers holds every column, so a column range starts at header firstCol - 1.
            if(headers[readAllCols ? i : firstCol - 1 + i].equals(column))
                return reverseMatrix(series)[i];
        }
        return null;
    }

    /**
     * True only when the date is strictly after startDate and strictly before endDate, all three
     * parsed with _dateFormat; any exception while parsing prints a stack trace and yields false.
     */
    public boolean isDateInSpecifiedRange(String date, String _dateFormat){
    	
        try{

            SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
        	Date d = sdf.parse(date);
        	Date startd = sdf.parse(startDate);
        	Date endd = sdf.parse(endDate);
			

			if(d.after(startd) && d.before(endd))
        		return true;
        	else
        	    return false;    	
        }catch(Exception e){
            e.printStackTrace();
        }

    return false;
    }

    /**
     * Same exclusive check for an already parsed Date; only the two bounds are parsed here.
     */
    public boolean isDateInSpecifiedRange(Date d, String _dateFormat){
    	
        try{

            SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat);

        	Date startd = sdf.parse(startDate);
        	Date endd = sdf.parse(endDate);
			
			if(d.after( startd) && d.before(endd) )
        		return true;
        	else
        	    return false;    	
        }catch(Exception e){
            e.printStackTrace();
        }

    return false;
    }

    public String getDateFormat(){
        return this.dateFormat;
    }

    public int getHeaderRow(){
        return columnHeadersRow;
    }

    public String[] getHeaders(){
        return headers;
    }

    public int getNumColumns(){
        return numColumns;
    }

    public double[][] getSeries(){
        return series;
    }

    public int getSize(){
        return size;
    }

    public int getTitleRow(){
        return titleRow;
    }

    public String getdelimiter(){
        return delimiter;
    }

    public void setdelimiter(String delimiter){
        this.delimiter = delimiter;
    }

    public void setTitle(int title){
        this.titleRow = title;
    }

    public void setSize(int size){
        this.size = size;
    }

    public void setSeries(double[][] series){
        this.series = series;
    }

    public void setNumColumns(int numColumns){
        this.numColumns = numColumns;
    }

    public void setHeaders(String[] headers){
        this.headers = headers;
    }

    public void setDateFormat(String dateFormat){
        this.dateFormat = dateFormat;
    }

    public void setColumnHeaderRow(int headerRow){
        this.columnHeadersRow = headerRow;
    }

    public String getTitle(){
        return title;
    }

    public String getTimeFormat(){
        return this.timeFormat;
    }

    public int getNumSeries(){
        return this.numSeries;
    }

    public Date[] getDateSeriesDate(){
        return this.dateSeriesDate;
    }

    public String[] getDateSeries(){
        return this.dateSeries;
    }

    public int getColumnHeadersRow(){
        return columnHeadersRow;
    }

    public int getColumnHeaderRow(){
        return columnHeadersRow;
    }

    public void setColumnHeadersRow(int columnHeadersRow){
        this.columnHeadersRow = columnHeadersRow;
    }

    public void setDateSeries(String[] dateSeries){
        this.dateSeries = dateSeries;
    }

    public void setDateSeriesDate(Date[] dateSeriesDate){
        this.dateSeriesDate = dateSeriesDate;
    }

    public void setHeaderRow(int headerRow){
        this.columnHeadersRow = headerRow;
    }

    public void setNumSeries(int numSeries){
        this.numSeries = numSeries;
    }

    public void setTimeFormat(String timeFormat){
        this.timeFormat = timeFormat;
    }

    public void setTitleRow(int titleRow){
        this.titleRow = titleRow;
    }

    public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getSeriesType() {
		return seriesType;
	}

	public void setSeriesType(int seriesType) {
		this.seriesType = seriesType;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


}
