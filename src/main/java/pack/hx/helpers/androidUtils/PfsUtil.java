package pack.hx.helpers.androidUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper; the first argument of each method names the preferences file.
 * The application hands it its context once with init(Context).
 */
public class PfsUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences pfs(String pfsName) {
        return appContext.getSharedPreferences(pfsName, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, null when there is none
     */
    public static String readString(String pfsName, String key) {
        return pfs(pfsName).getString(key, null);
    }

    /**
     * @return the stored flag, false when there is none
     */
    public static boolean readBoolean(String pfsName, String key) {
        return pfs(pfsName).getBoolean(key, false);
    }

    public static void savePfs(String pfsName, String key, boolean value) {
        pfs(pfsName).edit().putBoolean(key, value).apply();
    }

    public static void updatePfs(String pfsName, String key, boolean value) {
        pfs(pfsName).edit().putBoolean(key, value).apply();
    }

    public static void updatePfs(String pfsName, String key, String value) {
        pfs(pfsName).edit().putString(key, value).apply();
    }
}
