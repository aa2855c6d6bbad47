package org.joone.io;

import org.joone.engine.Pattern;
import org.joone.engine.PatternSink;
import org.joone.util.UnNormalizerOutputPlugIn;

/**
 * Replacement of the org.joone engine's StreamOutputSynapse, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine): takes the patterns a layer
 * gives, converted by the plug-in if one is set.
 */
public abstract class StreamOutputSynapse implements PatternSink {

	private UnNormalizerOutputPlugIn plugIn;

	public void setPlugIn(UnNormalizerOutputPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void fwdPut(Pattern pattern) {
		write(plugIn == null ? pattern : new Pattern(plugIn.convert(pattern.getArray())));
	}

	protected abstract void write(Pattern pattern);

	public void close() {
	}
}
