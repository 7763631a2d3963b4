package cn.com.renberia.phoenix.trade.ui;

import ch.qos.logback.classic.Logger;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.IContextProvider;
import cn.com.renberia.phoenix.context.bus.ContextBus;
import cn.com.renberia.phoenix.context.util.StaticContextMetadataGenerator;
import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;
import cn.com.renberia.phoenix.notification.IObserver;
import cn.com.renberia.phoenix.notification.ISubject;
import cn.com.renberia.phoenix.notification.NotificationManager;
import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.delegate.IPreferencesService;
import cn.com.renberia.phoenix.trade.ui.delegate.IProjectResourceDelegate;
import cn.com.renberia.phoenix.trade.ui.delegate.IRequestDelegate;
import cn.com.renberia.phoenix.trade.ui.exception.TradeInterruptException;
import cn.com.renberia.phoenix.trade.ui.exception.handler.TradeExpHandler;
import cn.com.renberia.phoenix.trade.ui.theme.ThemeManager;
import cn.com.renberia.phoenix.view.PlatformUI;
import cn.com.renberia.phoenix.trade.ui.utils.TradeUtil;
import cn.com.renberia.phoenix.ui.action.Action;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.policy.VerifyPolicy;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.verifier.InputVerifyEvent;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.ITexted;
import cn.com.renberia.phoenix.ui.widget.IVerified;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.LoggerFactory;

/**
 * Trade类，所有交易的基类；负责交易同UI的交互。
 */
public abstract class Trade extends Composite implements IObserver, IContextProvider, ITradeConstants {

	@FieldMetadata(serializable = false)
	protected static Logger logger = (Logger) LoggerFactory.getLogger(Trade.class);

	@FieldMetadata(serializable = false)
	protected Trade parent;

	@FieldMetadata(serializable = false)
	protected IContext dataContext;

	/**
	 * 交易ID
	 */
	@FieldMetadata(serializable = false)
	private String tradeId;

	@FieldMetadata(serializable = false)
	private final Timer timer;

	@FieldMetadata(serializable = false)
	private final IObserver applyThemeObserver;

	
	/**
	 * These values are compared with equals in runOnNonUIThread; any other string is rejected
	 * there.
	 */
	public static final String LockStyle_doNothing = "LockStyle_doNothing" ;
	
	public static final String LockStyle_setEnabled = "LockStyle_setEnabled" ;
	
	public static final String LockStyle_setVisible = "LockStyle_setVisible" ;
	
	public static final String LockStyle_grayCover = "LockStyle_grayCover" ;
	
	public static final String args_setFocus = "args_setFocus" ;
	
	/**
	 * Each trade owns a context mounted on the ContextBus, a timer thread and a theme observer.
	 * The Dispose listener added below releases all three, so anything added here that needs
	 * releasing should be released there too.
	 */
	public Trade(Trade parent, Container container) {
		
		super(container);
		this.parent = parent;
		
		// The same id names the timer thread and is the key later passed to unmount.
		String contextId = String.valueOf(this.hashCode());
		List<ContextMetadata> contextMetadataMerged = StaticContextMetadataGenerator.getMetadataFromAnnotations(this);
		this.dataContext = new Context(contextId, contextMetadataMerged, StaticContextMetadataGenerator.getFieldsFromAnnotations(this));
		ContextBus.getInstance().mount(this.dataContext);

		// All tasks scheduled by this trade run one after another on this one thread, so a slow
		// task delays every other one.
		this.timer = new Timer(contextId);

		// Kept in a field so the very same instance can be passed to removeObserver on dispose.
		this.applyThemeObserver = new IObserver() {
			@Override
			public void onMessage(String type, Object message) {
				ThemeManager.applyTheme(Trade.this);
			}
		};
		NotificationManager.getSubject().addObserver("Trade.applyTheme", this.applyThemeObserver);

		// Only the theme observer is removed here. Topics joined through subscribe stay registered
		// until unsubscribe is called.
		this.addListener(PHE.EVENTS.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (Trade.this.timer != null) {
					Trade.this.timer.cancel();
				}
				NotificationManager.getSubject().removeObserver("Trade.applyTheme", applyThemeObserver);
				ContextBus.getInstance().unmount(Trade.this.dataContext.getContextId());
			}
		});
	}

	/**
	 * 返回这个交易所在的交易容器
	 *
	 * @return
	 */
	public ITradeContainer getTradeContainer() {
		// Resolved through the parent chain on every call; a top-level trade gets the workbench's.
		return this.parent != null ? this.parent.getTradeContainer() : PlatformUI.getWorkbench().getTradeContainer();
	}

	/**
	 * 返回这个交易的父交易，可能为空
	 *
	 * @return
	 */
	public Trade getParent() {
		return this.parent;
	}

	/**
	 * 获得指定的设备代理，每个交易可以使用一个或者多个设备代理
	 *
	 * @param <T>
	 * @param delegateType
	 * @return
	 */
	public <T extends IDelegate> T getDelegate(Class<T> delegateType) {
		ITradeContainer container = getTradeContainer();
		return (T) container.getDelegate(this, delegateType);
	}

	/**
	 * 获得指定的设备代理，等同于getDelegate
	 *
	 * @param <T>
	 * @param delegateType
	 * @return
	 */
	public <T extends IDelegate> T getDevice(Class<T> delegateType) {
		return getDelegate(delegateType);
	}

	/**
	 * 返回这个交易的上下文
	 *
	 * @return
	 */
	public IContext getContext() {
		return this.dataContext;
	}

	/**
	 * 返回交易代码
	 *
	 * @return
	 */
	public String getTradeCode() {
		// The trade code is the fully qualified class name, the same form that synOpenTrade and
		// asynOpenTrade take as tradeCode.
		return this.getClass().getName();
	}

	/**
	 * 获取交易ID
	 *
	 * @return
	 */
	public String getTradeId() {
		return tradeId;
	}

	/**
	 * 设置交易ID
	 *
	 * @param tradeId
	 */
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	/**
	 * 交易初始化方法
	 *
	 * @param importVar
	 *            进入交易的输入数据
	 * @param exportVar
	 *            离开交易的输出数据
	 * @throws Exception
	 */
	public abstract void init(Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception;

	/**
	 * 交易显示时候的事件
	 *
	 * @throws Exception
	 */
	public void shown() throws Exception {
	}

	/**
	 * 交易隐藏的时候的事件
	 *
	 * @throws Exception
	 */
	public void hidden() throws Exception {
	}

	/**
	 * 退出交易，需要提供退出的原因
	 *
	 * @param reason
	 */
	public final void exit(int reason) {
		ITradeContainer container = getTradeContainer();
		container.exit(reason, this);

		// interrupt always throws TradeInterruptException, so no statement after a call to exit
		// runs. Use exitNoInterrupt when the caller must continue.
		interrupt();
	}

	/**
	 * 退出交易，但不需要中断交易
	 *
	 * @param reason
	 */
	public final void exitNoInterrupt(int reason) {
		ITradeContainer container = getTradeContainer();
		container.exit(reason, this);
	}

	/**
	 * 关闭前的响应函数
	 *
	 * @return
	 */
	public boolean onClosing() {
		return true;
	}

	/**
	 * 关闭后的响应函数
	 */
	public void destroy() {
	}

	/**
	 * 注册热键的方法
	 *
	 * @param control
	 * @param hotKey
	 * @param action
	 */
	public void registHotKey(Control control, String hotKey, Action action) {
		control.registHotKey(hotKey, action);
	}

	public void registHotKey(Control control, String hotKey, String methodName, Object... params) {
		this.registHotKey(control, hotKey, methodName, false, params);
	}

	public void registHotKey(Control control, String hotKey, String methodName, boolean canInput, Object... params) {
		Action action = this.buildAction(methodName, params);
		control.registHotKey(hotKey, action, canInput, false);
	}

	public void registForceHotKey(Control control, String hotKey, String methodName, boolean canInput, Object... params) {
		Action action = this.buildAction(methodName, params);
		control.registHotKey(hotKey, action, canInput, true);
	}

	public void registHotKey(String hotKey, String methodName, Object... params) {
		this.registHotKey(this, hotKey, methodName, false, params);
	}

	public void registHotKey(String hotKey, String methodName, boolean canInput, Object... params) {
		this.registHotKey(this, hotKey, methodName, canInput, params);
	}
	/**
	 * 取消热键的注册
	 *
	 * @param control
	 * @param hotKey
	 */
	public void unRegistHotKey(Control control, String hotKey) {
		control.unRegistHotKey(hotKey);
	}

	/**
	 * 取消热键的强制注册
	 *
	 * @param control
	 * @param hotKey
	 */
	public void unRegistForceHotKey(Control control, String hotKey) {
		control.unRegistForceHotKey(hotKey);
	}

	private Action buildAction(String methodName, final Object... params) {
		// The method is looked up once, here. A wrong name or argument types fails at registration
		// with a RuntimeException, not when the key is pressed.
		final Method m = this.getTradeMethod(methodName, params);
		return new Action() {
			@Override
			public void run() {
				try {
					// Any failure of the invoked method, wrapped in InvocationTargetException,
					// goes to TradeExpHandler instead of to the caller.
					m.invoke(Trade.this, params);
				} catch (Throwable e) {
					TradeExpHandler.handle(e);
				}
			}
		};
	}

	/**
	 * 同步打开交易
	 *
	 * @param tradeCode
	 *            交易的完整类名
	 * @param title
	 *            打开交易的标题
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param importVar
	 *            进入交易的变量，供交易初始化方法使用
	 * @param exportVar
	 *            离开交易的出口变量，供父交易使用
	 * @return 新打开的交易
	 * @throws Exception
	 */
	public Trade synOpenTrade(String tradeCode, String title, OpenTradeStyle style, Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {

		Map<String, String> args = new HashMap<String, String>();
		args.put("title", title);
		return this.synOpenTrade(tradeCode, style, args, importVar, exportVar);
	}

	/**
	 * 同步打开交易
	 *
	 * @param tradeCode
	 *            交易的完整类名
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            书面参数
	 * @param importVar
	 *            进入交易的变量，供交易初始化方法使用
	 * @param exportVar
	 *            离开交易的出口变量，供父交易使用
	 * @return 新打开的交易
	 * @throws Exception
	 */
	public Trade synOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {
		return this.synOpenTrade(tradeCode, style, args, importVar, exportVar, null);

	}

	/**
	 * 同步打开交易
	 *
	 * @param tradeCode
	 *            交易的完整类名
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            书面参数
	 * @param importVar
	 *            进入交易的变量，供交易初始化方法使用
	 * @param exportVar
	 *            离开交易的出口变量，供父交易使用
	 * @param container
	 *            容器，将新交易出现在此指定的容器，而不是自动寻找容器
	 * @return 新打开的交易
	 * @throws Exception
	 */
	public Trade synOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar, Map<String, Object> exportVar, Container container) throws Exception {
		ITradeContainer tradeContainer = getTradeContainer();
		return tradeContainer.synOpenTrade(this, tradeCode, style, args, importVar, exportVar, container);
	}

	/**
	 * 异步打开交易
	 *
	 * @param tradeCode
	 *            打开交易的代码，完整类名，包含包名。
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            目标界面参数
	 * @param importVar
	 *            进入交易的变量，交易初始化的时候使用
	 * @param onResume
	 *            交易建立后回调此交易的方法，这个方法需要存在且是public的
	 * @return 打开的交易
	 * @throws Exception
	 */
	public Trade asynOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar, String onResume) throws Exception {
		return this.asynOpenTrade(tradeCode, style, args, importVar, onResume, null);
	}

	/**
	 * 异步打开交易
	 *
	 * @param tradeCode
	 *            打开交易的代码，完整类名，包含包名。
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            目标界面参数
	 * @param importVar
	 *            进入交易的变量，交易初始化的时候使用
	 * @param resumeTradeMethod
	 *            交易建立后回调此交易的方法，这个方法需要存在且是public的
	 * @param container
	 *            容器，将新交易出现在此指定的容器，而不是自动寻找容器
	 * @return 打开的交易
	 * @throws Exception
	 */
	public Trade asynOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar, String resumeTradeMethod, Container container) throws Exception {
		ITradeContainer tradeContainer = getTradeContainer();
		return tradeContainer.asynOpenTrade(this, tradeCode, style, args, importVar, resumeTradeMethod, container);
	}

	/**
	 * 根据子类名称关闭当前交易的同时，立即打开子交易
	 *
	 * @param tradeCode
	 *            打开交易的类名
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            目标界面参数
	 * @param importVar
	 *            进入交易的变量，交易初始化的时候使用
	 * @throws Exception
	 */
	public void exitAndOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar) throws Exception {

		this.exitAndOpenTrade(tradeCode, style, args, importVar, null);
	}

	/**
	 * 根据子类名称关闭当前交易的同时，立即打开子交易
	 *
	 * @param tradeCode
	 *            打开交易的类名
	 * @param style
	 *            打开交易的方式，定义交易出现在的位置，例如一个标签页里面等
	 * @param args
	 *            目标界面参数
	 * @param importVar
	 *            进入交易的变量，交易初始化的时候使用
	 * @param container
	 *            容器，将新交易出现在此指定的容器，而不是自动寻找容器
	 * @throws Exception
	 */
	public void exitAndOpenTrade(String tradeCode, OpenTradeStyle style, Map<String, ?> args, Map<String, Object> importVar, Container container) throws Exception {

		ITradeContainer tradeContainer = this.getTradeContainer();

		tradeContainer.exit(0, this);

		// If this trade is still alive after exit, no new trade is opened.
		if (this.isDisposed()) {
			// Opened under the parent, with no resume method, since this trade is gone.
			tradeContainer.asynOpenTrade(this.parent, tradeCode, style, args, importVar, null, container);
		}

	}

	/**
	 * 获取指定路径的工程资源文件
	 *
	 * @param path
	 *            例如
	 *            /a_project/classes/cn/com/renberia/a_project/TestTrade.class
	 * @return 对应的文件对象
	 * @throw FileNotFoundException
	 */
	public File getProjectResource(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getProjectResource(path);
	}

	/**
	 * 获取指定路径的工程资源文件
	 *
	 * @param path
	 *            例如
	 *            /a_project/classes/cn/com/renberia/a_project/TestTrade.class
	 * @return 对应的文件对象
	 * @throw FileNotFoundException
	 */
	@Deprecated
	public File getResource(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getProjectResource(path);
	}

	/**
	 * 获取指定工程中具体交易的class文件
	 *
	 * @param project
	 *            工程名称
	 * @param tradeCode
	 *            Trade的完整名称
	 * @return
	 * @throw FileNotFoundException
	 */
	public File getTradeFile(String project, String tradeCode) throws FileNotFoundException {
		// Example: project "a_project" and tradeCode "cn.com.x.T" give
		// "/a_project/classes/cn/com/x/T.class". The dot is escaped because replaceAll takes a
		// regex.
		String tradeClass = "/" + project + "/classes/" + tradeCode.replaceAll("\\.", "/") + ".class";
		return getResource(tradeClass);
	}

	/**
	 * 获取指定工程空间下，指定交易的class文件所在路径
	 *
	 * @return
	 * @throw FileNotFoundException
	 */
	public File getTradeDir() throws FileNotFoundException {
		// Unlike getTradeFile, this path has no leading project segment: class cn.com.x.T gives
		// "classes/cn/com/x/T.class".
		String path = "classes/" + this.getClass().getName().replaceAll("\\.", "/") + ".class";
		return getProjectResource(path).getParentFile();
	}

	/**
	 * 获取其同级的文件
	 *
	 * @param fileName
	 *            根据完整的文件名称返回文件的抽象路径
	 * @return
	 * @throw FileNotFoundException
	 */
	public File getTradeSiblingFile(String fileName) throws FileNotFoundException {
		String className = this.getClass().getName();
		// Example: class cn.com.x.T and fileName "a.xml" give "classes/cn/com/x/a.xml". A class in
		// the default package has no dot, and substring then throws
		// StringIndexOutOfBoundsException.
		String s = className.substring(0, className.lastIndexOf("."));
		String path = "classes/" + s.replaceAll("\\.", "/") + "/" + fileName;

		return this.getProjectResource(path);
	}

	/**
	 * 获取交易所在工程的名称
	 *
	 * @param clazz
	 * @return
	 */
	public String getProjectName(Class<?> clazz) {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getProjectName(clazz);
	}

	/**
	 * 获取交易所在工程的名称
	 *
	 * @return
	 */
	public String getProjectName() {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getProjectName(this.getClass());
	}

	/**
	 * 返回当前交易组件的数据，主要是UI控件数据，如TEXT,COMBOX等数据
	 *
	 * @return JSONString
	 * @throws ClassNotFoundException
	 */
	public String getTradeComponentDataString() throws ClassNotFoundException {
		return getTradeComponentDataString(null);
	}

	/**
	 * 返回当前交易组件的数据，主要是UI控件数据，如TEXT,COMBOX等数据
	 *
	 * @return JSONString
	 */
	public String getTradeComponentDataString(Map<String, Boolean> filterConfig) {
		// Each entry is serialized on its own. An entry that fails is logged and dropped, and the
		// rest are still saved. The result is a JSON map from name to encoded string, which
		// setTradeComponentDataString must decode the same way.
		Map<String, Map<String, Object>> tradeDataMap = TradeUtil.getTradeData(this, filterConfig);

		Map<String, String> midTradeDataMap = new HashMap<String, String>();
		for (String name : tradeDataMap.keySet()) {
			Map<String, Object> map = tradeDataMap.get(name);
			try {
				// The "#customData" entry is written as Avro bytes in hex form; all other entries
				// are plain JSON. Both methods must use the same key and encodings.
				if ("#customData".equals(name)) {
					byte[] bytes = SerializableUtil.objectToAvroBytes(map);

					String data = SerializableUtil.bytesToHexString(bytes);

					midTradeDataMap.put(name, data);
				} else {
					String data = SerializableUtil.objectToJson(map);
					midTradeDataMap.put(name, data);
				}

			} catch (Exception ex) {
				logger.warn("序列化[" + name + "]错误，cause by " + ex.getMessage(), ex);
			}
		}

		return SerializableUtil.objectToJson(midTradeDataMap);
	}

	/**
	 * 对当前交易的UI组件赋值
	 *
	 * @param tradeData
	 * @throws Exception
	 */
	public void setTradeComponentDataString(String tradeData) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, String> midTradeDataMap = (Map<String, String>) SerializableUtil.jsonToObject(tradeData, Map.class);

		Map<String, Map<String, Object>> tradeDataMap = new HashMap<String, Map<String, Object>>();
		for (String name : midTradeDataMap.keySet()) {
			String value = midTradeDataMap.get(name);
			if ("#customData".equals(name)) {
				byte[] bytes = SerializableUtil.hexString2Bytes(value);

				// Avro decoding uses the class loader of the concrete trade class. That loader
				// decides which classes the custom data can be restored into.
				Map<String, Object> map = (Map<String, Object>) SerializableUtil.avroBytesToObject(bytes, this.getClass().getClassLoader());
				tradeDataMap.put(name, map);
			} else {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) SerializableUtil.jsonToObject(value, Map.class);
				tradeDataMap.put(name, map);
			}

		}

		TradeUtil.setTradeData(this, tradeDataMap);
	}

	/**
	 * 返回工程的所有资源文件
	 *
	 * @param path
	 *            例如 /a_project/resources/images/
	 * @return 所需路径下的文件列表, 包含其相对于此路径的相对路径Path
	 * @throw FileNotFoundException
	 */
	public List<String> listResourceFiles(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.listResourceFiles(path);
	}

	/**
	 * 返回工程的所有资源文件
	 *
	 * @param path
	 *            例如 /a_project/resources/images/
	 * @param recursion
	 *            是否遍历所在资源文件夹
	 * @return 所需路径下的文件列表, 包含其相对于此路径的相对路径Path
	 */
	public List<String> listResourceFiles(String path, boolean recursion) {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.listResourceFiles(path, recursion);
	}

	/**
	 * 返回工程的所有资源文件
	 *
	 * @param path
	 *            例如 /a_project/resources/images/
	 * @return 所需路径下的文件列表, 包含其相对于此路径的相对路径Path
	 * @throw FileNotFoundException
	 */
	@Deprecated
	public List<String> listFiles(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.listResourceFiles(path);
	}

	/**
	 * 返回工程指定资源文件夹下的所有文件及文件夹(1级)
	 *
	 * @param path
	 *            例如 /a_project/resources/images/
	 * @return 所需路径下的文件列表, 包含其相对于此路径的相对路径Path
	 * @throw FileNotFoundException
	 */
	@Deprecated
	public List<String> listFiles2Level1(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.listFiles2Level1(path);
	}

	/**
	 * 返回工程指定资源文件的内容流
	 *
	 * @param path
	 *            例如 /a_project/resources/images/image1.png
	 * @return 所需路径下的文件内容流
	 * @throw FileNotFoundException
	 */
	public InputStream getProjectResourceAsStream(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getProjectResourceAsStream(path);
	}

	public long getResourceModificationStamp(String path) throws FileNotFoundException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		return delegate.getResourceModificationStamp(path);
	}

	/**
	 * 设置指定路径下工程资源文件的内容
	 *
	 * @param path
	 *            例如 /a_project/resources/images/image1.png
	 * @param inputStream
	 *            设置的工程资源内容流
	 * @throw IOException
	 */
	public void setResourceContent(String path, InputStream inputStream) throws IOException {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		delegate.setResourceContent(path, inputStream);
	}

	/**
	 * 校验控件的输入信息是否正确，规则定义在FieldMetadata中；
	 *
	 * @param control
	 * @return
	 */
	public boolean check(IVerified control) {

		// A null, hidden or disabled control always passes.
		if (control == null) return true;

		// Every IVerified passed in must also be a Control, or this cast throws
		// ClassCastException.
		Control comp = (Control) control;
		if (!comp.isShowing() || !comp.isEnable()) {
			return true;
		}

		boolean res = true;
		InputVerifyEvent event = new InputVerifyEvent();
		// The three post-input policies run in this order and stop at the first failure; all three
		// share one event. A control that is neither ITexted nor ComboBox always passes.
		if (control instanceof ITexted) {
			ITexted text = (ITexted) control;
			event.text = text.getText();
			res = text.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK, event);
			if (res) {
				res = text.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK_BOTH, event);
			}
			if (res) {
				res = text.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK_BOTH_NOTEMPTY, event);
			}

		} else if (control instanceof ComboBox) {
			ComboBox comboBox = (ComboBox) control;
			event.id = comboBox.getSelectedId();
			event.text = comboBox.getSelectedText();

			res = comboBox.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK, event);
			if (res) {
				res = comboBox.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK_BOTH, event);
			}
			if (res) {
				res = comboBox.fireInputVerifier(VerifyPolicy.POST_INPUT_CHECK_BOTH_NOTEMPTY, event);
			}
		}

		return res;
	}

	/**
	 * 利用反射机制，顺次检查交易中的所有控件输入信息是否正确，规则定义在FieldMetadata中
	 *
	 * @return
	 */
	public boolean check() {

		boolean res = true;

		// Only fields declared on the concrete class are seen, not those inherited from
		// intermediate trade classes. Only values that are both Control and IVerified take part.
		Field[] fields = this.getClass().getDeclaredFields();

		List<Control> controlList = new ArrayList<Control>();
		int i = 0;
		try {
			for (i = 0; i < fields.length; i++) {

				fields[i].setAccessible(true); // 去除私有成员的封装
				Object obj = fields[i].get(this);
				if (obj instanceof Control) {
					if (obj instanceof IVerified) {

						Control control = (Control) obj;
						Point location = control.getLocation();

						// Insertion into reading order: top to bottom, then left to right. A
						// control at the same location as one already listed goes after it, so
						// equal positions keep field order.
						int index = 0;
						for (index = 0; index < controlList.size(); index++) {
							Control element = controlList.get(index);
							Point point = element.getLocation();
							if (point.y > location.y) {
								break;
							} else if (point.y == location.y) {
								if (point.x > location.x) {
									break;
								}
							}
						}
						controlList.add(index, control);
					}
				}
			}
		} catch (Exception e) {
			// A reflection failure counts as a pass, so the whole check reports valid.
			return true;
		}

		for (i = 0; i < controlList.size(); i++) {
			Control element = controlList.get(i);
			res = this.check((IVerified) element);
			// Stops at the first invalid control in reading order and gives it focus.
			if (!res) {
				element.setFocus();
				break;
			}
		}

		return res;
	}

	/**
	 * 根据sourceFile对应路径返回image资源
	 *
	 * @param sourceFile
	 *            带有图片文件扩展名的文件
	 * @return image资源
	 * @throws Exception
	 */
	public Image convertImage(String sourceFile) throws Exception {

		IProjectResourceDelegate delegate = getDelegate(IProjectResourceDelegate.class);
		File file = delegate.getProjectResource(sourceFile);
		// A null file yields a null image rather than an exception.
		if (file != null) {
			URI uri = file.toURI();

			String path = uri.getPath();
			// The format is whatever follows the last dot of the whole URI path.
			// ".../images/a.png" gives "png", and a path with no dot gives an empty format.
			int index = path.lastIndexOf('.');
			String format = "";
			if (index != -1) {
				format = new String(path.substring(index + 1));
			}
			return new Image(uri, format);
		}

		return null;
	}

	/**
	 * 输出给用户的提示对话框，确定按钮阻塞当前交易
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 */
	public void showInfo(String title, String message) {
		this.showInfo(title, message, true);

	}

	/**
	 * 输出给用户的提示对话框，可以选择按钮是否阻塞当前交易
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 * @param block
	 *            确定按钮是否阻塞当前交易
	 * @return 关闭此对话框的id
	 */
	public int showInfo(String title, String message, boolean block) {
		return (Integer) OptionDialog.showMessageDialog(this, title, message, OptionDialog.OptionType.INFORMATION, block);

	}

	/**
	 * 根据传入的id关闭交易提示结果框
	 *
	 * @param id
	 *            对话框的id
	 */
	public void closeInfo(int id) {
		OptionDialog.closeDialog(id);
	}

	/**
	 * 输出给用户的警告对话框
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 */
	public void showWarning(String title, String message) {
		OptionDialog.showMessageDialog(this, title, message, OptionDialog.OptionType.WARNING);
	}

	/**
	 * 输出给用户的错误对话框
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 */
	public void showError(String title, String message) {
		OptionDialog.showMessageDialog(this, title, message, OptionDialog.OptionType.ERROR);
	}

	/**
	 * 输出给用户的，询问式提示框，并等待用户返回可以认为的按钮信息
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 * @return Yes_NO_Cancel_Option
	 */
	public int showConfirmDialog(String title, String message) {
		return OptionDialog.showConfirmDialog(this, title, message);
	}

	/**
	 * 输出给用户的，询问式提示框，并等待用户返回可以认为的按钮信息
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 * @param buts
	 *            指定要显示的按钮文本
	 * @param defaultButton
	 *            默认按钮的序号 -1=无默认按钮
	 * @return buts数组中的索引， -1=用户取消提示对话框
	 */
	public int showConfirmDialog(String title, String message, String[] buts, int defaultButton) {
		title = TradeInternationalUtil.getProperties(title);
		message = TradeInternationalUtil.getProperties(message);
		// The caller's buts array is overwritten in place with the localized texts.
		for (int i = 0; i < buts.length; i++) {
			buts[i] = TradeInternationalUtil.getProperties(buts[i]);
		}
		return OptionDialog.showConfirmDialog(this, title, message, buts, defaultButton);
	}

	/**
	 * 输出给用户的，询问式提示框，并等待用户返回可以认为的按钮信息
	 *
	 * @param title
	 *            提示窗口标题
	 * @param message
	 *            提示消息文本
	 * @param defaultButton
	 *            默认按钮
	 * @return Yes_NO_Cancel_Option
	 */
	public int showConfirmDialog(String title, String message, int defaultButton) {
		title = TradeInternationalUtil.getProperties(title);
		message = TradeInternationalUtil.getProperties(message);

		return OptionDialog.showConfirmDialog(this, title, message, defaultButton);
	}

	/**
	 * 输出给用户的文字输入对话框
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            提示文字
	 * @param buttonTexts
	 *            按钮的显示文字
	 * @param defaultButton
	 *            指定默认按钮，-1 = 无默认
	 * @param initialValue
	 *            文字输入框的初始内容
	 * @return
	 */
	public Object showTextInputDialog(String title, String message, String[] buttonTexts, int defaultButton, Object initialValue) {
		return OptionDialog.showTextInputDialog(this, title, message, buttonTexts, defaultButton, initialValue);
	}

	/**
	 * 输出给用户的文字输入对话框
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            提示文字
	 * @param initialValue
	 *            文字输入框的初始内容
	 * @return
	 */
	public Object showTextInputDialog(String title, String message, Object initialValue) {
		return OptionDialog.showTextInputDialog(this, title, message, initialValue);
	}

	/**
	 * 输出给用户的下拉选项对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            提示文字
	 * @param items
	 *            下拉列表内容
	 * @param separator
	 *            下拉列表内容分割符
	 * @param initialSelectionPrefix
	 *            初始显示内容前缀
	 * @param buttonTexts
	 *            弹出对话框按钮文字
	 * @param defaultButton
	 *            默认按钮索引
	 * @return
	 */
	public String showComboBoxInputDialog(String title, String message, String[] items, String separator, String initialSelectionPrefix, String[] buttonTexts, int defaultButton) {
		return OptionDialog.showComboBoxInputDialog(this, title, message, items, separator, initialSelectionPrefix, buttonTexts, defaultButton);
	}

	/**
	 * 输出给用户的下拉选项对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            提示文字
	 * @param items
	 *            下拉列表内容
	 * @param initialSelectionPrefix
	 *            初始显示内容前缀
	 * @param buttonTexts
	 *            弹出对话框按钮文字
	 * @param defaultButton
	 *            默认按钮索引
	 * @return
	 */
	public String showComboBoxInputDialog(String title, String message, String[] items, String initialSelectionPrefix, String[] buttonTexts, int defaultButton) {
		return OptionDialog.showComboBoxInputDialog(this, title, message, items, initialSelectionPrefix, buttonTexts, defaultButton);
	}

	public String showOpenFileDialog(String... extensionFilters) {
		return OptionDialog.showOpenFileDialog(this, extensionFilters);
	}

	public String showSaveFileDialog(String filename, String... extensionFilters) {
		return OptionDialog.showSaveFileDialog(filename, this, extensionFilters);
	}

	public String showSaveFileDialog(String... extensionFilters) {
		return OptionDialog.showSaveFileDialog(this, extensionFilters);
	}

	/**
	 * 同步请求服务
	 *
	 * @param name
	 *            服务名称
	 * @param bean
	 *            服务请求数据对象
	 * @param outBeanClass
	 *            服务响应数据对象Class
	 * @return 服务响应数据对象
	 * @throws Exception
	 */
	public <T> T requestService(String name, Object bean, Class<?> outBeanClass) throws Exception {
		IRequestDelegate requestDelegate = getDelegate(IRequestDelegate.class);
		return (T) requestDelegate.requestService(this, name, bean, outBeanClass);
	}

	/**
	 * 异步请求服务
	 *
	 * @param name
	 *            服务名称
	 * @param bean
	 *            服务请求数据对象
	 * @param outBeanClass
	 *            服务响应数据对象Class
	 * @param onMessage
	 *            响应处理方法名
	 * @param onException
	 *            异常处理方法名
	 */
	public void asynRequestService(String name, Object bean, Class<?> outBeanClass, String onMessage, String onException) {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		serviceSender.asynRequestService(this, name, bean, outBeanClass, onMessage, onException);
	}

	/**
	 * 获得当前客户端程序的网络地址（"IP:PORT"）
	 *
	 * @return
	 */
	public String getLocalAddress() {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		return serviceSender.getLocalAddress();
	}

	/**
	 * 获得目标服务器的网络地址（"IP:PORT"）
	 *
	 * @return
	 */
	public String getServerAddress() {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		return serviceSender.getRemoteAddress();
	}

	/**
	 * 获得目标服务器的IP地址
	 *
	 * @return
	 */
	public String getServerIP() {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		return serviceSender.getRemoteIP();
	}

	/**
	 * 获得目标服务器的端口号（是通信端口号，不是servlet服务端口号）
	 *
	 * @return
	 */
	public String getServerPort() {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		return serviceSender.getRemotePort();
	}

	/**
	 * 获得目标服务器的MAC地址
	 *
	 * @return
	 */
	public String getServerMacAddress() {
		IRequestDelegate serviceSender = getDelegate(IRequestDelegate.class);
		return serviceSender.getRemoteMacAddress();
	}

	/**
	 * 发布消息订阅事件
	 *
	 * @param type
	 * @param content
	 * @throws Exception
	 */
	public void publish(String type, Object content) throws Exception {
		ISubject subject = NotificationManager.getSubject();
		subject.notifyObserver(type, content);
	}

	/**
	 * 订阅指定的消息事件
	 *
	 * @param type
	 */
	public void subscribe(String type) {
		ISubject subject = NotificationManager.getSubject();
		// Registers this trade itself, so messages arrive in onMessage, which does nothing unless
		// a subclass overrides it.
		subject.addObserver(type, this);
	}

	/**
	 * 退订指定的消息事件
	 *
	 * @param type
	 */
	public void unsubscribe(String type) {
		ISubject subject = NotificationManager.getSubject();
		subject.removeObserver(type, this);
	}

	/**
	 * 发送消息到指定的交易
	 *
	 * @param tradeCode
	 *            指定的交易code
	 * @param type
	 *            消息类型
	 * @param content
	 *            消息内容
	 * @throws Exception
	 */
	public void sendMessage2Trade(String tradeCode, String type, Object content) throws Exception {
		this.sendMessage2Trade(null, tradeCode, type, content);
	}

	/**
	 * 发送消息到指定的交易
	 *
	 * @param address
	 *            所在地址
	 * @param tradeCode
	 *            指定的交易code
	 * @param type
	 *            消息类型
	 * @param content
	 *            消息内容
	 * @throws Exception
	 */
	public void sendMessage2Trade(String address, String tradeCode, String type, Object content) throws Exception {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tradeCode", tradeCode);
		map.put("messageType", type);
		map.put("messageContent", content);

		// A null address publishes on the local topic. Any other address is added as
		// "destination", and the map goes out on the remote topic.
		if (address == null) {
			this.publish("localTradeObserver", map);
		} else {
			map.put("destination", address);
			this.publish("remoteTradeObserver", map);
		}
	}

	/**
	 * 发送消息到视图终端
	 *
	 * @param type
	 *            消息类型
	 * @param content
	 *            消息内容
	 * @throws Exception
	 */
	public void sendMessage2VT(String type, Map<String, Object> content) throws Exception {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("messageType", type);
		map.put("messageContent", content);
		this.publish("VTView", map);
	}

	/**
	 * 当前交易收到消息时的响应行为
	 *
	 * @param content
	 *            消息内容
	 */
	@Override
	public void onMessage(String type, Object content) {

	}

	/**
	 * 按照指定的计划时间执行任务
	 *
	 * @param task
	 * @param time
	 */
	public void schedule(TimerTask task, Date time) {
		// After dispose the timer is cancelled, and any schedule call then throws
		// IllegalStateException.
		timer.schedule(task, time);
	}

	/**
	 * 按照指定的延时时间（相对当前时间）执行任务
	 *
	 * @param task
	 * @param delay
	 */
	public void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	/**
	 * 按照指定的计划时间，重复执行任务
	 *
	 * @param task
	 * @param firstTime
	 * @param period
	 */
	public void schedule(TimerTask task, Date firstTime, long period) {
		timer.schedule(task, firstTime, period);
	}

	/**
	 * 按照指定的延时时间（相对当前时间）之后，再按照指定时间间隔重复执行任务
	 *
	 * @param task
	 * @param delay
	 * @param period
	 */
	public void schedule(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}

	/**
	 * 从指定的计划时间开始，按照固定频率重复执行任务
	 *
	 * @param task
	 * @param firstTime
	 * @param period
	 */
	public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
		timer.scheduleAtFixedRate(task, firstTime, period);
	}

	/**
	 * 按照指定的延时时间之后，以固定频率重复执行任务
	 *
	 * @param task
	 * @param delay
	 * @param period
	 */
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		timer.scheduleAtFixedRate(task, delay, period);
	}

	/**
	 * Finds public methods only, inherited ones included. Parameter types must match the runtime
	 * classes of args exactly: an Integer argument will not match an int parameter, and a String
	 * will not match an Object parameter. A null element in args fails with NullPointerException,
	 * which is rethrown wrapped in RuntimeException. A null or empty args means a no-argument
	 * method.
	 */
	private Method getTradeMethod(String methodName, Object... args) {

		Method ret = null;
		try {

			Class[] parameterTypes = null;
			if (args != null) {
				parameterTypes = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					parameterTypes[i] = args[i].getClass();
				}
			}
			ret = this.getClass().getMethod(methodName, parameterTypes);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return ret;
	}

	/**
	 * 生成在UI线程中调用指定交易方法的定时任务
	 *
	 * @param methodName
	 * @param args
	 * @return
	 */
	private TimerTask buildTimerTask(final String methodName, final Object... args) {

		return new TimerTask() {

			@Override
			public void run() {

				// The lookup runs on the timer thread at every run. If it fails, the
				// RuntimeException escapes TimerTask.run, which ends the Timer thread; every later
				// schedule call on this trade then throws IllegalStateException.
				final Method method = getTradeMethod(methodName, args);
				UIContext uiContext = UIContext.getCurrentUIContext();
				// The method itself is handed to the UI context through syncExecute. Exceptions it
				// throws are only logged.
				uiContext.syncExecute(new Runnable() {

					@Override
					public void run() {
						try {
							method.invoke(Trade.this, args);
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				});
			}
		};
	}

	/**
	 * 按照指定的计划时间执行任务
	 *
	 * @param time
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask schedule(Date time, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.schedule(task, time);
		return task;
	}

	/**
	 * 按照指定的时间后执行任务
	 *
	 * @param delay
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask schedule(long delay, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.schedule(task, delay);
		return task;
	}

	/**
	 * 按照指定的计划时间，重复执行任务
	 *
	 * @param firstTime
	 * @param period
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask schedule(Date firstTime, long period, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.schedule(task, firstTime, period);
		return task;
	}

	/**
	 * 按照指定的时间后，重复执行任务
	 *
	 * @param delay
	 * @param period
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask schedule(long delay, long period, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.schedule(task, delay, period);
		return task;
	}

	/**
	 * 从指定的计划时间开始，以固定频率重复执行指定方法
	 *
	 * @param firstTime
	 * @param period
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask scheduleAtFixedRate(Date firstTime, long period, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.scheduleAtFixedRate(task, firstTime, period);
		return task;
	}

	/**
	 * 按照指定的时间后，以固定频率重复执行指定方法
	 *
	 * @param delay
	 * @param period
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask scheduleAtFixedRate(long delay, long period, String methodName, Object... args) {
		TimerTask task = this.buildTimerTask(methodName, args);
		timer.scheduleAtFixedRate(task, delay, period);
		return task;
	}

	private long getSystemLastActionTime() {
		return UIContext.getCurrentUIContext().getLastActionTime();
	}

	/**
	 * @param task
	 * @param times
	 * @param idleThreshold
	 * @return
	 */
	public TimerTask scheduleAtIdle(final TimerTask task, final int times, final long idleThreshold) {

		// A times of 0 schedules nothing and returns null. A negative times never counts down, so
		// the task keeps running for as long as the timer lives.
		if (times == 0) {
			return null;
		}

		TimerTask ret = new TimerTask() {

			private int n;
			{
				this.n = times;
			}

			@Override
			public void run() {
				// Idle time is measured from the UI context's last action time, and it must
				// strictly exceed idleThreshold.
				long realIdle = (System.currentTimeMillis() - getSystemLastActionTime());
				if (realIdle > idleThreshold) {
					// The inner task is called directly and is never scheduled itself, so
					// cancelling it has no effect. Cancel the returned wrapper instead.
					task.run();

					// Each idle check that passes counts as one run. With times 3 and
					// idleThreshold 2000, runs happen at about 2.5, 3 and 3.5 s of idleness, so
					// one idle stretch can use up the whole count.
					if (this.n > 0) {
						this.n--;

						if (this.n == 0) {
							this.cancel();
						}
					}
				}
			}

		};
		// Polls four times per threshold: 2000 ms gives a check every 500 ms. An idleThreshold
		// below 4 makes this 0, and scheduleAtFixedRate rejects a non-positive period with
		// IllegalArgumentException.
		long checkInteval = idleThreshold / 4;
		timer.scheduleAtFixedRate(ret, 0, checkInteval);
		return ret;
	}

	/**
	 * @param idleThreshold
	 * @param times
	 * @param methodName
	 * @param args
	 * @return
	 */
	public TimerTask scheduleAtIdle(long idleThreshold, int times, String methodName, Object... args) {

		TimerTask task = this.buildTimerTask(methodName, args);

		return this.scheduleAtIdle(task, times, idleThreshold);
	}

	/**
	 * 改变主题
	 *
	 * @param newTheme
	 * @throws Exception
	 */
	protected void changeTheme(String newTheme) throws Exception {
		ThemeManager.setCurrentTheme(this, newTheme);
		this.changeThemeCallBack();
	}

	protected String getCurrentTheme() throws Exception {
		return ThemeManager.getCurrentTheme(this);
	}

	protected String[] getThemes() throws Exception {
		return ThemeManager.getThemes(this);

	}

	/**
	 *
	 * 另开线程来运行线程(跟runnable方式区别只是runnable并不会自动执行线程中级联执行的UI线程)
	 *
	 * @param controlToLock
	 *            锁对象
	 * @param lockStyle
	 *            锁对象的锁定方式
	 * @param runnable
	 *            执行任务
	 * @param args
	 *            跟正常业务交易有关的参数列表: args_setFocus : controlToLock.setFocus()
	 *            你可以在子流程中设置焦点、取消锁定、隐藏界面等，而本方法结束后可根据此变量额外执行其他操作
	 */
	public void runOnNonUIThread(final Control controlToLock, String lockStyle, final Runnable runnable, final Object... args) {

		// The UI context is read from controlToLock before anything else, so controlToLock must
		// not be null, despite the null test in the focus step.
		final UIContext uiContext = controlToLock.getUIContext();

		// The lock is applied on the calling thread before the worker starts. The unlock and the
		// optional focus are queued on the UI thread with asyncExecute after runnable ends. For the
		// locking styles they are queued even if runnable throws, and the exception then
		// propagates on the worker thread.
		if (lockStyle.equals(LockStyle_doNothing)) {
			Thread t = new Thread("runOnNonUIThread: controlToLock=" + controlToLock + " lockStyle=" + lockStyle + " @" + runnable) {
				@Override
				public void run() {
					runnable.run();

					uiContext.asyncExecute(new Runnable() {
						@Override
						public void run() {
							// 额外功能
							if (args != null && args.length == 1 && args[0].equals(args_setFocus) && controlToLock != null && !controlToLock.isDisposed()) {
								controlToLock.setFocus();
							}
						}
					});

				}
			};
			t.start();
		} else if (lockStyle.equals(LockStyle_setEnabled)) {
			controlToLock.setEnabled(false);
			runThenUnlock(uiContext, controlToLock, lockStyle, runnable, new Runnable() {
				@Override
				public void run() {
					controlToLock.setEnabled(true);
				}
			}, args);
		} else if (lockStyle.equals(LockStyle_setVisible)) {
			controlToLock.setVisible(false);
			runThenUnlock(uiContext, controlToLock, lockStyle, runnable, new Runnable() {
				@Override
				public void run() {
					controlToLock.setVisible(true);
				}
			}, args);
		} else if (lockStyle.equals(LockStyle_grayCover)) {
			uiContext.addCover(controlToLock, new Cover(new Color(100, 100, 100), 0.5f, null));
			runThenUnlock(uiContext, controlToLock, lockStyle, runnable, new Runnable() {
				@Override
				public void run() {
					uiContext.removeCover(controlToLock);
				}
			}, args);
		}else{
			// An unknown lockStyle fails before any lock is applied or any thread is started. A
			// null lockStyle fails with NullPointerException at the first equals.
			throw new RuntimeException("Not support lockStyle="+lockStyle);
		}
	}

	/**
	 * Runs runnable on a new thread. When it ends, even by an exception, unlock and the optional
	 * focus of runOnNonUIThread are queued on the UI thread.
	 */
	private void runThenUnlock(final UIContext uiContext, final Control controlToLock, String lockStyle, final Runnable runnable, final Runnable unlock,
			final Object[] args) {
		Thread t = new Thread("runOnNonUIThread: controlToLock=" + controlToLock + " lockStyle=" + lockStyle + " @" + runnable) {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					uiContext.asyncExecute(new Runnable() {
						@Override
						public void run() {
							unlock.run();
							// 额外功能
							if (args != null && args.length == 1 && args[0].equals(args_setFocus) && controlToLock != null && !controlToLock.isDisposed()) {
								controlToLock.setFocus();
							}
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * 通过抛出TradeInterruptException中断当前交易的执行
	 */
	public void interrupt() {
		// Always throws, so the caller's stack unwinds to whatever catches
		// TradeInterruptException; exit relies on this.
		throw new TradeInterruptException();
	}

	/**
	 * onClosing允许且子交易全部关闭成功后，释放当前交易的UI控件
	 */
	@Override
	public final void dispose() {

		// A false from onClosing leaves this trade and its children open.
		if (!this.onClosing()) {
			return;
		}

		boolean success = this.getTradeContainer().closeChildrenTrade(this);

		// super.dispose runs only when every child trade closed; otherwise this trade stays alive.
		if (success) {
			super.dispose();
		}

	}

	/**
	 * 改变主题后回调操作
	 */
	public void changeThemeCallBack() throws Exception {

		
		
	}

	/**
	 * @param qualifier
	 *            访问的配置项目名称
	 * @param key
	 *            访问配置项目的键
	 * @return 获取相应配置文件内容值
	 */
	public String getSystemConfig(String qualifier, String key) {
		IPreferencesService preferencesService = this.getDelegate(IPreferencesService.class);
		return preferencesService.getSystemConfig(qualifier, key);
	}

}
