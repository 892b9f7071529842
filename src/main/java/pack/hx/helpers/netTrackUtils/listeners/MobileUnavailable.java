/*
 * One callback to implement, taking no arguments and returning nothing.
 */
package pack.hx.helpers.netTrackUtils.listeners;

/**
 * 在移动网络状态下无权限访问时回调
 */
public interface MobileUnavailable {
	public void flenderEvent();
}
