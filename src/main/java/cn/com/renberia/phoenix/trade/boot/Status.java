/*
 * Carries only success or failure, with no message or cause attached.
 */
package cn.com.renberia.phoenix.trade.boot;

/**
 * 系统启动、停止的结果
 */
public enum Status {
	OK, ERROR
}
