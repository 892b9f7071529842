package pack.hx.comps.service.impl;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import pack.hx.comps.service.AcaciaService;
import pack.hx.comps.service.Service;
import pack.hx.comps.service.ServiceAware;

/**
 * Proxy of a service interface carrying @Service: every call goes to the same method of one
 * instance of the class value() names, on a new worker thread when useWorkerThread() is true.
 * There a void method returns at once (a failure is logged); any other method waits for its result.
 * An implementation that is a ServiceAware gets the android service the annotation names, once it runs.
 */
public class ServiceProxy implements InvocationHandler {

	private final Object implementation;
	private final boolean useWorkerThread;

	private ServiceProxy(Object implementation, boolean useWorkerThread) {
		this.implementation = implementation;
		this.useWorkerThread = useWorkerThread;
	}

	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Context aContext, Class<T> aServiceInterface) {
		Service service = aServiceInterface.getAnnotation(Service.class);
		try {
			Object implementation = service.value().newInstance();
			if (implementation instanceof ServiceAware) {
				AcaciaService.handTo(aContext, service.androidService(), (ServiceAware) implementation);
			}
			return (T) Proxy.newProxyInstance(aServiceInterface.getClassLoader(), new Class<?>[]{aServiceInterface},
					new ServiceProxy(implementation, service.useWorkerThread()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + service.value(), e);
		}
	}

	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
		final Method target = implementation.getClass().getMethod(method.getName(), method.getParameterTypes());
		if (!useWorkerThread || method.getDeclaringClass() == Object.class) {
			try {
				return target.invoke(implementation, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				try {
					return target.invoke(implementation, args);
				} catch (InvocationTargetException e) {
					Log.e(Constants.LOG_TAG, method.getName() + " failed", e.getCause());
					throw e;
				}
			}
		});
		new Thread(task, Constants.LOG_TAG).start();
		if (method.getReturnType() == void.class) {
			return null;
		}
		try {
			return task.get();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			throw cause instanceof InvocationTargetException ? cause.getCause() : cause;
		}
	}

}
