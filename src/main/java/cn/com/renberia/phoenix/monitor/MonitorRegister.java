/*
 * Both calls delegate to JmxMonitorRegister, so registration errors are logged there instead of
 * being thrown to the caller here.
 */
package cn.com.renberia.phoenix.monitor;

/**
 * 登记数据层等监控对象,与通讯的监控同用JmxMonitorRegister(平台MBeanServer,
 * 名称为cn.com.renberia.phoenix.monitor:type=类名)
 */
public class MonitorRegister {

	public static void register(Object monitor) {
		JmxMonitorRegister.registerMonitorMBean(monitor);
	}

	public static void unRegister(Object monitor) {
		JmxMonitorRegister.unregisterMonitorMBean(monitor);
	}
}
