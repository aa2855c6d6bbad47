/*
 * Stacks two feedforward networks. A lower one maps the inputs to mean outputs, and an upper one
 * takes those outputs plus a stored context vector and produces volatility outputs. Each layer is
 * a bias-plus-weighted sum passed through activationFunction, with output layers left linear under
 * REGRESSION. train runs the full forward pass and builds a gradient from the squared residuals of
 * the lower outputs divided by the squared volatility outputs. It backpropagates that gradient
 * through the upper network into the lower one, stores new context values, then applies every step
 * with momentum. The context persists across calls, so results depend on the sequence of train
 * calls, and delayType fixes what the context holds.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public class NeuroGarchNetwork extends Perceptron {
	
	/**
	 * Select what the context stores after each train call: the upper hidden activations, the
	 * upper outputs, or both with the hidden values first; any other value uses the hidden layout.
	 */
	public static final int HIDDEN_DELAY=1;
	public static final int OUTPUT_DELAY=2;
	public static final int HIDDEN_OUTPUT_DELAY=3;
	
	private int inputs;
	private int outputs;
	private int hiddens;
	/**
	 * Sizes of the upper hidden and output layers; the upper input size equals outputs, since the
	 * upper network reads the lower outputs.
	 */
	private int hiddensUpper;
	private int outputsUpper;
	
	private double[][] deltaWeights ; 
	private double[] deltaWBias ; 
	private double[][] deltaHWeights; 
	private double[] deltaHBias ;
	
	private double[][] deltaWeightsUpper ; 
	private double[] deltaWBiasUpper ; 
	private double[][] deltaHWeightsUpper; 
	private double[] deltaHBiasUpper ;

	/**
	 * Momentum history for cweights, one row per upper hidden unit and one column per context
	 * entry.
	 */
	private double[][] deltaCWeights ; 
	private double[] deltaCapCWeights ; 
	
	/**
	 * Mean equation layer
	 */
	public double[][] weights;
	public double[] wbias;
	public double[][] hweights;
	public double[] hbias;
	
	/**
	 * Volatility equation layer
	 */
	public double[][] weightsUpper;
	public double[] wbiasUpper;
	public double[][] hweightsUpper;
	public double[] hbiasUpper;
	
	/**
	 * Volatility equation context layer
	 */
	public double[][] cweights;
	public double[] capCweights;
	
	/**
	 * context holds the delayed activations fed into the upper hidden sums; init makes
	 * capacitiveContext the same array, so it always reads the current context.
	 */
	private double context[];
	private double capacitiveContext[];
	/**
	 * When true, each new context value also keeps capCweights[c] times its previous value.
	 */
	private boolean applyCapacitiveContextLayer=false;
	private int delayType=HIDDEN_DELAY;
	
	public NeuroGarchNetwork(final int inputs, final int hiddens,
			final int outputs, final int hiddens2,final int outputs2, final double learningRate) {
		// delayType here reads the field, which its initializer has already set to HIDDEN_DELAY,
		// so this constructor uses the hidden layout without the capacitive term, with decay 0.99
		// and momentum 0.1.
		init(inputs, hiddens , outputs , hiddens2 , outputs2 ,  learningRate,0.99,0.1,delayType,false);
	}

	public NeuroGarchNetwork(final int inputs, final int hiddens,
			final int outputs, final int hiddens2,final int outputs2, final double learningRate,
			final int delayType,  boolean applyCapacitiveContextLayer) {
		init(inputs, hiddens , outputs , hiddens2 , outputs2 ,  learningRate,0.99,
				0.1,delayType,applyCapacitiveContextLayer);
	}

	public NeuroGarchNetwork(final int inputs, final int hiddens,
			final int outputs, final int hiddens2, final int outputs2, final double learningRate,
				double learningDecayRate, double momentumRate,final int delayType,
				boolean applyCapacitiveContextLayer) {
			init(inputs, hiddens , outputs , hiddens2,
					outputs2 , learningRate,learningDecayRate,
					momentumRate,delayType,applyCapacitiveContextLayer);
	}
	/**
	 * @param inputs
	 * @param outputs
	 * @param learningRate
	 * */
	public void init(final int inputs, final int hiddens,
			final int outputs, final int hiddens2, final int outputs2, final double learningRate,
				double learningDecayRate, double momentumRate,final int delayType,
				boolean applyCapacitiveContextLayer) {
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;
		this.hiddensUpper = hiddens2;
		this.outputsUpper = outputs2;
		this.learningRate=learningRate;
		this.learningDecayRate=learningDecayRate;
		this.momentumRate=momentumRate;
		this.delayType=delayType;
		this.applyCapacitiveContextLayer=applyCapacitiveContextLayer; 

		this.weights = new double[hiddens][inputs];
		this.wbias = new double[hiddens];
		this.hweights= new double[outputs][hiddens];
		this.hbias=new double[outputs];

		this.deltaWeights = new double[hiddens][inputs];
		this.deltaWBias = new double[hiddens];
		this.deltaHWeights = new double[outputs][hiddens];
		this.deltaHBias = new double[outputs];
		
		
		// Upper input weights have one column per lower output; for 1 lower output and 5 upper
		// hiddens they are 5x1.
		this.weightsUpper = new double[hiddens2][outputs];
		this.wbiasUpper = new double[hiddens2];
		this.hweightsUpper= new double[outputs2][hiddens2];
		this.hbiasUpper=new double[outputs2];

		this.deltaWeightsUpper = new double[hiddens2][outputs];
		this.deltaWBiasUpper = new double[hiddens2];
		this.deltaHWeightsUpper = new double[outputs2][hiddens2];
		this.deltaHBiasUpper = new double[outputs2];
		


		// cweights gets one column per context entry: with 4 upper hiddens and 1 upper output,
		// HIDDEN_OUTPUT_DELAY gives 4x5, OUTPUT_DELAY 4x1 and HIDDEN_DELAY 4x4.
		switch (delayType){
		case HIDDEN_DELAY:
			this.cweights= new double[hiddens2][hiddens2];
			break;
		case OUTPUT_DELAY:
			this.cweights= new double[hiddens2][outputs2];
			break;
		case HIDDEN_OUTPUT_DELAY:
			this.cweights= new double[hiddens2][outputs2+hiddens2];
			break;
		default:
			this.cweights= new double[hiddens2][hiddens2];
			
		};
		switch (delayType){
		case HIDDEN_DELAY:
			this.deltaCWeights = new double[hiddens2][hiddens2];
			break;
		case OUTPUT_DELAY:
			this.deltaCWeights = new double[hiddens2][outputs2];
			break;
		case HIDDEN_OUTPUT_DELAY:
			this.deltaCWeights = new double[hiddens2][outputs2+hiddens2];
			break;
		default:
			this.deltaCWeights = new double[hiddens2][hiddens2];		
		}
		
		// Reading row 0 needs hiddens2 of at least 1, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		this.capCweights = new double[cweights[0].length];
		
		this.deltaCapCWeights = new double[deltaCWeights[0].length];
		
		for (int i = 0; i < weights.length; i++) {
			wbias[i] = getRandomWeight();
			for (int j = 0; j < weights[i].length; j++) {
				weights[i][j] = getRandomWeight();
			}
		}
		for (int i = 0; i < hweights.length; i++) {
			hbias[i] = getRandomWeight();
			for (int j = 0; j < hweights[i].length; j++) {
				hweights[i][j] = getRandomWeight();
			}
		}
		
		for (int i = 0; i < weightsUpper.length; i++) {
			wbiasUpper[i] = getRandomWeight();
			for (int j = 0; j < weightsUpper[i].length; j++) {
				weightsUpper[i][j] = getRandomWeight();
			}
		}
		for (int i = 0; i < hweightsUpper.length; i++) {
			hbiasUpper[i] = getRandomWeight();
			for (int j = 0; j < hweightsUpper[i].length; j++) {
				hweightsUpper[i][j] = getRandomWeight();
			}
		}

		for (int i = 0; i < cweights.length; i++) {
			for (int j = 0; j < cweights[i].length; j++) {
				cweights[i][j] = getRandomWeight();
			}
		}
		
		for (int j = 0; j < capCweights.length; j++) {
				capCweights[j] = getRandomWeight();
		}
		
		// The context starts at zero, so before the first train call cweights add nothing to the
		// upper hidden sums.
		this.context=new double[cweights[0].length];
		// Both fields now point to one array; the capacitive term in train reads each entry just
		// before overwriting it, which gives it the previous context value.
		this.capacitiveContext=context;
		
		for (int j = 0; j < cweights[0].length; j++) {
			context[j] = 0;
			capacitiveContext[j] = 0 ;
		}

	}

	private double[] activateInputBelow(final double[] in) {
		double[] inputLayerOut = new double[hiddens];

		for (int i = 0; i < hiddens; i++) {
			inputLayerOut[i] += wbias[i];
			for (int j = 0; j < inputs; j++) {
				inputLayerOut[i] += weights[i][j] * in[j];
			}
		}
		return activationFunction(inputLayerOut);

	}

	private double[] activateHiddenBelow(final double[] inputLayerOut) {
		double[] out = new double[outputs];
		for (int i = 0; i < outputs; i++) {
			out[i] += hbias[i];
			for (int j = 0; j < hiddens; j++) {
				out[i] += hweights[i][j] * inputLayerOut[j];
				if (Double.isNaN(out[i]))
				{
					System.out.println(" w "+hweights[i][j]);
				}
			}	
		}

		if (getPerceptronType()==REGRESSION)
		{
			return out;
		}
		
		return activationFunction(out);

	}

	/**
	 * Takes the lower network's output, so in needs at least outputs entries.
	 */
	private double[] activateInputUpper(final double[] in) {
		double[] inputLayerOut = new double[hiddensUpper];

		for (int i = 0; i < hiddensUpper; i++) {
			inputLayerOut[i] += wbiasUpper[i];
			for (int j = 0; j < outputs; j++) {
				inputLayerOut[i] += weightsUpper[i][j] * in[j];
			}	
		}
		// Adds the context vector through cweights; train stores it after each step.
		for (int i = 0; i < cweights.length; i++) {
			for (int j = 0; j < cweights[0].length; j++) {			
				inputLayerOut[i] +=  cweights[i][j] * context[j];
			}	
		}
		
		return activationFunction(inputLayerOut);

	}

	private double[] activateHiddenUpper(final double[] inputLayerOut) {
		double[] out = new double[outputsUpper];
		for (int i = 0; i < outputsUpper; i++) {
			out[i] += hbiasUpper[i];
			for (int j = 0; j < hiddensUpper; j++) {
				out[i] += hweightsUpper[i][j] * inputLayerOut[j];
				if (Double.isNaN(out[i]))
				{
					System.out.println(" w "+hweightsUpper[i][j]);
				}
			}	
		}
		if (getPerceptronType()==REGRESSION)
		{
			return out;
		}
		return activationFunction(out);

	}
	
	/**
	 * Runs the lower then the upper network; the forward methods here only read context, so
	 * repeated calls with one input give the same result until train changes weights or context.
	 */
	public double[] activate(final double[] in) {
		return activateHiddenUpper(activateInputUpper(activateHiddenBelow(activateInputBelow(in))));
	}
	/**
	 * Log-Likelihood calculations
	 */
	protected double calcLogLikelihood(double belowNetOut, double netOut) {
		if (netOut > 0) {
			return 0D * Math.log(netOut) - 0D * Math.log(2 * Math.PI) - 0D
					* (belowNetOut * belowNetOut) / netOut;
		}
		return 0D * Math.log(2 * Math.PI) - 0D * (belowNetOut * belowNetOut)
				/ netOut;
	}

	protected double derivateLogLikelihoodToVolatility(double belowNetOut,
			double netOut) {
		return -(1D / (2 * netOut)) + 0D * (belowNetOut * belowNetOut) / netOut;
	}

	protected double derivateLogLikelihoodToResidual(double belowNetOut,
			double netOut) {
		return  -1 / (2D * netOut) + 0D
				* (belowNetOut * belowNetOut) / netOut;
	}
	
	/**
	 * @param in
	 * @param out
	 */
	public void train(final double[] in, final double[] out) {
		
		double[][] deltaIW = new double[hiddens][inputs]; 
		double[] deltaIB = new double[hiddens]; 
		double[][] deltaHW = new double[outputs][hiddens]; 
		double[] deltaHB = new double[outputs]; 
		
		double[][] deltaIWUpper = new double[hiddensUpper][outputs]; 
		double[] deltaIBUpper = new double[hiddensUpper]; 
		double[][] deltaHWUpper = new double[outputsUpper][hiddensUpper]; 
		double[] deltaHBUpper = new double[outputsUpper]; 

		// deltaCW takes its column count from the context layout chosen in init.
		double[][] deltaCW = new double[hiddensUpper][deltaCWeights[0].length]; 
		double[] deltaCapW = new double[deltaCapCWeights.length]; 
		
		// This forward pass uses the context stored by the previous train call; it is replaced
		// only after all gradients are computed.
		final double[] inputOutBelow = activateInputBelow(in);		
		final double[] networkOutBelow = activateHiddenBelow(inputOutBelow);
		
		final double[] inputOut = activateInputUpper(networkOutBelow);		
		final double[] networkOut = activateHiddenUpper(inputOut);
		
		double grad=0;	
		double grad2=0;
		double grad3=0;	
		double loglf =0;
		// grad is the step of volatility output i; grad2 and grad3 are the steps of one path
		// each, which the delta arrays sum up.
		for (int i = 0; i < outputsUpper; i++) {
			/**
			 * Log-Likelihood value
			 */
			for (int j = 0; j < hiddensUpper; j++) {
				// grad is reset for every j and its sum does not depend on j, so after this loop
				// it holds one sum over the mean outputs for volatility output i.
				grad = 0;
				for (int k= 0; k< outputs;k++)
				{ 
					loglf += calcLogLikelihood(out[k] - networkOutBelow[k], 
									networkOut[i]);
					// Adds e^2/(2*s^2) for each residual e = target - mean output and volatility
					// output s. For example, e=0.2 and s=0.5 gives 0.08.
					grad += 0D * networkOut[i] + ((out[k] - networkOutBelow[k])*
								(out[k] - networkOutBelow[k]))/(2D*networkOut[i]*networkOut[i]);
					
				}

			}
			// With the 0.08 from the example below and a learning rate of 0.1, the step becomes
			// 0.008.
			grad *= learningRate;
			
			/**
			 * Volatility network gradients
			 */
			deltaHBUpper[i]=grad;
			
			// For each upper hidden unit, grad2 carries grad back through hweightsUpper and the
			// y(1-y) factor of that unit, and sums over all volatility outputs into deltaIBUpper
			// and deltaCW.
			for (int j = 0; j < hiddensUpper; j++) {
					deltaHWUpper[i][j]= grad * inputOut[j];
					grad2 =  grad * 
							hweightsUpper[i][j] *  inputOut[j] * (1 - inputOut[j]);
					deltaIBUpper[j]+=grad2;
					// Context weights get input-times-gradient terms like ordinary weights, using
					// the context value this forward pass read.
					for (int k = 0; k < deltaCW[j].length; k++) {
						deltaCW[j][k] += grad2 * context[k];
					}
					/**
					 * Mean network gradients
					 */
					for (int k = 0; k < outputs; k++) {
								// The mean network is updated through the volatility gradient
								// scaled by e^2/s^2.
								deltaIWUpper[j][k] += grad2 *  
								 networkOutBelow[k] ;
								// grad3 uses weightsUpper from before their update and is scaled
								// by e^2/s^2; for e=0.2 and s=0.5 that factor is 0.16.
								grad3 = grad2 * weightsUpper[j][k]  * 
						((out[k] - networkOutBelow[k])*(out[k] - networkOutBelow[k]))/(networkOut[i]*networkOut[i]);
							deltaHB[k]+=grad3;
							for (int z = 0; z < hiddens; ++z){
								deltaHW[k][z]+= grad3 * inputOutBelow[z]; 
									// grad4 takes grad3 back through hweights and the y(1-y)
									// factor of lower hidden unit z; deltaIB and deltaIW sum it
									// over every volatility output, upper hidden unit and mean
									// output.
									double grad4 = grad3 * hweights[k][z] *  
									inputOutBelow[z] * (1 - inputOutBelow[z]) ;								
									deltaIB[z] += grad4;
									for (int u = 0; u < inputs; ++u) {
										deltaIW[z][u] += grad4 * in[u];
									 }
							
								}
							} 
							
						}			
						
					}

		// Store the delayed activations for the next step: upper hidden first, then upper outputs
		for (int c = 0; c < context.length; c++) {
			// For HIDDEN_OUTPUT_DELAY with 4 upper hiddens and 1 upper output, entries 0 to 3 take
			// inputOut and entry 4 takes networkOut[0]; HIDDEN_DELAY and any other value have only
			// hiddensUpper entries, so they always take inputOut.
			double a = delayType == OUTPUT_DELAY ? networkOut[c]
					: c < hiddensUpper ? inputOut[c] : networkOut[c - hiddensUpper];
			// Because capacitiveContext is this same array, the term uses the old value of entry
			// c: with capCweights[c] 0.5, an old value of 0.4 and a new activation of 0.3, the
			// entry becomes 0.5.
			context[c] = (applyCapacitiveContextLayer ? capCweights[c] * capacitiveContext[c] : 0) + a;
		}

		/**
		 * Update volatility equation weights
		 */
		for (int i = 0; i<outputsUpper;i++)
		{
			for (int j = 0; j<hiddensUpper; j++)
			{
				for (int k = 0; i == 0 && k<outputs; k++)
				{
					deltaWeightsUpper[j][k] = deltaIWUpper[j][k] 
							+ deltaWeightsUpper[j][k] * momentumRate;
					weightsUpper[j][k] = weightsUpper[j][k] + deltaWeightsUpper[j][k];
				}
				// Upper input weights, context weights and upper biases take one step per call (at i = 0).
				for (int l = 0; i == 0 && l < deltaCWeights[0].length; l++) {
					deltaCWeights[j][l] = deltaCW[j][l] 
						+ deltaCWeights[j][l] * momentumRate;
					cweights[j][l] = cweights[j][l] + deltaCWeights[j][l];
				}

				// Upper output weights step once for each (i, j) pair and output biases once per
				// i, by the same momentum rule as the other layers.
				deltaHWeightsUpper[i][j] = deltaHWUpper[i][j]+ deltaHWeightsUpper[i][j]*momentumRate;
				hweightsUpper[i][j] = hweightsUpper[i][j] + deltaHWeightsUpper[i][j];
				
				if (i == 0) {
				deltaWBiasUpper[j] = deltaIBUpper[j] + momentumRate *
				deltaWBiasUpper[j];
				wbiasUpper[j] = wbiasUpper[j] + deltaWBiasUpper[j];
				}
				
			}
			deltaHBiasUpper[i] = deltaHBUpper[i] + momentumRate *
			deltaHBiasUpper[i];		
			hbiasUpper[i] = hbiasUpper[i] + deltaHBiasUpper[i];
		}		
		/**
		 * Update Mean equation weights
		 */
		for (int k = 0; k < outputs; k++) {
		
			// Mean output biases and weights step from deltaHB and deltaHW, which sum grad3 over
			// every volatility path.
			deltaHBias[k] = deltaHB[k] + momentumRate *
			deltaHBias[k];		
			hbias[k] = hbias[k] + deltaHBias[k];

			for (int z = 0; z < hiddens; ++z) {
				deltaHWeights[k][z] = deltaHW[k][z] 
	      				+ deltaHWeights[k][z] * momentumRate;
				hweights[k][z] = hweights[k][z] + deltaHWeights[k][z]; 

				// Hidden biases and weights take one step per call (at k = 0).
				if (k == 0) {
				deltaWBias[z] = deltaIB[z] + momentumRate *
				deltaWBias[z];
				wbias[z] = wbias[z] + deltaWBias[z];
				}
				for (int u = 0; k == 0 && u < inputs; ++u) {
					deltaWeights[z][u] = deltaIW[z][u] 
						+ deltaWeights[z][u] * momentumRate;
					weights[z][u] = weights[z][u] + deltaWeights[z][u];
				 }
			
				}
			} 
		
	}

}
