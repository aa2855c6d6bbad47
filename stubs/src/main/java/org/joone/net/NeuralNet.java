package org.joone.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.Vector;

import org.joone.engine.Layer;
import org.joone.engine.Monitor;
import org.joone.engine.learning.TeachingSynapse;

/**
 * Replacement of the org.joone engine's NeuralNet, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). It holds the layers, the monitor and
 * the teacher. The layers run in the order of the synapses between them (loop-back synapses
 * aside), whatever the order they were added in. Each cycle rewinds the inputs and passes the
 * monitor's number of patterns, one at a time: forward through the layers, then, while
 * learning, the deltas backwards and the weight changes (online backpropagation with momentum).
 * The monitor's first pre-learning cycles change no weights. Single-threaded: the monitor's
 * Go() returns when the training is done.
 */
public class NeuralNet implements Serializable {

	public static final int INPUT_LAYER = 0;

	public static final int HIDDEN_LAYER = 1;

	public static final int OUTPUT_LAYER = 2;

	// The weights start the same in every run
	private static final long SEED = 1;

	private Vector<Layer> layers = new Vector<Layer>();

	private Vector<Layer> order;

	private Layer inputLayer, outputLayer;

	private Monitor monitor = new Monitor();

	private TeachingSynapse teacher;

	public void addLayer(Layer layer, int tier) {
		layers.add(layer);
		if (tier == INPUT_LAYER)
			inputLayer = layer;
		else if (tier == OUTPUT_LAYER)
			outputLayer = layer;
		order = null;
	}

	public Layer getInputLayer() {
		return inputLayer;
	}

	public Layer getOutputLayer() {
		return outputLayer;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setTeacher(TeachingSynapse teacher) {
		this.teacher = teacher;
	}

	/** Orders the layers and readies the monitor, whose Go() then trains the net. */
	public void start() {
		order = sort();
		monitor.setEngine(this::train);
	}

	/** A deep copy, without the monitor's listeners. */
	public NeuralNet cloneNet() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			out.close();
			return (NeuralNet) new ObjectInputStream(
					new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("The net cannot be copied", e);
		}
	}

	public void removeAllListeners() {
		monitor.removeAllListeners();
	}

	/** One pass over the validation patterns without learning; its error becomes the global error. */
	void validate() {
		prepare();
		double error = cicle(monitor.getValidationPatterns(), true, false);
		close();
		monitor.setGlobalError(error);
	}

	private void train() {
		monitor.fireNetStarted();
		try {
			prepare();
			int total = monitor.getTotCicles();
			for (int k = 0; k < total; k++) {
				monitor.setCurrentCicle(total - k);
				boolean learn = monitor.isLearning() && k >= monitor.getPreLearning();
				monitor.setGlobalError(cicle(monitor.getTrainingPatterns(), false, learn));
				monitor.fireCicleTerminated();
			}
			close();
		} catch (UncheckedIOException | IllegalArgumentException e) {
			close();
			monitor.fireNetStoppedError(e.getMessage());
			return;
		}
		monitor.fireNetStopped();
	}

	/** Makes the weights that do not exist yet and clears the layers' state. */
	private void prepare() {
		if (order == null)
			order = sort();
		Random random = new Random(SEED);
		for (Layer l : order)
			l.init(random);
	}

	private double cicle(int patterns, boolean validation, boolean learn) {
		for (Layer l : order)
			l.reset(validation);
		for (int p = 0; p < patterns; p++) {
			for (Layer l : order)
				l.forward();
			double[] error = teacher == null ? null : teacher.getError();
			if (learn && error != null) {
				for (int i = order.size() - 1; i >= 0; i--)
					order.get(i).computeDelta(order.get(i) == outputLayer ? error : null);
				for (Layer l : order)
					l.learn(monitor.getLearningRate(), monitor.getMomentum());
			}
		}
		return teacher == null ? 0 : teacher.cicleError();
	}

	private void close() {
		for (Layer l : order)
			l.close();
	}

	private Vector<Layer> sort() {
		Vector<Layer> sorted = new Vector<Layer>();
		while (sorted.size() < layers.size()) {
			boolean added = false;
			for (Layer l : layers) {
				boolean ready = !sorted.contains(l);
				for (Layer s : l.getSourceLayers())
					ready &= sorted.contains(s) || !layers.contains(s);
				if (ready) {
					sorted.add(l);
					added = true;
				}
			}
			if (!added)
				throw new IllegalStateException("The layers make a loop without a loop-back synapse");
		}
		return sorted;
	}
}
