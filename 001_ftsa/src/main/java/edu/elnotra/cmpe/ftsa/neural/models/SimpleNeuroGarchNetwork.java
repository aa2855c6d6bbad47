package edu.elnotra.cmpe.ftsa.neural.models;

/**
 * 
 * A simple implementation of a three layer artificial neural network with two
 * sigmoidal layers followed by a logarithmic likelihood optimized normal
 * distributed output layer.
 */
public class SimpleNeuroGarchNetwork extends Perceptron {

	/**
	 * The delay type picks the column count of cweights, deltaCWeights, capCweights and context;
	 * any value not listed here is handled like HIDDEN_DELAY.
	 */
	public static final int HIDDEN_DELAY = 1; // cweights are a square matrix hiddens * hidden
	public static final int OUTPUT_DELAY = 2; // cweights map the output to hidden nodes
	public static final int HIDDEN_OUTPUT_DELAY = 3; // cweights map output and hidden to hidden nodes

	private int inputs, outputs, hiddens;
	private int hiddensUpper, outputsUpper;

	public double[][] weights; // between input and hidden layers.
	public double[] wbias;
	private double[][] deltaWeights;
	private double[] deltaWBias;

	public double[][] hweights; // between hidden and output layers; the hidden layer returns mean
	public double[] hbias;
	private double[][] deltaHWeights;
	private double[] deltaHBias;
	
	public double[][] weightsUpper; // between input and hidden layers.
	public double[] wbiasUpper;
	private double[][] deltaWeightsUpper;
	private double[] deltaWBiasUpper;

	public double[][] hweightsUpper; // between hidden and output layers; the hidden layer returns variance
	public double[] hbiasUpper;
	private double[][] deltaHWeightsUpper;
	private double[] deltaHBiasUpper;

	public double[][] cweights; // between context layer and input layer with recurrences
	private double[][] deltaCWeights;
	
	public double[] capCweights; // cweights that link the capacitive layer to hidden layer
	private double[] deltaCapCWeights;

	private double[] context; // the context to which cweights multiply when network activates
	private double[] capacitiveContext; // shares its array with context
	private boolean applyCapacitiveContextLayer = false;

	private int delayType = HIDDEN_DELAY;

	public SimpleNeuroGarchNetwork(int inputs, int hiddens, int outputs, double learningRate) {
		// Defaults are a learning decay rate of 0.99, a momentum rate of 0.1 and the HIDDEN_DELAY
		// context shape with no capacitive layer.
		init(inputs, hiddens, outputs, learningRate, 0.99, 0.1, delayType, false);
	}

	public SimpleNeuroGarchNetwork(int inputs, int hiddens, int outputs, double learningRate, int delayType,
			boolean applyCapacitiveContextLayer) {
		init(inputs, hiddens, outputs, learningRate, 0.99, 0.1, delayType, applyCapacitiveContextLayer);
	}

	public SimpleNeuroGarchNetwork(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate,
			double momentumRate, int delayType, boolean applyCapacitiveContextLayer) {
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate, delayType,
				applyCapacitiveContextLayer);
	}

	public void init(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate,
			double momentumRate, int delayType, boolean applyCapacitiveContextLayer) {

		// The upper sizes are saved before the outputs parameter is overwritten below, so they
		// keep the caller's hiddens and outputs.
		this.hiddensUpper = hiddens;
		this.outputsUpper = outputs;
		
		// the lower network reproduces its input, so its output size equals the input size
		this.outputs = inputs;
		// After this point every use of outputs in init means the input count. For example,
		// inputs=3, hiddens=5, outputs=1 gives weightsUpper 5x3 and hweightsUpper 1x5.
		outputs = inputs;
		
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;

		this.delayType = delayType;
		this.applyCapacitiveContextLayer = applyCapacitiveContextLayer;

		weights = new double[hiddens][inputs];
		wbias = new double[hiddens];
		hweights = new double[outputs][hiddens];
		hbias = new double[outputs];
		
		deltaWeights = new double[hiddens][inputs];
		deltaWBias = new double[hiddens];
		deltaHWeights = new double[outputs][hiddens];
		deltaHBias = new double[outputs];
		
		weightsUpper = new double[hiddensUpper][outputs];
		wbiasUpper = new double[hiddensUpper];
		hweightsUpper = new double[outputsUpper][hiddensUpper];
		hbiasUpper = new double[outputsUpper];
		
		deltaWeightsUpper = new double[hiddensUpper][outputs];
		deltaWBiasUpper = new double[hiddensUpper];
		deltaHWeightsUpper = new double[outputsUpper][hiddensUpper];
		deltaHBiasUpper = new double[outputsUpper];

		// Every case has hiddensUpper rows. With hiddensUpper=5 and outputsUpper=1, HIDDEN_DELAY
		// gives 5x5, OUTPUT_DELAY gives 5x1 and HIDDEN_OUTPUT_DELAY gives 5x6.
		switch (delayType) {
			case HIDDEN_DELAY:
				cweights = new double[hiddensUpper][hiddensUpper];
			break;
	
			case OUTPUT_DELAY:
				cweights = new double[hiddensUpper][outputsUpper];
			break;
	
			case HIDDEN_OUTPUT_DELAY:
				cweights = new double[hiddensUpper][outputsUpper + hiddensUpper];
			break;
	
			default:
				cweights = new double[hiddensUpper][hiddensUpper];
		} 
		
		// This repeats the switch above so the momentum matrix always has the same shape as
		// cweights; change both together.
		switch (delayType) {
		case HIDDEN_DELAY:
			deltaCWeights = new double[hiddensUpper][hiddensUpper];
		break;

		case OUTPUT_DELAY:
			deltaCWeights = new double[hiddensUpper][outputsUpper];
		break;

		case HIDDEN_OUTPUT_DELAY:
			deltaCWeights = new double[hiddensUpper][outputsUpper + hiddensUpper];
		break;

		default:
			deltaCWeights = new double[hiddensUpper][hiddensUpper];
		} 
		
		// There is one capacitive weight per context column, so both arrays follow the width
		// chosen by the delay type.
		capCweights = new double[cweights[0].length];
		deltaCapCWeights = new double[deltaCWeights[0].length];

		for (int i = 0; i < weights.length; i++) {
			wbias[i] = getRandomWeight();
			for (int j = 0; j < weights[i].length; j++)
				weights[i][j] = getRandomWeight();
		}

		for (int i = 0; i < hweights.length; i++) {
			hbias[i] = getRandomWeight();
			for (int j = 0; j < hweights[i].length; j++)
				hweights[i][j] = getRandomWeight();
		}
		
		for (int i = 0; i < weightsUpper.length; i++) {
			wbiasUpper[i] = getRandomWeight();
			for (int j = 0; j < weightsUpper[i].length; j++)
				weightsUpper[i][j] = getRandomWeight();
		}

		for (int i = 0; i < hweightsUpper.length; i++) {
			hbiasUpper[i] = getRandomWeight();
			for (int j = 0; j < hweightsUpper[i].length; j++)
				hweightsUpper[i][j] = getRandomWeight();
		}

		for (int i = 0; i < cweights.length; i++) {
			for (int j = 0; j < cweights[i].length; j++)
				cweights[i][j] = getRandomWeight();
		}

		for (int j = 0; j < capCweights.length; j++)
			capCweights[j] = getRandomWeight();

		// The context width equals the cweights column count. It starts at zero, so the first
		// activation gets nothing from the context; train stores it after each step.
		context = new double[cweights[0].length];
		// Both fields point at one array, so a write through either one changes the other.
		capacitiveContext = context;

		for (int j = 0; j < cweights[0].length; j++) {
			context[j] = 0;
			capacitiveContext[j] = 0;
		}
	}

	/**
	 * Calculates only the activation result of the input layer
	 * 
	 * @param in input data
	 * @return activation result upto hidden layer
	 */
	private double[] activateInputBelow(double[] in) {
		double[] inputLayerOut = new double[hiddens];
		for (int i = 0; i < hiddens; i++) {
			inputLayerOut[i] += wbias[i];
			for (int j = 0; j < inputs; j++)
				inputLayerOut[i] += weights[i][j] * in[j];
		}
		return activationFunction(inputLayerOut);
	}

	/**
	 * Calculates only the activation result of the lower hidden layer
	 * 
	 * @param inputLayerOut the activation of upto hidden layer
	 * @return activation result of hidden layer
	 */
	private double[] activateHiddenBelow(double[] inputLayerOut) {
		double[] out = new double[outputs];
		for (int i = 0; i < outputs; i++) {
			out[i] += hbias[i];
			for (int j = 0; j < hiddens; j++) {
				out[i] += hweights[i][j] * inputLayerOut[j];
				if (out[i] == Double.NaN)
					System.out.println(" w " + hweights[i][j]);
			}
		}

		// A REGRESSION perceptron returns the raw weighted sums; any other type passes them through the
		// activation function.
		if (getPerceptronType() == REGRESSION)
			return out;
		else
			return activationFunction(out);
	}
	
	/**
	 * Calculates only the activation result of the input layer
	 * 
	 * @param in input data
	 * @return activation result upto hidden layer
	 */
	private double[] activateInputUpper(double[] in) {
		double[] inputLayerOut = new double[hiddensUpper];
		for (int i = 0; i < hiddensUpper; i++) {
			inputLayerOut[i] += wbiasUpper[i];
			for (int j = 0; j < outputs; j++)
				inputLayerOut[i] += weightsUpper[i][j] * in[j];
		}
		
		// add context
		for (int i = 0; i < cweights.length; i++) {
			// The width comes from row 0; every row has the same length because init builds
			// cweights as a rectangle.
			for (int j = 0; j < cweights[0].length; j++)
				inputLayerOut[i] += cweights[i][j] * context[j];
		}
		
		return activationFunction(inputLayerOut);
	}

	/**
	 * Calculates only the activation result of the upper hidden layer
	 * 
	 * @param inputLayerOut the activation of upto hidden layer
	 * @return activation result of hidden layer
	 */
	private double[] activateHiddenUpper(double[] inputLayerOut) {
		double[] out = new double[outputsUpper];
		for (int i = 0; i < outputsUpper; i++) {
			out[i] += hbiasUpper[i];
			for (int j = 0; j < hiddensUpper; j++) {
				out[i] += hweightsUpper[i][j] * inputLayerOut[j];
				if (out[i] == Double.NaN){
					System.out.println(" w " + hweights[i][j]);
				}
			}
		}

		if (getPerceptronType() == REGRESSION){
			return out;
		} else{
			return activationFunction(out);
		}
	}
	
	/**
	 * Executes the activation of this network
	 */
	public double[] activate(double[] in) {
		// Only the upper path runs here, so the input must hold at least as many values as the
		// input count given to the constructor.
		return activateHiddenUpper(activateInputUpper(in));
	}

	
	/**
	 * The positive branch keeps Math.log away from zero or negative values, where it would return
	 * -Infinity or NaN.
	 */
	protected double calcLogLikelihood(double belowNetOut, double netOut) {
		if (netOut > 0.0) {
			return (0.0 * Math.log(netOut)) - (0.0 * Math.log(2 * Math.PI)) - 
					(0.0 * (belowNetOut * belowNetOut) / netOut);
		} else {
			return (0.0 * Math.log(2 * Math.PI)) - 
					(0.0 * (belowNetOut * belowNetOut) / netOut);
		}
	}

	/**
	 * If netOut is zero this divides by zero and returns an infinite result, not an exception.
	 */
	protected double derivateLogLikelihoodToVolatility(double belowNetOut, double netOut) {
		return (-1.0 / (2.0 * netOut)) + (0.0 * (belowNetOut * belowNetOut) / netOut);
	}

	protected double derivateLogLikelihoodToResidual(double belowNetOut, double netOut) {
		return (-1.0 / (2.0 * netOut)) + (0.0 * (belowNetOut * belowNetOut) / netOut);
	}

	/**
	 * The delta arrays made here start at zero on every call. The delta fields keep their values
	 * between calls, so each update is the new delta plus momentumRate times the previous one. For
	 * example, with momentum 0.1, a previous step of 0.5 and a new delta of 0.2, the step is 0.25.
	 */
	public void train(double[] in, double[] out) {

		// error matrices for back propagation propose
		// except local error, which is uses only once for each back-propagation,
		// since they no longer need in this scope
		double[][] deltaIW = new double[hiddens][inputs]; // input to hidden layer weight error matrix
		double[] deltaIB = new double[hiddens];
		double[][] deltaHW = new double[outputs][hiddens]; // hidden to output layer weight error matrix
		double[] deltaHB = new double[outputs];

		// error matrices for back propagation propose
		// except local error, which is uses only once for each back-propagation,
		// since they no longer need in this scope
		double[][] deltaIWUpper = new double[hiddensUpper][outputs]; // input to hidden layer weight error matrix
		double[] deltaIBUpper = new double[hiddensUpper];
		double[][] deltaHWUpper = new double[outputsUpper][hiddensUpper]; // hidden to output layer weight error matrix
		double[] deltaHBUpper = new double[outputsUpper];
		double[][] deltaCW = new double[hiddensUpper][deltaCWeights[0].length];
		
		double[] deltaCapW = new double[deltaCapCWeights.length];

		// Activations are computed once, before any weight changes, so every gradient below uses
		// the weights as they were on entry.
		double[] inputOut = activateInputUpper(in);
		double[] networkOut = activateHiddenUpper(inputOut);

		// grad is the step of output i; grad2 is the step of one hidden unit on its path from
		// output i, and the delta arrays sum those paths up.
		double grad = 0.0;
		double grad2 = 0.0;
		double grad3 = 0.0;
		double loglf = 0.0;

		for (int i = 0; i < outputsUpper; i++) {

			for (int j = 0; j < hiddensUpper; j++) {
				grad = 0.0;

				for (int k = 0; k < outputs; k++) {
					loglf += calcLogLikelihood(in[k], networkOut[i]);
					// assuming in is residual (y^ - y)
					grad += 0*networkOut[i] + (in[k] * in[k]) / (2 * networkOut[i] * networkOut[i]);
				}
			}

			grad *= learningRate;
			deltaHBUpper[i] = grad;

			for (int j = 0; j < hiddensUpper; j++) {
				deltaHWUpper[i][j] = grad * inputOut[j];

				grad2 = grad * hweightsUpper[i][j] * inputOut[j] * (1 - inputOut[j]);
				deltaIBUpper[j] += grad2;

				for (int k = 0; k < deltaCW[j].length; k++) {
					deltaCW[j][k] += grad2 * context[k];
				}

				for (int k = 0; k < outputs; k++) {
					deltaIWUpper[j][k] += grad2 * in[k];
				}
			}

		}

		// Store the delayed activations for the next step: hidden first, then outputs
		for (int c = 0; c < context.length; c++) {
			double a = delayType == OUTPUT_DELAY ? networkOut[c]
					: c < hiddensUpper ? inputOut[c] : networkOut[c - hiddensUpper];
			context[c] = (applyCapacitiveContextLayer ? capCweights[c] * capacitiveContext[c] : 0) + a;
		}

		// All weight changes are applied here, after every gradient has been computed. Moving them
		// into the loop above would feed updated weights into later gradients. Input weights,
		// context weights and hidden biases take one step per call (at i = 0).
		for (int i = 0; i < outputsUpper; i++) {
			for (int j = 0; j < hiddensUpper; j++) {
				for (int k = 0; i == 0 && k < outputs; k++) {
					deltaWeightsUpper[j][k] = deltaIWUpper[j][k] + (deltaWeightsUpper[j][k] * momentumRate);
					weightsUpper[j][k] += deltaWeightsUpper[j][k];
				}

				for (int l = 0; i == 0 && l < deltaCWeights[0].length; l++) {
					deltaCWeights[j][l] = deltaCW[j][l] + (deltaCWeights[j][l] * momentumRate);
					cweights[j][l] += deltaCWeights[j][l];
				}

				deltaHWeightsUpper[i][j] = deltaHWUpper[i][j] + (deltaHWeightsUpper[i][j] * momentumRate);
				hweightsUpper[i][j] += deltaHWeightsUpper[i][j];

				if (i == 0) {
					deltaWBiasUpper[j] = deltaIBUpper[j] + (momentumRate * deltaWBiasUpper[j]);
					wbiasUpper[j] += deltaWBiasUpper[j];
				}
			}

			deltaHBiasUpper[i] = deltaHBUpper[i] + (momentumRate * deltaHBiasUpper[i]);
			hbiasUpper[i] += deltaHBiasUpper[i];
		}
		
		// The lower weights move only through momentum here, because deltaHB, deltaHW, deltaIB and
		// deltaIW are zero in every call.
		for (int k = 0; k < outputs; k++) {
			deltaHBias[k] = deltaHB[k] + (momentumRate * deltaHBias[k]);
			hbias[k] += deltaHBias[k];

			for (int z = 0; z < hiddens; z++) {

				deltaHWeights[k][z] = deltaHW[k][z] + (deltaHWeights[k][z] * momentumRate);
				hweights[k][z] += deltaHWeights[k][z];

				deltaWBias[z] = deltaIB[z] + (momentumRate * deltaWBias[z]);
				wbias[z] += deltaWBias[z];

				for (int u = 0; u < inputs; u++) {
					
					deltaWeights[z][u] = deltaIW[z][u] + (deltaWeights[z][u] * momentumRate);
					weights[z][u] += deltaWeights[z][u];
				}
			}
		}

		// This applies another momentum step to the lower output bias and weights, which were
		// already changed in the loop above.
		for (int i = 0; i < outputs; i++) {
			deltaHBias[i] = deltaHB[i] + (momentumRate * deltaHBias[i]);
			hbias[i] += deltaHBias[i];

			for (int j = 0; j < hiddens; j++) {
				deltaHWeights[i][j] = deltaHW[i][j] + (deltaHWeights[i][j] * momentumRate);

				hweights[i][j] += deltaHWeights[i][j];
			}
		}
	}	
}
