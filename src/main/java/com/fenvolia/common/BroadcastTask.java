/*
 * Waits for one broadcast result and returns it as a Bundle. BroadcastReceiverTask registers a
 * receiver in doOnStart and keeps the receiver instance handed back by
 * Util.registerReceiverForResult. On the result callback it unregisters that receiver and calls
 * setResult, which releases BlockingTask's wait. doOnEnd unregisters as well, in case that has not
 * happened yet.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class BroadcastTask extends GetterTask {
	public BroadcastTask(BroadcastReceiverTask runner) {
		super(runner);
	}

	public static class BroadcastReceiverTask extends BlockingTask {
		private BroadcastReceiver receiver;
		/**
		 * Prevents a second unregister, since both the result callback and doOnEnd call
		 * unregisterReceiver.
		 */
		private boolean unregistered = false;
		public BroadcastReceiverTask(BroadcastTaskArgs arg) {
			super(arg);
		}

		@Override
		protected void doOnEnd(ResultParams result) {
			finishTask((BroadcastTaskArgs)result);
		}

		private void unregisterReceiver(Context context) {
			// Nothing is unregistered if the receiver callback never ran.
			if (receiver != null && !unregistered) {
				unregistered = true;
				Util.unregisterReceiver(context, receiver);
			}
		}

		protected void finishTask(BroadcastTaskArgs taskArgs) {
			super.doOnEnd(taskArgs);
			unregisterReceiver(taskArgs.context);
		}

		@Override
		protected boolean doOnStart(ResultParams result) {
			return subscribe((BroadcastTaskArgs) result);
		}

		/**
		 * Always returns true, so call always waits for a result.
		 */
		protected boolean subscribe(final BroadcastTaskArgs args) {
			Util.registerReceiverForResult(args.context, args.action, new com.fenvolia.common.callbacks.IntentCallback() {
				public void onReceiver(BroadcastReceiver receiver) {
					BroadcastReceiverTask.this.receiver = receiver;
				}

				@Override
				public void run(Object o) {
					onReceiver((BroadcastReceiver) o);
				}
			}, new com.fenvolia.common.callbacks.IntentCallback() {
				public void onResult(Bundle result) {
					// Unregistering before setResult stops later broadcasts from reaching this
					// task once the waiter is released.
					BroadcastReceiverTask.this.unregisterReceiver(args.context);
					BroadcastReceiverTask.this.setResult(result);
				}

				@Override
				public void run(Object o) {
					onResult((Bundle) o);
				}
			});
			Log.v("SYNCACTIONS", "Sucbscribed: " + args.action);
			return true;
		}
	}

	public static class BroadcastTaskArgs extends ResultParams {
		public Context context;
		public String action;


		public BroadcastTaskArgs(Context context, String action) {
			this.context = context;
			this.action = action;
		}
	}

}
