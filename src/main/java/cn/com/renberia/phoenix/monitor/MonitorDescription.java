/*
 * Runtime retention lets JmxMonitorRegister read this by reflection; its text becomes the
 * operation and attribute description.
 */
package cn.com.renberia.phoenix.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 监控方法的说明,JMX中作为属性或操作的描述
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MonitorDescription {
	String value();
}
