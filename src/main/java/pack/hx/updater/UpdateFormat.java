/*
 * Two formats, XML or JSON, for an update status file.
 */
package pack.hx.updater;

/**
 * 枚举专门用于表示更新状态提示文件内容
 */

public enum UpdateFormat {
	XML,
	JSON;
}
