package org.joone.util;

import java.io.Serializable;

/**
 * Replacement of the org.joone engine's NormalizerPlugIn, written for this project from the
 * calls in joone/TimeSeriesTest (no registry serves the engine). The caller sets the range the
 * inputs would be scaled into, but never attaches the plug-in to an input, so it holds only
 * that range.
 */
public class NormalizerPlugIn implements Serializable {

	private double dataMin = 0;

	private double dataMax = 1;

	public void setDataMin(double dataMin) {
		this.dataMin = dataMin;
	}

	public void setDataMax(double dataMax) {
		this.dataMax = dataMax;
	}
}
