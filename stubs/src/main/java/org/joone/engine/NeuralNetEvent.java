package org.joone.engine;

import java.util.EventObject;

/**
 * Replacement of the org.joone engine's NeuralNetEvent, written for this project from the calls
 * in joone/TimeSeriesTest (no registry serves the engine). Its source is the Monitor.
 */
public class NeuralNetEvent extends EventObject {

	public NeuralNetEvent(Monitor source) {
		super(source);
	}
}
