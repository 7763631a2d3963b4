/*
 * Exposes selected platform services to remote callers through reflection. start registers this
 * one object under each name in SERVICE_MODULES on the handler for MODULE, and stop removes those
 * names. run takes the class and method from the last path segment of the destination, checks the
 * class against SERVICE_CLASSES, and builds the single argument from the request content. It then
 * invokes the method on a new instance and wraps the result. Binary requests are answered with
 * gzipped JDK serialization; all others get JSON tagged with the request's own content type.
 */
package cn.com.renberia.phoenix.interaction.server;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.IMessageService;
import cn.com.renberia.phoenix.communication.IReportMonitor;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.ReportMonitor;
import cn.com.renberia.phoenix.communication.RequestMessage;
import cn.com.renberia.phoenix.communication.ResponseMessage;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.interaction.server.bsip.BSiPService;
import cn.com.renberia.phoenix.jdbc.service.JdbcToolService;
import cn.com.renberia.phoenix.resource.server.RemoteFileService;
import cn.com.renberia.phoenix.resource.classloader.PheClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台内部服务:请求目标为 platform.internal/&lt;module&gt;/&lt;类全名&gt;.&lt;方法名&gt;,
 * 类须为SERVICE_CLASSES所列的平台服务之一,经PheClassLoader加载该类,新建实例,以请求对象调用该方法(一个参数),结果按请求的内容类型返回:
 * b/array 为jdk序列化+gzip,文本类型为json.
 * MessageHandler按目标的第三段(module)找服务,所以本服务以各module名注册在模块platform.internal上.
 */
public class PlatformInternalService implements IPreStartup, IMessageService {
	private static Logger logger = LoggerFactory.getLogger(PlatformInternalService.class);
	public static final String MODULE = "platform.internal";
	private static final String[] SERVICE_MODULES = { "bsip", "jdbc", "file" };
	/** 这些module提供的服务类,其他类不予调用 */
	private static final List<String> SERVICE_CLASSES = Arrays.asList(BSiPService.class.getName(),
			JdbcToolService.class.getName(), RemoteFileService.class.getName());
	private boolean started;

	public IStatus start(IProgressMonitor monitor) {
		MessageHandler handler = CommunicationController.getInstance().getMessageHandler(MODULE);
		for (String module : SERVICE_MODULES) {
			handler.addMessageService(module, this);
		}
		started = true;
		return Status.OK_STATUS;
	}

	public IStatus stop(IProgressMonitor monitor) {
		MessageHandler handler = CommunicationController.getInstance().getMessageHandler(MODULE);
		for (String module : SERVICE_MODULES) {
			handler.removeMessageService(module);
		}
		started = false;
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return started;
	}

	public ResponseMessage run(String source, RequestMessage request, IReportMonitor reportMonitor) throws Exception {
		// The cast requires the monitor to be a ReportMonitor, because that type is what carries
		// the full destination path.
		String destination = ((ReportMonitor) reportMonitor).getDestination();
		// Only the text after the last '/' is used. For example,
		// "platform.internal/jdbc/a.b.Svc.query" gives the name "a.b.Svc.query", which splits at
		// the last dot into class "a.b.Svc" and method "query".
		String name = destination.substring(destination.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// If the name has no '.', dot is -1 and substring throws StringIndexOutOfBoundsException.
		String className = name.substring(0, dot);
		// The class name is checked against the list before loading, so a class not on the list is
		// never loaded through PheClassLoader.
		if (!SERVICE_CLASSES.contains(className)) {
			throw new SecurityException("not a platform service: " + name);
		}
		Class<?> clazz = PheClassLoader.getInstance().loadClass(className);
		Method method = null;
		// Matches public methods of that name that take exactly one parameter. If several
		// overloads qualify, the last one in getMethods order is used, and that order is
		// unspecified.
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name.substring(dot + 1)) && m.getParameterTypes().length == 1) {
				method = m;
			}
		}
		if (method == null) {
			throw new NoSuchMethodException(name);
		}
		logger.debug("{} from {}", name, source);
		// Binary_Array selects gzipped JDK deserialization, which ignores the parameter type. Any
		// other content type is read as JSON text and converted to the method's parameter type.
		boolean binary = request.getContentType() == ContentType.Binary_Array;
		Object bean = binary ? SerializableUtil.decode_jdk_gzip((byte[]) request.getContent())
				: SerializableUtil.jsonToObject((String) request.getContent(), method.getParameterTypes()[0]);
		Object result;
		try {
			// A new instance is created for each call, so no instance state carries over between
			// requests. newInstance needs an accessible no-argument constructor.
			result = method.invoke(clazz.newInstance(), bean);
		} catch (InvocationTargetException e) {// 把服务自身的异常交给请求方
			// A cause that is an Error is not unwrapped; in that case the
			// InvocationTargetException itself is thrown.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
		if (binary) {
			return new ResponseMessage(SerializableUtil.encode_jdk_gzip(result), ContentType.Binary_Array);
		}
		// The JSON reply keeps the request's content type, so a text request is answered in the
		// same text type.
		return new ResponseMessage(SerializableUtil.objectToJson(result), request.getContentType());
	}
}
