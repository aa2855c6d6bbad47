/*
 * Loads three numeric columns from a CSV file, fits a Garch model to the third column and runs its
 * optimiser. The constructor must call read first, because read fills the trueret, ret and
 * residuals arrays that the model is built on. It then evaluates the total log-likelihood, calls
 * optimize and fetches the per-observation likelihood arrays. Two more methods tune the first beta
 * or alpha coefficient of a given model by hand: each sets the coefficient again and again and
 * re-evaluates the total log-likelihood.
 */
package edu.elnotra.cmpe.ftsa.test;

import edu.elnotra.cmpe.ftsa.statistics.garch.Garch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class TestGarch {
	
	/**
	 * When true, the constructor logs the starting likelihood together with the first alpha and
	 * the first beta.
	 */
	private boolean DEBUG =false;

	double []trueret ;
	double []ret  ;
	double []residuals ;

	public TestGarch() {
		
	read();	
	Garch garch = new Garch(residuals,1,1);

	double log = garch.calculateTotalLogLikelihood();
	if ( DEBUG ) {
		log ("log:"+log + " alpha:"+garch.getAlpha()[0]);
		log ("log:"+log + " beta:"+garch.getBeta()[0]);
	}
	log = garch.calculateTotalLogLikelihood();
	
	garch.DEBUG = false;
	
	garch.optimize();
	double []l = garch.getLikelihood();
	double []llog = garch.getLoglikelihood();
	for( int i = 0; i<l.length;i++ ) {
	}
}
 

/**
 * Not called anywhere; kept as a manual beta scan.
 */
public void uselesstestBeta(Garch garch) {
	double step = 0.002 ;
	int way  =1;
	double log = garch.calculateTotalLogLikelihood();
	double prevlog = log;
	int iterations =0;

	log ("beta processing");
	log("total log:"+log);
	double beta = garch.getBeta()[0];
	log("beta "+ beta);

	// scan beta up to 1
	for ( double steps = beta ;steps < 1 ;  steps = steps + 0.01 ) {
		double []d1 = new double[1];
		d1[0] = steps;
		garch.setBeta(d1);
		prevlog = log ;
		log = garch.calculateTotalLogLikelihood();
		log("beta\t"+beta+"\ttotal log\t"+log );
	}
	
	
	way  = 1;
	int cnt =1;
	step = 0;
	// This is a hill-climb: way stays 1 only while the latest evaluation raised the total
	// log-likelihood above the one before it.
	while( way == 1 ) {
		beta = beta + (step*way);
		double []d1 = new double[1];
		d1[0] = beta;
		garch.setBeta(d1);
		prevlog = log ;
		log = garch.calculateTotalLogLikelihood();
		log("beta\t"+beta+"\ttotal log\t"+log );
		
		double dx =log-prevlog; 
		if ( dx > 0. ) {
			way = 1 ; 
			
		}
		else {
			way = -1;
		}
		iterations++;
		cnt = cnt + cnt;
	}
	
	// After the loop, one more step is taken in the final direction and the resulting likelihood
	// is logged.
	beta = beta + (step*way);
	double []d1 = new double[1];
	d1[0] = beta;
	garch.setBeta(d1);
	prevlog = log ;
	log = garch.calculateTotalLogLikelihood();
	log ("log:"+log + " beta:"+garch.getBeta()[0]);

}




/**
 * Not called anywhere; searches alpha by stepping with a shrinking scale.
 */
public void uselessTestAlpha(Garch garch) {

	double beta = garch.getBeta()[0]; 
	double alpha = garch.getAlpha()[0];
	String salphabeta ="alpha";
	// The downward walk starts with a scale of 1 - beta, so with beta 0.8 the scale is 0.2.
	double alphascale = 1. - beta;
	double maxalpha = alpha;
	double startalpha = alpha;
	double checkstep =0.0001; 
	double log = garch.calculateTotalLogLikelihood();
	log("log:"+log + " alpha:"+garch.getAlpha()[0]);
	double prev = log;
	// check alpha - checkstep; if that is better, walk alpha down by alphascale
	// (halving the scale to stay above 0) while the likelihood keeps improving
	double c = alpha- checkstep ;
		double []d = new double[1];
		d[0] = c;
		garch.setAlpha(d);
		log = garch.calculateTotalLogLikelihood();
		log("log:"+log + " alpha:"+garch.getAlpha()[0]);
		// The probe's likelihood pair and its alpha are kept so they can be restored once the walk
		// ends.
		double oldlog_1 = prev;
		double oldlog = log;
		double oldalpha = c;
		
		if ( log- prev > 0 ) {
			//reverse
			double c1 =  alpha- alphascale;
			while ( c1 > 0. ) {
				
				if ( log- prev > 0 ) {
					double tmp = c1;
					c1 = c1 - alphascale;
					if ( c1 < 0 ) {
						// Halve the scale until the step from tmp no longer goes below zero. For
						// example, from tmp 0.05 with scale 0.2, halving to 0.1 still gives -0.05,
						// but 0.05 gives 0. That result also ends the outer loop.
						while( c1 < 0 ) {
							alphascale = alphascale /2.; 
							c1 = tmp - alphascale;			
						}
					}
					else {
						tmp = c1;
					}
					
					
					double []d1 = new double[1];
					d1[0] = c1;
					garch.setAlpha(d1);
					prev =  log;
					log = garch.calculateTotalLogLikelihood();
					log("log:"+log + " alpha:"+garch.getAlpha()[0]);
					
				}
				else {
					break;
				}
				

			}
			
			// The walk ends at the last alpha it tried, and a negative value falls back to the
			// probed alpha. The probe's likelihoods then become the baseline for refinement.
			startalpha  = c1;
			if ( c1 < 0.) {
				startalpha = oldalpha;
			}
			log = oldlog;
			prev =oldlog_1;
		}
	// refine alpha upward with halving steps
	int way  = 1;
		
		
	double step; 
	// Each pass restarts from the best alpha so far and climbs with a step of half the remaining
	// scale, halving the step after every trial. The first trial that lowers the likelihood
	// restores log and ends the pass. The shrunken step becomes the new scale, so the loop ends
	// once it reaches 0.0001 or less. With scale 0.2, a pass tries +0.1, then +0.05, and so on.
	while ( alphascale > .0001 ) {
		alpha = startalpha;
		step = alphascale/2.;
		way = 1;
		
		while ( way == 1 && step > .0001 ) {
			alpha = alpha + step;
			double []d1 = new double[1];
			d1[0] = alpha;
			garch.setAlpha(d1);
			prev =  log;
			log = garch.calculateTotalLogLikelihood();
			log("log:"+log + " alpha:"+garch.getAlpha()[0]);
			step =step/2.;
			if ( log- prev > 0 ) {
				way = 1;
				startalpha = alpha;
			}
			else {
				way  = -1;
				log = prev;
			}
		}
		alphascale = step;
	} 

	
	log("end alpha:"+startalpha);
		// The best alpha found is applied, and its likelihood is logged as the final state.
		double []d1 = new double[1];
		d1[0] = startalpha;
		garch.setAlpha(d1);
		prev =  log;
		log = garch.calculateTotalLogLikelihood();
		log("log:"+log + " alpha:"+garch.getAlpha()[0]);
	
}
	
	public void log(Object o) {System.out.println(o);} 
	
	public void print(double []ret) {
		
		for ( int i = 0; i < ret.length ;i++ ) {
			log (ret[i] +""); 
		}
		
	}
	
	
	/**
	 * Reads nnreturns.csv from the working directory and skips its first two lines. Each later
	 * line holds a date followed by three numbers, which go to trueret, ret and residuals in that
	 * order.
	 */
	public void read() {
		String filename="nnreturns.csv";
		
		SimpleDateFormat sdf = new SimpleDateFormat( "dd-MMM-yy" );  

		Vector c1 = new Vector();
		Vector c2 = new Vector();
		Vector c3 = new Vector();
		
		
		try {
			FileReader fr = new FileReader(new File(filename));
			BufferedReader br = new BufferedReader(fr);
			br.readLine();//skip names
			br.readLine();//skip empty //,,,
			String s = null;
			int i=0;
			
			
			while ( (s = br.readLine() ) != null ) {
				StringTokenizer st = new StringTokenizer(s,",");
				// Each pass consumes four tokens. A line whose token count is not a multiple of
				// four throws, and the catch below then leaves all three arrays unassigned.
				while ( st.hasMoreTokens() ) {
					String date = st.nextToken();	
					
					double d1 = new Double(st.nextToken()).doubleValue();
					double d2 = new Double(st.nextToken()).doubleValue();
					double d3 = new Double(st.nextToken()).doubleValue();
					
					c1.add(new Double(d1));
					c2.add(new Double(d2));
					c3.add(new Double(d3));
					i++;
				}
			}
			// The arrays are built only after the whole file has parsed, so all three take the
			// size of c1.
			int size = c1.size();
			trueret = new double[size];
			ret = new double[size];
			residuals = new double[size];
			for ( int j = 0; j < size; j++ ) { 
				trueret[j] =  ((Double)c1.elementAt(j)).doubleValue();		
				ret [j] = ((Double)c2.elementAt(j)).doubleValue();
				residuals [j] = ((Double)c3.elementAt(j)).doubleValue();
			}
			
			
		}
		catch (Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		new TestGarch();
		

	}

}
