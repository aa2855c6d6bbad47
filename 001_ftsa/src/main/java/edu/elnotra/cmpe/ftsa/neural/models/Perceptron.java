/*
 * Holds learning settings, weight initialization, the activation choice and helpers for network
 * models; subclasses supply activate and train. The activation type and the
 * regression/classification type are static, so setting either one affects every instance at once.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.util.Random;

/**
 * 
 * This abstract class holds basic parameters and methods for
 * feedforward and recurrent networks.
 * 
 */
public abstract class Perceptron implements IPerceptron{

	private static final long serialVersionUID = 8024753384184665738L;
	
	public final static int REGRESSION = 1;
	public final static int CLASSIFICATION = 2;
	
	public final static int SIGMOID = 1;
	public final static int TANH = 2;
	public final static int GAUSSIAN = 3;
	
	public static int ACTIVATIONFUNCTIONTYPE = SIGMOID;
	public static int TYPE = REGRESSION;
	
	private Random rand = new Random(System.currentTimeMillis());
	private Random signRand = new Random(System.currentTimeMillis());
	

	
	protected double learningRate;
	protected double momentumRate;
	protected double learningDecayRate;
	protected double weightDecayRate;
	protected boolean momentumEnabled = true;
	protected boolean weightDecayEnabled = false;
	public abstract double[] activate(double[] in);
	public abstract void train(double[] in, double[] out);
	

	
	/**
	 * Every type value, TANH and GAUSSIAN included, reaches the sigmoid branch.
	 */
	public double[] activationFunction(double[] xA){
		switch (ACTIVATIONFUNCTIONTYPE){
			case SIGMOID:
				return MathUtils.sigmoid(xA);
			default:
				return MathUtils.sigmoid(xA);
		}
	}
	
	public void log(Object o){
		System.out.println(o);
	}
	
	public void lognoln(Object o){
		System.out.print(o);
	}
	
	public double activationFunction(double x){
		
		switch (ACTIVATIONFUNCTIONTYPE){
		case SIGMOID:
			return MathUtils.sigmoid(x);
		default:
			return MathUtils.sigmoid(x);
		}
	}
	
	
	/**
	 * Returns a value uniform in [-0.1, 0.1), rounded to float precision.
	 */
	public double getRandomWeight(){
		rand = new Random(System.currentTimeMillis());
		return (float)(0.1* (2 * Math.random() - 1.0));
	}
	
	
	
	/**
	 * Multiplicative decay: a rate of 0.1 with factor 0.99 becomes 0.099, then 0.09801.
	 */
	public void decayLearningRate() {
		learningRate *= learningDecayRate;
	 }
	
	
	public int getMax(double[] out)
	{
		// Because the search starts at 0.0, an array with no positive value returns index 0; ties
		// keep the first index.
		double max = 0.0;
		int maxIndex = 0;
		
		for(int i = 0; i < out.length; i++)
		{
			if(out[i] > max)
			{
				max = out[i];
				maxIndex = i;
			}
		}
		return maxIndex;
	}
	
	public int getPerceptronType() {
		return Perceptron.TYPE;
	}
	public void setPerceptronType(int type) {
		this.TYPE = type;
	}
	
	

	
}
