/*
 * Callback interface with a single no-argument method that returns nothing.
 */
package pack.hx.helpers.netTrackUtils.listeners;

/**
 * 在网络无权限访问时回调
 */
public interface InternetUnavailable {
	public void flenderEvent();
}
