/*
 * Holds the update description that UpdateManager reads from the check url; fromJson fills every
 * field once and the getters only read them.
 */
package pack.hx.updater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update info read from the check url.
 */
public class UpdateInfo {

	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	private String apkUrl;
	private String updateTips;

	/**
	 * Reads the JSON format: appName, packageName, versionCode, versionName, apkUrl, updateTips.
	 */
	static UpdateInfo fromJson(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		UpdateInfo info = new UpdateInfo();
		info.appName = jo.optString("appName");
		info.packageName = jo.optString("packageName");
		// getInt makes versionCode required: a missing or non-numeric value throws JSONException,
		// while optString leaves the other fields as empty strings when their keys are absent.
		info.versionCode = jo.getInt("versionCode");
		info.versionName = jo.optString("versionName");
		info.apkUrl = jo.optString("apkUrl");
		info.updateTips = jo.optString("updateTips");
		return info;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getUpdateTips() {
		return updateTips;
	}

}
