package com.fenvolia.common;

import android.util.Log;

import com.fenvolia.common.callbacks.Action;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs a BlockingTask on the calling thread and gives its result. When the task's params set a
 * timeout, the wait ends after it and the result is whatever was set by then (null if nothing).
 */
public class GetterTask<T> {
	private static ScheduledExecutorService timer;
	private final BlockingTask blockingTask;

	public GetterTask(BlockingTask blockingTask) {
		this.blockingTask = blockingTask;
	}

	private static synchronized ScheduledExecutorService getTimer() {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "GetterTaskTimeout");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return timer;
	}

	/**
	 * The task's result, or null when it failed or timed out.
	 */
	@SuppressWarnings("unchecked")
	public T getNoExceptions() {
		ResultParams args = blockingTask.getArgs();
		long timeout = args == null ? 0 : args.getTimeOutMillis();
		ScheduledFuture<?> timeoutRelease = null;
		if (timeout > 0) {
			// Releasing the latch ends the wait; the task still runs doAfterWait and doOnEnd.
			timeoutRelease = getTimer().schedule(new Runnable() {
				@Override
				public void run() {
					blockingTask.countDownLatch.countDown();
				}
			}, timeout, TimeUnit.MILLISECONDS);
		}
		try {
			return (T) blockingTask.call();
		} catch (Exception e) {
			Log.e("GetterTask", "Task failed", e);
			return null;
		} finally {
			if (timeoutRelease != null) timeoutRelease.cancel(false);
		}
	}

	/**
	 * Hands a ResultSetter to starter and waits up to timeoutMillis for its first result.
	 */
	public static Object getNoExceptionsStatic(long timeoutMillis, final Action<Callback.ResultSetter> starter) {
		ResultParams params = new ResultParams();
		params.setTimeOutMillis(timeoutMillis);
		BlockingTask task = new BlockingTask(params) {
			@Override
			protected boolean doOnStart(ResultParams result) {
				final BlockingTask self = this;
				starter.run(new Callback.ResultSetter() {
					@Override
					public void setResult(Object value) {
						self.setResult(value);
					}
				});
				return true;
			}
		};
		return new GetterTask<Object>(task).getNoExceptions();
	}

	public interface Callback {
		interface ResultSetter {
			void setResult(Object result);
		}
	}
}
