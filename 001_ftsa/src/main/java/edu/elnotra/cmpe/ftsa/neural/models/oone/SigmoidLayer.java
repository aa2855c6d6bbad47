/*
 * Implements a layer whose units apply the logistic sigmoid. For each outgoing synapse, forward
 * computes bias plus weighted sum and stores it in the synapse's tmpActivations. It then makes the
 * target layer call getActivatedSum, which adds the tmpActivations of all that layer's incoming
 * synapses and applies its activation function. backward adds gradients into the deltaTemp arrays
 * of the incoming synapses and passes an error vector to the layer below through setErrors.
 */
package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.util.Vector;

public class SigmoidLayer extends Layer
{
	private static final long serialVersionUID = 5792181762225489817L;

	public SigmoidLayer(int type)
	{
		this.type						= type;
		init();
	}
	
	public double sigmoid(double x)
	{
		// Maps any real number into (0, 1); e.g. sigmoid(0) = 0.5.
		return 1/(1+Math.exp(-x));
	}

	public double[] sigmoid(double[] x)
	{
		double[] out = new double[x.length];
		for(int i = 0; i < x.length; i++)
			out[i] = 1/(1+Math.exp(-x[i]));
			
		return out;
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
		
		// Unit i reads tmpActivations[i] from every incoming synapse, so each of those synapses
		// needs at least as many outputs as this pattern has units.
		for(int i = 0; i < pattern.length; i++)
		{
			for(int k = 0; k < size; k++)
			{
				Synapse inSynapse =(Synapse)inSynapses.elementAt(k);
				pattern[i] += inSynapse.getTmpActivations()[i];					
			}
		}
		
		Pattern p = new Pattern();
		p.setIn(activationFunction(pattern));
		this.setPattern(p);		
	}
	
	public void forward()
	{
		Vector 			outSynapses;
		int				size;
		Synapse			outSynapse;
		double[]		in, out;
		int 			i = 0, j = 0;
		
		outSynapses = getOutputSynapses();
		size = outSynapses.size();
		in = pattern.getIn();
		
		for(int k = 0; k < size; k++) //for each output link do... 
		{
			outSynapse = (Synapse)outSynapses.elementAt(k);
			out = new double[outSynapse.getOutputLayer().getPattern().getIn().length];
			try
			{
				for(i = 0; i < out.length; i++)
				{
					// Example: in = [1, 2], weight row [0.5, -0.25] and bias 0.1 give 0.1 + 0.5 -
					// 0.5 = 0.1.
					out[i] += outSynapse.getBias()[i];
					for(j = 0; j < in.length; j++)
					{
						out[i] += outSynapse.getWeights()[i][j] * in[j];
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("i:" + i+ " " + " j:" + j);
				e.printStackTrace();
			}
			outSynapse.setTmpActivations(out);
			// Runs once per outgoing synapse, so the target layer is recomputed each time one of
			// its links is filled.
			outSynapse.getOutputLayer().getActivatedSum();
		}
	}
	
	public double[] getErrors()
	{
		if(this.type != this.OUTPUT)
		{
			return this.errors;
		}
		//calculate the errors
		double[]	in = getPattern().getIn();
		double[]	actual = this.actualOutputPattern.getIn();

		if(errors == null)
			errors = new double[in.length];

		for(int i = 0; i < in.length; i++)
		{
			try
			{
				// Output delta with the learning rate included; e.g. rate 0.5, target 1 and output
				// 0.8 give 0.5 * 0.2 * 0.8 * 0.2 = 0.016.
				errors[i] = this.getOwner().getLearningRate() * (actual[i] - in[i]) * in[i] * (1 - in[i]);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return errors;
	}
	
	public void backward()
	{
		try
		{
			int				size, i, is, j;
			Vector 			outSynapses;
			Vector			inSynapses;
			double[]		upper, in, out, errs; 
			Synapse			inSynapse, outSynapse;
			double			grad;
			outSynapses = getOutputSynapses();
			size = outSynapses.size();
			
			out = pattern.getIn();
			for(int os = 0; os < size; os++) //for each output link 
			{
				outSynapse = (Synapse)outSynapses.elementAt(os);
				if(this.getType() != this.OUTPUT)
				{
					upper = outSynapse.getOutputLayer().getPattern().getIn();
					errors = outSynapse.getOutputLayer().getErrors();
				}
				else
				{
					// An output layer's k loop runs once; each unit i takes its own errors[i].
					upper = new double[1];
					errors = this.getErrors();
				}

				inSynapses = getInputSynapses();
				for(is = 0; is < inSynapses.size(); is++)
				{
					inSynapse = (Synapse)inSynapses.elementAt(is);
					in = inSynapse.getInputLayer().getPattern().getIn();
					errs = new double[in.length];

					for(int k = 0; k < upper.length; k++)
					{
						for(i = 0; i < out.length; i++)
						{
							// The hidden gradient sums over the upper units k: the error of k,
							// times the weight from unit i to k, times the sigmoid slope out[i] *
							// (1 - out[i]).
							grad = 0;
							
							if(getType() == OUTPUT)
								grad = errors[i];
							else
								grad = errors[k] * outSynapse.getWeights()[k][i] * out[i] * (1-out[i]);
							
							inSynapse.getDeltaTempBias()[i] += grad;

							for(j = 0; j < in.length; j++)
							{
								//weight change: gradient times the input activation
								inSynapse.getDeltaTempWeights()[i][j] += grad * in[j];

								// the error sent down: weight times error
								errs[j] += inSynapse.getWeights()[i][j] * grad;
							}
						}
					}
					// Hands the summed error vector to the lower layer; train relies on this layer
					// running backward before that one does.
					inSynapse.getInputLayer().setErrors(errs);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public double[] activationFunction(double[] in)
	{
		return sigmoid(in);
	}
}
