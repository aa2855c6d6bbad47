/*
 * A single-layer network maps each input vector straight to outputs through a weight matrix and
 * bias, passes the sums through the inherited activation function, and learns by a per-sample
 * delta rule with momentum. The constructors hand over to init, which sizes the arrays and draws
 * random starting weights; train calls activate and then updates each output's bias and weight
 * row.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public class SingleLayerPerceptron extends Perceptron {

	private static final long serialVersionUID = 1859269975645444792L;

	private int inputsLength;
	private int outputsLength;

	private double[][] weights;
	private double[][] deltaWeights;

	private double[] bias;
	private double[] deltaBias;

	public SingleLayerPerceptron(int inputsLength, int outputsLength,
			double learningRate) {

		// Uses a learning decay rate of 0.99 and a momentum rate of 0.1.
		init(inputsLength, outputsLength, learningRate, 0.99, 0.1);
	}

	public SingleLayerPerceptron(int inputsLength, int outputsLength,
			double learningRate, double learningDecayRate, double momentumRate) {

		init(inputsLength, outputsLength, learningRate, learningDecayRate,
				momentumRate);
	}

	private void init(int inputsLength, int outputsLength, double learningRate,
			double learningDecayRate, double momentumRate) {

		this.inputsLength = inputsLength;
		this.outputsLength = outputsLength;

		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;

		// Delta arrays start at zero, so the first train call has no momentum term.
		this.deltaBias = new double[outputsLength];
		this.deltaWeights = new double[outputsLength][inputsLength];

		this.weights = new double[outputsLength][inputsLength];
		this.bias = new double[outputsLength];

		for (int i = 0; i < outputsLength; i++) {
			bias[i] = getRandomWeight();

			for (int j = 0; j < inputsLength; j++)
				weights[i][j] = getRandomWeight();
		}
	}

	public double[] activate(double[] in) {

		double[] out = new double[outputsLength];
		for (int i = 0; i < outputsLength; i++) {
			out[i] += bias[i];
			for (int j = 0; j < inputsLength; j++)
				out[i] += weights[i][j] * in[j];
		}

		return activationFunction(out);
	}

	public void train(double[] in, double[] out) {
		double[] networkOut = activate(in);

		for (int i = 0; i < outputsLength; i++) {

			// Example: target 1, output 0.5, rate 0.1 gives 0.1 * 0.5 * 0.5 * 0.5 = 0.0125.
			double step = learningRate * (out[i] - networkOut[i]) * 
					networkOut[i] * (1 - networkOut[i]);

			// The previous change, scaled by momentumRate, is added to the new step, so a momentum
			// rate of 0.1 and a prior change of 0.02 add 0.002.
			deltaBias[i] = step + (deltaBias[i] * momentumRate);
			bias[i] += deltaBias[i];

			for (int j = 0; j < inputsLength; j++) {
				deltaWeights[i][j] = step * in[j] + (deltaWeights[i][j] * momentumRate);
				weights[i][j] += deltaWeights[i][j];
			}
		}
	}
}
