// Stand-in for the Polyv video SDK's background service base: a plain unbound Service; onHandleIntent does nothing.
package com.easefun.polyvsdk.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AndroidService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void onHandleIntent(Intent intent) {
    }
}
