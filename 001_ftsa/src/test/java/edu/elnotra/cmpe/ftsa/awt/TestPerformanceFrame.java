/*
 * JUnit 3 test that builds PerformanceFrame instances and checks that constructing one with a
 * title and a 2 by 3 grid of random strings leaves the frame showing.
 */
package edu.elnotra.cmpe.ftsa.awt;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestPerformanceFrame extends TestCase {
	
	private PerformanceFrame performanceFrame=null;

	/**
	 * Constructor for TestPerformanceFrame.
	 * @param name
	 */
	public TestPerformanceFrame(String name) {
		super(name);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		// setUp builds a frame with null title and data; the test then replaces it with its own
		// instance.
		this.performanceFrame=new PerformanceFrame(null,null);
	}

	protected void tearDown() throws Exception {
		this.performanceFrame=null;
		super.tearDown();
	}

	/*
	 * Test for void PerformanceFrame(String, String[][])
	 */
	public void testPerformanceFrame() {
		String title="baslik";
		String[][] data=new String[2][3];
		for(int i=0;i<data.length;i++)
		  for(int j=0;j<data[i].length;j++)
		    data[i][j]=""+Math.random()+"";
		
		this.performanceFrame=new PerformanceFrame(title, data);
		// Passes only if the constructor itself makes the frame visible.
		Assert.assertTrue(this.performanceFrame.isShowing());
	}

}
