/*
 * Reads a delimited intraday file into a title, headers, a date string per data row and a matrix
 * of doubles, with the same row and column rules as FTSAFileReader. The constructors accept and
 * store startDate and endDate, but read() never consults them, so every parseable line is kept.
 * Construction runs init(), which calls read() and then derives numSeries and size from series.
 */
package edu.elnotra.cmpe.ftsa.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class FTSAIntradayFileReader extends FTSAReader{
	
	private static final long serialVersionUID = 7657352072993088565L;

	/**
	 * reads all columns, no date range
	 */
	public FTSAIntradayFileReader(String filename,
	                      int numColumns,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType){
	    this(filename,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,seriesType,dataType,null,null);                   

	}

	/**
	 * reads columns firstCol..lastCol, no date range
	 */
	public FTSAIntradayFileReader(String filename,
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

	/**
	 * reads all columns, with startDate and endDate arguments
	 */
	public FTSAIntradayFileReader(String filename,
	                      int numColumns,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType,
	                      String startDate,
	                      String endDate	                      
	                      ){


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
		// read() runs inside init(), so the fields above must be set first.
		init();
	}
	
	/**
	 * reads columns firstCol..lastCol, with startDate and endDate arguments
	 */
	public FTSAIntradayFileReader(String filename,
	                      int firstCol,
	                      int lastCol,
	                      int titleRow,
	                      int colHeaderRow,
	                      String dateFormat,
	                      String delimiter,
	                      int seriesType,
	                      int dataType,
	                      String startDate,
	                      String endDate	                      
	                      ){


        this.filename       = filename;
        this.firstCol       = firstCol;
        // Replaced during read() by the width of each parsed line.
        this.numColumns 	= -1;
        this.readAllCols    = false;
        this.lastCol 		= lastCol;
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
            // Holds line titleRow, 1-based, or null when titleRow is 0 or the file is shorter, in
            // which case title is left unchanged.
            if(s != null) title = s.trim();

            //step to Header
            String s_headers = null;

            // Continues from where the title loop stopped; if columnHeadersRow does not exceed
            // titleRow, no new line is read and the title line is parsed as headers.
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
                // Drops the first token, the date column's name, while numCols keeps the full
                // count including it.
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
                // Empty lines have no token, so nextToken throws and the line is skipped.
                String d = st.nextToken();

                double[] row = null;
                if(readAllCols){
	                numColumns = (int) numCols;
	                // One slot per value after the date, so numCols 4 gives 3 values. Extra values
	                // overflow the array and non-numeric ones throw, dropping the line either way;
	                // missing values stay 0.
	                row = new double[numColumns - 1];
	                	int cnt = 0;
						while(st.hasMoreTokens()){
	                		row[cnt] =  new Double(st.nextToken()).doubleValue();
	                		cnt++;
	                	}//end

                }else{

                		// Counted after the date token is consumed, so firstCol and lastCol are
                		// 1-based positions among the value columns only.
                		int last = st.countTokens();

                		if(lastCol < last) last = lastCol;
                		// Writes the inherited field, so the clamp persists for later lines.
                		if(firstCol < 1)  firstCol = 1;
                		// Thrown outside the inner catch, so only this line is dropped.
                		if(firstCol > last)  throw new RuntimeException("First column cannot be later than last column");

                		int colsize = last - firstCol  + 1;
                		// Overwritten per line; the final value is the width of the last parsed
                		// line.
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
                			
                			// E.g. firstCol 2 and lastCol 3 on d,1,2,3,4: one token is skipped,
                			// cnt is 2, and index 0 and 1 read 2 and 3 before cnt + index reaches
                			// 4.
                			if(cnt + index > last) break;
                
                        	String x = st.nextToken();
                        	try{
                            		// A NumberFormatException is a RuntimeException, so it hits
                            		// the first handler and is rethrown, discarding the whole
                            		// line.
                            		row[index] =  new Double(x).doubleValue();
                        		index++;
                            	
                        	}catch(RuntimeException rfe){rfe.printStackTrace(); throw rfe;}
                        	catch(Exception nfe){nfe.printStackTrace();}                		
                    	}//end

                }

                // Every parsed line keeps its date, since this reader applies no date range.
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
                // Unparseable dates become null entries in dateSeriesDate; dateSeries keeps every
                // string.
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
