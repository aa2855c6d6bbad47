/*
 * Hands out one static log4j Logger; constructors may re-point it to another class or name, then
 * load the XML configuration file and watch it for changes.
 */
package edu.elnotra.cmpe.ftsa.util.logging;

import edu.elnotra.cmpe.ftsa.util.FTSAConstants;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class FTSALogger {
	private static final long	serialVersionUID				= 6588758080973153532L;

	private static final String	LoggerConfigurationFile	= FTSAConstants.loggerConfigurationFile;
	/**
	 * Shared by all instances: the latest constructor given an argument decides what getLogger
	 * returns.
	 */
	private static Logger logger = Logger.getLogger(FTSALogger.class);
	
	public FTSALogger() {
		init();
	}

	public FTSALogger(Class logclass) {
		logger = Logger.getLogger(logclass);
		init();
	}

	public FTSALogger(String classname) {
		logger = Logger.getLogger(classname);
		init();
	}
	
	public void init(){
		DOMConfigurator.configureAndWatch(LoggerConfigurationFile);
	}

	public Logger getLogger() {
		return logger;
	}
}
