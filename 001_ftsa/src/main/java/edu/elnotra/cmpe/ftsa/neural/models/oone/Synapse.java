/*
 * Holds one link's weights, with one row per output unit, and its biases. It also keeps the
 * forward result in tmpActivations and two tiers of changes: deltaTemp arrays that backward passes
 * accumulate into, and delta arrays that hold the last applied change. updateWeights adds momentum
 * times the previous change to the accumulated change and adds the result to the weights and
 * biases. The getters hand out the internal arrays, so callers such as SigmoidLayer.backward
 * change them in place.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

public class Synapse implements Serializable
{
	private static final long serialVersionUID = 5793383163778144932L;
	protected double[][] weights;
	protected double[][] deltaWeights;
	protected double[][] deltaTempWeights;

	protected double[] bias;
	protected double[] deltaBias;
	protected double[] deltaTempBias;

	protected int inputs;
	protected int outputs;
	
	/**
	 * Written by the source layer's forward and read by the target layer's getActivatedSum.
	 */
	protected double[] tmpActivations;
	
	/**
	 * May stay null, as it does for the trailing link that RealTimeRecurrentNetwork attaches to
	 * its output layer.
	 */
	protected Layer outputLayer = null;
	protected Layer inputLayer = null;
	protected Network owner = null;
	
	public Synapse(int inputs, int outputs)
	{
		this.inputs = inputs;
		this.outputs = outputs;
		init(inputs, outputs);
	}

	public void init(int inputs, int outputs)
	{
		// The shape is [outputs][inputs], so weights[i][j] links input j to output unit i.
		weights = new double[outputs][inputs];
		bias = new double[outputs];
		tmpActivations = new double[outputs];
		
		deltaWeights = new double[outputs][inputs];
		deltaBias = new double[outputs];
		
		deltaTempWeights = new double[outputs][inputs];
		deltaTempBias = new double[outputs];

		for(int i = 0; i < outputs; i++)
		{
			bias[i] = getRandomWeight();
			deltaBias[i] = 0;
			deltaTempBias[i] = 0;
			for(int j = 0; j < inputs; j++)
			{
				weights[i][j] = getRandomWeight();
				deltaTempWeights[i][j] = 0;
				deltaWeights[i][j] = 0;
			}
		}
	}

	public void initTempWeights()
	{
		// Allocates fresh zero arrays, so the previous change used for momentum is dropped as
		// well.
		deltaWeights = new double[outputs][inputs];
		deltaBias = new double[outputs];
		deltaTempWeights = new double[outputs][inputs];
		deltaTempBias = new double[outputs];
	}

	public double getRandomWeight()
	{
		new Random(System.currentTimeMillis());
		//uniform in [-0.1, 0.1), rounded to float precision
		return (float)(0.1d * (2.0d * (Math.random()) - 1.0d));
	}
 
	/**
	 * No learning rate is applied here; the accumulated deltas must already carry it, as
	 * SigmoidLayer's errors do.
	 */
	public void updateWeights(double momentumRate)
	{
		for(int i = 0; i < outputs; i++)
		{
			// Example: an accumulated change of 0.02, a previous change of 0.1 and momentum 0.1
			// give 0.02 + 0.01 = 0.03, which is added to the bias.
			deltaBias[i] = deltaTempBias[i] + momentumRate * deltaBias[i];
			bias[i] += deltaBias[i];

			for(int j = 0; j < inputs; j++)
			{
				deltaWeights[i][j] = deltaTempWeights[i][j] + deltaWeights[i][j] * momentumRate;
				weights[i][j] += deltaWeights[i][j];
			}
		}
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
	{
		// Uses default serialization, which also covers the referenced layers and the owner
		// network.
		ois.defaultReadObject();

	}

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
	}

	public double[] getBias()
	{
		return bias;
	}

	public double[] getDeltaBias()
	{
		return deltaBias;
	}

	public double[][] getDeltaWeights()
	{
		return deltaWeights;
	}

	public double[][] getWeights()
	{
		return weights;
	}

	public void setBias(double[] bias)
	{
		this.bias = bias;
	}

	public void setDeltaBias(double[] deltaBias)
	{
		this.deltaBias = deltaBias;
	}

	public void setDeltaWeights(double[][] deltaWeights)
	{
		this.deltaWeights = deltaWeights;
	}

	public void setWeights(double[][] weights)
	{
		this.weights = weights;
	}

	public double[][] getDeltaTempWeights()
	{
		return deltaTempWeights;
	}

	public double[] getDeltaTempBias()
	{
		return deltaTempBias;
	}

	public void setDeltaTempBias(double[] deltaTempBias)
	{
		this.deltaTempBias = deltaTempBias;
	}

	public void setDeltaTempWeights(double[][] deltaTempWeights)
	{
		this.deltaTempWeights = deltaTempWeights;
	}

	public Network getOwner() { return owner; }
	public void setOwner(Network owner) { this.owner = owner;	}

	public Layer getInputLayer() {	return inputLayer; }
	public Layer getOutputLayer() {	return outputLayer;	}

	public void setOutputLayer(Layer outputLayer) {	this.outputLayer = outputLayer;	}
	public void setInputLayer(Layer inputLayer) {	this.inputLayer = inputLayer;	}

	public double[] getTmpActivations() { return tmpActivations; }
	public void setTmpActivations(double[] tmpActivations) { this.tmpActivations = tmpActivations; }
}
