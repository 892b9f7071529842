package pack.hx.comps.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The android service a service interface names by default (Service.androidService()). Once the
 * host runs it, it hands itself to the ServiceAware implementations that asked for it.
 */
public class AcaciaService extends Service {

	// ServiceAware implementations waiting for the service of each class
	private static final Map<Class<?>, List<ServiceAware>> waiting = new HashMap<Class<?>, List<ServiceAware>>();

	/**
	 * Starts the service of that class through the context; when it runs, it is handed to aAware.
	 */
	public static void handTo(Context aContext, Class<? extends AcaciaService> aServiceClass, ServiceAware aAware) {
		synchronized (waiting) {
			if (!waiting.containsKey(aServiceClass)) {
				waiting.put(aServiceClass, new ArrayList<ServiceAware>());
			}
			waiting.get(aServiceClass).add(aAware);
		}
		aContext.startService(new Intent(aContext, aServiceClass));
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		List<ServiceAware> awares;
		synchronized (waiting) {
			awares = waiting.remove(getClass());
		}
		if (awares != null) {
			for (ServiceAware aware : awares) {
				aware.setAndroidService(this);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
