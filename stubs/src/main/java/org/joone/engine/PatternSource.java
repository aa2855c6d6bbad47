package org.joone.engine;

import java.io.Serializable;

/**
 * Replacement of the org.joone engine, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). Support type of the replacement:
 * what feeds a layer (a synapse from another layer, an input synapse or a learning switch).
 */
public interface PatternSource extends Serializable {

	/** Called by the net when a cycle starts: rewinds the source, validation picks the validation rows. */
	void reset(boolean validation);

	/** The next pattern, or null when the source gives nothing. */
	Pattern fwdGet();
}
