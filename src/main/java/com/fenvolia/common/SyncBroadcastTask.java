/*
 * Like BroadcastTask, waits for one broadcast result, but the receiver is registered as soon as
 * this task is constructed, so a result arriving before call() runs is kept. The result callback
 * passes only the first Bundle to the runner's setResult. The receiver handed back at registration
 * is stored in the args, and the runner's doOnEnd unregisters it.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SyncBroadcastTask extends GetterTask {
	/**
	 * Per-instance flag that a result has been delivered; later results are dropped.
	 */
	private boolean registered = false;
	/**
	 * Static, so result delivery is serialized across all instances.
	 */
	private static final Object lock = new Object();
	public SyncBroadcastTask(final SyncBroadcastRunner runner) {
		super(runner);
		final SyncBroadcastArgs args = (SyncBroadcastArgs) runner.getArgs();
		Util.registerReceiverForResult(args.context, args.action, new com.fenvolia.common.callbacks.IntentCallback() {
			public void onReceiver(BroadcastReceiver receiver) {
				// Stored in the args so the runner, which holds no reference to this task, can
				// unregister it.
				args.receiver = receiver;
			}

			@Override
			public void run(Object o) {
				onReceiver((BroadcastReceiver) o);
			}
		}, new com.fenvolia.common.callbacks.IntentCallback() {
			public void onResult(Bundle result) {
				synchronized (lock) {
					if (!registered) {
						registered = true;
						// Releases the runner's wait; the receiver stays registered until doOnEnd.
						runner.setResult(result);
					}
				}
			}

			@Override
			public void run(Object o) {
				onResult((Bundle) o);
			}
		});
		Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);
	}

	public static class SyncBroadcastRunner extends BlockingTask {
		public SyncBroadcastRunner(SyncBroadcastArgs arg) {
			super(arg);
		}
		private boolean unregistered = false;
		private void unregisterReceiver(Context context) {
			SyncBroadcastArgs args = (SyncBroadcastArgs) getArgs();
			final BroadcastReceiver receiver = args.receiver;

			if (receiver != null && !unregistered) {
				unregistered = true;
				Util.unregisterReceiver(context, receiver);
			}
		}

		protected void finishTask(SyncBroadcastArgs taskArgs) {
			super.doOnEnd(taskArgs);
			unregisterReceiver(taskArgs.context);
		}

		/**
		 * Hook: returning false makes doOnStart skip the wait, while doOnEnd still runs and
		 * unregisters.
		 */
		protected boolean isStartAllowed(SyncBroadcastArgs args) {
			return true;
		}

		@Override
		protected void doOnEnd(ResultParams result) {
			finishTask((SyncBroadcastArgs)result);
		}

		@Override
		protected boolean doOnStart(ResultParams result) {
			final SyncBroadcastArgs args = (SyncBroadcastArgs) result;
			if (!isStartAllowed(args)) return false;
			return true
;		}
	}

	public static class SyncBroadcastArgs extends ResultParams {
		public Context context;
		public String action;
		BroadcastReceiver receiver;


		public SyncBroadcastArgs(Context context, String action) {
			this.context = context;
			this.action = action;
		}
	}

}
