package org.joone.util;

import java.io.Serializable;

/**
 * Replacement of the org.joone engine's UnNormalizerOutputPlugIn, written for this project from
 * the calls in joone/TimeSeriesTest (no registry serves the engine). It would map the outputs
 * back to the range of the data; the caller sets no range, so the values pass unchanged.
 */
public class UnNormalizerOutputPlugIn implements Serializable {

	public double[] convert(double[] values) {
		return values;
	}
}
