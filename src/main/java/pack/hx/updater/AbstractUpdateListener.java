package pack.hx.updater;

import android.content.Context;

import com.github.snowdream.android.app.DownloadTask;

/**
 * Callbacks of UpdateManager.check, called on the main thread: onStart, then onShowUpdateUI or
 * onShowNoUpdateUI, then onFinish. getContext() is the context given to check.
 */
public abstract class AbstractUpdateListener {

	private Context context;

	void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public abstract void onShowUpdateUI(UpdateInfo info);

	public abstract void onShowUpdateProgressUI(UpdateInfo info, DownloadTask task, int progress);

	public abstract void onShowNoUpdateUI();

	public abstract void ExitApp();

}
