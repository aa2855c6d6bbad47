package edu.elnotra.cmpe.ftsa.util.threadpool;

import java.util.LinkedList;

/**
 * A fixed number of threads, each with its own instance of the worker class (made with its
 * public no-argument constructor). performWork queues the data and returns; an idle thread takes
 * the items in the order they came and calls its worker's run(data).
 */
public class ThreadPool {

	/**
	 * Shared by all worker threads. Every read and write happens under its own lock.
	 */
	private LinkedList queue = new LinkedList();

	/**
	 * With numThreads of zero or less no thread starts, and queued data is never run.
	 */
	public ThreadPool(int numThreads, Class workerClass) throws Exception {
		if (!Worker.class.isAssignableFrom(workerClass))
			throw new IllegalArgumentException(workerClass.getName() + " does not implement Worker");

		for (int i = 0; i < numThreads; i++) {
			// Throws if the class has no public no-argument constructor. Threads started before
			// that point keep running.
			Thread thread = new WorkerThread((Worker) workerClass.getConstructor().newInstance());
			// The pool never keeps the program alive; its user decides when to exit.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void performWork(Object data) {
		synchronized (queue) {
			queue.addLast(data);
			queue.notify();
		}
	}

	private class WorkerThread extends Thread {

		private Worker worker;

		WorkerThread(Worker worker) {
			this.worker = worker;
		}

		public void run() {
			while (true) {
				Object data;
				synchronized (queue) {
					// A loop, not an if, so a thread woken to an empty queue waits again.
					while (queue.isEmpty()) {
						try {
							queue.wait();
						} catch (InterruptedException e) {
							// An interrupted thread ends and the pool has one thread fewer.
							return;
						}
					}
					data = queue.removeFirst();
				}
				// A failing item is logged and the thread goes on with the next one.
				try {
					worker.run(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
