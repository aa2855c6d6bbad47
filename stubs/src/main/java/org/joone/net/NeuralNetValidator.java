package org.joone.net;

import java.util.Vector;

/**
 * Replacement of the org.joone engine's NeuralNetValidator, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). start() runs the net once over
 * its validation patterns, without learning and on the caller's thread, sets the net's global
 * error to the result (its cycle counters stay as they are) and then tells the listeners.
 */
public class NeuralNetValidator {

	private NeuralNet net;

	private Vector<NeuralValidationListener> listeners = new Vector<NeuralValidationListener>();

	public NeuralNetValidator(NeuralNet net) {
		this.net = net;
	}

	public void addValidationListener(NeuralValidationListener l) {
		listeners.add(l);
	}

	public void start() {
		net.validate();
		for (NeuralValidationListener l : listeners)
			l.netValidated(new NeuralValidationEvent(net));
	}
}
