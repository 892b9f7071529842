package pack.hx.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Checks for a newer version of the app.
 */
public class UpdateManager {

	private final Handler mainHandler;

	public UpdateManager(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Calls listener.onStart(), then on a worker thread reads the update info (JSON) from the
	 * options' check url (mapped by DIClient.mapUrl). Back on the main thread it calls
	 * onShowUpdateUI when its versionCode is above the installed one (and, with checkPackageName,
	 * its packageName is this app's), else onShowNoUpdateUI; a failed read calls neither.
	 * onFinish() comes last.
	 */
	public void check(final Context context, final UpdateOptions options, final AbstractUpdateListener listener) {
		listener.setContext(context);
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateInfo info = null;
				boolean newer = false;
				try {
					InputStream in = new URL(DIClient.mapUrl(options.checkUrl)).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					in.close();
					info = UpdateInfo.fromJson(out.toString("UTF-8"));
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					newer = info.getVersionCode() > installed
							&& (!options.checkPackageName || context.getPackageName().equals(info.getPackageName()));
				} catch (Exception e) {
					Log.e("UpdateManager", "Exception", e);
				}
				final UpdateInfo result = info;
				final boolean showUpdate = newer;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (showUpdate) {
							listener.onShowUpdateUI(result);
						} else if (result != null) {
							listener.onShowNoUpdateUI();
						}
						listener.onFinish();
					}
				});
			}
		}).start();
	}

}
