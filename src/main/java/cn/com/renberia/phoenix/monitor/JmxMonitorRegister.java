/*
 * Builds a model MBean by reflection over a monitor's public methods and registers it with the
 * platform MBeanServer, named by the monitor's simple class name. Each public method not declared
 * by Object becomes an operation. Each no-argument getter also becomes a read-only attribute whose
 * descriptor points back to that getter. Exceptions raised while building, registering or
 * unregistering are logged rather than rethrown.
 */
package cn.com.renberia.phoenix.monitor;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把任意监控对象登记为平台MBeanServer中的MBean,名为cn.com.renberia.phoenix.monitor:type=类名.
 * 公有方法都是操作,无参的getXxx另作只读属性Xxx;描述取自@MonitorDescription
 */
public class JmxMonitorRegister {

	private static Logger logger = LoggerFactory.getLogger(JmxMonitorRegister.class);

	public static void registerMonitorMBean(Object monitor) {
		try {
			List<ModelMBeanOperationInfo> operations = new ArrayList<ModelMBeanOperationInfo>();
			List<ModelMBeanAttributeInfo> attributes = new ArrayList<ModelMBeanAttributeInfo>();
			for (Method method : monitor.getClass().getMethods()) {
				// Methods inherited from Object, such as getClass and hashCode, are skipped;
				// without this, getClass would also appear as an attribute named Class.
				if (method.getDeclaringClass() == Object.class) {
					continue;
				}
				MonitorDescription description = method.getAnnotation(MonitorDescription.class);
				String text = description == null ? method.getName() : description.value();
				// Getters are added as operations too, because the attribute's getMethod
				// descriptor is looked up among these operations when the attribute is read.
				operations.add(new ModelMBeanOperationInfo(text, method));
				String name = method.getName();
				// Only a name longer than "get" with no parameters counts as a getter: getCount
				// yields attribute Count, while get() or getCount(int) remain operations only.
				if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0) {
					// A negative currencyTimeLimit marks any cached value as never valid, so each
					// read calls the getter again.
					DescriptorSupport descriptor = new DescriptorSupport(new String[] { "name=" + name.substring(3),
							"descriptorType=attribute", "getMethod=" + name, "currencyTimeLimit=-1" });
					// The three flags mean readable, not writable, and not an is-style getter.
					attributes.add(new ModelMBeanAttributeInfo(name.substring(3), method.getReturnType().getName(),
							text, true, false, false, descriptor));
				}
			}
			RequiredModelMBean mbean = new RequiredModelMBean(new ModelMBeanInfoSupport(monitor.getClass().getName(),
					monitor.getClass().getSimpleName(), attributes.toArray(new ModelMBeanAttributeInfo[0]), null,
					operations.toArray(new ModelMBeanOperationInfo[0]), null));
			// ObjectReference makes every operation and getter run on this monitor object itself.
			mbean.setManagedResource(monitor, "ObjectReference");
			// A second monitor with the same simple class name, even one from another package,
			// fails to register, and the failure is only logged.
			getMBeanServer().registerMBean(mbean, getObjectName(monitor));
		} catch (Exception e) {
			logger.error("登记监控MBean失败:" + monitor.getClass().getName(), e);
		}
	}

	public static void unregisterMonitorMBean(Object monitor) {
		try {
			// The name depends only on the class, so any instance of that class removes whichever
			// one was registered.
			getMBeanServer().unregisterMBean(getObjectName(monitor));
		} catch (Exception e) {
			logger.error("注销监控MBean失败:" + monitor.getClass().getName(), e);
		}
	}

	private static MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	private static ObjectName getObjectName(Object monitor) throws Exception {
		return new ObjectName("cn.com.renberia.phoenix.monitor:type=" + monitor.getClass().getSimpleName());
	}
}
