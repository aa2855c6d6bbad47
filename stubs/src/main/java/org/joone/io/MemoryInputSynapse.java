package org.joone.io;

import java.util.Vector;

/**
 * Replacement of the org.joone engine's MemoryInputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). The caller only declares fields
 * of this type and never gives it data, so it has no rows.
 */
public class MemoryInputSynapse extends StreamInputSynapse {

	protected Vector<double[]> readRows() {
		return new Vector<double[]>();
	}
}
