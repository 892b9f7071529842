package com.valroria.dlinsurance.pj;

import android.os.Environment;

/**
 * App constants.
 */
public class AppCts {

    /**
     * The app's folder on the external storage; AppUtils creates it (mkdir) before it writes the
     * update package into it.
     */
    public static final String EX_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/dlinsurance";
    public static final String APK_PKG_PATH = EX_ROOT_PATH + "/update.apk";

    /**
     * How FullVideoActivity plays a clip (extra "offline").
     */
    public enum PlayAction {
        OFFLINE
    }
}
