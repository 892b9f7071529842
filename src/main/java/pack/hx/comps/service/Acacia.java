/*
 * A static entry point that builds an implementation of a service interface by delegating to
 * ServiceProxy.newInstance with the given context.
 */
package pack.hx.comps.service;

import android.content.Context;

import pack.hx.comps.service.impl.ServiceProxy;

public class Acacia {

	public static <T> T createService(Context aContext, Class<T> aServiceInterface) {
		return ServiceProxy.newInstance(aContext, aServiceInterface);
	}
	
}
