/*
 * Each point inside the data is predicted as the mean output of the points whose index lies less
 * than H_INTERVAL away. Each forward point is the mean of the H_INTERVAL outputs or predictions
 * just before it, plus random noise.
 */
package edu.elnotra.cmpe.ftsa.statistics.nonparametric;

import edu.elnotra.cmpe.ftsa.data.Stock;

import java.util.Vector;

public class RunningMeanSmoother extends Smoother {
	
	
	public RunningMeanSmoother(Stock stock, int h) {
		this.stock = stock;
		this.H_INTERVAL = h;
		init();
	}

	public RunningMeanSmoother(Stock stock, int h, int numForwardPredictions) {
		this.stock = stock;
		this.H_INTERVAL = h;
		this.numForwardPrediction = numForwardPredictions;
		init();
	}
	
	public RunningMeanSmoother(double[] in, double[] out, int h) {
		this.input = in;
		this.output = out;
		this.H_INTERVAL = h;
	}

	public RunningMeanSmoother(int h) {
		this.H_INTERVAL = h;
		init();
	}

	public void init() {
		if (stock != null)
			prepareDataSets(stock);
	}

	/**
	 * Fills in ascending order so that forward points can read earlier predictions.
	 */
	public double[] apply() {
		
		if (prediction == null) {
			prediction = new double[output.length + numForwardPrediction];
		}
		
		Vector neigh;
		Vector neighin;
		

		for (int i = 0; i < prediction.length; i++) {

			if (i >= input.length) {

				int size = i - input.length;

				neigh = new Vector();
				neighin = new Vector();
				
				for (int j = (int)(i - H_INTERVAL); j < i; j++) {
				
					if (j < input.length) {	
						
						
						neighin.add(new Double(input[j]));
						neigh.add(new Double(output[j]));						
					} 
					else {
						

						neighin.add(new Double(i));
						neigh.add(new Double(prediction[j]));						
					}
				}
								
					
				// Row 0 is filled, but kernelFunction reads only row 1.
				double[][] relatedData = new double[2][neigh.size()];
					
							for (int ji=0; ji < relatedData[1].length; ji++) {
								relatedData[0][ji]	= ((Double)neighin.elementAt(ji)).doubleValue();
								relatedData[1][ji]	= ((Double)neigh.elementAt(ji)).doubleValue();

							}
							
							rand.setSeed(i * System.currentTimeMillis());
							double gaussnoise = rand.nextGaussian();
							
							double way = 1.0;
							if (rand.nextBoolean()) {
								way = 1.0;	
							}
							else {
								way = -1.0;
							}
							
				
							// Noise has a random sign and a Gaussian size scaled by noiseRatio.
							double noise = way * gaussnoise * noiseRatio;
				
				prediction[i] = kernelFunction(relatedData, i) + noise;
			}
			else {
				
				
				prediction[i] = kernelFunction(neighbours(input[i], H_INTERVAL), input[i]);
			}
		}

		
		
		

		return prediction;

	}
	
	/**
	 * Returns 1 when |x − xt| / binWidth < 1, i.e. xt lies strictly within binWidth of x; e.g. x =
	 * 5 with binWidth 2 accepts 4, 5 and 6 but not 3 or 7.
	 */
	private int inBinBounds(double x, double xt, double binWidth) {
		
		double res = Math.abs((x - xt) / binWidth);
		
		return (res < 1 && res >= 0) ? 1 : 0;	
	}
	

		/**
		 * Fills only row 1 with the outputs inside the bin; with h > 0 the point x itself always
		 * qualifies, so the set is never empty for points in the data.
		 */
		public double[][] neighbours(double x, double h) {
			Vector neighin = new Vector();
			Vector neigh = new Vector();
			
			for (int i = 0; i < input.length; i++) {
				
				if (inBinBounds(x, input[i], h) == 1) {
					neighin.add(new Double(input[i]));
					neigh.add(new Double(output[i]));					
				}
								
			}
			

			double[][] relatedData = new double[2][neigh.size()];

			for (int i=0; i < relatedData[1].length; i++) {
				relatedData[1][i]	= ((Double)neigh.elementAt(i)).doubleValue();
			}

			return relatedData;
		}

		/**
		 * Plain mean of row 1, with x ignored; an empty row gives 0/0, which is NaN.
		 */
		public double kernelFunction(double[][] dataoutput, double x) {

			double[] dd = new double[dataoutput[1].length];

			dd = dataoutput[1];

			double sum = 0.0;
			for (int i = 0; i < dd.length; i++) {
				sum += dd[i];
			}

			return (sum / dd.length);
		}
	}
