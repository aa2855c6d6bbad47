package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.util.Vector;

public class ElmanLayer extends Layer {

	private static final long serialVersionUID = 1267032193811333830L;
	public void getActivatedSum() {
		// If nothing changes, the default sum function does the following tasks:
		// - sum the inputs,
		// - calls activationFunction with the sum at the previous step,
		// - and finally, setPattern with the activation values.
		
		// get all the input synapses as vector
		Vector inSynapses = this.getInputSynapses();
		// Each input synapse must hold tmp activations at least as long as this layer's pattern,
		// set by the previous layer's forward.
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
		}
		
		// The pattern is replaced, not written in place, so callers holding the old Pattern keep
		// the previous activations.
		Pattern p = new Pattern();
		p.setIn(activationFunction(pattern));
		this.setPattern(p);
	}

	/**
	 * Identity transfer: the summed net input becomes the activation unchanged.
	 */
	public double[] activationFunction(double[] in) {
		return in;
	}

	public void backward() {
		// constant function for the training

	}

	public void forward() {

	}

	public double[] getErrors() {
		//constant function for the training
		return null;
	}
	
	/**
	 * Type is set before init(), which leaves the pattern with whatever length Pattern gives by
	 * default until a caller sets one.
	 */
	public ElmanLayer(int type) {
		this.type = type;
		init();
	}

}
