package org.joone.io;

import java.util.Vector;

import org.joone.engine.Pattern;
import org.joone.engine.PatternSource;

/**
 * Replacement of the org.joone engine's StreamInputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine): gives its rows one by one as
 * patterns. The rows are read at the first fwdGet() and kept while buffered; each new cycle
 * starts again at the first row, and so does a source that comes to its end.
 */
public abstract class StreamInputSynapse implements PatternSource {

	private boolean buffered = true;

	private boolean enabled = true;

	private Vector<double[]> rows;

	private int next;

	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	/** A source that is not enabled gives nothing. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected abstract Vector<double[]> readRows();

	public void reset(boolean validation) {
		next = 0;
		if (!buffered)
			rows = null;
	}

	public Pattern fwdGet() {
		if (!enabled)
			return null;
		if (rows == null)
			rows = readRows();
		if (rows.isEmpty())
			return null;
		if (next >= rows.size())
			next = 0;
		return new Pattern(rows.get(next++).clone());
	}
}
