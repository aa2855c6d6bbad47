package edu.elnotra.cmpe.ftsa.statistics.dimreduction;

/**
 * Base class for methods that reduce dimensionality of data
 * 
 */
public abstract class DimensionalityReduction {

}
