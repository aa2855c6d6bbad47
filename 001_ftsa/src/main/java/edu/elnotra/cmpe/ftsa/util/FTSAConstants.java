/*
 * Holds program-wide settings in static fields. A resource bundle loaded with the class supplies
 * the config file name, and building an instance reads that file from the conf folder and
 * overwrites the static values. Until an instance is built, the fields keep their initialisers, so
 * DELIMITER is ";", K_RETURN is 5 and the pattern fields are null.
 */
package edu.elnotra.cmpe.ftsa.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class FTSAConstants {

	private static final long serialVersionUID = 8800311592590773379L;
	/**
	 * The bundle loads when the class is first used, and a missing bundle makes class
	 * initialisation fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("edu.elnotra.cmpe.ftsa.util.ResFTSAConstants");
	public static String configFile = res.getString("config.file");
	
	public static final String SEPERATOR = File.separator;
	public static String datasetFolder = "";
	public static String outputsFolder = "";
	public static String DELIMITER = ";";
	public static int K_RETURN = 5 ;
	public static double VOLATILITY_CONSTANT =0.9 ;
	public static String datePattern  ;
	public static String sqlServerDatePattern ;
	public static String oracleDatePattern ;
	public static String decimalPattern;
	
	/////NETWORK VARS
	public static final int     MULTILAYERPERCEPTRON = 1;
	public static final int     SINGLELAYERPERCEPTRON = 2;
	public static final int 	RECURRENTELMANPERCEPTRON = 3;

	/**
	 * The network codes and these task codes both use 1 and 2, so the codes are distinct only
	 * within each group.
	 */
	public static final int REGRESSION = 1; 
	public static final int CLASSIFICATION = 2;
	
	
	public static String loggerConfigurationFile ="";
	
	public FTSAConstants() {
		readFTSAParameters();
	}
	
	
	
	private static void readFTSAParameters() {
		try{
			// The path is rebuilt from the bundle on every call, so building the class more than
			// once does not stack the conf prefix.
			configFile =  "conf"+SEPERATOR+res.getString("config.file");
			PropertyResourceBundle resconfig = new PropertyResourceBundle(new FileInputStream(new File(configFile)));
			// Keys are read in order. A missing key or a bad number stops the read at that point,
			// keeping the values already set and leaving later fields as they were.
			datasetFolder = (resconfig.getString("dataset.folder"));
			outputsFolder = (resconfig.getString("outputs.folder"));
			K_RETURN = Integer.parseInt(resconfig.getString("K_RETURN"));
			DELIMITER = resconfig.getString("delimiter");
			datePattern = resconfig.getString("date.pattern");
			sqlServerDatePattern = resconfig.getString("database.sqlserver.date.pattern");
			oracleDatePattern = resconfig.getString("database.oracle.date.pattern");
			decimalPattern = resconfig.getString("decimal.pattern");
			loggerConfigurationFile = resconfig.getString("logger.config");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	

}
