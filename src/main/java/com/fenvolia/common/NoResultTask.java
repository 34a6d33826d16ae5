/*
 * AsyncTask wrapper that starts itself: building a subclass runs doNoResult in the background and
 * produces no result.
 */
package com.fenvolia.common;

import android.os.AsyncTask;

public abstract class NoResultTask extends AsyncTask<Void, Void, Void>
{
	protected NoResultTask() {
		// execute() runs here, before the subclass constructor's own body.
		execute();
	}

	@Override
	protected Void doInBackground(Void... voi) {
		doNoResult();
		return null;
	}
	
	protected abstract void doNoResult();
}
