package org.joone.engine;

import java.io.Serializable;
import java.util.Vector;

/**
 * Replacement of the org.joone engine's Monitor, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). It holds the training settings, the
 * cycle counter and the global error, and calls the listeners. Go() runs the whole training on
 * the caller's thread and returns when it is done. The current cycle counts down from the
 * total to 1.
 */
public class Monitor implements Serializable {

	private double learningRate;

	private double momentum;

	private int totCicles;

	private int currentCicle;

	private boolean learning;

	private int preLearning;

	private int trainingPatterns;

	private int validationPatterns;

	private boolean exporting;

	private double globalError;

	// Neither is copied when the net is cloned: the listeners are the caller's objects
	private transient Vector<NeuralNetListener> listeners;

	private transient Runnable engine;

	public void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	public double getLearningRate() {
		return learningRate;
	}

	public void setMomentum(double momentum) {
		this.momentum = momentum;
	}

	public double getMomentum() {
		return momentum;
	}

	public void setTotCicles(int totCicles) {
		this.totCicles = totCicles;
	}

	public int getTotCicles() {
		return totCicles;
	}

	public void setCurrentCicle(int currentCicle) {
		this.currentCicle = currentCicle;
	}

	public int getCurrentCicle() {
		return currentCicle;
	}

	public void setLearning(boolean learning) {
		this.learning = learning;
	}

	public boolean isLearning() {
		return learning;
	}

	/** The number of first cycles that are run without changing the weights. */
	public void setPreLearning(int preLearning) {
		this.preLearning = preLearning;
	}

	public int getPreLearning() {
		return preLearning;
	}

	public void setTrainingPatterns(int trainingPatterns) {
		this.trainingPatterns = trainingPatterns;
	}

	public int getTrainingPatterns() {
		return trainingPatterns;
	}

	public void setValidationPatterns(int validationPatterns) {
		this.validationPatterns = validationPatterns;
	}

	public int getValidationPatterns() {
		return validationPatterns;
	}

	/** Only a flag: a clone taken with it on is the same as any other. */
	public void setExporting(boolean exporting) {
		this.exporting = exporting;
	}

	public void setGlobalError(double globalError) {
		this.globalError = globalError;
	}

	/** The root mean square error of the last cycle. */
	public double getGlobalError() {
		return globalError;
	}

	public void addNeuralNetListener(NeuralNetListener l) {
		listeners().add(l);
	}

	public void removeAllListeners() {
		listeners().clear();
	}

	/** Set by NeuralNet.start(): the training run that Go() starts. */
	public void setEngine(Runnable engine) {
		this.engine = engine;
	}

	/**
	 * Go() here runs train() to the end before it returns, unlike joone's Monitor, whose Go()
	 * starts the layers on threads of their own and returns at once.
	 */
	public void Go() {
		if (engine == null)
			throw new IllegalStateException("The net was not started");
		engine.run();
	}

	public void fireNetStarted() {
		for (NeuralNetListener l : listeners())
			l.netStarted(new NeuralNetEvent(this));
	}

	public void fireCicleTerminated() {
		for (NeuralNetListener l : listeners())
			l.errorChanged(new NeuralNetEvent(this));
		for (NeuralNetListener l : listeners())
			l.cicleTerminated(new NeuralNetEvent(this));
	}

	public void fireNetStopped() {
		for (NeuralNetListener l : listeners())
			l.netStopped(new NeuralNetEvent(this));
	}

	public void fireNetStoppedError(String error) {
		for (NeuralNetListener l : listeners())
			l.netStoppedError(new NeuralNetEvent(this), error);
	}

	private Vector<NeuralNetListener> listeners() {
		if (listeners == null)
			listeners = new Vector<NeuralNetListener>();
		return listeners;
	}
}
