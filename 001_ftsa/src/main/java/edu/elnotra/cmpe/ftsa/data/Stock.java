/*
 * Bundles a stock's descriptive text with three Vectors that hold its technical, fundamental and
 * derived items. Both constructors create all three Vectors, so each getter returns a usable,
 * initially empty Vector until a setter replaces it. The getters hand back the live Vectors, so
 * items added through them change this stock directly.
 */
package edu.elnotra.cmpe.ftsa.data;

import java.util.Vector;

/**
 * This class represents a stock as defined in the app.  
 * It is a container for three data vectors.  
 */
public class Stock {
	private static final long serialVersionUID = 3386092257557836655L;
	private static final int TECHNICAL_DATA=1;
	private static final int FUNDAMENTAL_DATA=2;
	private static final int DERIVED_DATA=3;
	private Vector technicalData;
	private Vector fundamentalData;
	private Vector derivedData;
	private String code;
	private String name;
	private String description;
	private String indexesIncluded;
	
	public Stock(){
		// Delegates so the three Vectors are still created; name, description and indexesIncluded
		// stay null until set.
		this("");
	}
	public Stock(String code){
		this.code=code;
		setTechnicalData(new Vector());
		setDerivedData(new Vector());
		setFundamentalData(new Vector());
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setIndexesIncluded(String indexesIncluded) {
		this.indexesIncluded = indexesIncluded;
	}
	public String getIndexesIncluded() {
		return indexesIncluded;
	}
	public Vector getDerivedData() {
		return derivedData;
	}
	public Vector getFundamentalData() {
		return fundamentalData;
	}
	public Vector getTechnicalData() {
		return technicalData;
	}
	/**
	 * Keeps the caller's Vector itself, so later changes on either side are shared; passing null
	 * here makes getTechnicalData return null.
	 */
	public void setTechnicalData(Vector technicalData) {
		this.technicalData = technicalData;
	}
	public void setFundamentalData(Vector fundamentalData) {
		this.fundamentalData = fundamentalData;
	}
	public void setDerivedData(Vector derivedData) {
		this.derivedData = derivedData;
	}
	
}
