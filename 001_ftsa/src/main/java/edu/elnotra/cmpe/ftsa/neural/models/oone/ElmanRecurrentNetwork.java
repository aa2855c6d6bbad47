/*
 * Holds the input, hidden and output sizes and the learning, decay and momentum rates of a
 * recurrent network, and trains it on one example per call. train sets the target on the last
 * layer and loads the input. It then clears the temporary deltas of each synapse and calls
 * backward on each layer from the last down to layer 1. Finally it applies the deltas with the
 * momentum rate. mergePatterns adds two patterns element by element.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

public class ElmanRecurrentNetwork extends Network {

	private static final long serialVersionUID = 4185318838670725454L;
	private int inputs;
	private int outputs;
	private int hiddens;
	
	public ElmanRecurrentNetwork(int inputs, int hiddens, int outputs, double learningRate) {
		// Uses a decay rate of 0.99 and a momentum rate of 0.1.
		init(inputs, hiddens, outputs, learningRate, .99, .1);
	}
	
	public ElmanRecurrentNetwork(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate, double momentumRate) {
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate);
	}

	private void init(int inputs, int hiddens, int outputs, double learningRate, double learningDecayRate, double momentumRate) {
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;
		
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;
	}
	
	public void init() {}
	
	/**
	 * @param p1 takes the hidden layer pattern
	 * @param p2 takes the context layer pattern
	 */
	public Pattern mergePatterns(Pattern p1, Pattern p2){
		// The length comes from p1, so p2 must be at least as long; for example [1,2] and
		// [0.5,0.5] give [1.5,2.5].
		double out[] = new double[p1.getIn().length];
		for (int i = 0; i < p1.getIn().length; i++){
			out[i] = p1.getIn()[i] + p2.getIn()[i];
		}
		Pattern p = new Pattern();
		p.setIn(out);
		return p;
	}
	
	public double[] activate(double[] in) {
		((Layer)layers.get(0)).getPattern().setIn(in);
		return null;
	}
	
	public void train(double[] in, double[] target){
		// The target is stored before backward, since the output layer's getErrors reads it.
		this.getLayerAt(layers.size()-1).actualOutputPattern.setIn(target);
		activate(in);
		// Deltas are added with += during backward, so they are zeroed first.
		for (int i = 0; i < synapses.size(); i++) {
			((Synapse)synapses.elementAt(i)).initTempWeights();
		}
		int size = layers.size();
		// Layers run backward from the last one down to layer 1; the input layer has no input
		// synapses to adjust.
		int i = size-1;	// i.layer
		try {
			for (; i >= 1; i--)
				((Layer)layers.get(i)).backward();
		} catch(Exception e) {
			// An exception ends the backward loop at layer i, but updateWeights below still runs.
			System.out.println("i th layer: " + i + " type:"+((Layer)layers.get(i)).getType());
			e.printStackTrace();
		}
		updateWeights(momentumRate);
	}

}
