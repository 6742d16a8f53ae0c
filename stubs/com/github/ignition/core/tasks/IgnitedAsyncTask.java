// Stand-in for ignition's IgnitedAsyncTask (com.github.ignition.core.tasks, not served): an AsyncTask whose
// background step is run(...); its result or exception is handed to the connected context on the main thread.
package com.github.ignition.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

public abstract class IgnitedAsyncTask<ContextT extends Context, ParameterT, ProgressT, ReturnT> extends
		AsyncTask<ParameterT, ProgressT, ReturnT> {

	private ContextT context;

	private Exception error;

	public void connect(ContextT context) {
		this.context = context;
	}

	public abstract ReturnT run(ParameterT... params) throws Exception;

	@Override
	protected ReturnT doInBackground(ParameterT... params) {
		try {
			return run(params);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ReturnT result) {
		if (error != null) {
			onTaskFailed(context, error);
		} else {
			onTaskSuccess(context, result);
		}
	}

	protected void onTaskSuccess(ContextT context, ReturnT result) {
	}

	protected void onTaskFailed(ContextT context, Exception error) {
	}
}
