/*
 * Feeds a four-thread ThreadPool both failing and succeeding items, then checks that each item
 * reached a worker exactly once and that failures did not stop delivery.
 */
package edu.elnotra.cmpe.ftsa.util.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TestThreadPool {

	/**
	 * The pool gets only the worker class, so its workers reach the test through these static
	 * fields.
	 */
	static final Map<Object, AtomicInteger> runs = new ConcurrentHashMap<Object, AtomicInteger>();
	static CountDownLatch done;

	public static class CountingWorker implements Worker {
		public void run() {
		}

		public void run(Object data) {
			runs.computeIfAbsent(data, k -> new AtomicInteger()).incrementAndGet();
			// A String item is counted before it throws, but it never counts down the latch.
			if (data instanceof String)
				throw new IllegalStateException("a failing item must not stop its thread");
			done.countDown();
		}
	}

	@Test
	public void everyItemReachesAWorkerExactlyOnce() throws Exception {
		int items = 200;
		done = new CountDownLatch(items);
		ThreadPool pool = new ThreadPool(4, CountingWorker.class);
		// one failing item per thread first: each thread must go on after its failure
		for (int i = 0; i < 4; i++)
			pool.performWork("bad " + i);
		for (int i = 0; i < items; i++)
			pool.performWork(Integer.valueOf(i));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		Thread.sleep(100);
		// The map holds 204 distinct keys: the 200 Integers plus the four strings.
		assertEquals(items + 4, runs.size());
		for (AtomicInteger n : runs.values())
			assertEquals(1, n.get());
	}
}
