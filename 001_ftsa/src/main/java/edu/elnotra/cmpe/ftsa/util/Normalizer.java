/*
 * Switches between two scalings from MathUtils, chosen by comparing the caller's normType with the
 * stored normalizerType (1 by default). A match picks the [-1,1] min-max scaling, any other value
 * the z-score. denormalize rebuilds the scale from reference data, so that data must be the same
 * series that was normalized.
 */
package edu.elnotra.cmpe.ftsa.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class Normalizer{

	private static final long serialVersionUID = 8883601545192828309L;
	
	public static final int NOMALIZATION_ACTUAL	= 1;
	public static final int NOMALIZATION_YEDEK	= 2;
	private int normalizerType = 1;
	
	/**
	 * Replaces each value in place and returns the same table.
	 */
	public Hashtable normalize(Hashtable hash, int normType) {
		Enumeration enumeration = hash.keys();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			double[] d = (double[])hash.get(o);
			hash.put(o,normalize(d,normType));
		}
		return hash;
	}
	
	public double[] normalize(double[] d, int normType) {
		if (normalizerType==normType) return MathUtils.normalize2(d);
		else return MathUtils.normalize(d);
	}
	
	/**
	 * Uses max and min of the reference data, or its mean and sample standard deviation.
	 */
	public double[] denormalize(double[] data,double[] referenceData, int normType) {
		
		if (normalizerType==normType) {
			double max = MathUtils.max(referenceData);
			double min = MathUtils.min(referenceData);
			return MathUtils.denormalize2(data,max,min);
		}
		else{
			double std = MathUtils.stddev(referenceData);
			double mean = MathUtils.mean(referenceData);		
			return MathUtils.denormalize(data,mean,std);
		}
	}
	
	public void setNormalizerType(int normalizerType) {
		this.normalizerType = normalizerType;
	}
	
	public int getNormalizerType() {
		return normalizerType;
	}
}
