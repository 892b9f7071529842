package com.valroria.dlinsurance.pj;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.common.base.Strings;
import com.valroria.dlinsurance.pj.pfs.AppPfs;
import com.valroria.dlinsurance.ui.service.DBService;
import com.valroria.dlinsurance.ui.service.PolyvService;

import java.io.File;
import java.util.UUID;

import pack.hx.helpers.androidUtils.PfsUtil;

/**
 * Sets up preferences, the database, the video download folder and the device uid, and starts the
 * video download service.
 */
public class DIApplication extends Application {

    private static DIApplication instance;
    private DBService dbService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PfsUtil.init(this);
        ActiveAndroid.initialize(this);
        PolyvSDKClient.getInstance().setDownloadDir(new File(getFilesDir(), "polyvdownload"));
        // The device uid is made once, on the first run, and sent as "deviceUid" from then on.
        if (Strings.isNullOrEmpty(getUid())) {
            PfsUtil.updatePfs("app_pfs", AppPfs.D_UID, UUID.randomUUID().toString());
        }
        dbService = new DBService(this);
        startService(new Intent(this, PolyvService.class));
    }

    public DBService getDbService() {
        return dbService;
    }

    public static String getUid() {
        return PfsUtil.readString("app_pfs", AppPfs.D_UID);
    }

    /**
     * True until AnonyALTask has stored the anonymous user's token.
     */
    public static boolean isFirstTime() {
        return instance.getSharedPreferences("app_pfs", MODE_PRIVATE).getBoolean(AppPfs.IS_FIRST_TIME, true);
    }
}
