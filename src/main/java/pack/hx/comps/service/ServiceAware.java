package pack.hx.comps.service;

public interface ServiceAware<T extends AcaciaService> {

	/**
	 * Receives the android service stated in the service interface annotation.
	 */
	public void setAndroidService(T aAndroidService);
	
}
