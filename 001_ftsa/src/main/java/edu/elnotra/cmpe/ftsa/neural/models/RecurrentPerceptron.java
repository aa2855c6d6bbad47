package edu.elnotra.cmpe.ftsa.neural.models;

/**
 * Single-layer network that keeps the last output and carries pi, a table of sensitivities
 * pi[i][j][k] with one entry per weight (i, j) and output k.
 */
public class RecurrentPerceptron extends Perceptron {

	protected double[] memoryOutput;
	protected int inputs;
	protected int outputs;
	protected double[] gradientErrorBack;
	protected double[][] weights;
	protected double[] bias;
	/**
	 * These initializers see outputs and inputs still at 0; init replaces both arrays with
	 * full-size ones.
	 */
	double[][] deltaWeights = new double[outputs][inputs];
	double[] deltaBias = new double[outputs]; 
	protected double[][][] pi;


	public RecurrentPerceptron(int inputs, int hiddens, int outputs, double learningRate){
		init(inputs, hiddens, outputs, learningRate, 0.99, 0.1);
	}

	public RecurrentPerceptron(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate,
			double momentumRate){
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate);
	}

	private void init(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate,
			double momentumRate){
		this.inputs = inputs;
		this.outputs = outputs;
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;

		gradientErrorBack = new double[outputs];
		memoryOutput = new double[outputs];
		weights = new double[outputs][inputs + outputs];
		bias = new double[outputs];
		deltaWeights = new double[outputs][inputs + outputs];
		deltaBias = new double [outputs];
		pi = new double[outputs][inputs + outputs][outputs]; 

		for (int i=0; i<outputs; i++){
			bias[i] = getRandomWeight();

			// Error feedback factors start at 1.0 and are never changed below.
			gradientErrorBack[i] = 1.0;

			for (int j=0; j<inputs + outputs; j++){
				weights[i][j] = getRandomWeight();

				for (int k=0; k<outputs; k++){
					pi[i][j][k] = 0.0;
				}
			}
		}
	}

	public void train(double[] actualIn, double[] actualOut ){

		double[][] deltaW =  new double[outputs][inputs + outputs];
		double[] deltaB =  new double[outputs];

		// Concatenates this step's input and the previous output; the last outputs columns of the
		// weights take the previous output.
		double[] input = new double[outputs+inputs];
		for (int i = 0; i < inputs; i++) {
			input[i] = actualIn[i];
		}
		for (int i = inputs; i < inputs + outputs; i++) {
			input[i] = memoryOutput[i - inputs];
		}

		double[] output = activate(input);
		// Previous output is stored before the update, so the next call sees this step's
		// prediction.
		memoryOutput = output;

		for (int i=0; i<outputs; i++){

			double grad = learningRate * (actualOut[i] - output[i]);
			deltaB[i] += grad;
		}
		// Weights of this step, read by the sensitivities while the weights are updated.
		double[][] lastWeights = new double[outputs][];
		for (int k=0; k<outputs; k++) lastWeights[k] = weights[k].clone();
		for (int i=0; i<outputs; i++){

			//update biases 
			deltaBias[i] = deltaB[i] + deltaBias[i] * momentumRate;
			bias[i] += deltaBias[i];

			for (int j=0; j<inputs + outputs; j++){

				// The activation is the identity, so its derivative is 1.
				double derived = 1.0;
				// Sensitivities of the previous step, read while this step's are written.
				double[] lastPi = pi[i][j].clone();
				for (int k=0; k<outputs; k++){

					// sum all weights * from its outputs to outputs
					double tot = 0.0;
					for (int l=0; l<outputs; l++){
						// Reads the last outputs columns of row k as recurrent weights.
						tot += lastWeights[k][inputs + l] * lastPi[l];
					}
					if (i==k){
						tot += input[j];
					}
					// pi carries over to the next call; it starts at zero.
					pi[i][j][k] = derived * tot; 
				}
				for (int k=0; k<outputs; k++){
					// Weight change is the error of output k times the sensitivity of output k to
					// weight (i, j).
					deltaW[i][j] += learningRate * (actualOut[k] - output[k]) * gradientErrorBack [k] * pi [i][j][k];
				}

				deltaWeights[i][j] = deltaW[i][j] + deltaWeights[i][j] * momentumRate;
				weights[i][j] += deltaWeights[i][j];
			}
		}
	}
	/**
	 * Identity activation: outputs are linear sums.
	 */
	public double[] activationFunction(double[] outs) {
		return outs;
	}
	/**
	 * Bias plus the weighted sum of in; train passes this step's input followed by the previous
	 * output.
	 */
	public double[] activate(double[] in){
		double[] newout =new double[outputs];
		for (int i=0; i<outputs;i++){
			newout[i] += bias[i];
			for (int j=0; j<in.length; j++){
				newout[i] += in[j] * weights[i][j];
			}
		}

		return newout;
	}
}
