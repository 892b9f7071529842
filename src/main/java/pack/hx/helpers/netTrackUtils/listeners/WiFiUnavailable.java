/*
 * Single-method callback interface; its method has no parameters or result.
 */
package pack.hx.helpers.netTrackUtils.listeners;

/**
 * 在WiFi状态下无权限访问时回调
 */
public interface WiFiUnavailable {
	public void flenderEvent();
}
