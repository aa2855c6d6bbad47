/*
 * Reads JDBC settings from the properties file named by FTSAConstants.configFile and opens one
 * connection per instance. The connection is made on the first getConnection call and reused
 * afterwards, so each new myConnection means a separate database connection.
 */
package edu.elnotra.cmpe.ftsa.io.db;

import edu.elnotra.cmpe.ftsa.util.FTSAConstants;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;
import java.util.PropertyResourceBundle;

public class myConnection {

	private static String CONFIGURATION = FTSAConstants.configFile;
	
	private Connection conn;
	
	private String driver;
	private String dburl;
	private String user;
	private String password;
	private String host;
	private String port;
	private String sid;
	private String db; 
	
	public myConnection() {
		new FTSAConstants();
		init();
	}
	
	public void init() {
		CONFIGURATION = FTSAConstants.configFile; 
		readConfiguration();
	}
	
	public void log(Object o) {
		System.out.println(o);		
	}
	
	public void readConfiguration() {
		
		try {
			
			PropertyResourceBundle res = new PropertyResourceBundle(new FileInputStream(new File(CONFIGURATION)));
			
			driver	 = res.getString("database.driver");
			dburl	 = res.getString("database.url");
			host	 = res.getString("database.host");
			port     = res.getString("database.port");
			user	 = res.getString("database.user");
			password = res.getString("database.password");

		} catch (Exception e) {
			log("Configuration Error");
			e.printStackTrace();
			// A missing file or any missing key ends the process with status 1, so getConnection
			// is never reached with unread settings.
			System.exit(1);
		}
	}
	
	public Connection getConnection() {
		
		try {
			
			Properties props = new Properties();
			
			// The driver class is loaded and instantiated on every call, even when a connection is
			// already held.
			Driver myDriver = (Driver)Class.forName(driver).newInstance();
			props.put("user",this.user);
			props.put("password",this.password);
			
			String ip = this.host;
			String port = this.port;
			String orcl = "test";
			
			if (this.conn == null)
				this.conn = myDriver.connect(this.dburl, props);
			
			return conn;

		} catch (Exception e) {
			e.printStackTrace();
			log("Connection error");
			return null;
		}
	}
}
