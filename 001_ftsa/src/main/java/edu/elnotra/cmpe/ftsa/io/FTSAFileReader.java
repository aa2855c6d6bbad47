/*
 * Reads a delimited text file into a title, column headers, one date string per data row and a
 * matrix of doubles. It can keep only columns firstCol..lastCol and only rows dated strictly
 * between startDate and endDate. Every constructor ends in one of the two full constructors, which
 * set the inherited fields and then call init(), so the file is read during construction. read()
 * fills dateSeries, dateSeriesDate and series, while getData reads a block of rows by line
 * position and returns it transposed.
 */
package edu.elnotra.cmpe.ftsa.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTSAFileReader extends FTSAReader{

	private static final long serialVersionUID = 357565984509649544L;

	//reads all columns, no date range
	public FTSAFileReader(String filename,
	                      int numColumns,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType){
	    // Null start and end dates turn off date filtering in read().
	    this(filename,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType,null,null);                   

	}

	
	//reads columns firstCol..lastCol, no date range
	public FTSAFileReader(String filename,
	                      int firstCol,
	                      int lastCol,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType){
	    this(filename,firstCol,lastCol,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType,null,null);                   

	}
	
	
	//reads all columns, only rows between startDate and endDate
	public FTSAFileReader(String filename,
	                      int numColumns,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType,
	                      String startDate,
	                      String endDate){


        this.filename       = filename;
        this.numColumns     = numColumns;
		this.readAllCols    = true;
	    this.titleRow       = titleRow;
	    this.columnHeadersRow = colHeaderRow;
	    this.dateFormat     = dateFormat;
	    this.delimiter      = delimiter;
	    this.seriesType     = seriesType;
	    this.dataType       = dataType;
	    this.startDate      = startDate;
        this.endDate        = endDate;
		// init() runs read(), so every field read() uses must be assigned above this call.
		init();
	}
	
	
	//reads columns firstCol..lastCol, only rows between startDate and endDate
	public FTSAFileReader(String filename,
	                      int firstCol,
	                      int lastCol,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType,
	                      String startDate,
	                      String endDate){


        this.filename       = filename;
        this.firstCol       = firstCol;
        this.numColumns     = -1;
		this.readAllCols    = false;
		this.lastCol        = lastCol;
	    this.titleRow       = titleRow;
	    this.columnHeadersRow = colHeaderRow;
	    this.dateFormat     = dateFormat;
	    this.delimiter      = delimiter;
	    this.seriesType     = seriesType;
	    this.dataType       = dataType;
	    this.startDate      = startDate;
        this.endDate        = endDate;
		init();
	}	


	/**
	 * Reads rows from 1-based line firstRow and keeps tokens at 1-based positions
	 * firstCol..lastCol, counting the first token on the line. It returns the matrix transposed,
	 * so each returned row is one column. rowSize -1 means no limit; otherwise up to rowSize + 1
	 * lines are read, since the loop tests rowcount <= rowSize. Any exception, including an empty
	 * result reaching reverseMatrix, is printed and null is returned.
	 */
	private double[][] getData(String filename,int firstRow,int rowSize,int firstCol,int lastCol,String delimiter){
		//read data from file
		Vector data = new Vector();
		int colsize = 0;
		boolean unlimitedRows = false;
		if(rowSize == -1){
		    unlimitedRows = true;
		    rowSize = 10000;
		}
		
		try{
            FileReader fr = new FileReader(filename);
            BufferedReader br = new BufferedReader(fr);
            String s = null;

            //step through title and headers so not to disturb series
            int skip = 1;
            // Consumes firstRow - 1 lines, e.g. firstRow 3 skips two, so the next readLine returns
            // line firstRow.
            while( skip < firstRow){
              s = br.readLine(); skip++;
              if(s == null) break;
            }
            
            int rowcount = 0;
            while( rowcount <= rowSize ){

				        s = br.readLine();


            			if(s == null) break;

						
                		StringTokenizer st = new StringTokenizer(s,delimiter);
                		int last = st.countTokens();
                		
                		// last is the smaller of the token count and lastCol; e.g. firstCol 2 and
                		// lastCol 4 on a,1,2,3,4 give last 4 and colsize 3.
                		if(lastCol < last) last = lastCol;
                		if(firstCol < 1)  firstCol = 1;
                		// This throw is outside any inner catch, so a single short line makes
                		// getData return null.
                		if(firstCol > last)  throw new RuntimeException("First column cannot be later than last column");
                		
                		colsize = last - firstCol  + 1;
				        double[] row = new double[colsize];
				        
                        int cnt;
                		int index;
                		//skip columns before firstCol
                		for(cnt = 1; (cnt < firstCol) && st.hasMoreTokens(); cnt++ ){
                			st.nextToken();
                		}
                		
                		//read columns up to last one by one
                		index = 0;
                		while(st.hasMoreTokens()){
                			
                			// Stops once cnt + index passes last; in the example above the tokens
                			// 1, 2 and 3 are read.
                			if(cnt + index > last) break;
                
                        	String x = st.nextToken();
                        	try{
                            		// A token that fails to parse is printed and skipped without
                            		// advancing index, so the next token fills its slot and the
                            		// row reaches one token further right.
                            		row[index] =  new Double(x).doubleValue();
                        		index++;
                            	
                        	}catch(Exception nfe){nfe.printStackTrace();}                		
                    	}//end

				    rowcount++;
				    data.addElement(row);                    
				    
				    //if unlimited rows, start expanding max size after reached
				    if(unlimitedRows) {
				        // In unlimited mode the limit doubles each time it is reached: 10000,
				        // 20000, 40000 and so on.
				        if(rowcount == rowSize )
			                    rowSize+=rowSize;
				    }

            }//rows

            int size = data.size();
            // Each row is then replaced by the stored array, so rows keep their own lengths;
            // colsize reflects only the last line.
            double[][] datax = new double[size][colsize];
            for(int i = 0; i< size; i++ ){
            	datax[i] = (double[]) data.elementAt(i);
            }

            //reverse matrix
            datax = reverseMatrix(datax);

            return datax;

        }catch(Exception ex){ ex.printStackTrace(); }
    return null;

	}

	
	public void read(){
        try{
            //read title, headers, dates, series from file
            double numCols = numColumns;

			FileReader fr = new FileReader(new File(filename));

            BufferedReader br = new BufferedReader(fr);
            String s = null;
            int xcnt = 0;

						//step to Title
            while(xcnt < titleRow ){
              s = br.readLine();
              xcnt++;
            }
            // s holds line titleRow, or is null when titleRow is 0 or the file is shorter, leaving
            // title unchanged.
            if(s != null) title = s.trim();

            //step to Header
            String s_headers = null;

            // Continues from where the title loop stopped; if columnHeadersRow does not exceed
            // titleRow, no new line is read and the title line itself is parsed as headers.
            while(xcnt < columnHeadersRow ){
             s = br.readLine();
                xcnt++;
            }
            if(s != null) s_headers = s;

            StringTokenizer st = null;
            if(s_headers != null){
                st = new StringTokenizer(s_headers,delimiter);
                Vector hd = new Vector();
                int i = 0;
                while(st.hasMoreTokens()){

                    hd.addElement(st.nextToken());
                    i++;
                }
                // The first token names the date column and is dropped while numCols keeps the
                // full count, e.g. Date,Open,Close gives headers Open and Close with numCols 3.
                headers = new String[hd.size() - 1];


                for(i = 1; i < hd.size(); i++)
	                    headers[i-1] = (String) hd.elementAt(i);

                    numCols = hd.size();
            }


            //read data from file
	        Vector dates = new Vector();
	        Vector data = new Vector();
	        while( (s = br.readLine()) != null){

			try{
			
                st = null;
                try{
                     st = new StringTokenizer(s,delimiter);
                }catch(Exception exs){
                     continue;
                }
                // A blank line has no first token, so nextToken throws and the line is dropped.
                String d = st.nextToken();
                
                //do not add date if this is out of date range
                if(startDate != null && endDate != null) {
                	// Both bounds are exclusive and parsed with dateFormat, so a row dated exactly
                	// startDate or endDate, or with an unparseable date, is left out.
                	if(!isDateInSpecifiedRange(d, dateFormat))	
                		continue;
                
                }

                double[] row = null;
                if(readAllCols){
	                numColumns = (int) numCols;
	                // numColumns counts the date column, taken from the header row or else the
	                // constructor, so each row holds numColumns - 1 values. A line with more
	                // values overflows the array and one with a non-numeric value throws, dropping
	                // the line either way; fewer values leave trailing zeros.
	                row = new double[numColumns - 1];
	                	int cnt = 0;
						while(st.hasMoreTokens()){
	                		row[cnt] =  new Double(st.nextToken()).doubleValue();
	                		cnt++;
	                	}//end

                }else{

                		// countTokens runs after the date was taken, so here firstCol 1 means the
                		// first value column; e.g. d,1,2,3,4 with firstCol 2 and lastCol 3 yields
                		// 2 and 3.
                		int last = st.countTokens();

                		if(lastCol < last) last = lastCol;
                		// This assigns the inherited field, so a firstCol below 1 stays 1 for
                		// later lines and for getSeries(String).
                		if(firstCol < 1)  firstCol = 1;
                		if(firstCol > last)  throw new RuntimeException("First column cannot be later than last column");

                		int colsize = last - firstCol  + 1;
                		// Set on every line, so after reading numColumns is the width of the last
                		// line parsed.
                		numColumns = colsize;
                		row = new double[colsize];

                        int cnt;
                		int index;
                		//skip columns before firstCol
                		for(cnt = 1; (cnt < firstCol) && st.hasMoreTokens(); cnt++ ){
                			st.nextToken();
                		}
                		
                		//read columns up to last one by one
                		index = 0;
                		while(st.hasMoreTokens()){
                			
                			if(cnt + index > last) break;
                
                        	String x = st.nextToken();
                        	try{
                            		// Number parse failures are RuntimeExceptions, so they are
                            		// rethrown here and the outer catch drops the whole line
                            		// rather than skipping the token.
                            		row[index] =  new Double(x).doubleValue();
                        		index++;
                            	
                        	}catch(RuntimeException rfe){rfe.printStackTrace(); throw rfe;}
                        	catch(Exception nfe){nfe.printStackTrace();}                		
                    	}//end

                }

                // Lines failing anywhere above are skipped, date and values together.
                dates.addElement(d);
                data.addElement(row);

			}catch(Exception exa){
				//skip lines that cannot be parsed
			}
			
            }//end while

            // build dates
            dateSeries = new String[dates.size()];
            for(int i=0;i<dates.size();i++)
                dateSeries[i] = (String) dates.elementAt(i);

            try{
                // Dates that fail to parse become null entries; the strings in dateSeries are kept
                // regardless.
                dateSeriesDate = convertToDateSeries(dateSeries);
        	}catch(Exception ex){}

            // build Series
            series = new double[data.size()][numColumns];
            for(int i=0;i<data.size();i++)
                series[i] =  (double[]) data.elementAt(i);
        }
        catch(Exception ex){ ex.printStackTrace(); }
    }
	
}
