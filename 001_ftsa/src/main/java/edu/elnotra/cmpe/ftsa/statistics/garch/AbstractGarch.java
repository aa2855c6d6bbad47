/*
 * Fits GARCH parameters by hill climbing on a log-likelihood that subclasses supply through
 * calculateTotalLogLikelihood. init draws a random constant, alpha and beta and sizes the buffers
 * from residuals, so residuals, p and q must be set before it runs. optimize runs six rounds, one
 * for each ordering of the three parameters. Each round re-randomises the parameters and then
 * climbs each one in turn with optimizeVar. At the end, the parameters from the round with the
 * highest log-likelihood are restored.
 */
package edu.elnotra.cmpe.ftsa.statistics.garch;

import java.util.Random;

public abstract class AbstractGarch {

	/**
	 * Style codes that route getValue, setValue, getName and getStep, and that fill the order
	 * table in optimize.
	 */
	private static final int ALPHA = 1;
	private static final int BETA = 2;
	private static final int W = 3;
	
	protected double[] returns;
	protected double[] prices;
	protected double[] residuals;
	protected double[] ht;
	protected int p;
	protected int q;
	protected double w;
	protected double[] alpha;
	protected double[] beta;
	
	protected double likelihood[];
	protected double loglikelihood[];
	
	public boolean DEBUG = false;
	
	public void log(Object o) {
		System.out.println(o);
	}
	
	public abstract double calculateTotalLogLikelihood();
	
	public void init() {
		w = getRandomW();
		alpha = getRandomAlpha(q);
		beta = getRandomBeta(p);
		
		// This array is one slot longer than residuals, so the variance for step t+1 can be stored
		// after residual t is processed.
		ht = new double[residuals.length+1];

		likelihood = new double[residuals.length];
		loglikelihood = new double[residuals.length];
	}
	
	/**
	 * Alpha and beta come back as the live arrays, so writing element 0 changes the model.
	 */
	public double[] getValue(int style) {
		double val=0.0;
		switch(style) {
		case ALPHA: return getAlpha();
		case BETA: return getBeta();
		case W: return new double[] {getW()};
		}
		return null;
	}
	
	public void setValue(int style, double[] data) {
		double val=0.0;
		switch(style) {
		case ALPHA: setAlpha(data); break;
		case BETA: setBeta(data); break;
		case W: setW(data[0]); break;
		}
	}
	
	public String getName(int style) {
		double val=0.0;
		switch(style) {
		case ALPHA: return "alpha";
		case BETA: return "beta";
		case W: return "constant";
		}
		return "";
	}
	
	/**
	 * The constant's step is negative, so optimizeVar walks it downwards, for example from 0.00005
	 * to 0.000049.
	 */
	public double getStep(int style) {
		switch(style) {
		case ALPHA: return 0.0001;
		case BETA: return 0.001;
		case W: return -0.000001;
		}
		return 0.0001;
	}
	
	public void optimize() {
		// Six triples, one per ordering of alpha (1), constant (3) and beta (2).
		int seq[] = new int[] {1,3,2, 1,2,3, 2,1,3,  2,3,1, 3,1,2, 3,2,1};
		double as[] = getAlpha();
		double bs[] = getBeta();
		double w = getW();
		double log = Double.NEGATIVE_INFINITY;
		double maxlog = log;

		for(int i=0; i< seq.length; i+=3) {
			init();
			int start=i;
			for(int j=start; j< start+3; j++) {
				optimizeVar(seq[j]);
				log("Optimized Parameters for "+j+"\t"+seq[j] );				
			}
			if(DEBUG) log("CONSTANT:\t"+getW());
			if(DEBUG) log("ARCH - ALPHA:\t"+getAlpha()[0]);
			if(DEBUG) log("GARCH - BETA:\t"+getBeta()[0]);
			log = calculateTotalLogLikelihood();
			if(log>maxlog) {
				maxlog = log;
				as = getAlpha();
				bs = getBeta();
				w = getW();
			}
			log("LLF:\t"+log);	
		}

		setAlpha(as);
		setBeta(bs);
		setW(w);
		
		log("####");
		log("CONSTANT:\t"+getW());
		log("ARCH - ALPHA:\t"+getAlpha()[0]);
		log("GARCH - BETA:\t"+getBeta()[0]);
		log("max LLF:\t"+calculateTotalLogLikelihood());
	}
	
	public void optimizeVar(int style) {
		double log=Double.NEGATIVE_INFINITY;
		double vald[] = getValue(style);
		double val = vald[0];
		double log_1 = log;
		boolean go = true;
		double limit = 1.0d;
		// For alpha the cap is 1 minus beta[0], and for beta it is 1 minus alpha[0]. For the
		// constant, 3-3 gives 0, which matches no code, so getValue returns null and the catch
		// keeps the cap at 1.
		try { limit = 1.0 - getValue(3-style)[0]; } catch (Exception e) { limit = 1.0d; }
		for(double i=val; i< limit && go ; i+=getStep(style)) {
	 
			vald[0] = i;
			setValue(style, vald);		
			
			log_1 = log;
			
			log = calculateTotalLogLikelihood();
			if(DEBUG) log(getName(style)+"\t"+i+"\ttotal log\t"+log);
			if(Double.isNaN(log)) {
				go = false;
			}
			// stop when the log-likelihood decreases and keep the previous value
			if((log-log_1) < 0) {
				go = false;
				// For example, if alpha climbs 0.0100, 0.0101, 0.0102 and the likelihood drops at
				// 0.0102, the search keeps 0.0101.
				i = i-getStep(style) ;
				val = i;
			} 

		} 
 
		// If the loop ended at the cap or on NaN, val still holds the starting value, and that
		// value is restored.
		vald[0] = val;
		setValue(style, vald);
		log = calculateTotalLogLikelihood();
		if(DEBUG) log(getName(style)+"\t"+getValue(style)[0]+"\ttotal log\t"+log);
	}
	
	public Random rand = new Random(System.currentTimeMillis());
	
	public double getRandomW() {
		rand = new Random(System.currentTimeMillis());
	    double weight = (float)(0.00011*(1.0*Math.random()));	    
		return weight;
	}
	
	public double[] getRandomAlpha(int q) {
		rand = new Random(System.currentTimeMillis());
		double weights[] = new double[q];
	    // Each weight takes a random share of what is left of 0.0251, so the alpha weights sum to
	    // less than 0.0251.
	    double w = 0.0251;

	    for(int i=0; i<q; i++) {
	    	weights[i] = (float)(w*(1.0*Math.random()));		    
	    	w -= weights[i];
	    }
		return weights;
	}
	
	public double[] getRandomBeta(int p) {	
		rand = new Random(System.currentTimeMillis());
		
	    double[] weights = new double[p];
		// The first weight falls in [0.75, 1.0), which leaves at most zero of the budget for any
		// later weights.
		double w = 0.75000000000001;
	    for(int i=0; i<p; i++) {
	    	weights[i] = (float)(w+0.25*Math.random());		    
	    	w -= weights[i];
	    }
		return weights;
	}
		public double[] getAlpha() {
			return alpha;
		}
		
		public double[] getBeta() {
			return beta;
		}
		
		public double[] getHt() {
			return ht;
		}
		
		public double[] getLikelihood() {
			return likelihood;
		}
		
		public double[] getLoglikelihood() {
			return loglikelihood;
		}
		
		public int getP() {
			return p;
		}
		
		public int getQ() {
			return q;
		}
		
		public double getW() {
			return w;
		}

		public void setAlpha(double[] alpha) {
			this.alpha = alpha;
	}

		public void setBeta(double[] beta) {
			this.beta = beta;
		}
		
		public void setW(double w) {
			this.w = w;
		}
		
}
