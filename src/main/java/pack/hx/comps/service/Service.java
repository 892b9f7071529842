/*
 * A runtime annotation for types that names a class, a worker-thread switch (true by default) and
 * an AcaciaService class (AcaciaService itself by default).
 */
package pack.hx.comps.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

	Class<?> value();
	
	boolean useWorkerThread() default true;
	
	Class<? extends AcaciaService> androidService() default AcaciaService.class;
	
}
