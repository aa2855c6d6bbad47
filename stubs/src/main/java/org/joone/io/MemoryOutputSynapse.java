package org.joone.io;

import java.util.Vector;

import org.joone.engine.Pattern;

/**
 * Replacement of the org.joone engine's MemoryOutputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine): keeps the patterns of the last
 * cycle.
 */
public class MemoryOutputSynapse extends StreamOutputSynapse {

	private Vector<Pattern> patterns = new Vector<Pattern>();

	public void reset(boolean validation) {
		patterns.clear();
	}

	protected void write(Pattern pattern) {
		patterns.add(pattern);
	}

	public Vector<Pattern> getAllPatterns() {
		return patterns;
	}
}
