/*
 * Collects log lines in a static buffer shared by all callers and writes them to a .txt file only
 * when close runs. init must come first, since log and logNoLine append to the buffer it creates;
 * close then writes, resets, and leaves the next init to open a fresh file.
 */
package edu.elnotra.cmpe.ftsa.util.logging;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class MyLogger {
	
	private static String fileName;
	private static StringBuffer buffer;
	private static PrintStream logOut;
	private static final String dir = "";
	
	public MyLogger(){
		// setLogFileName appends another .txt, so this opens default_<millis>.txt.txt.
		fileName = "default_" + System.currentTimeMillis() + ".txt";
		init(fileName);		
		log("Default ...");
		close();
	}
	
	public MyLogger(String fileName){
		MyLogger.fileName=fileName;
		init(fileName);		
	}
	
	public static void init(String fileName){
		if(buffer == null)
			buffer = new StringBuffer();
		// A stream already open keeps its file, so a different name here is ignored until close.
		if(logOut == null)
			setLogFileName(fileName);
	}

	public static void setLogFileName(String logName){
		try{
			logOut = 
			new PrintStream(new FileOutputStream(logName + ".txt"));
				// The file name becomes the buffer's first line.
				log(logName + "\r\n");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Log file is not used");
		}
	}
	
	public static void writeOut(StringBuffer buffer){
		if(logOut == null)
			setLogFileName(fileName);
		// Nothing reaches the file before this; the whole buffer is written in one print.
		logOut.print(buffer.toString());
	}
	
	public static void close(){
		try{
			writeOut(buffer);
		logOut.close();
		// The next init opens a new file and starts an empty buffer.
		logOut = null;
		buffer.setLength(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void log(String str){
			buffer.append(str + "\r\n");
	}
	
	public static void logNoLine(String str){
		buffer.append(str);
	}
	
	public static String calcDuration(long duration){
		// duration is read as milliseconds.
		long sec = 1000;
		long min = sec*60;
		long hour = min*60;
		long h=0,m=0,s=0;
		long rem = duration;
		String result="";
		// Strict comparisons leave an exact unit in the smaller field: 60000 gives "60 seconds
		// 0 milliseconds", and 3723004 gives "1 hours 2 minutes 3 seconds 4 milliseconds".
		if(rem>hour){
			h=(rem)/hour;
			rem= rem-h*hour;
			result += h + " hours ";
		}
		if(rem>min){
			m = (rem)/min;
			rem = rem-m*min;
			result +=  m + " minutes ";
		}
		if(rem>sec){
			s = (rem)/sec;
			rem = rem-s*sec;
			result += s + " seconds ";
		}
		result += rem + " milliseconds";
		
		return result;
	}
	
	public static void main(String[] args) {
		new MyLogger();
	}


}
