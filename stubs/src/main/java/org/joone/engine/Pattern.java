package org.joone.engine;

import java.io.Serializable;

/**
 * Replacement of the org.joone engine's Pattern, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): the values of one pattern.
 */
public class Pattern implements Serializable {

	private double[] values;

	public Pattern(double[] values) {
		this.values = values;
	}

	public double[] getArray() {
		return values;
	}
}
