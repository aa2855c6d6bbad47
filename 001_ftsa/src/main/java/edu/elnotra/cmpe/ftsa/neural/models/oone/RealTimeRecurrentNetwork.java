/*
 * Assembles an input layer, one RealTimeRecurrentLayer hidden layer sized by hiddens[0] and a
 * LinearLayer output layer. It links each adjacent pair of layers with a synapse that is
 * registered on both ends. It then runs forward passes and per-sample training over them, in the
 * order of the layers list. activate forwards every layer but the last and reads the last layer's
 * pattern. train sets the target, activates, clears the synapse deltas, runs backward from the
 * last layer down to index 1 and then applies the weight updates.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

public class RealTimeRecurrentNetwork extends Network
{
	private static final long serialVersionUID = 884377830618698869L;
	
	private int numOfHiddenLayers;
	private int inputs;
	private int outputs;
	private int[] hiddens;
	
	public RealTimeRecurrentNetwork(int inputs, int hiddens[], int outputs, double learningRate)
	{
		// Defaults: learning decay rate 0.99 and momentum rate 0.1.
		init(inputs, hiddens, outputs, learningRate, 0.99d, 0.1d);
	}
	
	public RealTimeRecurrentNetwork(int inputs, int hiddens[], int outputs, double learningRate, double learningDecayRate, double momentumRate)
	{
		init(inputs, hiddens, outputs, learningRate, learningDecayRate, momentumRate);
	}
	
	public void init()
	{
	}
	
	private void init(int inputs, int hiddens[], int outputs, double learningRate, double learningDecayRate, double momentumRate)
	{
		Layer						layer;
		Layer						tmpLayer;
		Synapse						tmpSynapse;
		
		this.inputs			= inputs;
		this.hiddens		= hiddens;
		this.outputs		= outputs;
		this.numOfHiddenLayers = hiddens.length;
		
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;

		layer = addInputLayer();
		layer.getPattern().setIn(new double[inputs]);
		tmpLayer = (Layer)layers.elementAt(0);
		
		layer = new RealTimeRecurrentLayer(Layer.HIDDEN, hiddens[0]);
		layer.getPattern().setIn(new double[hiddens[0]]);
		// The weight matrix has hiddens[0] rows and one column per input; e.g. 3 inputs and
		// hiddens[0] = 5 give a 5x3 matrix.
		tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, hiddens[0]);	
		tmpSynapse.setInputLayer(tmpLayer);
		tmpSynapse.setOutputLayer(layer);
		tmpLayer.addOutputSynapse(tmpSynapse);
		layer.addInputSynapse(tmpSynapse);
		addLayer(layer);
		tmpLayer = layer;
		
		layer = new LinearLayer(Layer.OUTPUT);
		layer.getPattern().setIn(new double[outputs]);
		tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, outputs);	
		tmpSynapse.setInputLayer(tmpLayer);
		tmpSynapse.setOutputLayer(layer);
		tmpLayer.addOutputSynapse(tmpSynapse);
		layer.addInputSynapse(tmpSynapse);
		addLayer(layer);
		tmpLayer = layer;
		
		//manipulate output layer 
		tmpSynapse = addNewSynapse(tmpLayer.getPattern().getIn().length, 1);	
		// Gives the output layer one outgoing link with no target layer; activate never forwards
		// the last layer, so this null target is not followed there.
		tmpSynapse.setInputLayer(tmpLayer);
		tmpSynapse.setOutputLayer(null);
		tmpLayer.addOutputSynapse(tmpSynapse);
	}
	
	public double[] activate(double[] input)
	{
		((Layer)layers.get(0)).getPattern().setIn(input);

		int size						= layers.size();
		for(int i = 0; i < size-1; i++)
			((Layer)layers.get(i)).forward();
		
		Pattern outputP	= ((Layer)layers.get(layers.size()-1)).getPattern();
		return outputP.getIn();
	}
	
	public void train(double[] input, double[] target)
	{
		//set teach signal for output layer
		this.getLayerAt(layers.size()-1).actualOutputPattern.setIn(target);

		activate(input);

		// This also zeroes deltaWeights and deltaBias, so the momentum term in
		// Synapse.updateWeights starts from zero on every call.
		for(int i = 0; i < synapses.size(); i++)
			((Synapse)synapses.elementAt(i)).initTempWeights();

		int size						= layers.size();

		int i = size - 1;

		try
		{
			// The order runs top-down because a SigmoidLayer's backward sets errors on the layer
			// below it; index 0, the input layer, is never run backward.
			for (; i >= 1; i--)
			{
				((Layer)layers.get(i)).backward();			
			}
		}
		catch(Exception e)
		{
			System.out.println("i th layer: "+ i + " type:" + ((Layer)layers.get(i)).getType());
			e.printStackTrace();
		}
		this.updateWeights(momentumRate);
	}
}
