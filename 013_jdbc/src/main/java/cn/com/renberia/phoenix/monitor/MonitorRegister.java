package cn.com.renberia.phoenix.monitor;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把监控对象的公共方法作为JMX操作登记到平台MBeanServer,
 * 名称为cn.com.renberia.phoenix.monitor:type=类名
 */
public class MonitorRegister {
	private static Logger logger = LoggerFactory.getLogger(MonitorRegister.class);

	public static ObjectName getObjectName(Object monitor) throws Exception {
		return new ObjectName("cn.com.renberia.phoenix.monitor:type=" + monitor.getClass().getSimpleName());
	}

	public static void register(Object monitor) {
		try {
			List<ModelMBeanOperationInfo> operations = new ArrayList<ModelMBeanOperationInfo>();
			for (Method method : monitor.getClass().getDeclaredMethods()) {
				if (Modifier.isPublic(method.getModifiers())) {
					operations.add(new ModelMBeanOperationInfo(method.getName(), method));
				}
			}
			RequiredModelMBean mbean = new RequiredModelMBean(new ModelMBeanInfoSupport(monitor.getClass().getName(), "monitor",
					new ModelMBeanAttributeInfo[0], new ModelMBeanConstructorInfo[0],
					operations.toArray(new ModelMBeanOperationInfo[0]), new ModelMBeanNotificationInfo[0]));
			mbean.setManagedResource(monitor, "ObjectReference");
			ManagementFactory.getPlatformMBeanServer().registerMBean(mbean, getObjectName(monitor));
		} catch (Exception e) {
			logger.error("登记监控失败: " + monitor.getClass().getName(), e);
		}
	}

	public static void unRegister(Object monitor) {
		try {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(getObjectName(monitor));
		} catch (Exception e) {
			logger.error("注销监控失败: " + monitor.getClass().getName(), e);
		}
	}
}
