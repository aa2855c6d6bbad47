package edu.elnotra.cmpe.ftsa.neural.models.oone;

import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;

import java.util.Vector;

/**
 * This class is the supervisor class for neural network classes,
 * manages layers and synapses.
 */
public abstract class Network extends Perceptron {

	private static final long serialVersionUID = 8024170668587885825L;
	
	/**
	 * A vector of layers in this network.
	 */
	Vector layers = new Vector();
	
	/**
	 * A vector of synapses in this network.
	 */
	Vector synapses = new Vector();

	/**
	 * inits according to the sub-network
	 */
	public abstract void init();
	
	/**
	 * Runs from the last synapse to the first, the reverse of the order they were added in.
	 */
	public void updateWeights(double momentumRate){
		// synapses are updated from the last one to the first one
		int size = synapses.size();
		for (int i = size-1; i >= 0; i--){
			((Synapse)synapses.elementAt(i)).updateWeights(momentumRate);
		}
	}
		
	public double getLearningRate() {
		return learningRate;
	}

	public void print(){}
	
	public void addSynapse(Synapse synapse){
		synapse.setOwner(this);
		synapses.add(synapse);
	}
	
	/**
	 * The new synapse is always appended, so its index equals the count before the call.
	 */
	public Synapse addNewSynapse(int synapseInputs, int synapseOutputs){
		Synapse synapse = new Synapse(synapseInputs, synapseOutputs);
		synapse.setOwner(this);
		synapses.add(synapse);
		return synapse;
	}
	
	public void removeSynapse(Synapse synapse){
		synapses.remove(synapse);
	}

	public Synapse getSynapseAt(int i){
		return (Synapse) synapses.elementAt(i);
	}

	/**
	 * addLayer sets the owner, which getErrors needs for the learning rate.
	 */
	public void addLayer(Layer layer){
		layer.setOwner(this);
		layers.add(layer);
	}

	public void removeLayer(Layer layer){
		layers.remove(layer);
	}
	
	public Layer getLayerAt(int i){
		return (Layer) layers.elementAt(i);
	}

	public Layer addInputLayer(){
		Layer inputLayer = new LinearLayer(Layer.INPUT);
		inputLayer.setOwner(this);
		layers.add(inputLayer);
		return inputLayer;
	}
	
	/**
	 * Any type other than HIDDEN gives a linear output layer; the argument picks the class, the
	 * layer is always OUTPUT.
	 */
	public Layer addOutputLayer(int outputType){
		Layer outputLayer = null;
		switch(outputType){
		case Layer.INPUT:
			outputLayer = new LinearLayer(Layer.OUTPUT);
			break;
		case Layer.HIDDEN:
			outputLayer = new SigmoidLayer(Layer.OUTPUT);
			break;
		default:
			outputLayer = new LinearLayer(Layer.OUTPUT);
			break;
		}
			
		outputLayer.setOwner(this);
		layers.add(outputLayer);
		return outputLayer;
	}
}
