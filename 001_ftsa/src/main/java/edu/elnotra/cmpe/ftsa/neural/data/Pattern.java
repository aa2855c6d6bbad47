package edu.elnotra.cmpe.ftsa.neural.data;

/**
 * One pattern of a data set: the input vector, the desired output vector and
 * the date of the observation, formatted with the configured date pattern.
 * Patterns are compared by identity.
 */
public class Pattern {

	/**
	 * The setters store the caller's arrays, not copies, so later changes to those arrays show up
	 * in the pattern.
	 */
	private double[] input;
	private double[] output;
	private String date;
	private String description;

	public double[] getInput() {
		return input;
	}
	public void setInput(double[] input) {
		this.input = input;
	}
	public double[] getOutput() {
		return output;
	}
	public void setOutput(double[] output) {
		this.output = output;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
