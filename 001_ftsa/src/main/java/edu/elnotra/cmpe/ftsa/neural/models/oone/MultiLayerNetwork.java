/*
 * Builds and trains a fully connected feedforward network. The input layer is linear, and one
 * sigmoid hidden layer follows for each entry of hiddens, then a sigmoid output layer. Each
 * synapse joins one layer to the next. activate loads the input and calls forward on each layer
 * but the last, and each forward feeds the next layer. train stores the target, runs activate,
 * clears the deltas and backpropagates from the last layer down to layer 1, then updates the
 * weights.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

public class MultiLayerNetwork extends Network {

	private static final long serialVersionUID = 6829358961972875689L;
	private int numOfHiddenLayers;
	private int inputs;
	private int outputs;
	private int[] hiddens;

	public MultiLayerNetwork(int inputs, int[] hiddens, int outputs, double learningRate) {
		// Uses a decay rate of 0.99 and a momentum rate of 0.1.
		init(inputs, hiddens, outputs, learningRate, .99, .1);
	}
	
	public MultiLayerNetwork(int inputs, int[] hiddens, int outputs, double learningRate, double learningDecayRate, double momentumRate) {
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate);
	}
	
	public void init() {}
	
	private void init(int inputs, int[] hiddens, int outputs, double learningRate, double learningDecayRate, double momentumRate) {
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;

		// An empty hiddens array gives zero hidden layers, so the output layer connects directly
		// to the input layer.
		this.numOfHiddenLayers = hiddens.length;
		
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;
		
		// gen input layer
		Layer input = null;
		Synapse tmpSynapse;

		input = this.addInputLayer();
		input.getPattern().setIn(new double[inputs]);
		
		// hidden layers
		Layer tmpLayer = (Layer) layers.elementAt(0);
				
		for (int i = 0; i < hiddens.length; i++){
			Layer layer = new SigmoidLayer(Layer.HIDDEN);
			layer.getPattern().setIn(new double[hiddens[i]]);
			
			// The synapse is sized from the previous layer's width; for example, inputs 3 and
			// hiddens {5} give a 3→5 synapse, then 5→outputs.
			tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, hiddens[i]);
			tmpSynapse.setInputLayer(tmpLayer);
			tmpSynapse.setOutputLayer(layer);
			tmpLayer.addOutputSynapse(tmpSynapse);
			layer.addInputSynapse(tmpSynapse);
			// addLayer sets the owner, which getErrors uses to read the learning rate.
			this.addLayer(layer);
			tmpLayer = layer;
		}
		
		// output layer
 		Layer layer = new SigmoidLayer(Layer.OUTPUT);
		layer.getPattern().setIn(new double[outputs]);
				
		tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, outputs);
		tmpSynapse.setInputLayer(tmpLayer);
		tmpSynapse.setOutputLayer(layer);
		tmpLayer.addOutputSynapse(tmpSynapse);	// need it before training (backprop)
		layer.addInputSynapse(tmpSynapse);
		this.addLayer(layer);
		
		tmpLayer = layer;
		
		// need it before training (backprop)
		tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, 1);
		tmpSynapse.setInputLayer(tmpLayer);
		tmpSynapse.setOutputLayer(null);
		tmpLayer.addOutputSynapse(tmpSynapse);

	}
	
	public double[] activate(double[] in) {
		((Layer)layers.get(0)).getPattern().setIn(in);
		int size = layers.size();
		// The last layer is skipped, because its only output synapse has no layer to feed.
		for (int i = 0; i < size-1; i++){
			((Layer)layers.get(i)).forward();
		}
		
		Pattern outputP = ((Layer)layers.get(layers.size()-1)).getPattern();
		return outputP.getIn();
	}

	/**
	 * @param in
	 * @param target values, which is actually the labels (for that training case) for a supervised training exercise
	 */
	public void train(double[] in, double[] target){
		this.getLayerAt(layers.size()-1).actualOutputPattern.setIn(target);
		activate(in);
		for (int i = 0; i < synapses.size(); i++) {
			((Synapse)synapses.elementAt(i)).initTempWeights();
		}
		int size = layers.size();
		int i = size-1;	// i.layer
		try {
			// Layer 0 has no input synapses, so the loop stops at 1.
			for (; i >= 1; i--){
				((Layer)layers.get(i)).backward();
			}
		} catch(Exception e) {
			System.out.println("i th layer: " + i + " type:"+((Layer)layers.get(i)).getType());
			e.printStackTrace();
		}
		updateWeights(momentumRate);
	}
}
