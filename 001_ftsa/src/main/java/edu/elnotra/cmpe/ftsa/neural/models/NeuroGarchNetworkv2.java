/*
 * Chains two fully connected networks: a lower one maps the input to `outputs` values, and an
 * upper one maps those values, plus a context vector weighted by cweights, to `outputsUpper`
 * values. train runs the four forward stages and builds every weight step from terms of the form
 * -0.5 + e²/σ², where e is a lower output and σ an upper output. It then refreshes the context and
 * applies the steps with momentum. The context carries upper hidden and/or upper output
 * activations from one train call to the next, so samples are consumed in the order they are fed;
 * activate reads that context but never changes it. Layer sizes, delay mode and the capacitive
 * switch are set by init.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public class NeuroGarchNetworkv2 extends Perceptron{

    /**
     * Delay modes choose what the context holds: upper hidden activations, upper outputs, or both
     * with hidden first. They also fix the context length and the width of cweights.
     */
    public final static int HIDDEN_DELAY = 1;
    public final static int OUTPUT_DELAY = 2;
    public final static int HIDDEN_OUTPUT_DELAY = 3;
	
	private int inputs;
	private int outputs;
	private int hiddens;
	private int hiddensUpper;
	private int outputsUpper;
	
	/**
	 * Lower input-to-hidden weights, indexed [hidden][input]; each matching delta array holds the
	 * previous step, which the momentum term reuses.
	 */
	public double[][] weights;
	public double[] wbias;
	private double[][] deltaWeights;
	private double[] deltaWBias;
	
	public double[][] hweights;
	public double[] hbias;
	private double[][] deltaHWeights;
	private double[] deltaHBias;
	
	/**
	 * Upper weights read the lower outputs, indexed [upperHidden][lowerOutput].
	 */
	public double[][] weightsUpper;
	public double[] wbiasUpper;
	private double[][] deltaWeightsUpper;
	private double[] deltaWBiasUpper;
	
	public double[][] hweightsUpper;
	public double[] hbiasUpper;
	private double[][] deltaHWeightsUpper;
	private double[] deltaHBiasUpper;
	
	/**
	 * Recurrent weights from the context into each upper hidden unit, shaped
	 * [hiddensUpper][context length].
	 */
	public double[][] cweights;
	private double[][] deltaCWeights;
	
	/**
	 * One decay factor per context entry, used only when the capacitive layer is on.
	 */
	public double[] capCweights;
	private double[] deltaCapCWeights;
	
	/**
	 * Context read by activateInputUpper; it is all zeros until the first train call replaces or
	 * updates it.
	 */
	private double[] context;
	private double[] capacitiveContext;
	private boolean applyCapacitiveContextLayer = false;
	
	/**
	 * The first constructor passes this field to init, and the field initializer has already set
	 * it to HIDDEN_DELAY by then.
	 */
	private int delayType = HIDDEN_DELAY;
	

	/**
	 * Uses learning decay 0.99, momentum 0.1, HIDDEN_DELAY and no capacitive layer.
	 */
	public NeuroGarchNetworkv2(int inputs, int hiddens, int outputs, int hiddensUpper, int outputsUpper, double learningRate){
		init(inputs, hiddens, outputs, hiddensUpper, outputsUpper, learningRate, 0.99, 0.1, delayType, false);
	}
	/**
	 * Same decay and momentum defaults, with the caller's delay mode and capacitive switch.
	 */
	public NeuroGarchNetworkv2(int inputs, int hiddens, int outputs, int hiddensUpper, int outputsUpper, double learningRate, int delayType, boolean applyCapacitiveContextLayer){
		init(inputs, hiddens, outputs, hiddensUpper, outputsUpper, learningRate, 0.99, 0.1, delayType, applyCapacitiveContextLayer);
	}
	
	public NeuroGarchNetworkv2(int inputs, int hiddens, int outputs, int hiddensUpper, int outputsUpper, double learningRate, double learningDecayRate, double momentumRate, int delayType, boolean applyCapacitiveContextLayer){		
		init(inputs, hiddens, outputs, hiddensUpper, outputsUpper, learningRate, learningDecayRate, momentumRate, delayType, applyCapacitiveContextLayer);
	}
	
	/**
	 * Rebuilds every array, so calling it again discards trained weights, momentum history and
	 * context. hiddensUpper must be at least one, because cweights[0] is read for the context
	 * width. Example: hiddensUpper 4 and outputsUpper 1 in HIDDEN_OUTPUT_DELAY give cweights of
	 * 4×5 and a context of 5 entries.
	 */
	public void init(int inputs, int hiddens, int outputs, int hiddensUpper, int outputsUpper, double learningRate, double learningDecayRate, double momentumRate, int delayType, boolean applyCapacitiveContextLayer){
		this.inputs = inputs;
		this.hiddens = hiddens;
		this.outputs = outputs;
		this.hiddensUpper = hiddensUpper;
		this.outputsUpper = outputsUpper;
		this.learningRate = learningRate;
		this.learningDecayRate = learningDecayRate;
		this.momentumRate = momentumRate;
		this.delayType = delayType;
		this.applyCapacitiveContextLayer = applyCapacitiveContextLayer;
		
		weights = new double[hiddens][inputs];
		wbias = new double[hiddens];
		
		hweights = new double[outputs][hiddens];
		hbias = new double[outputs];
		
		deltaWeights = new double[hiddens][inputs];
		deltaWBias = new double[hiddens];
		
		deltaHWeights = new double[outputs][hiddens];
		deltaHBias = new double[outputs];
		
		// The upper input width is outputs, because the upper network reads the lower network's
		// outputs.
		weightsUpper = new double[hiddensUpper][outputs];
		wbiasUpper = new double[hiddensUpper];
		
		hweightsUpper = new double[outputsUpper][hiddensUpper];
		hbiasUpper = new double[outputsUpper];
		
		deltaWeightsUpper = new double[hiddensUpper][outputs];
		deltaWBiasUpper = new double[hiddensUpper];
		
		deltaHWeightsUpper = new double[outputsUpper][hiddensUpper];
		deltaHBiasUpper = new double[outputsUpper];
		
		
		
		
		// An unknown delay code gets the HIDDEN_DELAY shape. The switch that follows must give
		// deltaCWeights the same width, since the update loop indexes both with the same k.
		switch (delayType) {
		case HIDDEN_DELAY:
			cweights = new double[hiddensUpper][hiddensUpper];
			break;
		case OUTPUT_DELAY:
			cweights = new double[hiddensUpper][outputsUpper];
			break;
		case HIDDEN_OUTPUT_DELAY:
			cweights = new double[hiddensUpper][outputsUpper+hiddensUpper];
			break;	
		default:
			cweights = new double[hiddensUpper][hiddensUpper];
			break;
		}
		
		
		switch (delayType) {
		case HIDDEN_DELAY:
			deltaCWeights = new double[hiddensUpper][hiddensUpper];
			break;
		case OUTPUT_DELAY:
			deltaCWeights = new double[hiddensUpper][outputsUpper];
			break;
		case HIDDEN_OUTPUT_DELAY:
			deltaCWeights = new double[hiddensUpper][outputsUpper+hiddensUpper];
			break;
			
		default:
			deltaCWeights = new double[hiddensUpper][hiddensUpper];
			break;
		}
		
		
		// Sized to the context width so each context entry has its own decay factor.
		capCweights = new double[cweights[0].length];
		deltaCapCWeights = new double[deltaCWeights[0].length];
		
		// Every weight and bias starts uniform in [-0.1, 0.1); cweights carry no bias.
		for(int i = 0; i < weights.length; i++){				
				wbias[i] = getRandomWeight();
				
				for(int j = 0; j < weights[i].length; j++){
					weights[i][j] = getRandomWeight();				
				}
		}
		
		for(int i = 0; i < hweights.length; i++){
			hbias[i] = getRandomWeight();
			for(int j = 0; j < hweights[i].length; j++){
				hweights[i][j] = getRandomWeight();
			}
		}
		
		for(int i = 0; i < weightsUpper.length; i++){				
				wbiasUpper[i] = getRandomWeight();
				
				for(int j = 0; j < weightsUpper[i].length; j++){
					weightsUpper[i][j] = getRandomWeight();				
				}
		}
		
		for(int i = 0; i < hweightsUpper.length; i++){
			hbiasUpper[i] = getRandomWeight();
			for(int j = 0; j < hweightsUpper[i].length; j++){
				hweightsUpper[i][j] = getRandomWeight();
			}
		}
		
		for(int i = 0; i < cweights.length; i++){
			for(int j = 0; j < cweights[i].length; j++){
				cweights[i][j] = getRandomWeight();
			}
		}
		
		for(int j = 0; j < capCweights.length; j++){
			capCweights[j] = getRandomWeight();
		}
		
		// context and capacitiveContext share the same array
		context = new double[cweights[0].length];
		// Both names point to one array, so the capacitive update in train reads each old value
		// just before it overwrites it.
		capacitiveContext = context;

		
		for(int j = 0; j < cweights[0].length; j++){
			context[j] = 0.;
			capacitiveContext[j] = 0.;
		}
		
	}
	
	/**
	 * Lower hidden layer: bias plus weighted inputs, then the shared activation function. in needs
	 * at least `inputs` entries; any extra entries are ignored.
	 */
	private double[] activateInputBelow(double[] in){
		double[] inputLayerOut = new double[hiddens];
		for(int i = 0; i < hiddens; i++){
			inputLayerOut[i] += wbias[i];
			for(int j = 0; j < inputs; j++){
				inputLayerOut[i] += weights[i][j] * in[j];
			}
		}
		return activationFunction(inputLayerOut);
	}
	
	/**
	 * Lower output layer. Under the shared REGRESSION type the outputs stay linear, so they can be
	 * negative; otherwise they go through the activation function.
	 */
	private double[] activateHiddenBelow(double[] inputLayerOut){
		double out[] = null;
		double[] out2 = new double[outputs];
		for(int i = 0; i < outputs; i++){
			out2[i] += hbias[i];
			for(int j = 0; j < hiddens; j++){
					out2[i] += hweights[i][j] * inputLayerOut[j];
					if (out2[i] == Double.NaN){
						System.out.println(" w " + hweights[i][j]);
					}
			}
		}
		
		if (this.getPerceptronType() == Perceptron.REGRESSION){
			out = out2;	
		}else{
			out = activationFunction(out2);
		}
		return out;
	}
	
	/**
	 * Upper hidden layer. in is the lower output vector, and the recurrent term adds cweights
	 * times the stored context, which contributes nothing before the first train call.
	 */
	private double[] activateInputUpper(double[] in){
		double[] inputLayerOut = new double[hiddensUpper];
		for(int i = 0; i < hiddensUpper; i++){
			inputLayerOut[i] += wbiasUpper[i];
			for(int j = 0; j < outputs; j++){
				inputLayerOut[i] += weightsUpper[i][j] * in[j];
			}
		}
		
		
		
		
				for(int i = 0; i < cweights.length; i++){
					for(int j = 0; j < cweights[0].length; j++){				
						inputLayerOut[i] += cweights[i][j] * context[j];
					}
				}
			
		
		return activationFunction(inputLayerOut);
	}
	
	/**
	 * Upper output layer, linear or activated by the same shared type rule as the lower output
	 * layer.
	 */
	private double[] activateHiddenUpper(double[] inputLayerOut){
		double out[] = null;
		double[] out2 = new double[outputsUpper];
		for(int i = 0; i < outputsUpper; i++){
			out2[i] += hbiasUpper[i];
			for(int j = 0; j < hiddensUpper; j++){
					out2[i] += hweightsUpper[i][j] * inputLayerOut[j];
					if (out2[i] == Double.NaN){
						System.out.println(" w " + hweights[i][j]);
					}
			}
		}
		
		if (this.getPerceptronType() == Perceptron.REGRESSION){
			out = out2;	
		}else{
			out = activationFunction(out2);
		}
		return out;
	}
	

	/**
	 * Forward pass through all four stages. The context is read, not updated, so repeated calls
	 * with the same input give the same output until train runs.
	 */
	@Override
	public double[] activate(double[] in) {
		return activateHiddenUpper(activateInputUpper(activateHiddenBelow(activateInputBelow(in))));
	}

	
	
	
	/**
	 * Gaussian log-density of belowNetOut with variance netOut; when netOut is zero or below, the
	 * log-variance term is dropped. Example: belowNetOut 0.2 and netOut 0.04 give 1.609 - 0.919 -
	 * 0.5 = 0.190.
	 */
	protected double calcLogLikelihood(double belowNetOut, double netOut){
		double x = 0;
		if(netOut > 0){
			x = -0.5 * Math.log(netOut) - 0.5 * Math.log(2 * Math.PI) - 0.5 * belowNetOut * belowNetOut / netOut;
		}else{
			x = -0.5 * Math.log(2 * Math.PI) - 0.5 * belowNetOut * belowNetOut / netOut;
		}
		
		return x;
	}
	
	/**
	 * Both derivative helpers return the same value, -1/(2·netOut) + 0.5·belowNetOut²/netOut.
	 */
	protected double derivateLogLikelihoodToVolatility(double belowNetOut, double netOut){
		return (-1.0 / (2.0 * netOut) + 0.5 * belowNetOut * belowNetOut / netOut);
	}
	
	protected double derivateLogLikelihoodToResidual(double belowNetOut, double netOut){
		return -1.0/(2.0*netOut)+0.5*belowNetOut * belowNetOut/netOut;
	}
	
	/**
	 * One online step on a single sample. Runs the forward pass once, keeping each stage's
	 * activations, and computes fresh steps for every layer. It then updates the context from this
	 * pass and adds the steps with momentum. Each gradient is scaled by learningRate and added,
	 * since stepSign stays 1.
	 */
	public void train(double[] in, double[] out){
				int i, j, k, z, u, h;
				double gradient = 0;
				double gradient2 = 0;
				
				// Per-sample steps, rebuilt from zero on each call; the delta fields keep the
				// previous call's steps for momentum.
				double[][] deltaIW = new double[hiddens][inputs];
				double[] deltaIB = new double[hiddens];
				
				double[][] deltaHW = new double[outputs][hiddens];
				double[] deltaHB = new double[outputs];
				
				double[][] deltaIWUpper = new double[hiddensUpper][outputs];
				double[] deltaIBUpper = new double[hiddensUpper];
				
				double[][] deltaHWUpper = new double[outputsUpper][hiddensUpper];
				double[] deltaHBUpper = new double[outputsUpper];
				
				double[][] deltaCW = new double [hiddensUpper][deltaCWeights[0].length];
				
				double[] deltaCapW = new double[deltaCapCWeights.length];
					
				
				double[] inputOutBelow;
				double[] networkOutBelow;
				double[] inputOut;
				double[] networkOut;
				
				
				// Each stage's output is kept because the backward terms below reuse the hidden
				// activations as well as the final outputs.
				inputOutBelow = activateInputBelow(in);
				networkOutBelow = activateHiddenBelow(inputOutBelow);
				
				inputOut = activateInputUpper(networkOutBelow);
				networkOut = activateHiddenUpper(inputOut);
				
				double stepSign = 1;
				for(k = 0; k < outputsUpper;k++){
					gradient = 0;
					// Calculate derivate of network output error with respect to needed parameter
					for(j = 0; j < outputs; j++){
						// A non-positive upper output makes the log NaN; replacing it with 0 keeps
						// the printed value finite.
						double logVolatility = Math.log(networkOut[k]);
						if(Double.isNaN(logVolatility)){
							logVolatility = 0;
						}
						// Log-likelihood of lower output j under variance networkOut[k], printed
						// once per (k, j) pair on every call; it is not used in any step.
						double x = -0.5 * logVolatility - 0.5 * Math.log(2 * Math.PI) - 0.5 * networkOutBelow[j] * networkOutBelow[j] / networkOut[k];
						System.out.println("x:" + x);
						// Example: lower output 0.2 and upper output 0.1 give -0.5 + 0.04/0.01 =
						// 3.5; with a single lower output and learning rate 0.01, the bias step is
						// 0.035.
						gradient += -0.5 + (networkOutBelow[j] * networkOutBelow[j]) / (networkOut[k] * networkOut[k]);
					}
			    	gradient *= learningRate;
			    	deltaHBUpper[k] = gradient;
			    	for(u = 0; u < hiddensUpper; u++){
			    		deltaHWUpper[k][u] = stepSign * gradient * inputOut[u];
			    	}
				}
				
				// Upper hidden layer: the output term is carried back through hweightsUpper and
				// the logistic derivative a(1-a) of each hidden activation, and summed over all
				// upper outputs k.
				for(k = 0; k < outputsUpper;k++){
					gradient = 0;
					for(j = 0; j < outputs; j++){
						gradient += -0.5 + (networkOutBelow[j] * networkOutBelow[j]) / (networkOut[k] * networkOut[k]);
					}
					gradient *= learningRate;
					gradient2 = 0;
					for(u = 0; u < hiddensUpper; u++){
						gradient2 = gradient * hweightsUpper[k][u] * inputOut[u] * (1 - inputOut[u]);
						deltaIBUpper[u] += gradient2;
						for(j = 0; j < outputs; j++){
							deltaIWUpper[u][j] += stepSign * gradient2 * networkOutBelow[j];
						}

					}
				}
				
				// The context weights, fed by the context this sample's forward pass used
				for(k = 0; k < outputsUpper; k++){
					gradient = 0;
					for(j = 0; j < outputs; j++){
						gradient += -0.5 + (networkOutBelow[j] * networkOutBelow[j]) / (networkOut[k] * networkOut[k]);
					}
					gradient *= learningRate;
					gradient2 = 0;
					for(u = 0; u < hiddensUpper; u++){
						gradient2 = gradient * hweightsUpper[k][u] * inputOut[u] * (1 - inputOut[u]);
						for(h = 0; h < deltaCW[u].length; h++){
							
							deltaCW[u][h] += stepSign * gradient2 * context[h];
							
						}

					}
				}
				
				// Lower output layer: gradient3 sums -0.5 + e/σ over the lower outputs and is the
				// same for every j. The chain runs through weightsUpper, and no activation
				// derivative is applied to the lower outputs.
				for(k = 0; k < outputsUpper;k++){
					gradient = 0;
					double gradient3 = 0;
					for(j = 0; j < outputs; j++){
						gradient += -0.5 + (networkOutBelow[j] * networkOutBelow[j]) / (networkOut[k] * networkOut[k]);
						gradient3 += -0.5 + (networkOutBelow[j]) / (networkOut[k]);
					}
					gradient *= learningRate;
					gradient2 = 0;
					for(u = 0; u < hiddensUpper; u++){
						gradient2 = gradient * hweightsUpper[k][u] * inputOut[u] * (1 - inputOut[u]);
						double gradient4 = 0;
						for(j = 0; j < outputs; j++){
							gradient4 = gradient2 * weightsUpper[u][j] * gradient3;
							deltaHB[j] += gradient4;
							for(h = 0; h < hiddens; h++){
								deltaHW[j][h] += stepSign * gradient4 * inputOutBelow[h];
							}
						}
					}
				}
				
				// Lower hidden layer: the same chain extended through hweights and a(1-a) of each
				// lower hidden activation. Its nested loops cost
				// outputsUpper·hiddensUpper·outputs·hiddens·inputs multiplications.
				for(k = 0; k < outputsUpper;k++){
					gradient = 0;
					double gradient3 = 0;
					for(j = 0; j < outputs; j++){
						gradient += -0.5 + (networkOutBelow[j] * networkOutBelow[j]) / (networkOut[k] * networkOut[k]);
						gradient3 += -0.5 + (networkOutBelow[j]) / (networkOut[k]);
					}
					gradient *= learningRate;
					gradient2 = 0;
					for(u = 0; u < hiddensUpper; u++){
						gradient2 = gradient * hweightsUpper[k][u] * inputOut[u] * (1 - inputOut[u]);
						double gradient4 = 0;
						for(j = 0; j < outputs; j++){
							gradient4 = gradient2 * weightsUpper[u][j] * gradient3;
							double gradient5 = 0;
							for(h = 0; h < hiddens; h++){
								gradient5 = gradient4 * hweights[j][h] * inputOutBelow[h] * (1 - inputOutBelow[h]);
								deltaIB[h] += gradient5;
								for(i = 0; i < inputs; i++){
									deltaIW[h][i] += stepSign * gradient5 * in[i];
								}
							}
						}
					}
				}
				
				// Store the delayed activations for the next step
				if(applyCapacitiveContextLayer){
					// Runs after deltaCW has used the old context and before any weight moves.
					// Each entry becomes its decay factor times its old value plus the new
					// activation. Example: factor 0.5, old 0.4 and activation 0.3 give 0.5.
					switch (delayType) {
					case HIDDEN_DELAY:
						for(int hid = 0; hid < context.length; hid++){
							context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
						}
						break;
					case OUTPUT_DELAY:
						for(int hid = 0; hid < context.length; hid++){
							context[hid] = capCweights[hid] * capacitiveContext[hid] + networkOut[hid];
						}
						break;
					case HIDDEN_OUTPUT_DELAY:
						for(int hid = 0; hid < inputOut.length; hid++){
							context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
						}
						for(int hid = 0; hid < networkOut.length; hid++){
							// Output entries sit after the hidden entries, with their own decay
							// factors and old values.
							context[inputOut.length + hid] = capCweights[inputOut.length + hid] * capacitiveContext[inputOut.length + hid] + networkOut[hid];
						}
						break;	
					default:
						for(int hid = 0; hid < context.length; hid++){
							context[hid] = capCweights[hid] * capacitiveContext[hid] + inputOut[hid];
						}
						break;
					}
					// Both names stay on the one array that was just updated in place.
					capacitiveContext = context;
				}else{
					// For the single-source modes, the context takes this pass's freshly allocated
					// activation array by reference. HIDDEN_OUTPUT_DELAY instead copies into the
					// existing array, hidden values first, then the outputs.
					switch (delayType) {
					case HIDDEN_DELAY:
						context = inputOut;
						break;
					case OUTPUT_DELAY:
						context = networkOut;
						break;
					case HIDDEN_OUTPUT_DELAY:
						for(int hid = 0; hid < inputOut.length; hid++){
							context[hid] = inputOut[hid];
						}
						for(int hid = 0; hid < networkOut.length; hid++){
							context[inputOut.length + hid] = networkOut[hid];
						}
						break;	
					default:
						context = inputOut;
						break;
					}
				}
					
					// Upper input weights, cweights and biases take one step per sample (at i = 0).
					for(i = 0; i < outputsUpper; i++){
						for(j = 0; j < hiddensUpper; j++){
							
							for(k = 0; i == 0 && k < outputs; k++){
								// Momentum step: the new step plus momentumRate times the previous
								// one. Example: step 0.02, previous 0.05 and momentum 0.1 give
								// 0.025.
								deltaWeightsUpper[j][k] = deltaIWUpper[j][k] + deltaWeightsUpper[j][k] * momentumRate;
								weightsUpper[j][k] += deltaWeightsUpper[j][k];
							}
							
							for(k = 0; i == 0 && k < deltaCWeights[0].length; k++){
								deltaCWeights[j][k] = deltaCW[j][k] + deltaCWeights[j][k] * momentumRate;
								cweights[j][k] += deltaCWeights[j][k];
							}
							
							// Upper output weights and biases move once per output row i, each
							// with its own momentum history.
							deltaHWeightsUpper[i][j] = deltaHWUpper[i][j] + deltaHWeightsUpper[i][j] * momentumRate;
							hweightsUpper[i][j] += deltaHWeightsUpper[i][j];
							
							if(i == 0){
								deltaWBiasUpper[j] = deltaIBUpper[j] + momentumRate * deltaWBiasUpper[j];
								wbiasUpper[j] += deltaWBiasUpper[j];
							}
						}
					
						deltaHBiasUpper[i] = deltaHBUpper[i] + momentumRate * deltaHBiasUpper[i];
						hbiasUpper[i] += deltaHBiasUpper[i];
						
					}
					
					
					// Lower biases and input weights take one step per sample (at k = 0).
					for(k = 0; k < outputs; k++){
						// Lower output biases and weights move once per output k; the hidden
						// biases and input weights depend on k == 0, so with outputs of zero they
						// stay fixed.
						deltaHBias[k] = deltaHB[k] + momentumRate * deltaHBias[k];
						hbias[k] += deltaHBias[k];
						
						for(z = 0; z < hiddens; z++){
							deltaHWeights[k][z] = deltaHW[k][z] + deltaHWeights[k][z] * momentumRate;
							hweights[k][z] += deltaHWeights[k][z];
							
							if(k == 0){
								deltaWBias[z] = deltaIB[z] + momentumRate * deltaWBias[z];
								wbias[z] += deltaWBias[z];
							}
							
							for(u = 0; k == 0 && u < inputs; u++){
								deltaWeights[z][u] = deltaIW[z][u] + deltaWeights[z][u] * momentumRate;
								weights[z][u] += deltaWeights[z][u];
							}
						}
					}

	}
	
}
