package org.joone.net;

import java.util.EventObject;

/**
 * Replacement of the org.joone engine's NeuralValidationEvent, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). Its source is the validated net.
 */
public class NeuralValidationEvent extends EventObject {

	public NeuralValidationEvent(NeuralNet source) {
		super(source);
	}
}
