/*
 * Runs a three-layer recurrent network whose hidden layer also reads a context vector holding the
 * previous step's hidden activations, outputs, or both, as chosen by delayType. init sizes every
 * weight matrix to that context width and seeds the weights with getRandomWeight. activate runs
 * input-to-hidden, then hidden-to-output, against the current context. train does one forward pass
 * and computes gradient steps against the context used in that pass. It then overwrites the
 * context for the next call, so successive train calls form a sequence.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public class RealTimeRecurrentLearningNetwork extends Perceptron {

	public static final int HIDDEN_DELAY = 1; // hidden -> context weights will be attached
	public static final int OUTPUT_DELAY = 2; // outputs -> context weights will be attached
	public static final int HIDDEN_OUTPUT_DELAY = 3; // hidden and outputs -> context weights will be attached

	private int inputs;
	private int outputs;
	private int hiddens;

	public double[][] weights;
	public double[] wbias;
	private double[][] deltaWeights;
	private double[] deltaWBias;

	public double[][] hweights;
	public double[] hbias;
	private double[][] deltaHWeights;
	private double[] deltaHBias;

	/**
	 * Context-to-hidden weights, whose column count is the context width picked in init, e.g.
	 * hiddens + outputs for HIDDEN_OUTPUT_DELAY.
	 */
	public double[][] cweights;
	private double[][] deltaCWeights;
	/**
	 * One capacitive weight per context slot, used only when applyCapacitiveContextLayer is set,
	 * to carry a share of the old context into the new one.
	 */
	public double[] capCweights;
	private double[] deltaCapCWeights;

	/**
	 * The recurrent state read by activateInput; it starts at zero and is replaced at the end of
	 * each train call, while activate alone leaves it unchanged.
	 */
	private double[] context;
	private double[] capacitiveContext;
	private boolean applyCapacitiveContextLayer = false;
	private int delayType = HIDDEN_DELAY; // (delayType = HIDDEN_DELAY, OUTPUT_DELAY, HIDDEN_OUTPUT_DELAY)


	public RealTimeRecurrentLearningNetwork(int inputs, int hiddens, int outputs, double learningRate){
		// The field initializer has already set delayType to HIDDEN_DELAY when this runs, so this
		// constructor uses hidden delay, a decay rate of 0.99 and momentum 0.1.
		init(inputs, hiddens, outputs, learningRate, 0.99, 0.1, delayType, false);
	}

	public RealTimeRecurrentLearningNetwork(int inputs, int hiddens, int outputs, double learningRate, int delayType, boolean applyCapacitiveContextLayer){
		init(inputs, hiddens, outputs, learningRate, 0.99, 0.1, delayType, applyCapacitiveContextLayer);
	}

	public RealTimeRecurrentLearningNetwork(int inputs, int hiddens, int outputs, double learningRate,
			double learningDecayRate, double momentumRate, int delayType, boolean applyCapacitiveContextLayer){
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate, delayType, applyCapacitiveContextLayer);
	}

	public void init(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate,
			double momentumRate, int delayType, boolean applyCapacitiveContextLayer){
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;
		this.delayType = delayType;
		this.applyCapacitiveContextLayer = applyCapacitiveContextLayer;

		weights = new double[hiddens][inputs];
		wbias = new double[hiddens];
		hweights = new double[outputs][hiddens];
		hbias = new double[outputs];
		
		// Context width per delay type: hiddens for HIDDEN_DELAY and any unknown value, outputs
		// for OUTPUT_DELAY, outputs + hiddens for HIDDEN_OUTPUT_DELAY; with 3 hiddens and 2
		// outputs the last gives 5 columns.
		switch (delayType){
		case HIDDEN_DELAY: cweights = new double[hiddens][hiddens]; break;
		case OUTPUT_DELAY: cweights = new double[hiddens][outputs]; break;
		case HIDDEN_OUTPUT_DELAY: cweights = new double[hiddens][outputs + hiddens]; break;
		default: cweights = new double[hiddens][hiddens] ; break;
		}
		
		capCweights = new double[cweights[0].length];

		deltaWeights = new double[hiddens][inputs];
		deltaWBias = new double[hiddens];
		deltaHWeights = new double[outputs][hiddens];
		deltaHBias = new double[outputs];

		switch (delayType){
		case HIDDEN_DELAY: deltaCWeights = new double[hiddens][hiddens]; break;
		case OUTPUT_DELAY: deltaCWeights = new double[hiddens][outputs]; break;
		case HIDDEN_OUTPUT_DELAY: deltaCWeights = new double[hiddens][outputs + hiddens]; break;
		default: deltaCWeights = new double[hiddens][hiddens]; break;
		}

		deltaCapCWeights = new double[deltaCWeights[0].length];

		for (int i=0; i<weights.length; i++){
			wbias[i] = getRandomWeight();

			for(int j=0; j<weights[i].length; j++){
				weights[i][j] = getRandomWeight();
			}
		}
		for (int i=0; i<hweights.length; i++){
			hbias[i] = getRandomWeight();

			for(int j=0; j<hweights[i].length; j++){
				hweights[i][j] = getRandomWeight();
			}
		}
		for (int i=0; i<cweights.length; i++){
			for(int j=0; j<cweights[i].length; j++){
				cweights[i][j] = getRandomWeight();
			}
		}
		for (int j=0; j<capCweights.length; j++){
			capCweights[j] = getRandomWeight();
		}

		context = new double[cweights[0].length];
		capacitiveContext = context;
		for (int j=0; j<cweights[0].length; j++){
			context[j] = 0.0;
			capacitiveContext[j] = 0.0;
		}

	}

	/**
	 * Returns the hidden activations: bias plus weighted inputs plus weighted context, passed
	 * through the inherited activationFunction.
	 */
	private double[] activateInput(double[] in){
		double[] inputLayerOut = new double[hiddens];

		for (int i=0; i<hiddens; i++){
			inputLayerOut[i] += wbias[i];

			for (int j=0; j<inputs; j++){
				inputLayerOut[i] += weights[i][j] * in[j];
			}
		}

		for (int i=0; i<cweights.length; i++){
			for (int j=0; j<cweights[0].length; j++){
				inputLayerOut[i] += cweights[i][j] * context[j];
			}
		}

		return activationFunction(inputLayerOut);
	}

	private double[] activateHidden(double[] inputLayerOut){
		double[] out = new double[outputs];

		for (int i=0; i<outputs; i++){
			out[i] += hbias[i];
			for (int j=0; j<hiddens; j++){
				out[i] += hweights[i][j] * inputLayerOut[j];

				if (out[i] == Double.NaN)
					System.out.println(" w "+hweights[i][j]);
			}
		}

		// a REGRESSION perceptron keeps the output layer linear
		if (getPerceptronType() == REGRESSION) {
			return out;
		}

		return activationFunction(out);
	}

	public double[] activate(double[] in){

		return activateHidden(activateInput(in));
	}


	public void train(double[] in, double[] out){

		double[][] deltaIW = new double[hiddens][inputs];
		double[] deltaIB = new double[hiddens];
		double[][] deltaHW = new double[outputs][hiddens];
		double[] deltaHB = new double[outputs];

		double[][] deltaCW = new double[hiddens][deltaCWeights[0].length];
		double[] deltaCapW = new double[deltaCapCWeights.length];

		// The forward pass uses the context left by the previous call; the context-weight gradient
		// below needs that same context, so it must not be replaced before then.
		double[] inputOut = activateInput(in);
		double[] networkOut = activateHidden(inputOut);

		double grad;
		// For Hidden Layer to Output Layer Weights
		for (int i=0; i<outputs; i++) {

			// A linear output has derivative 1, so the step is the rate times the error; otherwise
			// the factor y(1 - y) applies, e.g. target 1, output 0.8 and rate 0.5 give 0.5 * 0.2 *
			// 0.8 * 0.2 = 0.016.
			if (getPerceptronType() == REGRESSION) {
				grad = learningRate * (out[i] - networkOut[i]);
			}else {
				grad = learningRate * (out[i] - networkOut[i]) * networkOut[i] * (1.0 - networkOut[i]);
			}
			deltaHB[i] = grad;

			for (int j=0; j<hiddens; j++) {
				deltaHW[i][j] = grad * inputOut[j];
			}
		}

		// For Input Layer to Hidden Layer Weights
		for (int i=0; i<outputs; i++) {
			for (int j=0; j<hiddens; j++) {

				// Each output's error goes back through hweights, which are not yet updated, and
				// is scaled by the hidden unit's h(1 - h); the += below sums this over all outputs
				// for hidden unit j.
				if (getPerceptronType() == REGRESSION) {
					grad = learningRate * (out[i] - networkOut[i]) * hweights[i][j] * inputOut[j] * (1.0-inputOut[j]);
				}else {
					grad = learningRate * (out[i] - networkOut[i]) * networkOut[i] * (1.0 - networkOut[i]) * hweights[i][j] * inputOut[j] * (1.0-inputOut[j]);
				}

				deltaIB[j] += grad;

				for (int k=0; k<inputs; k++) {
					deltaIW[j][k] += grad * in[k];
				}

				for (int k=0; k<deltaCW[j].length; k++) {
					deltaCW[j][k] += grad * context[k];
				}
				if(applyCapacitiveContextLayer){
					for (int k=0; k<deltaCapCWeights.length; k++){
						deltaCapW[k] += grad * cweights[j][k] * context[k] * capacitiveContext[k];
					}
				}
			}
		}

		// The context for the next call is built only now, after every gradient has read the old
		// one.
		if(applyCapacitiveContextLayer){
			switch (delayType){
			case HIDDEN_DELAY: for (int hid=0; hid<context.length; hid++){
				// The new slot keeps a share of the old state set by its capacitive weight: with
				// weight 0.5, old value 0.4 and new activation 0.3, the slot becomes 0.5.
				context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
			}
			break;

			case OUTPUT_DELAY: for (int hid=0; hid<context.length; hid++){
				context[hid] = capCweights[hid] * capacitiveContext[hid] + networkOut[hid];
			}
			break;


			case HIDDEN_OUTPUT_DELAY: for (int hid=0; hid<inputOut.length; hid++){
				context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
			}
			for (int hid=0; hid<networkOut.length; hid++){
				// The output half sits at offset hiddens, with its own capacitive weight and old state.
				context[inputOut.length+ hid] = capCweights[inputOut.length+ hid] * capacitiveContext[inputOut.length+ hid] + networkOut[hid];
			}
			break;

			default: for (int hid=0; hid<context.length; hid++){
				context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
			}
			break;
			}
			capacitiveContext = context;

		}else{
			switch (delayType){
			// Plain delay stores a reference to this call's freshly allocated activation array, so
			// the next forward pass sees exactly these values.
			case HIDDEN_DELAY: context = inputOut; break;
			case OUTPUT_DELAY: context = networkOut;  break;
			// Hidden values fill slots 0 to hiddens - 1 and the outputs follow; with 3 hiddens and
			// 2 outputs, the outputs go to slots 3 and 4.
			case HIDDEN_OUTPUT_DELAY: for (int hid=0; hid<inputOut.length; hid++){
				context[hid] = inputOut[hid];
			}
			for (int hid=0; hid<networkOut.length; hid++){
				context[inputOut.length+hid] = networkOut[hid];
			}
			break;

			default: context = inputOut;
			break;
			}
		}


		// Update Hidden Outputs -> Outputs
		for (int i=0; i<outputs; i++){

			// Momentum step: the new change is the gradient step plus momentumRate times the
			// previous change, e.g. step 0.2, momentum 0.1 and previous change 0.5 give 0.25.
			deltaHBias[i] = deltaHB[i] + momentumRate * deltaHBias[i];
			hbias[i] += deltaHBias[i];

			for (int j=0; j<hiddens; j++){

				deltaHWeights[i][j] = deltaHW[i][j] + deltaHWeights[i][j]*momentumRate;
				hweights[i][j] += deltaHWeights[i][j];
			}
		}
		// Update Input Outputs -> Hidden Layer
		for (int i=0; i<hiddens; i++){

			deltaWBias[i] = deltaIB[i] + momentumRate * deltaWBias[i];
			wbias[i] += deltaWBias[i];

			for (int j=0; j<inputs; j++){

				deltaWeights[i][j] = deltaIW[i][j] + deltaWeights[i][j]*momentumRate;
				weights[i][j] += deltaWeights[i][j];
			}

			// Context weights are stepped together with the hidden layer because they feed the
			// same hidden units.
			for (int j=0; j<deltaCWeights[0].length; j++){

				deltaCWeights[i][j] = deltaCW[i][j] + deltaCWeights[i][j] * momentumRate;
				cweights[i][j] += deltaCWeights[i][j];
			}
		}
		if(applyCapacitiveContextLayer){
			// The capacitive weights are shared by all hidden units, so they are stepped once per call.
			for (int j=0; j<deltaCapCWeights.length; j++){

				deltaCapCWeights[j] = deltaCapW[j] + deltaCapCWeights[j] * momentumRate;
				capCweights[j] += deltaCapCWeights[j];
			}
		}

	}

}
