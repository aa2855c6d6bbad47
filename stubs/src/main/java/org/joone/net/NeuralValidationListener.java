package org.joone.net;

import java.util.EventListener;

/**
 * Replacement of the org.joone engine's NeuralValidationListener, written for this project from
 * the calls in joone/TimeSeriesTest (no registry serves the engine).
 */
public interface NeuralValidationListener extends EventListener {

	void netValidated(NeuralValidationEvent event);
}
