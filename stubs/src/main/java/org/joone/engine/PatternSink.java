package org.joone.engine;

import java.io.Serializable;

/**
 * Replacement of the org.joone engine, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). Support type of the replacement:
 * what a layer feeds (a synapse to another layer, an output synapse or a teacher).
 */
public interface PatternSink extends Serializable {

	/** Called by the net when a cycle starts; in validation mode nothing is written to files. */
	void reset(boolean validation);

	/** Takes the layer's output for the current pattern. */
	void fwdPut(Pattern pattern);

	/** Called by the net when a run ends: flushes and closes what is open. */
	void close();
}
