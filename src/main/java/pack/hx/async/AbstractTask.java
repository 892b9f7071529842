/*
 * Runs a BackgroundWork on the AsyncTask worker thread and stores any exception it throws. On the
 * main thread it then passes the outcome to onSuccess, or logs it and passes it to onError.
 */
package pack.hx.async;

import android.os.AsyncTask;
import android.util.Log;

abstract class AbstractTask<T> extends AsyncTask<Void, Void, T> {
	private BackgroundWork<T> backgroundWork;
	private Exception exception;

	AbstractTask(BackgroundWork<T> backgroundWork) {
		this.backgroundWork = backgroundWork;
	}

	@Override
	protected final T doInBackground(Void... params) {
		T t = null;

		try {
			t = backgroundWork.doInBackground();
		}
		catch (Exception e) {
			exception = e;
		}

		return t;
	}

	@Override
	protected final void onPostExecute(T result) {
		// A cancelled task gets neither callback, even when its work has finished or failed.
		if (!isCancelled()) {
			if (exception == null) {
				onSuccess(result);
			}
			else {
				Log.w(getClass().getSimpleName(), exception);
				onError(exception);
			}
		}
	}

	protected abstract void onSuccess(T result);

	protected abstract void onError(Exception exception);
}
