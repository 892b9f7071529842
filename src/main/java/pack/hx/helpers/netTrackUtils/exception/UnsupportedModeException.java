/*
 * Checked exception that only hands its message to Exception's constructor.
 */
package pack.hx.helpers.netTrackUtils.exception;

/**
 * 不支持模式应用(例如:不支持非WiFi状态下)
 */
public class UnsupportedModeException extends Exception {
	
	public UnsupportedModeException(String message) {
		super(message);
	}
}
