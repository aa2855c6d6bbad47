/*
 * Scans every file in the export folder for semicolon-separated lines that mention MIGRS, and
 * writes date, time, name, hacim and fiyat for each one into export/MIGRS.csv. init redirects
 * System.out to that file first, so every later log call lands there, as does anything else
 * printed to standard output.
 */
package edu.elnotra.cmpe.ftsa.io.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class Export {

	private String stockCode = "MIGRS";
	private String folder = "export/";
	private String OUTPUT = folder+stockCode+".csv";

	public Export() {	
		
		init();
		log("test");
		String test[] = list(folder);
		for (int i=0; i<test.length; i++)
			read(folder+test[i]);
		log(test);
		
	}

	public void init() {
		try {
			// If the file can't be opened, the error is swallowed and output stays on the console.
			System.setOut(new PrintStream(new FileOutputStream(OUTPUT)));
		} catch (Exception ex) {

		}
	}
	
	public void log (Object o) {
		System.out.println(o);
	}
	
	public void read(String filename) {
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
			
			String line = null;
			
			DecimalFormat df = new DecimalFormat("#,###,###,###.##");
			
			lines: while ((line=br.readLine())!=null) {
				
				if (line.indexOf(stockCode)<0)
					continue;
				
				// StringTokenizer drops empty fields, so i counts only non-empty tokens; a line
				// with blank columns shifts every later index.
				StringTokenizer st=new StringTokenizer(line, ";");
				int i=0;
				
				String name = "";
				double hacim = 0, fiyat = 0;
				String gun = "", saat = "";
				
				while (st.hasMoreTokens()) {
					
					String s = st.nextToken();
					
					switch(i) {
					case 0:
					try{
						df.parse(s).doubleValue();
					}	catch (Exception ex) {
						// A line whose first field is not a number is no tick line: skip it.
						continue lines;
					};
						break;
					case 2:
						name = s;
						break;
					case 11:
						try {
						fiyat = df.parse(s).doubleValue();
						} catch (Exception ex) {
							fiyat = -1;
						}
						break;
					case 9:
						try {
						hacim = df.parse(s).doubleValue();
						} catch (Exception ex) {
							hacim = -1;
						}
						break;
					case 47:
						// With no space in field 47, bos is -1 and substring throws; the outer
						// catch then stops reading the whole file.
						int bos = s.indexOf(" ");
						gun = s.substring(0,bos);
						saat = s.substring(bos+1);
						break;
					}
					
					i++;
				}
				
				// A fiyat that fails to parse is set to -1, so the line is dropped. A bad hacim is
				// kept and printed as -1.0.
				if (line.indexOf(stockCode)>-1 && fiyat > 0)
					log (gun+";"+saat+";"+name+";"+hacim+";" +fiyat);
					
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	public String[] list(String folder) {
		
		String list[] = null;
		
		try {
			File f = new File(folder);
			if (f.isDirectory())
				list = f.list();
			else {
				list = new String[1];
				list[0] = f.getName();
			}
			return list;
		
		} catch (Exception ex) {
		
			ex.printStackTrace();
			return null;
			
		}
	}

	public static void main (String args[]) {
		new Export();
	}

}
