package edu.elnotra.cmpe.ftsa.neural.models.oone;

import java.io.Serializable;

/**
 * One activation vector passed between the layers of a network.
 */
public class Pattern implements Serializable {

	private static final long serialVersionUID = 6420839725133521478L;

	/**
	 * Starts empty rather than null, so getIn returns null only after setIn(null).
	 */
	private double[] in = new double[0];

	public double[] getIn() {
		return in;
	}
	public void setIn(double[] in) {
		this.in = in;
	}
}
