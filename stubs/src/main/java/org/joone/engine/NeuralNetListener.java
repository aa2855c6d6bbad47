package org.joone.engine;

import java.util.EventListener;

/**
 * Replacement of the org.joone engine's NeuralNetListener, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). The Monitor calls these, with
 * itself as the event's source.
 */
public interface NeuralNetListener extends EventListener {

	void netStarted(NeuralNetEvent e);

	/** After each cycle, following errorChanged. */
	void cicleTerminated(NeuralNetEvent e);

	void netStopped(NeuralNetEvent e);

	/** After each cycle, when the global error is set. */
	void errorChanged(NeuralNetEvent e);

	void netStoppedError(NeuralNetEvent e, String error);
}
