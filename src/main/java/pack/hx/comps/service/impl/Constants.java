/*
 * A non-instantiable holder for the service package's log tag string.
 */
package pack.hx.comps.service.impl;

public abstract class Constants {

	private Constants() {
		
	}
	
	public static final String LOG_TAG = "Background Service";
	
}
