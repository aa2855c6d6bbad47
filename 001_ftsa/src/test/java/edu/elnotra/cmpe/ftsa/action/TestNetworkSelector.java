/*
 * JUnit 3 test: setUp builds a fresh NetworkSelector with its no-argument constructor before each
 * test, and testTestRead checks that it exposes a perceptron before calling testRead.
 */
package edu.elnotra.cmpe.ftsa.action;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestNetworkSelector extends TestCase {

	private NetworkSelector networkSelector = null;
	
	public TestNetworkSelector(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		networkSelector = new NetworkSelector();
	}

	protected void tearDown() throws Exception {
		networkSelector = null;
		super.tearDown();
	}

	public void testTestRead() {
		Assert.assertNotNull(networkSelector.getPerceptron());
		networkSelector.testRead();
	}
	
}
