package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Layer abstraction for holding the neural layer weights.
 * It has added errors vector
 * and owner of the layer (in other words, network, which this layer belongs to). 
 * 
 * id is an useless feature depending on the network. If you don't care about the id, default is -1.
 */
public abstract class Layer implements Serializable {

	/**
	 * Changing this breaks reading layers serialized with the current value.
	 */
	private static final long serialVersionUID = 162300598719286691L;

	public static final int INPUT = 1;
	public static final int HIDDEN = 2;
	public static final int OUTPUT = 3;
	
	/**
	 * Flag to indicate the neuron node-form. Recurrent neurons act like both input and output neurons.
	 */
	public static final int RECURRENT = 7;
	
	/**
	 * Flag to indicate whether this is an input, output, hidden, or recurrent layer.
	 */
	protected int type = INPUT;
	/**
	 * -1 marks a layer that was never given an id.
	 */
	protected int id = -1;
	
	/**
	 * Standard input input synapses variable, for backward method and others.
	 */
	protected Vector inputSynapses;
	
	/**
	 * Standard input output synapses variable, for backward method and others.
	 */
	protected Vector outputSynapses;
	
	/**
	 * Holds the current pattern of activations in the layer.
	 */
	protected Pattern pattern;
	
	/**
	 * actual out pattern values for an output layer, updated for training purpose by the train method of the network class.
	 * By the way, these values set out for the last layer.
	 */
	protected Pattern actualOutputPattern;
	
	/**
	 * owner network
	 */
	protected Network owner = null;
	
	/**
	 * Stays null until getErrors allocates it for an output layer or setErrors is called;
	 * non-output layers return whatever was set last.
	 */
	protected double[] errors = null;

	/**
	 * Subclasses assign type themselves and call init() again, so init() may run twice per
	 * construction.
	 */
	public Layer(int type) {
		this.type = type;
		init();
	}

	public Layer() {
		this.type = INPUT;
		init();
	}

	/**
	 * Initializes variables
	 */
	public void init() {
		// Replaces any existing pattern and synapse lists, dropping connections made before the
		// call.
		pattern = new Pattern();
		actualOutputPattern = new Pattern();
		inputSynapses = new Vector();
		outputSynapses = new Vector();
	}

	public void addInputSynapse(Synapse input) {
		inputSynapses.addElement(input);
	}
	
	public void addOutputSynapse(Synapse output) {
		outputSynapses.addElement(output);
	}
	
	public void log(Object o) {
		System.out.println(o);
	}

	public void lognoln(Object o) {
		System.out.print(o);
	}
	
	/**
	 * applies the transfer function of the layer to the given net input pattern
	 */
	public abstract double[] activationFunction(double[] in);
	
	/**
	 * set the self layer activation pattern, after the incoming activation pattern to the self layer is activationFunction(pattern) is used.
	 */
	public abstract void getActivatedSum();
	
	public abstract void forward();
	
	public abstract void backward();
	
	public abstract double[] getErrors();
		
	// Custom Serialization
	
    private void writeObject(ObjectOutputStream oos) throws IOException{  
        // Only the default field layout is written; owner and synapses are serialized with the
        // layer.
        oos.defaultWriteObject();  
    }  
  
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException{  
        ois.defaultReadObject();  
    }  
    
	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setErrors(double[] errors) {
		this.errors = errors;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String print() {
		return "Layer " + id;
	}

	public Network getOwner() {
		return owner;
	}

	public void setOwner(Network owner) {
		this.owner = owner;
	}

	public Vector getOutputSynapses() {
		return outputSynapses;
	}

	public Vector getInputSynapses() {
		return inputSynapses;
	}

	public void setInputSynapses(Vector inputSynapses) {
		this.inputSynapses = inputSynapses;
	}

	public void setOutputSynapses(Vector outputSynapses) {
		this.outputSynapses = outputSynapses;
	}
	
}
