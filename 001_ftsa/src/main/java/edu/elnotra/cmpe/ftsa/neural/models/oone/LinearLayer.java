package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.util.Vector;

public class LinearLayer extends Layer {

	private static final long serialVersionUID = 3236858868353616401L;

	public LinearLayer(int type) {
		this.type = type;
		init();
	}
	
	/**
	 * Identity transfer; with no derivative, getErrors and backward use the raw error.
	 */
	public double[] activationFunction(double[] in) {
		return in;
	}
	
	/**
	 * Update the layer's activation pattern according to synapse values
	 */
	public void getActivatedSum() {
		// get all the input synapses as vector
		Vector inSynapses = this.getInputSynapses();
		// Input synapses are summed element-wise, so all must produce vectors of this layer's
		// length.
		int size = inSynapses.size();
		
		// for each input pattern element, sum all inputs elements
		double pattern[] = new double[this.getPattern().getIn().length];
		for (int i = 0; i < pattern.length; i++){
			// for each input pattern
			for (int k = 0; k < size; k++){
				// get the input synapse
				Synapse inSynapse = (Synapse) inSynapses.elementAt(k);
				// Reads tmp activations that the previous layer's forward has just set on this
				// synapse.
				pattern[i] += inSynapse.getTmpActivations()[i];
			}
		}
		
		Pattern p = new Pattern();
		p.setIn(activationFunction(pattern));
		this.setPattern(p);
	}
	
	/**
	 * forward process of the layer:
	 * - activate the next layers' synapses by multiplying the output of this layer with the synapse weights
	 * - update the next layers from nets of these results (e.g. hidden or output layers)
	 */
	public void forward(){
		Vector outSynapses = this.getOutputSynapses();
		int size = outSynapses.size();
		double[] in = pattern.getIn();
		
		// Each synapse computes bias + weights·in; weights are indexed [output][input].
		for (int k = 0; k < size; k++){
			Synapse outSynapse = (Synapse) outSynapses.elementAt(k);
			// A synapse with no output layer, such as the trailing one added after the output
			// layer, throws a NullPointerException here.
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

		// Only output layers compute errors here; other layers return what backward of the layer
		// above stored with setErrors.
		if (type == OUTPUT){

			double[] in = this.getPattern().getIn();
			double[] actual = this.actualOutputPattern.getIn();
			// The array is reused between calls, so it must not change length after the first
			// call.
			if (errors == null)
				errors = new double[in.length];
			for (int i = 0; i < in.length; i++){
				try{
					// Error is learning rate × (target − output); e.g. rate 0.1, target 1, output
					// 0.6 gives 0.04. The rate is applied here, not in the weight update.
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
	 */
	public void backward(){
		try {
			errors = this.getErrors();

			double[] out = pattern.getIn(); //now, this is the input pattern of the layer
			Vector outSynapses = this.getOutputSynapses();
			int size = outSynapses.size();

			for (int os = 0; os < size; os++){ // scan output synapses
				Synapse outSynapse = (Synapse) outSynapses.elementAt(os);
				double upper[] = null; // upperlayer incoming pattern
				
				// An output layer has a single dummy upper unit, so k only takes 0; grad is
				// errors[i].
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
				for (int is = 0; is < isInSize; is++){
					// get the input synapse
					Synapse inSynapse = (Synapse) inSynapses.elementAt(is);
					//current layer incoming pattern
					double in[] = inSynapse.getInputLayer().getPattern().getIn();
					double errs[] = new double[in.length];
					
					for (int k = 0; k < upper.length; k++){
						for (int i = 0; i < out.length; i++){
							double grad = 0.0;
							
							// this condition is true only for output layer
							if (this.getType() == Layer.OUTPUT){
								grad = errors[i];
							} else {
								// For hidden layers the upper layer's error is weighted back through
								// the outgoing synapse; no transfer slope is applied here.
								grad = outSynapse.getOutputLayer().getErrors()[k]*outSynapse.getWeights()[k][i];
							}
							
							inSynapse.getDeltaTempBias()[i] += grad;
								
							for (int j = 0; j < in.length; j++){
								inSynapse.getDeltaTempWeights()[i][j] += grad*in[j];
								// errs accumulates weight times error and is passed to the lower
								// layer as its errors.
								errs[j] += inSynapse.getWeights()[i][j]*grad;
							}
						}	
					}	
					inSynapse.getInputLayer().setErrors(errs);
				}	
							
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
