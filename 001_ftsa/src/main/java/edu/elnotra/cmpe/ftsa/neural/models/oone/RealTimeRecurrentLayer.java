package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.util.Vector;

public class RealTimeRecurrentLayer extends Layer {
	
	// memory pattern of the layer which will be assigned to input pattern to shape recurrency
	protected Pattern memory = new Pattern();
	// context synapse interconnects between its neurons
	protected Synapse contextSynapse = null;
	/**
	 * Sensitivities indexed [unit k][unit i][input j then memory j]; allocated lazily in backward.
	 */
	protected double[][][] pi = null;
	protected double[] beforeActivated = null;

	/**
	 * Outputs sets the pattern, memory, pre-activation and square context synapse sizes together;
	 * they must stay equal.
	 */
	public RealTimeRecurrentLayer(int type, int outputs) {
		this.type = type;
		init();
		this.getPattern().setIn(new double[outputs]);
		memory.setIn(new double[outputs]);
		beforeActivated = new double[outputs];
		contextSynapse = new Synapse(outputs, outputs);
	}
	
	public double[] activationFunction(double[] in) {
		return sigmoid(in);
	}
	
	/**
	 * activate the next layer members with math sigmoid function coming from the activation pattern of the self layer activations
	 * uses sigmoid(double x)
	 */
	public double sigmoid(double x) {
		// Logistic function; e.g. x = 0 gives 0.5, results lie in (0, 1).
		return 1 / (1 + Math.exp(-x));
	}
	
	public double[] sigmoid(double[] x) {
		double[] out = new double[x.length];
		for (int i = 0; i < x.length; i++){
			out[i] = 1 / (1 + Math.exp(-x[i]));
		}
		return out;
	}

	/**
	 * Update the layer's activation pattern according to synapse values
	 */
	public void getActivatedSum() {
		// get all the input synapses as vector
		Vector inSynapses = this.getInputSynapses();
		int size = inSynapses.size();
		
		// for each input pattern element, sum all inputs elements
		double pattern[] = new double[this.getPattern().getIn().length];
		for (int i = 0; i < pattern.length; i++){
			// for each input pattern
			for (int k = 0; k < size; k++){
				// get the input synapse
				Synapse inSynapse = (Synapse) inSynapses.elementAt(k);
				pattern[i] += inSynapse.getTmpActivations()[i];
			}
			// Adds the recurrent term from memory through the context weights; backward leaves this
			// step's output in memory.
			for (int j = 0; j < memory.getIn().length; j++){
				pattern[i] += contextSynapse.getWeights()[i][j] * memory.getIn()[j];
			}
		}
		// Keeps the net input before the sigmoid, which is the same array shown here.
		beforeActivated = pattern;
		
		Pattern p = new Pattern();
		p.setIn(activationFunction(pattern));
		this.setPattern(p);
	}
	
	/**
	 * forward process of the layer:
	 * sets the net input of each output synapse from this layer's pattern
	 */
	public void forward(){
		Vector outSynapses = this.getOutputSynapses();
		int size = outSynapses.size();
		double[] in = pattern.getIn();
		
		for (int k = 0; k < size; k++){
			Synapse outSynapse = (Synapse) outSynapses.elementAt(k);
			double out[] = new double[outSynapse.getOutputLayer().getPattern().getIn().length];
			int i = 0; 
			int j = 0;
			
			try {
				for (i = 0; i < out.length; i++){
					out[i] += outSynapse.getBias()[i];
					for (j = 0; j < in.length; j++){
						out[i] += outSynapse.getWeights()[i][j]*in[j];
					}
				}
			} catch (Exception e){
				System.out.println("i:" + i + " " + " j:" + j);
				e.printStackTrace();
			}
			
			outSynapse.setTmpActivations(out);
			// and activate the next layer
			outSynapse.getOutputLayer().getActivatedSum();
		}
	}
	
	/**
	 * returns errors, if necessary, so updates it
	 * @return errors, the difference between decided and desired output. No derivative associated linear function.
	 */
	public double[] getErrors() {
		
		if (type == OUTPUT){

			double[] in = this.getPattern().getIn();
			double[] actual = this.actualOutputPattern.getIn();
			if (errors == null)
				errors = new double[in.length];
			for (int i = 0; i < in.length; i++){
				try{
					// Same scaled error as LinearLayer: learning rate × (target − output).
					errors[i] = this.getOwner().getLearningRate()*(actual[i] - in[i]);
				} catch (Exception e) {
					System.out.println("i:" + i + "\t in:" + in + "\t netout:" + actual);
					e.printStackTrace();
				}
					
			}
		}
		
		return errors;
	}
	
	/**
	 * back propagate of the layer
	 * the recursive process of backpropagation looks like the following: ori-var: e -> error (inc. output error)
	 * - e[up][up j] -> e[bias][j] = e[bias][j] + n * e[up][up j]
	 * - e[w[up][up j][up i]] = n * e[up][up j] * in[up i]
	 * - e[in i] -> e[up] =  e[up] + w[up][up j][up i] * e[up][up j]
	 * 
	 * n is the learning rate, then
	 * e- -> e(<- weight) {rippling higher back to the lower errors} or, e(-> weight * slope(transfer function))
	 * pi container for the unfolding of the network
	 */
	public void backward(){
		try {
			errors = this.getErrors();
			// The context synapse is not one of the network's synapses, so this layer clears and
			// applies its deltas itself.
			contextSynapse.initTempWeights();

			double[] out = pattern.getIn(); //now, this is the ouput pattern of the layer

			Vector outSynapses = this.getOutputSynapses();
			int size = outSynapses.size();

			for (int os = 0; os < size; os++){ // scan output synapses
				Synapse outSynapse = (Synapse) outSynapses.elementAt(os);
				double upper[] = null; // upperlayer incoming pattern
				
				if (this.getType() == Layer.OUTPUT){ 
					upper = new double[1];
				} else {
					upper = outSynapse.getOutputLayer().getPattern().getIn();
				}
				

				// add errors, imagine them as sensation failure by feeling the attraction and comparing
				// first add the bias then the incoming errors by considering weights
				// get all the input synapses as vector
				Vector inSynapses = this.getInputSynapses();
				int isInSize = inSynapses.size();
				
				// Pi's input width comes from the first input synapse only; this throws if there
				// are none.
				int inplen = ((Synapse)inSynapses.elementAt(0)).getInputLayer().getPattern().getIn().length;
				int outlen = this.getPattern().getIn().length;
				
				// Pi is allocated once; sizes must not change afterwards.
				if (pi == null)
					pi = new double[outlen][outlen][inplen+outlen];
				
				// update the P matrix first, so the weight deltas below use this step's sensitivities
				double[][][] newPi = new double[outlen][outlen][inplen+outlen];
				for (int is = 0; is < isInSize; is++){
					// get the input synapse
					Synapse inSynapse = (Synapse) inSynapses.elementAt(is);
					//current layer incoming pattern
					double[] in = inSynapse.getInputLayer().getPattern().getIn();
					// forward the input layer again
					inSynapse.getInputLayer().forward();
					double[] mem = memory.getIn();
					
					for (int i = 0; i < out.length; i++) {
						for (int j = 0; j < in.length + out.length; j++) {
							for (int ko = 0; ko < out.length; ko++) {
								double tot1 = 0.;
								if (i == ko) {
									// synapse 
									if (j < in.length){
										tot1 = in[j];
									}
									else {
										// contextual synapse
										tot1 = mem[j - in.length];
									}
								}
								for (int l = 0; l < out.length; l++) {
									tot1 += contextSynapse.getWeights()[ko][l] * pi[l][i][j];
								}
								// the sensitivity is the sigmoid slope out·(1−out) times tot1
								newPi[ko][i][j] = pattern.getIn()[ko] * (1 - pattern.getIn()[ko]) * tot1;
							}
						}
					}
				}
				pi = newPi;
				
				// propagate to the previous layers
				for (int is = 0; is < isInSize; is++){
					// get the input synapse
					Synapse inSynapse = (Synapse) inSynapses.elementAt(is);
					//current layer incoming pattern
					double in[] = inSynapse.getInputLayer().getPattern().getIn();
					double errs[] = new double[in.length];
					
					for (int k = 0; k < upper.length; k++){
						for (int i = 0; i < out.length; i++){
							double grad = 0.0;
							
							// this condition is true only for output layer; grad takes the sigmoid slope
							if (this.getType() == Layer.OUTPUT){
								grad = errors[i] * out[i] * (1 - out[i]);
							} else {
								grad = outSynapse.getOutputLayer().getErrors()[k]*outSynapse.getWeights()[k][i] * out[i] * (1 - out[i]);
							}
							
							inSynapse.getDeltaTempBias()[i] += grad;
								
							for (int j = 0; j < in.length; j++){
								// Weight deltas use the sensitivities pi, not grad·in; they are taken once,
								// not once per upper unit k.
								for (int ko = 0; k == 0 && ko < out.length; ko++) {
									inSynapse.getDeltaTempWeights()[i][j] += errors[ko] * pi[ko][i][j];
								}
								// the error sent down: weight times error
								errs[j] += inSynapse.getWeights()[i][j] * grad;
							}
						}	
					}	
					inSynapse.getInputLayer().setErrors(errs);
				}
				
				// propagate to the contextual synapse 
				double in[] = memory.getIn();
				double errs[] = new double[in.length];
				for (int k = 0; k < upper.length; k++){
					for (int i = 0; i < out.length; i++){
						double grad = 0.0;
						
						// this condition is true only for output layer; grad takes the sigmoid slope
						if (this.getType() == Layer.OUTPUT){
							grad = errors[i] * out[i] * (1 - out[i]);
						} else {
							grad = outSynapse.getOutputLayer().getErrors()[k]*outSynapse.getWeights()[k][i] * out[i] * (1 - out[i]);
						}
						
						contextSynapse.getDeltaTempBias()[i] += grad;
							
						for (int j = 0; j < in.length; j++){
							// Memory columns of pi start after the inplen input columns; taken once, not
							// once per upper unit k.
							for (int ko = 0; k == 0 && ko < out.length; ko++) {
								contextSynapse.getDeltaTempWeights()[i][j] += errors[ko] * pi[ko][i][inplen+j];
							}
						}
					}	
				}
				
			}
			// the network's momentum is cleared on every call as well, so none is passed here
			contextSynapse.updateWeights(0);
			// this step's output is the memory of the next step
			memory.setIn(pattern.getIn());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
