/*
 * Implements a one-hidden-layer feedforward network. activate forms a bias-plus-weighted sum per
 * hidden unit and passes it through activationFunction, then forms a second weighted sum per
 * output, left linear when the perceptron type is REGRESSION. train repeats that forward pass for
 * one sample and computes the output and hidden gradients from the target error. Only after every
 * gradient is ready does it apply them with momentum. The delta fields persist between train calls
 * and carry each weight's previous step, so results depend on the order of training samples.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public class MultiLayerPerceptron  extends Perceptron {
	
	private static final long serialVersionUID = 1275426248122472667L;
	
	/**
	 * Layer sizes set once by init; inputs passed to activate or train need at least inputs
	 * entries, and targets at least outputs entries.
	 */
	private int inputs;
	private int outputs;
	private int hiddens;
	
	/**
	 * Last applied change for each weight and bias, kept for the momentum term; all zero until the
	 * first train call.
	 */
	private double[][] deltaWeights ; 
	private double[] deltaWBias ; 
	private double[][] deltaHWeights; 
	private double[] deltaHBias ;
	
	/**
	 * Row i of weights holds the input weights of hidden unit i, and row i of hweights the hidden
	 * weights of output i; for 3 inputs, 4 hiddens and 2 outputs they are 4x3 and 2x4.
	 */
	public double[][] weights;
	public double[] wbias;
	public double[][] hweights;
	public double[] hbias;
	
	/**
	 * Uses a learning decay rate of 0.99 and a momentum rate of 0.1.
	 */
	public MultiLayerPerceptron(final int inputs, final int hiddens,
			final int outputs, final double learningRate) {
		init(inputs, hiddens , outputs , learningRate,0.99,0.1);
	}
	
	public MultiLayerPerceptron(final int inputs, final int hiddens,
			final int outputs, final double learningRate, double learningDecayRate, double momentumRate) {
		init(inputs, hiddens , outputs , learningRate,learningDecayRate,momentumRate);
	}

	/**
	 * @param inputs
	 * @param outputs
	 * @param learningRate
	 * */
	private void init(final int inputs, final int hiddens,
			final int outputs, final double learningRate, double learningDecayRate, double momentumRate) {
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;
		this.learningRate=learningRate;
		this.learningDecayRate=learningDecayRate;
		this.momentumRate=momentumRate;
		weights = new double[hiddens][inputs];
		wbias = new double[hiddens];
		hweights= new double[outputs][hiddens];
		hbias=new double[outputs];
		
		deltaWeights = new double[hiddens][inputs];
		deltaWBias = new double[hiddens];
		deltaHWeights = new double[outputs][hiddens];
		deltaHBias = new double[outputs];
		

		// Every weight and bias starts from getRandomWeight, while the delta arrays stay at zero.
		for (int i = 0; i < hiddens; i++) {
			wbias[i] = getRandomWeight();
			for (int j = 0; j < inputs; j++) {
				weights[i][j] = getRandomWeight();
			}
		}
		for (int i = 0; i < outputs; i++) {
			hbias[i] = getRandomWeight();
			for (int j = 0; j < hiddens; j++) {
				hweights[i][j] = getRandomWeight();
			}
		}
		

	}

	/**
	 * Returns one activated value per hidden unit. The input must have at least inputs entries.
	 */
	private double[] activateInput(final double[] in) {
		// A new array starts at zero, so adding the bias first sets each sum to the bias before
		// the weighted inputs are added.
		double[] inputLayerOut = new double[hiddens];

		for (int i = 0; i < hiddens; i++) {
			inputLayerOut[i] += wbias[i];
			for (int j = 0; j < inputs; j++) {
				inputLayerOut[i] += weights[i][j] * in[j];
			}
		}
		
		return activationFunction(inputLayerOut);

	}
	
	/**
	 * Returns one value per output. When getPerceptronType() is REGRESSION the outputs are left linear and
	 * no activation is applied.
	 */
	private double[] activateHidden(final double[] inputLayerOut) {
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
	public double[] activate(final double[] in) {
		return activateHidden(activateInput(in));
	}

	/**
	 * @param in
	 * @param out
	 */
	public void train(final double[] in, final double[] out) {
		
		// Per-call gradient buffers; the momentum history lives in the delta fields instead.
		double[][] deltaIW = new double[hiddens][inputs]; 
		double[] deltaIB = new double[hiddens]; 
		double[][] deltaHW = new double[outputs][hiddens]; 
		double[] deltaHB = new double[outputs]; 

		// The forward pass is repeated here so the hidden activations are on hand for the gradient
		// terms.
		final double[] inputOut = activateInput(in);
		
		final double[] networkOut = activateHidden(inputOut);

		double grad=0;	
		for (int i = 0; i < outputs; i++) {
			// s_k (1-s_k)
			if (getPerceptronType()==REGRESSION)
			{//(t_k-y_k)=(t_k-sum(w_k*a_k))
				grad = this.learningRate
				* (out[i] - networkOut[i]);
				
			}
			else
			{
				// The factor y(1-y) is the derivative of a logistic output written in terms of the
				// output itself. REGRESSION drops it because its outputs are linear.
				grad = this.learningRate
				* (out[i] - networkOut[i])
				* networkOut[i]
				* (1 - networkOut[i]);
			}
			// A bias sees a constant input of 1, so its step is the output gradient itself.
			deltaHB[i]=grad;
			for (int j = 0; j < hiddens; ++j) {
				deltaHW[i][j]= grad * inputOut[j]; 
			}
		}
		
		// Hidden gradients use hweights from before this call's update, since weights change only
		// after both loops; each hidden unit sums the contributions of every output, with the
		// y(1-y) factor applied to the hidden activation.
		for (int i = 0; i < outputs; i++) {
			for (int j = 0; j < hiddens; ++j) {
			if (getPerceptronType()==REGRESSION)
			{
				 grad=learningRate
						* (out[i] - networkOut[i])
						* hweights[i][j] *  inputOut[j] * (1 - inputOut[j]);
			}
			else
			{
				 grad=learningRate
				* (out[i] - networkOut[i])
				* networkOut[i]
				* (1 - networkOut[i])
				* hweights[i][j] *  inputOut[j] * (1 - inputOut[j]);
				
			}			
				deltaIB[j] += grad;
				for (int k = 0; k < inputs; ++k) {
					deltaIW[j][k] += grad * in[k];
				}
			}
		}
		// Each new step is this call's gradient plus momentumRate times the previous step: with
		// momentum 0.1, a previous step of 0.5 and a gradient of 0.2, the weight moves by 0.25.
		for (int i = 0; i < outputs; i++) {
			deltaHBias[i] = deltaHB[i] + momentumRate *
					deltaHBias[i];			
			hbias[i] = hbias[i] + deltaHBias[i];

			for (int j = 0; j < hiddens; ++j) {
				deltaHWeights[i][j] = deltaHW[i][j] 
						+ deltaHWeights[i][j] * momentumRate;
				hweights[i][j] = hweights[i][j] + deltaHWeights[i][j]; 
			}
		}

		// Input-to-hidden weights change last, from deltaIW sums that were computed with the old
		// hweights.
		for (int i = 0; i < hiddens; i++) {
			deltaWBias[i] = deltaIB[i] + momentumRate *
					deltaWBias[i];
			wbias[i] = wbias[i] + deltaWBias[i];
			for (int j = 0; j < inputs; ++j) {
				deltaWeights[i][j] = deltaIW[i][j] + deltaWeights[i][j] * momentumRate;
				weights[i][j] = weights[i][j] + deltaWeights[i][j];
			}
		}
		

	}
	
}
