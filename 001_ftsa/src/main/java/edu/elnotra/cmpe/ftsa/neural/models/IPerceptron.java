/*
 * Declares an empty interface whose only member is a long constant.
 */
package edu.elnotra.cmpe.ftsa.neural.models;

public interface IPerceptron  {
	public static final long serialVersionUID = 2059352168991288401L;

}
