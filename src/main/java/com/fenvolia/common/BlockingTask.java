/*
 * Runs a start step, then blocks the calling thread until another thread supplies a result through
 * setResult. After that it runs the end steps and returns that result.
 */
package com.fenvolia.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public abstract class BlockingTask implements Callable {
	private ResultParams args;
	private Object result;
	CountDownLatch countDownLatch;


	public BlockingTask(ResultParams args) {
		this.args = args;
		countDownLatch = new CountDownLatch(1);
	}

	protected abstract boolean doOnStart(ResultParams result) throws Exception;

	protected void doAfterWait(ResultParams result) {

	}

	protected void doOnEnd(ResultParams result) {
	}

	@Override
	public Object call() throws Exception {
		// When doOnStart returns false there is no wait, and call returns whatever result was set,
		// or null if none.
		if(doOnStart(args)) {
			try {
				// An interrupt restores the thread's flag, still runs doOnEnd and is then
				// rethrown; doAfterWait is skipped.
				countDownLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				doOnEnd(args);
				throw e;
			}
			doAfterWait(args);
		}
		doOnEnd(args);
		return result;
	}

	public ResultParams getArgs() {
		return args;
	}

	/**
	 * The latch has count 1, so only the first call releases the waiter, and a call made before
	 * call() starts makes the wait return at once; the latch also makes this write visible to the
	 * thread returning from await.
	 */
	public void setResult(Object result) {
		this.result = result;
		countDownLatch.countDown();
	}
}
