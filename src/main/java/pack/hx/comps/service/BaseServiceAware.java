/*
 * A no-op ServiceAware that ignores the Android service passed to it.
 */
package pack.hx.comps.service;

public class BaseServiceAware implements ServiceAware {

	@Override
	public void setAndroidService(AcaciaService aAndroidService) {
		// nothing to do
	}
	
}
