package edu.elnotra.cmpe.ftsa.statistics.garch;

/**
 * Gaussian GARCH(p, q) likelihood over the residual series.
 */
public class Garch extends AbstractGarch {
	
	public Garch() { }

	/**
	 * Creates a GARCH(p, q) model for the given residuals with random initial parameters
	 * 
	 * @param residuals
	 * @param p
	 * @param q
	 */
	public Garch(double residuals[], int p, int q) {
		this.residuals = residuals;
		this.p = p;
	    this.q = q;
	    
	    init();
	}
	
	/**
	 * Unconditional variance w / (1 - sum(alpha) - sum(beta)), used as the initial h_t.
	 */
	public double getInitialHt() {		
	    double alphasum = 0.0;
	    double betasum = 0.0;
	    for(int i=0;i<q;i++) {
	      alphasum += alpha[i];
	    }
	    for(int i=0;i<p;i++) {
	      betasum += beta[i];
	    }
	    
	    // A denominator at or below zero gives an infinite or negative starting variance.
	    return this.w/(1-alphasum-betasum);
	}
	
	public double calculateht(int t) {		
	    double alphasum = 0d;
	    double betasum = 0d;
	    for(int i=0;i<q;i++) {
	      // Before the first residual the squared residual is taken as the initial h_t, ht[0].
	      alphasum += alpha[i] * (t-i < 0 ? ht[0] : Math.pow(residuals[t-(i)], 2));
	    }
	    for(int i=0;i<p;i++) {
	      betasum += beta[i] * ht[Math.max(t-(i), 0)];
	    }
	    
	    return w + alphasum + betasum;
	}
	
	public double calcLikelihood(int i, double h, double res) {  
		int hj = i+1;
		double div = Math.sqrt(2*Math.PI*h);		
		return (1/div)*Math.exp(-1d*Math.pow(res,2)/(2*h));
	}
	
	public double calcLogLikelihood(int i, double htj, double residual) {  
		// log of calcLikelihood: -log(sqrt(2*pi*h)) - residual^2/(2h)
		return -0.5d * Math.log(2*Math.PI*htj) - Math.pow(residual, 2)/(2*htj);
	}
	
	public double calculateTotalLogLikelihood() { 	
			
	    // Recomputed on each call, so the sequence follows the current alpha, beta and w.
	    ht[0]= getInitialHt();
	    
	    double totallog = 0d;
	    
	    for(int i=0;i<residuals.length;i++) {
	      int hj = i+1;
	     
	      likelihood[i] = calcLikelihood(i, ht[i],residuals[i]);
	      loglikelihood[i] = Math.log(likelihood[i]); 
	        
	      // ht[i+1] is built from residual i and ht[i], which is why ht has residuals.length+1
	      // slots.
	      ht[i+1] = calculateht(i);

	    	totallog += loglikelihood[i];	   
	    }
	    
	    
	    return totallog;
	  }
}
