package javatools.thread;

/**
 * Lets a thread sleep until there is work or a time has passed.
 * A notify that comes while nobody waits is remembered for the next wait.
 */

public class ThreadSleeper {
    private boolean workNotified = false;

    /** Wake the waiting thread, or the next one to wait */
    public synchronized void notifyOfWork() {
	workNotified = true;
	notifyAll();
    }

    /** Wait until notified or ms milliseconds have passed; ms <= 0 returns at once */
    public synchronized void waitForWork(long ms) {
	// Long.MAX_VALUE means waiting with no limit; the test keeps now + ms from overflowing.
	long end = (ms == Long.MAX_VALUE) ? Long.MAX_VALUE : System.currentTimeMillis() + ms;
	try {
	    // The loop rechecks after spurious wakeups and computes again the time left.
	    while (!workNotified) {
		// wait(0) waits until notified.
		long left = (end == Long.MAX_VALUE) ? 0 : end - System.currentTimeMillis();
		if (end != Long.MAX_VALUE && left <= 0) {
		    return;
		}
		wait(left);
	    }
	    // Consuming the flag means one notify ends one wait.
	    workNotified = false;
	} catch (InterruptedException e) {
	    // The interrupt flag is restored, and the flag is left as it was.
	    Thread.currentThread().interrupt();
	}
    }
}
