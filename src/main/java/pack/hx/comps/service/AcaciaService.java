package pack.hx.comps.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The android service a service interface names by default (Service.androidService()).
 */
public class AcaciaService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
