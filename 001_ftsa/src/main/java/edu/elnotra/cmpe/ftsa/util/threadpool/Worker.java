/*
 * A Runnable that can also be run with one untyped argument.
 */
package edu.elnotra.cmpe.ftsa.util.threadpool;

public interface Worker extends Runnable {

	public void run(Object parameter);
}
