/*
 * Provides a Layer whose forward and backward do nothing and whose getErrors and
 * activationFunction return null. Only getActivatedSum does work, summing the incoming
 * tmpActivations the same way SigmoidLayer does.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.util.Vector;

public class TestLayer extends Layer
{
	private static final long serialVersionUID = 1568366987988611223L;

	public TestLayer(int type)
	{
		this.type						= type;
		init();
	}
	
	public void backward()
	{
	}

	public void getActivatedSum()
	{
//sum the incoming activations and apply the activation function 
		Vector 			inSynapses;
		int				size;
		double[]		pattern;
		
		inSynapses = this.getInputSynapses();
		size = inSynapses.size();
		
		pattern = new double[this.getPattern().getIn().length];
		
		for(int i = 0; i < pattern.length; i++)
		{
			for(int k = 0; k < size; k++)
			{
				Synapse inSynapse =(Synapse)inSynapses.elementAt(k);
				pattern[i] += inSynapse.getTmpActivations()[i];					
			}
		}
		
		Pattern p = new Pattern();
		// activationFunction returns null here, so the new pattern holds a null in-array.
		p.setIn(activationFunction(pattern));
		this.setPattern(p);		
	}
	
	public void forward()
	{
	}

	public double[] getErrors()
	{
		return null;
	}
	
	public double[] activationFunction(double[] in)
	{
		return null;
	}
}
