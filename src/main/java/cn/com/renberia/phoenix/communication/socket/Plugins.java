/*
 * Shared default timeout; the dispatcher uses it for every connect attempt.
 */
package cn.com.renberia.phoenix.communication.socket;

public interface Plugins {
	/**
	 * 默认超时时间，以毫秒为单位
	 */
	int timeout = 5 * 60 * 1000;
}
