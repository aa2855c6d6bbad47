/*
 * Implements a radial-basis-function network on top of Perceptron: a layer of Gaussian units whose
 * centers come from k-means over the training reader's patterns, followed by an output layer that
 * is linear for regression or passed through MathUtils.sigmoid for classification. Output weights
 * are either plain per-unit weights or, in mixture-of-experts mode, a linear function of the input
 * last stored by setInput. Both constructors run init, which must finish before use; activate and
 * train then call setInput, activateInput and activateHidden in that order. train adjusts centers,
 * widths, output weights and biases by gradient steps with momentum.
 */
package edu.elnotra.cmpe.ftsa.neural.models.rbf;

import edu.elnotra.cmpe.ftsa.neural.data.ClusterDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.KMeans;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

public class RBFNetwork extends Perceptron
{
    /**
     * Basis-mode codes for rbf_type; init and train treat any value other than RADIALBASISFUNCTION
     * as mixture of experts.
     */
    public static final int RADIALBASISFUNCTION = 1;
    public static final int MIXTUREOFEXPERTS = 2;
    
    /**
     * Basis mode of this network, set by init.
     */
    private int basisType = RADIALBASISFUNCTION;
    
    // problem types
    public static final int REGRESSION = 1;
    /**
     * Problem-type codes; any value other than REGRESSION gets the sigmoid output and the
     * out*(1-out) gradient factor in train.
     */
    public static final int CLASSIFICATION = 2;
    
    /**
     * Regression or classification for this network, set by init.
     */
    private int problemType = REGRESSION; 


    // weights
    private double[][] inputLayerMeans;
    /**
     * Means and widths are both indexed [hidden][input]; gaussian uses the width as a standard
     * deviation, squaring it in the denominator, and train keeps every width at 1 or more.
     */
    private double[][] inputLayerVariance;
    /**
     * Previous step's change to each mean and width, kept between train calls so momentum can add
     * a fraction of it to the next change.
     */
    private double[][] deltaInputMeans;
    private double[][] deltaInputVariance;


    /**
     * Output weights and biases for RADIALBASISFUNCTION mode; activateHidden adds hiddenBias in
     * both modes, but in mixture mode it stays at zero because train only gives it zero changes.
     */
    private double[][] hiddenLayerWeights;
    private double[] hiddenBias;
    private double[][] deltaHiddenWeights;
    private double[] deltaHiddenBias;

    // experts model
    private double[][] hiddenLayerMoEWeights;
    /**
     * Mixture-of-experts slope and intercept per output and unit; both stay at zero in
     * RADIALBASISFUNCTION mode, where train's changes for them are zero.
     */
    private double[][] hiddenMoEBias;
    private double[][] deltaHiddenMoEWeights;
    private double[][] deltaHiddenMoEBias;
    

    // parameters
    private int inputs;
    private int outputs;
    private int hiddens;

    /**
     * inputLearningRate scales the center and width updates, hiddenLearningRate the output-layer
     * updates.
     */
    private double inputLearningRate;
    private double hiddenLearningRate;
    private double inputLearningDecayRate;
    private double hiddenLearningDecayRate;

    /**
     * Fraction of the previous step's change carried into each new change in train.
     */
    private double momentumRate;

    /**
     * Vector last passed to setInput; hiddenWeightFunction reads it in mixture mode, so it must be
     * the input being evaluated.
     */
    private double[] input;

	/**
	 * Training reader; init runs k-means on it and reads the centers back from it.
	 */
	private ClusterDataSetReader data;
    
    /**
     * constructor with parameters.
     */
    public RBFNetwork(int inputs, int hiddens, int outputs,
            double inputLearningRate, double hiddenLearningRate,
            double inputLearningDecayRate, double hiddenLearningDecayRate,
            double momentumRate, int rbf_type, int problem_type, ClusterDataSetReader rbfndata) {
    	
        init(inputs, hiddens, outputs, 
           inputLearningRate, hiddenLearningRate, 
           inputLearningDecayRate, hiddenLearningDecayRate, 
           momentumRate, rbf_type, problem_type, rbfndata);
    }

    /**
     * constructor with parameters.
     */
    public RBFNetwork(int inputs, int hiddens, int outputs,
            double inputLearningRate, double hiddenLearningRate, int rbf_type, int problem_type, ClusterDataSetReader rbfndata)
    {
        // Defaults: decay rate 0.99 for both layers and momentum 0.1.
        init(inputs, hiddens, outputs, 
           inputLearningRate, hiddenLearningRate, 
           0.99, 0.99, 0.1, rbf_type, problem_type, rbfndata);
    }

    /**
     * Constructors call here
     */
    public void init(int inputs, int hiddens, int outputs,
            double inputLearningRate, double hiddenLearningRate,
            double inputLearningDecayRate, double hiddenLearningDecayRate,
            double momentumRate, int rbf_type, int problem_type, ClusterDataSetReader rbfndata)
    {
        this.inputs = inputs;
        this.hiddens = hiddens;
        this.outputs = outputs;

        this.inputLearningRate = inputLearningRate;
        this.hiddenLearningRate = hiddenLearningRate;
        this.inputLearningDecayRate = inputLearningDecayRate;
        this.hiddenLearningDecayRate = hiddenLearningDecayRate;

        this.momentumRate = momentumRate;
        
    	basisType = rbf_type;
    	problemType = problem_type;

        // initialize weights and deltas
        inputLayerMeans = new double[hiddens][inputs];
        inputLayerVariance = new double[hiddens][inputs];
        
        deltaInputMeans = new double[hiddens][inputs];
        deltaInputVariance = new double[hiddens][inputs];
        
        hiddenLayerWeights = new double[outputs][hiddens];
        hiddenBias = new double[outputs];
        deltaHiddenWeights = new double[outputs][hiddens];
        deltaHiddenBias = new double[outputs];

        hiddenLayerMoEWeights = new double[outputs][hiddens];
        hiddenMoEBias = new double[outputs][hiddens];
        deltaHiddenMoEWeights = new double[outputs][hiddens];
        deltaHiddenMoEBias = new double[outputs][hiddens];
        
        data = rbfndata;
        // In MIXTUREOFEXPERTS mode this leaves input holding the last pattern's input vector.
        // hiddenWeightFunction reads that vector until activate or train sets the current one.
        for(int j = 0 ; j<data.getData().getData().size() ; j++){
         	Pattern sample = data.getInputVector(j);
        	if( getRBFNType() == MIXTUREOFEXPERTS ){
        		setInput(sample.getInput());
        	}
        }

        // initialize means of input layer, get the centers from K-means algorithm 
        data.setNumberOfCenters(hiddens);
        // Vector lengths are taken from the first pattern, so the reader needs at least one
        // pattern.
        int inputlen = data.getData().getPattern(0).getInput().length;
        int outputlen = data.getData().getPattern(0).getOutput().length;
        int datalen = data.getData().getData().size();
        
        
        data.initForKMeans(1, inputlen, 
		         datalen, inputlen);
        
        // The KMeans object is not kept; the centers are read back from the reader, one per hidden
        // unit, and a count mismatch aborts init.
        new KMeans(data.getBlockWidth(), hiddens, data);
         
        Block[] centers = this.getData().getCenters();
        
        if(centers.length != hiddens)
        	throw new RuntimeException(
        			"# of centers not equal to the # of hidden neuron units");

       
        // variance
        int size = data.getData().getData().size();
        // Transposes the patterns to [dimension][pattern] so a whole dimension can be passed to
        // MathUtils.var.
        final double in[][] = new double[inputs][size];
        for (int j = 0 ; j < size ; j++){ 
        	for (int i = 0 ; i < inputs ; i++) { 
        		in[i][j] = data.getData().getPattern(j).getInput()[i];
        	}
        }
        // Only the first input dimension is used, and the resulting width is given to every unit
        // and every dimension.
        double var = MathUtils.var(in[0]);

        for(int i=0; i<centers.length; i++){
        	for ( int j=0; j<inputs; j++ ){
        		this.inputLayerMeans[i][j] = centers[i].features[j];
        		this.inputLayerVariance[i][j] = var;
        	}
        }
        

        // Only the chosen mode's output parameters get random starting values; the other mode's
        // arrays stay at zero.
        if(getRBFNType() == RADIALBASISFUNCTION) {
			// initialize weights of hidden layer with random values.
			for (int i = 0; i < outputs; i++) {
				hiddenBias[i] = getRandomWeight();
				for (int j = 0; j < hiddens; j++) {
					hiddenLayerWeights[i][j] = getRandomWeight();
				}
			}
        }else {
			// Mixture of Experts
			for (int i = 0; i < outputs; i++) {
				for( int j = 0; j< hiddens; j++){
					hiddenMoEBias[i][j] = getRandomWeight();
					hiddenLayerMoEWeights[i][j] = getRandomWeight();
				}
			}
        }
    }
    
    public void setInput(double[] in){
    	input = in;
    }
    
    public double[] getInput(){
    	return input;
    }
    
    public int getPerceptronType(){
    	return problemType;
    }
    
    public int getRBFNType(){
    	return basisType;
    }

   /**
     * the function to weight the output of basis functions. There are two modes
     * to weight the basis function outputs.
     */
    public double hiddenWeightFunction(int i, int j){

    	if(getRBFNType() == RADIALBASISFUNCTION) {
    		return hiddenLayerWeights[i][j];
    	}else if(getRBFNType() == MIXTUREOFEXPERTS) {
    		// The weight is w*x_k + b summed over the current input, i.e. w times the input sum
    		// plus b times the input length; e.g. input {1, 2}, w 0.5, b 0.1 gives 0.6 + 1.1 =
    		// 1.7.
    		double in[] = getInput();
    		double z = 0.0;
    		for( int k = 0; k<in.length; k++ )
    			z += (hiddenLayerMoEWeights[i][j] *in[k]) + hiddenMoEBias[i][j];

    		return z;
    	}
        return Double.MIN_VALUE;
    }
    
    /**
     * Narrows the scalar to float and wraps it in a one-element array, so the result is the
     * Gaussian of one distance computed at float precision.
     */
    private double basisFunction(double input, double mean, double variance){
         float[] inputData = {(float)input}; 
         return this.gaussian(inputData,mean,variance);
    }
    
    private double basisFunction(double[] input, double mean, double variance){
        return this.gaussian(input,mean,variance);
   }

    /**
     * Gaussian function
     */
    private double gaussian(double[] input, double mean, double variance)
    {
        // exp(-d^2 / (2 sigma^2)) with variance as sigma; e.g. input 3, mean 1, variance 2 gives
        // d^2 = 4, exponent -4/8, result about 0.607.
        return Math.exp(-1.0 * distanceSqr(input, mean)
                / (2.0 * variance * variance));
    }
    
    private double gaussian(float[] input, double mean, double variance)
    {
        return Math.exp(-1.0 * distanceSqr(input, mean)
                / (2.0 * variance * variance));
    }

    /**
     * distance sqr.
     */
    private double distanceSqr(double[] x, double mean)
    {
    	// Every element is compared with the same scalar mean, so this is the sum of squared
    	// offsets from one point.
    	double sum = 0.0;
    	for(int i=0; i<x.length; i++){
    		sum += (x[i]-mean)*(x[i]-mean);
    	}
        return sum;
    }
    
    private double distanceSqr(float[] x, double mean)
    {
    	double sum = 0.0;
    	for(int i=0; i<x.length; i++){
    		sum += (x[i]-mean)*(x[i]-mean);
    	}
        return sum;
    }


    /**
     * activate input layer of rbfn.
     */
    private double[] activateInput(double[] in){
        double[] inputLayerOut = new double[hiddens];
        
        for(int i=0; i<hiddens; i++){
        	// The Gaussian is evaluated per dimension with that dimension's own mean and width; the
        	// unit's output is their product, the Gaussian of the whole input vector.
        	inputLayerOut[i] = 1.0;
        	for (int j = 0 ; j < inputs ; j++) {
//                	Basis function uses a scalar.
        		inputLayerOut[i] *= basisFunction(in[j],inputLayerMeans[i][j],inputLayerVariance[i][j]);
        	}
        }
       return inputLayerOut; 
    }

    /**
     * activate hidden layer of rbfn.
     */
    private double[] activateHidden(double[] inputLayerOut){
        // The new array starts at zero, so each output is its bias plus the weighted sum of unit
        // outputs.
        double[] out = new double[outputs];
        // calculate output of each f output neuron 
        for (int i = 0 ; i < outputs ; i++) {
            out[i] += hiddenBias[i];
            for (int j = 0 ; j < hiddens ; j++) {
                out[i] += hiddenWeightFunction(i, j) * 
                          inputLayerOut[j];
            }
        }
        // Regression returns the linear sum; the sigmoid branch matches the out*(1-out) factor
        // train uses.
        if(getPerceptronType() == REGRESSION)
        	return out;
        else
        	return MathUtils.sigmoid(out);
    }

    /**
     * activate the network.
     */

    public double[] activate(double[] in)
    {
    	// setInput must come first: in mixture mode activateHidden's weights are computed from
    	// this vector.
    	setInput(in);
    	double[] inputLayerOut = activateInput(in);
    	return activateHidden(inputLayerOut);
    }

    /**
     * train the network.
     */
    public void train(double[] in, double[] out){
        // temporal vars for changes to match data
        double[][] deltaIWMeans;
        double[][] deltaIWVariance;
        double[][] deltaHW;
        double[] deltaHB;
        deltaIWMeans = new double[hiddens][inputs];
        deltaIWVariance = new double[hiddens][inputs];

        deltaHW = new double[outputs][hiddens];
        deltaHB = new double[outputs];

        double[][] deltaHWMoE = new double[outputs][hiddens];
        double[][] deltaHBMoE = new double[outputs][hiddens];

        // calculate input layer and output layer
        setInput(in);
        // Forward pass with current parameters; every gradient below is based on these outputs,
        // and setInput keeps mixture weights tied to this sample.
        double[] inputOut = activateInput(in);
        double[] networkOut = activateHidden(inputOut);

        // calculate hidden layer weight and bias first
        double grad;
        // grad is the scaled output error; e.g. hiddenLearningRate 0.1, target 1, output 0.6 gives
        // 0.04 for regression, and classification multiplies by 0.6 * 0.4 for 0.0096.
        if( getRBFNType() == RADIALBASISFUNCTION) {
			for (int i = 0; i < outputs; i++) {
				if ( getPerceptronType() == REGRESSION) {
					grad = hiddenLearningRate
							* (
							out[i]
							- networkOut[i]
							);
				} else {
					grad = hiddenLearningRate
							* (
							out[i]
							- networkOut[i]
							) * networkOut[i] * (1 - networkOut[i]);
				}

				// The bias change is grad itself; each weight change is grad times the output of
				// the unit it weights.
				deltaHB[i] = grad;
				for (int j = 0; j < hiddens; j++) {
					deltaHW[i][j] = grad * inputOut[j];
				}
			}
		}else{
			// Mixture of Experts calculate output weights and bias
			for (int i = 0; i < outputs; i++) {
				if ( getPerceptronType() == REGRESSION) {
					grad = hiddenLearningRate
							* (
							out[i]
							- networkOut[i]
							);
				} else {
					grad = hiddenLearningRate
							* (
							out[i]
							- networkOut[i]
							) * networkOut[i] * (1 - networkOut[i]);
				}
                // The intercept moves by grad times the unit output, the slope by that times the
                // input sum, following the summed form in hiddenWeightFunction.
                for (int j = 0; j < hiddens; j++) {
                	deltaHBMoE[i][j] = grad * inputOut[j];
                	for (int k = 0; k < inputs; k++) {
		                deltaHWMoE[i][j] += grad * inputOut[j] * in[k];
                	}
                }
			}        	
        }
        
        // Unit gradients are computed before any parameter is changed, so hiddenWeightFunction
        // still returns the weights that produced networkOut; contributions from all outputs are
        // summed per unit.
        for (int i = 0 ; i < outputs ; i++) {
            for (int j = 0 ; j < hiddens ; j++) {
            	if ( getPerceptronType() == REGRESSION) {
            		grad = inputLearningRate * (
                        out[i]
                               - networkOut[i]) * hiddenWeightFunction(i, j) * inputOut[j];
            	} else {
                    grad = inputLearningRate * (
                            out[i]
                                   - networkOut[i]) * networkOut[i]*(1-networkOut[i]) * hiddenWeightFunction(i, j) * inputOut[j];
            	}
            	for (int k = 0; k < inputs; k++) {
                    // Mean change grad*(x - mu)/sigma^2; e.g. grad 0.02, x 3, mu 1, sigma 2 gives
                    // 0.02*2/4 = 0.01.
                    deltaIWMeans[j][k] += grad * (
  	                           in[k] - inputLayerMeans[j][k]
  	                        )/ (
  	                       		inputLayerVariance[j][k]
  	                       		* inputLayerVariance[j][k]
  	                       	);
		            // Width change grad*(x - mu)^2/sigma^3; the same numbers give 0.02*4/8 = 0.01.
		            deltaIWVariance[j][k] += grad * (
		                in[k] - inputLayerMeans[j][k]
		            ) * (
		                in[k] - inputLayerMeans[j][k]
		            ) / (
		            	inputLayerVariance[j][k]*
		             	inputLayerVariance[j][k]*
		             	inputLayerVariance[j][k]
		            );
            	}	
            }
        }

        // Arrays of both modes are updated; the other mode's changes are zero and its stored
        // changes start at zero, so its parameters keep their values.
        for (int i = 0 ; i < outputs ; i++){
        	// Now update the output layer weights/bias and apply.
			deltaHiddenBias[i] = deltaHB[i] + momentumRate * deltaHiddenBias[i];
			hiddenBias[i] = hiddenBias[i] + deltaHiddenBias[i];
	    	for ( int j=0; j< hiddens; j++){
	    		deltaHiddenWeights[i][j] = deltaHW[i][j] + deltaHiddenWeights[i][j] * momentumRate;
	    		hiddenLayerWeights[i][j] = hiddenLayerWeights[i][j] + deltaHiddenWeights[i][j];
	    		deltaHiddenMoEBias[i][j] = deltaHBMoE[i][j] + momentumRate * deltaHiddenMoEBias[i][j];
	    		hiddenMoEBias[i][j] = hiddenMoEBias[i][j] + deltaHiddenMoEBias[i][j];
	            deltaHiddenMoEWeights[i][j] = deltaHWMoE[i][j] + deltaHiddenMoEWeights[i][j] * momentumRate;
	            hiddenLayerMoEWeights[i][j] = hiddenLayerMoEWeights[i][j] + deltaHiddenMoEWeights[i][j];
	    	}
        }
        
        for (int i = 0 ; i < hiddens ; i++){
        	// Now update the input layer values.
        	for (int j = 0 ; j < inputs ; j++) {
        		deltaInputMeans[i][j] = deltaIWMeans[i][j] + deltaInputMeans[i][j] * momentumRate;
        		deltaInputVariance[i][j] = deltaIWVariance[i][j] + deltaInputVariance[i][j] * momentumRate;
        		// Means and widths change only after both gradient arrays are complete, so every
        		// unit's gradient used the same pre-update values.
        		inputLayerMeans[i][j] = inputLayerMeans[i][j] + deltaInputMeans[i][j];		
        		inputLayerVariance[i][j] = inputLayerVariance[i][j] + deltaInputVariance[i][j];
	        	// Widths are floored at 1, which also keeps the divisions in the gradients and the
	        	// Gaussian away from zero; e.g. 1.2 with a change of -0.5 becomes 1.
	        	if ( inputLayerVariance[i][j] < 1 ) inputLayerVariance[i][j] = 1;
            }
        }
    } 
    
    /**
     * Returns the same reader as data; init reads the k-means centers through this getter.
     */
    public ClusterDataSetReader getData() {
		return data;
	}

	/**
	 * Replacing the reader does not rerun init, so the existing centers and widths are kept.
	 */
	public void setData(ClusterDataSetReader data ) {
		this.data = data;
	}
}
