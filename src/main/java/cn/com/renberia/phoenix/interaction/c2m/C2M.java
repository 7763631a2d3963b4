/*
 * Maps messages described in XML .c2m files to and from context fields: c2m encodes a message into
 * a map, and m2c decodes a map back into context fields. Both set per-thread state (the decode
 * flag, a decode stack, queued writes and a config map) and then call parse. parse resolves a
 * message URL to a file and message ID, finds the Message element with VTD-XML and passes it to
 * the registered "Message" type handler. The public detect* methods read attributes at a VTDNav
 * cursor, and the context accessors resolve "contextID|fieldID" URLs on the ContextBus, falling
 * back to a per-thread list of context IDs. While decoding, field writes are queued and applied
 * only after the whole message has parsed.
 */
package cn.com.renberia.phoenix.interaction.c2m;

import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.bus.ContextBus;
import cn.com.renberia.phoenix.context.exception.ContextFieldNotExistException;
import cn.com.renberia.phoenix.interaction.c2m.handler.BipTableTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.BooleanTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.ByteTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.BytesTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.CharacterTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.DateTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.DoubleTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.FloatTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.IntegerTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.ListTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.LongTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.MapTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.MessageTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.ShortTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.StringTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.VObjectTypeHandler;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.toolkit.el.ognl.OgnlTools;

import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only instance is `one`, since the constructor is private. Per-call state lives in
 * ThreadLocals, so that instance serves all threads, while the handler maps are shared by all of
 * them.
 */
public class C2M {

	private final static Logger logger = LoggerFactory.getLogger(C2M.class);

	public static final C2M one = new C2M();

	/* ----------------------------------------------------------------------------------------- */

	private C2M() {
		// Instance field initializers, including typeHandlerMap declared further down, run before
		// this constructor body, so the map already exists here.
		typeHandlerMap.put(null, null);

		// Keys are the element or typeHandler names written in .c2m files; getTypeHandler(Class)
		// also matches them against class simple names.
		typeHandlerMap.put("Message", new MessageTypeHandler());
		typeHandlerMap.put("Map", new MapTypeHandler());
		typeHandlerMap.put("List", new ListTypeHandler());
		typeHandlerMap.put("VObject", new VObjectTypeHandler());

		typeHandlerMap.put("String", new StringTypeHandler());
		typeHandlerMap.put("Character", new CharacterTypeHandler());

		typeHandlerMap.put("Boolean", new BooleanTypeHandler());

		typeHandlerMap.put("Byte", new ByteTypeHandler());
		typeHandlerMap.put("Short", new ShortTypeHandler());
		typeHandlerMap.put("Integer", new IntegerTypeHandler());
		typeHandlerMap.put("Long", new LongTypeHandler());
		typeHandlerMap.put("Float", new FloatTypeHandler());
		typeHandlerMap.put("Double", new DoubleTypeHandler());

		typeHandlerMap.put("BipTable", new BipTableTypeHandler());
		typeHandlerMap.put("Date", new DateTypeHandler());

		typeHandlerMap.put("Bytes", new BytesTypeHandler());
	}

	/* =========================================================================================== */

	public final ThreadLocal<Map<String, Object>> c2mConfig = new ThreadLocal<Map<String, Object>>() {
		// Each thread gets its own defaults on its first get(). Entries such as the two search
		// lists then persist across later calls on that thread.
		@Override
		protected Map<String, Object> initialValue() {
			return initConfig(null);
		}
	};

	/** 引用消息 ID 的 ognl 表达式求值时的根对象 */
	public final ThreadLocal<Map<String, Object>> c2mContext = new ThreadLocal<Map<String, Object>>() {
		// Starts empty for each thread. parseMessageURL evaluates "file:" expressions against
		// whatever the thread has put here, and no method of this class clears it.
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	/**
	 * Fills a new map, or the given one, replacing only these five keys and keeping any others.
	 * The two lists are created fresh, so threads never share them.
	 */
	private Map<String, Object> initConfig(Map<String, Object> map) {
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		// 设置 文件后缀
		map.put(c2mConfig_fileSuffix, ".c2m");
		// 设置 自动搜索 ContextID 列表
		map.put(c2mConfig_autoToSearchContextIDList, new ArrayList<String>());
		// 设置 自动搜索 C2M 文件拥有者类 列表
		map.put(c2mConfig_autoToSearchC2MFileOwnerClassList, new ArrayList<Class<?>>());
		// 设置 引用消息不存在时忽略输入 默认 true
		map.put(c2mConfig_ignoreNotExistInRefMessage, true);
		// 设置 解码时 引用消息不存在时忽略输出 默认 true
		map.put(c2mConfig_decode_ignoreNotExistOutRefMessage, true);
		return map;
	}

	/* ----------------------------------------------------------------------------------------- */

	public static final String c2mConfig_fileSuffix = "c2mConfig_fileSuffix";
	/**
	 * Set by parse on every call. The trade is used for file lookups and class loading, and its
	 * context ID is the last fallback prefix in detectContextFieldURL.
	 */
	public static final String c2mConfig_trade = "c2mConfig_trade";
	public static final String c2mConfig_tradeContextID = "c2mConfig_tradeContextID";
	/**
	 * No method of this class puts this key; c2m and m2c remove it before parsing, so a value
	 * stored during one message does not carry into the next call on the thread.
	 */
	public static final String c2mConfig_messageContextID = "c2mConfig_messageContextID";
	/**
	 * Written by parseMessageElement for the message now being parsed, and not restored
	 * afterwards.
	 */
	public static final String c2mConfig_currentFilePath = "c2mConfig_currentFilePath";
	public static final String c2mConfig_currentMessageID = "c2mConfig_currentMessageID";
	public static final String c2mConfig_autoToSearchContextIDList = "c2mConfig_autoToSearchContextIDList";
	public static final String c2mConfig_autoToSearchC2MFileOwnerClassList = "c2mConfig_autoToSearchC2MFileOwnerClassList";
	public static final String c2mConfig_ignoreNotExistInRefMessage = "c2mConfig_ignoreNotExistInRefMessage";
	public static final String c2mConfig_decode_ignoreNotExistOutRefMessage = "c2mConfig_decode_ignoreNotExistOutRefMessage";

	/* ----------------------------------------------------------------------------------------- */

	public static String exceptionToShortString(Throwable t) {
		// Only the direct cause is appended. For example, exception A caused by B gives
		// A.toString() + "_@_" + B.toString(), and B's own cause is not shown.
		if (t == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(t.toString());
		if (t.getCause() != null) {
			sb.append("_@_");
			sb.append(t.getCause().toString());
		}
		return sb.toString();
	}

	/* ----------------------------------------------------------------------------------------- */

	private Class<?> loadClass(String className) throws ClassNotFoundException {
		// First tries the loader of this class through Class.forName, then the loader of the
		// current Trade's class, so handler classes that only the trade's loader sees can still
		// load. The trade lookup needs c2mConfig_trade, which parse sets; ClassNotFoundException
		// is thrown only when both loaders fail.
		Class<?> ret = null;
		try {
			ret = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// ~ just ignore
		}
		if (ret == null) {
			try {
				ret = c2mConfig.get().get(c2mConfig_trade).getClass().getClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				// ~ just ignore
			}
		}
		if (ret == null) {
			throw new ClassNotFoundException(className);
		}
		return ret;
	}

	/* =========================================================================================== */

	private final Map<String, ITypeHandler> typeHandlerMap = new HashMap<String, ITypeHandler>();
	private final Map<String, ITypeHandler> loadedTypeHandlerMap = Collections.synchronizedMap(new WeakHashMap<String, ITypeHandler>());
	/**
	 * The mask returned by detectAndReplacePwd, and the only leaf value that compactPwd keeps.
	 */
	private static final String pwdReplace = "***";

	/* =========================================================================================== */

	public ITypeHandler getTypeHandler(String type) {
		// A built-in handler wins over a loaded one with the same name; the result is null when
		// neither map has the type.
		ITypeHandler ret = typeHandlerMap.get(type);
		if (ret == null) {
			ret = loadedTypeHandlerMap.get(type);
		}
		return ret;
	}

	/**
	 * The simple name is tried first, then the fully qualified name. For example,
	 * java.lang.Integer finds the built-in "Integer", while a class without a built-in simple name
	 * matches only a handler loaded under its full name.
	 */
	public ITypeHandler getTypeHandler(Class<?> typeClass) {
		String type = typeClass.getSimpleName();
		ITypeHandler ret = this.getTypeHandler(type);
		if (ret == null) {
			type = typeClass.getName();
			ret = this.getTypeHandler(type);
		}
		return ret;
	}

	/* =========================================================================================== */
	// // 检测 子元素 *

	public ITypeHandler detectTypeHandler(VTDNav nav) throws Exception {
		// @typeHandler holds either a built-in name or a fully qualified class name. A class is
		// loaded once, must implement ITypeHandler and needs an accessible no-argument constructor
		// for newInstance; it is then cached under the attribute text. Elements without the
		// attribute get the VObject handler.
		int i = -1;
		String typeHandler = (i = nav.getAttrVal("typeHandler")) == -1 ? null : nav.toString(i);
		if (typeHandler != null) {
			ITypeHandler ret = this.getTypeHandler(typeHandler);
			if (ret == null) {
				Class<?> clazz = loadClass(typeHandler);
				if (!ITypeHandler.class.isAssignableFrom(clazz)) {
					throw new C2MRuntimeException("Illegal typeHandler. typeHandler=" + typeHandler);
				}
				ret = (ITypeHandler) clazz.newInstance();
				loadedTypeHandlerMap.put(typeHandler, ret);
			}
			return ret;
		}
		return this.getTypeHandler("VObject");
	}

	public ITypeHandler detectChildTypeHandler(VTDNav nav) throws NavException {
		// Uses the first child element's tag name as the type, so <List><String/></List> gives the
		// String handler. The result is null when there is no child or the name is not registered.
		// The finally moves the cursor back to the parent, so the caller's position is kept even
		// on error.
		if (nav.toElement(VTDNav.FIRST_CHILD)) {
			try {
				String detectedType = null;
				int i = -1;
				detectedType = (i = nav.getCurrentIndex()) == -1 ? null : nav.toString(i);
				if (detectedType != null) {
					return this.getTypeHandler(detectedType);
				}
			} finally {
				nav.toElement(VTDNav.PARENT);
			}
		}
		return null;
	}

	/* =========================================================================================== */
	// // 检测 字段 @

	public String detectType(VTDNav nav) throws NavException {
		// Returns @type exactly as written, or null; unlike detectTypeHandler, no default is
		// applied.
		int i = -1;
		// <Map type="Map">
		// <List type="List">
		String type = (i = nav.getAttrVal("type")) == -1 ? null : nav.toString(i);
		if (type != null) {
			return type;
		}
		return null;
	}

	/* =========================================================================================== */
	// // 检测 字段 ID *
	//
	// <Message messageID="mmmm" >
	//
	// <String position="mmmm.sss" >

	public String detectPosition(VTDNav nav) throws NavException {
		// 1 <String position="mmmm.sss" >
		int i = -1;
		// The first attribute present wins, in the order position, fieldID, messageID. For
		// example, fieldID="amt" with messageID="M1" gives "amt"; with none of the three the
		// result is null.
		String position = (i = nav.getAttrVal("position")) == -1 ? null : nav.toString(i);
		if (position != null) {
			return position;
		}

		// 2 <String fieldID="sss" >
		String fieldID = (i = nav.getAttrVal("fieldID")) == -1 ? null : nav.toString(i);
		if (fieldID != null) {
			return fieldID;
		}

		// 3 <Message messageID="mmmm" >
		String messageID = (i = nav.getAttrVal("messageID")) == -1 ? null : nav.toString(i);
		if (messageID != null) {
			return messageID;
		}

		return null;
	}

	/* =========================================================================================== */
	// // 替换 密码 *

	// <String position="mmmm.sss" pwd="true" >
	// <String fieldID="sss" pwd="true" >
	public String detectAndReplacePwd(VTDNav nav) throws NavException {
		// Boolean.parseBoolean compares @pwd with "true" ignoring case. A pwd="false" attribute
		// does not end the check; the code then falls back to the field's "pwd" metadata.
		int i = -1;

		// bool 0 <String position="mmmm.sss" pwd="true" >
		String pwd = (i = nav.getAttrVal("pwd")) == -1 ? null : nav.toString(i);
		if (pwd != null && Boolean.parseBoolean(pwd)) {
			return pwdReplace;
		}

		String metadataKey = "pwd";
		// The metadata step needs a resolvable context field. Any failure here is swallowed and
		// gives null, for example no contextID attributes, a missing field, or metadata that is
		// not a String. An element is therefore masked only on positive evidence.
		try {
			String contextFieldURL = detectContextFieldURL(nav);
			// 查询 ContextField
			ContextField contextField = getContextField(contextFieldURL);
			if (contextField != null && contextField.getMetadatas().containsKey(metadataKey)) {
				pwd = (String) contextField.getMetadataValue(metadataKey);
				if (pwd != null && Boolean.parseBoolean(pwd)) {
					return pwdReplace;
				}
				// When the metadata exists but is not "true", the answer is settled as unmasked.
				return null;
			}
		} catch (Exception ignore) {
		}

		return null;
	}

	/* =========================================================================================== */
	// // 检测 字段 ID * 上下文

	// <Message messageID="mmmm" >
	// -------------------------------------------------------------------------------------------
	// <String position="mmmm.sss" >
	// ***上下文URL: contextID|contextFieldID
	// ctxx|ssss
	// <String contextID="ctxx" contextFieldID="ssss" >

	public String detectContextFieldURL(VTDNav nav) throws NavException {
		// Resolution order: when both contextID and contextFieldID are present, they are joined
		// with "|". Otherwise whichever one is present names the field and is prefixed with the
		// message context ID, else with the trade context ID. A value that already contains "|" is
		// taken as a complete URL.
		String contextID = null;
		String contextFieldID = null;
		int i = -1;

		// 1>.1 <String contextID="ctxx" contextFieldID="ssss" >
		contextID = (i = nav.getAttrVal("contextID")) == -1 ? null : nav.toString(i);
		contextFieldID = (i = nav.getAttrVal("contextFieldID")) == -1 ? null : nav.toString(i);
		if (contextID != null && contextFieldID != null) {
			return contextID + "|" + contextFieldID;
		}

		// 1>.3 自动使用 消息上下文ID | 交易上下文ID
		// 1>.3.1 消息上下文ID
		String messageContextID = (String) c2mConfig.get().get(c2mConfig_messageContextID);
		// 1>.3.2 交易上下文ID
		String tradeContextID = (String) c2mConfig.get().get(c2mConfig_tradeContextID);

		// 2>.1 <String contextFieldID="ssss" >
		contextFieldID = (i = nav.getAttrVal("contextFieldID")) == -1 ? null : nav.toString(i);
		// For example, contextFieldID="amt" with no message context ID and trade context "T1"
		// gives "T1|amt".
		if (contextFieldID != null) {
			// 2>.1>.1 已经包含 |
			if (contextFieldID.contains("|")) {
				return contextFieldID;
			}
			if (messageContextID != null) {
				return messageContextID + "|" + contextFieldID;
			}
			if (tradeContextID != null) {
				return tradeContextID + "|" + contextFieldID;
			}
		}

		// 2>.2 <String contextID="..." />
		contextID = (i = nav.getAttrVal("contextID")) == -1 ? null : nav.toString(i);
		// Reached when contextFieldID is absent or could not be prefixed; a lone contextID is then
		// read as the field ID.
		if (contextID != null) {
			// 2>.2>.1 已经包含 |
			if (contextID.contains("|")) {
				return contextID;
			}
			if (messageContextID != null) {
				return messageContextID + "|" + contextID;
			}
			if (tradeContextID != null) {
				return tradeContextID + "|" + contextID;
			}
		}

		// Also reached when neither configured context ID is set, because a bare field name then
		// cannot be prefixed.
		throw new C2MRuntimeException("Illegal contextFieldURL. contextID=" + contextID + " contextFieldID=" + contextFieldID);
	}

	/* =========================================================================================== */
	// // 上下文 *

	private final ContextBus contextBus = ContextBus.getInstance();

	/* ----------------------------------------------------------------------------------------- */

	@SuppressWarnings("unchecked")
	public void addAutoToSearchContextID(String... ids) {
		// Appends to the calling thread's list in order, keeping duplicates. The list stays for
		// later calls on that thread, because c2m and m2c never reset it.
		List<String> autoToSearchContextIDList = (List<String>) c2mConfig.get().get(c2mConfig_autoToSearchContextIDList);
		for (String id : ids) {
			autoToSearchContextIDList.add(id);
		}
	}

	/* ----------------------------------------------------------------------------------------- */

	@SuppressWarnings("unchecked")
	public ContextField getContextField(String contextID, String contextFieldID) {
		// The named context is tried first, and only a ContextFieldNotExistException starts the
		// fallback, which returns the field from the first listed context that has it. If none has
		// it, the original exception becomes the cause. An exception thrown inside the first catch
		// is not caught again by the second one.
		try {
			return contextBus.lookup(contextID).getField(contextFieldID);
		} catch (ContextFieldNotExistException e) {
			List<String> autoToSearchContextIDList = (List<String>) c2mConfig.get().get(
					c2mConfig_autoToSearchContextIDList);
			for (String id : autoToSearchContextIDList) {
				try {
					return contextBus.lookup(id).getField(contextFieldID);
				} catch (ContextFieldNotExistException ignore) {
					continue;
				}
			}
			String msg = "contextID=" + contextID + " contextFieldID=" + contextFieldID;
			msg += " autoToSearchContextIDList=" + autoToSearchContextIDList;
			throw new C2MRuntimeException(msg, e);
		} catch (Exception e) {
			throw new C2MRuntimeException(e);
		}
	}

	public ContextField getContextField(String contextFieldURL) {
		// ctxx|ssss
		String[] ss = contextFieldURL.split("\\|");
		// split takes a regex, hence the escaped "|". Exactly two parts are required, so both
		// "ctx|a|b" and a bare "amt" throw.
		if (ss.length == 2) {
			return getContextField(ss[0], ss[1]);
		}
		throw new C2MRuntimeException("Illegal contextFieldURL=" + contextFieldURL);
	}

	/* ----------------------------------------------------------------------------------------- */

	@SuppressWarnings("unchecked")
	public Object getContextFieldValue(String contextID, String contextFieldID) {
		// Same lookup and fallback order as getContextField, but returns the field's value.
		try {
			return contextBus.lookup(contextID).getFieldValue(contextFieldID);
		} catch (ContextFieldNotExistException e) {
			List<String> autoToSearchContextIDList = (List<String>) c2mConfig.get().get(
					c2mConfig_autoToSearchContextIDList);
			for (String id : autoToSearchContextIDList) {
				try {
					return contextBus.lookup(id).getFieldValue(contextFieldID);
				} catch (ContextFieldNotExistException ignore) {
					continue;
				}
			}
			String msg = "contextID=" + contextID + " contextFieldID=" + contextFieldID;
			msg += " autoToSearchContextIDList=" + autoToSearchContextIDList;
			throw new C2MRuntimeException(msg, e);
		} catch (Exception e) {
			throw new C2MRuntimeException(e);
		}
	}

	public Object getContextFieldValue(String contextFieldURL) {
		// ctxx|ssss
		String[] ss = contextFieldURL.split("\\|");
		if (ss.length == 2) {
			return getContextFieldValue(ss[0], ss[1]);
		}
		throw new C2MRuntimeException("Illegal contextFieldURL=" + contextFieldURL);
	}

	/* ----------------------------------------------------------------------------------------- */

	@SuppressWarnings("unchecked")
	public void setContextFieldValue(String contextID, String contextFieldID, Object value) {

		// Outside decoding, the write goes straight to the context. During m2c's parse phase it is
		// only queued as {contextID, fieldID, value}, after checking that the field exists. m2c
		// then applies all writes once the whole message has parsed. decode must be set, which c2m
		// and m2c do.
		List<String> autoToSearchContextIDList = (List<String>) c2mConfig.get().get(c2mConfig_autoToSearchContextIDList);
		if (decode.get()) {
			if (contextBus.lookup(contextID).containsField(contextFieldID)) {
				decodeModify.get().add(new Object[] { contextID, contextFieldID, value });
			} else {
				// Queues the write under the first fallback context that has the field, the same
				// context the direct path would write to.
				for (String id : autoToSearchContextIDList) {
					if (contextBus.lookup(id).containsField(contextFieldID)) {
						decodeModify.get().add(new Object[] { id, contextFieldID, value });
						return;
					}
				}
				String msg = "Unknow contextID=" + contextID + " contextFieldID=" + contextFieldID;
				msg += " autoToSearchContextIDList=" + autoToSearchContextIDList;
				throw new C2MRuntimeException(msg);
			}
			return;
		}

		try {
			// Unlike the decode path, this path detects a missing field through the exception from
			// setFieldValue.
			contextBus.lookup(contextID).setFieldValue(contextFieldID, value);
		} catch (ContextFieldNotExistException e) {
			for (String id : autoToSearchContextIDList) {
				try {
					contextBus.lookup(id).setFieldValue(contextFieldID, value);
					return;
				} catch (ContextFieldNotExistException ignore) {
					continue;
				}
			}
			String msg = "Unknow contextID=" + contextID + " contextFieldID=" + contextFieldID;
			msg += " autoToSearchContextIDList=" + autoToSearchContextIDList;
			throw new C2MRuntimeException(msg, e);
		} catch (Exception e) {
			throw new C2MRuntimeException(e);
		}
	}

	public void setContextFieldValue(String contextFieldURL, Object value) {
		// ctxx|ssss
		String[] ss = contextFieldURL.split("\\|");
		// Same two-part rule as getContextField(String).
		if (ss.length == 2) {
			setContextFieldValue(ss[0], ss[1], value);
		} else {
			throw new C2MRuntimeException("Illegal contextFieldURL=" + contextFieldURL);
		}
	}

	/* =========================================================================================== */

	private File getC2MFile() {
		// Needs c2mConfig_trade, which parse sets before resolving any URL.
		return getC2MFileByTrade((Trade) c2mConfig.get().get(c2mConfig_trade));
	}

	private File getC2MFileByTrade(Trade trade) {
		// For example, a trade class PayTrade with the default suffix looks up its sibling file
		// PayTrade.c2m.
		String tradeSimpleName = trade.getClass().getSimpleName();
		String fileSuffix = (String) c2mConfig.get().get(c2mConfig_fileSuffix);
		try {
			return trade.getTradeSiblingFile(tradeSimpleName + fileSuffix);
		} catch (FileNotFoundException e) {
			throw new C2MRuntimeException(e);
		}
	}

	private File getC2MFileByClass(Class<?> clazz) {
		String fileName = clazz.getSimpleName();
		// Only classes whose simple name ends in "Yuda" own a file. The suffix is cut off and the
		// package becomes a path under "classes/", resolved as a project resource of the current
		// trade. For example, com.a.b.OrderYuda gives classes/com/a/b/Order.c2m; other classes
		// give null.
		if (fileName.endsWith("Yuda")) {
			fileName = fileName.substring(0, fileName.length() - 4);
			Trade trade = (Trade) c2mConfig.get().get(c2mConfig_trade);
			String fileSuffix = (String) c2mConfig.get().get(c2mConfig_fileSuffix);
			String clazzName = clazz.getName();
			String s = clazzName.substring(0, clazzName.lastIndexOf("."));
			String path = "classes/" + s.replaceAll("\\.", "/") + "/";
			path += fileName + fileSuffix;
			try {
				return trade.getProjectResource(path);
			} catch (FileNotFoundException e) {
				throw new C2MRuntimeException(e);
			}
		}
		return null;
	}

	/* ----------------------------------------------------------------------------------------- */

	public static String tradeFileProtocolPrefix = "file:";

	/**
	 * @param messageURL
	 *            sss 或 ssss|mmmm
	 * @return String[] { xxx.c2m , messageID }，引用消息不存在且可忽略时为 null
	 */
	@SuppressWarnings("unchecked")
	private String[] parseMessageURL(String messageURL) {
		// Accepts three forms: "file|messageID", "file:expr" (an OGNL reference searched for in
		// owner-class files), and a bare messageID in the trade's own file. Any other count of "|"
		// parts throws.
		String[] ret = new String[2];

		// // 一：*.c2m|xxxx
		String[] ss = messageURL.split("\\|");
		if (ss.length == 2) {
			// For example, "file:conf/a.c2m|M1" gives the absolute path of project resource
			// conf/a.c2m and M1; a file part without the prefix is used as a path unchanged.
			if (ss[0].startsWith(tradeFileProtocolPrefix)) {
				Trade trade = (Trade) c2mConfig.get().get(c2mConfig_trade);
				try {
					ret[0] = trade.getProjectResource(ss[0].substring(tradeFileProtocolPrefix.length()))
							.getAbsolutePath();
				} catch (FileNotFoundException e) {
					throw new C2MRuntimeException(e);
				}
			} else {
				ret[0] = ss[0];
			}
			ret[1] = ss[1];
			return ret;
		}

		if (ss.length == 1) {
			// // 二：交易*.c2m
			if (ss[0].startsWith(tradeFileProtocolPrefix)) {
				// The text after the prefix is an OGNL expression over c2mContext. Its result is
				// turned into a string and cut after its last ":" and then after its last "/", so
				// a result of "x:pkg/OUT_01" leaves "OUT_01".
				String refMessageID = ss[0].substring(tradeFileProtocolPrefix.length(),
						ss[0].length());
				logger.debug("1. refMessageID=" + refMessageID);

				try {
					// 以 ognl 表达式求值 refMessageID
					refMessageID = OgnlTools.getValue(refMessageID, c2mContext.get()) + "";
					logger.debug("2. refMessageID=" + refMessageID);

					// 截取最后一个 : 之后的内容
					refMessageID = refMessageID.substring(
							refMessageID.lastIndexOf(":") + 1);
					logger.debug("3. refMessageID=" + refMessageID);

					// 截取最后一个 / 之后的内容
					refMessageID = refMessageID.substring(
							refMessageID.lastIndexOf("/") + 1);
					logger.debug("4. refMessageID=" + refMessageID);
				} catch (Exception e) {
					throw new C2MRuntimeException(e);
				}

				List<Class<?>> classList;

				// 1 <autoToSearchC2MFileOwnerClassList /> & 当前 Trade 类
				classList = (List<Class<?>>) c2mConfig.get().get(c2mConfig_autoToSearchC2MFileOwnerClassList);
				// Copied so that inserting the trade class does not change the thread's configured
				// list. The search order is the trade's own class first (unless it is a
				// MockTrade), then the configured classes, each followed by its superclasses.
				classList = new ArrayList<Class<?>>(classList);
				// 2 当前 Trade 类
				Class<?> tradeClass = c2mConfig.get().get(c2mConfig_trade).getClass();
				if (tradeClass != MockTrade.class) {
					classList.add(0, tradeClass);
				}

				for (Class<?> clazz : classList) {
					// A continue inside a do-while jumps to the while test. A class without a
					// file, or whose lookup failed, therefore still moves the walk on to its
					// superclass; the walk ends after Object.
					do {
						logger.debug("getC2MFileByClass=" + clazz.getName());
						File file = null;
						try {
							file = getC2MFileByClass(clazz);
						} catch (Exception ignore) {
							// ~ just ignore
							continue;
						}
						if (file == null) {
							continue;
						}
						// // 解析 文件 寻找 messageID
						try {
							String filePath = file.getAbsolutePath();

							VTDGen gen = new VTDGen();
							// The second argument turns on namespace awareness. A file that fails
							// to parse stops the whole search with an exception rather than moving
							// on to the next class.
							gen.parseFile(filePath, true);
							VTDNav nav = gen.getNav();

							// Only direct children of the root element are checked, so nested
							// Message elements never match.
							if (!nav.toElement(VTDNav.ROOT) || !nav.toElement(VTDNav.FIRST_CHILD)) {
								continue;
							}
							try {
								// <Message messageID="mmmm">
								do {
									if (nav.matchElement("Message")) {
										// 获取属性 @messageID
										int i = nav.getAttrVal("messageID");
										if (i != -1 && refMessageID.equals(nav.toString(i))) {
											ret[0] = filePath;
											ret[1] = refMessageID;
											return ret;
										}
									}
								} while (nav.toElement(VTDNav.NEXT_SIBLING));
							} finally {
								nav.toElement(VTDNav.PARENT);
							}
						} catch (Exception e) {
							throw new C2MRuntimeException(e);
						}

					} while ((clazz = clazz.getSuperclass()) != null);

				}

				// `one` is this instance, so this reads the calling thread's decode flag. For
				// example, while decoding, "MSG_OUT" and "OUT2" are ignored, but "TIMEOUT" is not,
				// because a letter sits right before OUT.
				if (one.decode.get()) {
					Boolean ignoreNotExistOutRefMessage = (Boolean) c2mConfig.get().get(
							c2mConfig_decode_ignoreNotExistOutRefMessage);
					// A missing reference is ignored only when its ID has the word "OUT" in any case
					// while decoding, or "IN" while encoding (e.g. IN_001, not PRINT_X). Every
					// other miss throws.
					if (ignoreNotExistOutRefMessage && refMessageID.toUpperCase().matches("(.*[^A-Z])?OUT([^A-Z].*)?")) {
						logger.warn("Can not find the refMessageID=" + refMessageID);
						return null;
					}
				} else {
					Boolean ignoreNotExistInRefMessage = (Boolean) c2mConfig.get().get(
							c2mConfig_ignoreNotExistInRefMessage);
					if (ignoreNotExistInRefMessage && refMessageID.toUpperCase().matches("(.*[^A-Z])?IN([^A-Z].*)?")) {
						logger.warn("Can not find the refMessageID=" + refMessageID);
						return null;
					}
				}

				// Thrown when nothing matched and the ID is not ignorable, or when the matching
				// ignore flag is false.
				throw new C2MRuntimeException("Illegal messageURL=" + messageURL);
			} else {
				// A bare ID such as "M1" names a Message in the trade's own file, found by
				// getC2MFile.
				ret[0] = getC2MFile().getAbsolutePath();
				ret[1] = ss[0]; // messageID
				return ret;
			}
		}

		// For example, "a|b|c" splits into three parts and ends here.
		throw new C2MRuntimeException("Illegal messageURL=" + messageURL);
	}

	/* =========================================================================================== */

	@SuppressWarnings("unchecked")
	private Map<String, Object> parseMessageElement(Trade trade, VTDNav nav, String filePath, String messageID) throws Exception {
		// 获取属性 @type
		// 类型："up" 仅用于编码 (c2m)
		// 类型："down" 仅用于解码 (m2c)
		// 类型："both" 缺省，编码解码均可
		int i = -1;
		// A missing @type counts as "both".
		String messageType = (i = nav.getAttrVal("type")) == -1 ? "both" : nav.toString(i);
		if ("up".equals(messageType)) {
			// decode is unboxed here, so parse only works under c2m or m2c. A bare
			// call leaves decode null and fails with a NullPointerException.
			if (decode.get()) {
				throw new C2MRuntimeException("Illegal messageType=" + messageType + " decode=" + decode.get());
			}
		} else if ("down".equals(messageType)) {
			// The password map of a down message is built while encoding.
			if (!decode.get() && !c2m_buildPwdMap.get()) {
				throw new C2MRuntimeException("Illegal messageType=" + messageType + " decode=" + decode.get());
			}
		}

		c2mConfig.get().put(c2mConfig_currentFilePath, filePath);
		c2mConfig.get().put(c2mConfig_currentMessageID, messageID);
		if (decode.get()) {
			// Pushes the current top again, so the Message handler gets a frame that the finally
			// pops. The stack is then as deep as before, even if parsing throws, and m2c checks
			// that depth afterwards.
			decodeStack.get().push(decodeStack.get().peek());
		}
		try {
			// <Message>
			return (Map<String, Object>) this.getTypeHandler("Message").parse(nav);
		} finally {
			if (decode.get()) {
				decodeStack.get().pop();
			}
		}
	}

	/* ----------------------------------------------------------------------------------------- */

	public Map<String, Object> parse(Trade trade, String messageURL) {
		// ThreadLocal.get only returns null after an explicit set(null); otherwise initialValue
		// has already built the defaults.
		if (c2mConfig.get() == null) {
			c2mConfig.set(initConfig(null));
		}
		// Overwritten on every call, so these always describe the trade of the latest parse on
		// this thread.
		c2mConfig.get().put(c2mConfig_trade, trade); // trade
		c2mConfig.get().put(c2mConfig_tradeContextID, trade.getContext().getContextId()); // trade context id

		String[] ss = parseMessageURL(messageURL);

		// An ignorable missing reference gives an empty map, whereas a message absent from its
		// file gives null below.
		if (ss == null) {
			// 引用消息不存在且被忽略时 返回空 Map
			return new HashMap<>();
		}

		String filePath = ss[0];
		String messageID = ss[1];

		try {
			VTDGen gen = new VTDGen();
			gen.parseFile(filePath, true);

			VTDNav nav = gen.getNav();
			// First pass: look for a top-level Message whose @messageID equals the ID.
			if (nav.toElement(VTDNav.ROOT) && nav.toElement(VTDNav.FIRST_CHILD)) {
				try {
					// <Message messageID="mmmm">
					do {
						if (nav.matchElement("Message")) {
							// 获取属性 @messageID
							int i = nav.getAttrVal("messageID");
							if (i != -1 && messageID.equals(nav.toString(i))) {
								return parseMessageElement(trade, nav, filePath, messageID);
							}
						}
					} while (nav.toElement(VTDNav.NEXT_SIBLING));

				} finally {
					nav.toElement(VTDNav.PARENT);
				}
			}

			// The second pass runs only for IDs of the form MESSAGE_ID_INDEX_PREFIX_<n>, which
			// pick the n-th top-level element, counting from 0. A non-numeric n throws, and the
			// error is wrapped below.
			if (!messageID.startsWith("MESSAGE_ID_INDEX_PREFIX_")) {
				return null;
			}

			// 截取前缀之后的序号
			int targetIndex = Integer.parseInt(messageID.substring("MESSAGE_ID_INDEX_PREFIX_".length()));
			int currentChildIndex = 0;

			if (nav.toElement(VTDNav.ROOT) && nav.toElement(VTDNav.FIRST_CHILD)) {
				try {
					// <Message messageID="mmmm">
					do {
						// Every sibling element counts, whether it is a Message or not. For
						// example, with n=1 and children <Message/><Other/>: index 0 is a Message
						// but not the target; index 1 is <Other/>, not a Message, so the count
						// becomes 2. A third sibling would then throw; with none, null is
						// returned.
						if (currentChildIndex > targetIndex) {
							throw new C2MRuntimeException("currentChildIndex > targetIndex ! currentChildIndex="
									+ currentChildIndex + " targetIndex=" + targetIndex);
						}

						if (nav.matchElement("Message")) {
							if (currentChildIndex == targetIndex) {
								return parseMessageElement(trade, nav, filePath, messageID);
							}
							currentChildIndex++;
						} else {
							currentChildIndex++;
						}
					} while (nav.toElement(VTDNav.NEXT_SIBLING));
				} finally {
					nav.toElement(VTDNav.PARENT);
				}
			}

			return null;
		} catch (Exception e) {
			throw new C2MRuntimeException(e);
		}
	}

	/* ----------------------------------------------------------------------------------------- */

	public final ThreadLocal<Boolean> decode = new ThreadLocal<Boolean>() {
		// null means neither c2m nor m2c is running on this thread, so code that unboxes the flag
		// must run inside one of them.
		@Override
		protected Boolean initialValue() {
			// decode 默认未设置
			return null;
		}
	};

	/**
	 * Stack of decode targets. m2c puts its input map at the bottom and expects that map to be the
	 * only entry left when parsing ends; the stack exists only during m2c.
	 */
	public final ThreadLocal<Stack<Object>> decodeStack = new ThreadLocal<Stack<Object>>() {
		@Override
		protected Stack<Object> initialValue() {
			// decodeStack 默认未设置
			return null;
		}
	};

	/**
	 * Field writes queued by setContextFieldValue while decoding, kept in call order; m2c either
	 * applies or discards them.
	 */
	private final ThreadLocal<List<Object[]>> decodeModify = new ThreadLocal<List<Object[]>>() {
		@Override
		protected List<Object[]> initialValue() {
			// decodeModify 默认未设置
			return null;
		}
	};

	/* ----------------------------------------------------------------------------------------- */

	public Map<String, Object> c2m(Trade trade, String messageURL) {
		// Marks the thread as encoding, so setContextFieldValue writes directly and "up" messages
		// are accepted.
		decode.set(false);
		// A message's contextID holds for that message only, not for the next call on this thread.
		c2mConfig.get().remove(c2mConfig_messageContextID);
		try {
			return this.parse(trade, messageURL);
		} finally {
			// Removes the flag rather than restoring a previous value, so decode is unset after
			// every call.
			decode.remove();
		}
	}

	public Map<String, Object> c2m(Trade trade) {
		// With no URL, the first top-level element of the trade's own file is used if it is a
		// Message (see parse).
		String messageURL = "MESSAGE_ID_INDEX_PREFIX_0";
		return this.c2m(trade, messageURL);
	}

	/* ----------------------------------------------------------------------------------------- */

	public final ThreadLocal<Boolean> c2m_buildPwdMap = new ThreadLocal<Boolean>() {
		// true only inside c2m_buildPwdMap, where it lets "down" messages be encoded.
		@Override
		protected Boolean initialValue() {
			// c2m_buildPwdMap 默认 false
			return false;
		}
	};

	/**
	 * Keeps only the entries whose value reduces to the mask, recursing into nested maps and
	 * lists. It returns null when nothing is left, so empty branches drop out of their parent. For
	 * example, {user:"bob", pwd:"***", list:["a","***"]} gives {pwd:"***", list:[null,"***"]}.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> compactMap(Map<String, Object> map) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		for (String key : map.keySet()) {
			Object value = map.get(key);
			value = compactPwd(value);
			if (value != null) {
				retMap.put(key, value);
			}
		}
		if (retMap.isEmpty()) {
			return null;
		}
		return retMap;
	}

	/**
	 * Unlike in maps, list positions are kept, with null in unmasked slots, so indexes still line
	 * up with the encoded list. A list with no masked item gives null.
	 */
	private List<Object> compactList(List<Object> list) {
		List<Object> retList = new ArrayList<Object>();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Object value = list.get(i);
			value = compactPwd(value);
			retList.add(i, value);
		}
		boolean notAllNull = false;
		for (Object item : retList) {
			if (item != null) {
				notAllNull = true;
				break;
			}
		}
		if (notAllNull) {
			return retList;
		}
		return null;
	}

	/**
	 * Any leaf other than a value equal to "***" becomes null.
	 */
	@SuppressWarnings("unchecked")
	private Object compactPwd(Object obj) {
		if (obj == null) {
			return null;
		}
		// Map
		if (obj instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) obj;
			return compactMap(map);
		}
		// List
		if (obj instanceof List) {
			List<Object> list = (List<Object>) obj;
			return compactList(list);
		}
		// String
		if (obj.equals(pwdReplace)) {
			return pwdReplace;
		}
		return null;
	}

	/**
	 * Encodes the message with "down" messages allowed and reduces the result to its masked
	 * values. The flag is removed afterwards, even on failure.
	 */
	public Map<String, Object> c2m_buildPwdMap(Trade trade, String messageURL) {
		c2m_buildPwdMap.set(true);

		try {
			Map<String, Object> map = this.c2m(trade, messageURL);
			// The result is null when the message has no password fields. A message that is not
			// found gives c2m a null map, and null is returned for it as well.
			return map == null ? null : compactMap(map);
		} finally {
			c2m_buildPwdMap.remove();
		}
	}

	/* ----------------------------------------------------------------------------------------- */

	// map --> context

	public void m2c(Trade trade, String messageURL, Map<String, Object> map) {
		// Sets up decoding: the input map becomes the stack's bottom frame, writes are queued, and
		// any message context ID left from an earlier call is cleared.
		decode.set(true);
		decodeStack.set(new Stack<Object>());
		decodeStack.get().push(map);
		decodeModify.set(new ArrayList<Object[]>());
		c2mConfig.get().remove(c2mConfig_messageContextID);

		try {
			this.parse(trade, messageURL); // map
		} catch (RuntimeException | Error e) {
			decodeModify.remove();
			throw e;
		} finally {
			try {
				// Pops the input map, and anything left over throws. The stack and the decode flag
				// are removed in every case.
				decodeStack.get().pop();
				if ((!decodeStack.get().isEmpty())) {
					decodeModify.remove();
					throw new C2MRuntimeException("Illegal state, decodeStack should be empty here."); // 非法状态
				}
			} finally {
				decodeStack.remove();
				decode.remove();
			}
		}

		// Applying the queue with decode false makes setContextFieldValue write through instead of
		// queueing again. Writes run in recorded order, so a later write to the same field wins; a
		// failing write stops the loop without undoing earlier ones.
		decode.set(false);
		try {
			for (Object[] args : decodeModify.get()) {
				this.setContextFieldValue((String) args[0], (String) args[1], args[2]);
			}
		} finally {
			decodeModify.remove();
			decode.remove();
		}

	}

	public void m2c(Trade trade, Map<String, Object> map) {
		// Decodes into the first top-level element of the trade's own file, as c2m(Trade) does for
		// encoding.
		String messageURL = "MESSAGE_ID_INDEX_PREFIX_0";
		this.m2c(trade, messageURL, map);
	}

	/* ----------------------------------------------------------------------------------------- */
	// map <-> context

	public static class MockTrade extends Trade {
		/**
		 * Swaps the data context inherited from Trade for the given one. The bus entry under the
		 * inherited context's ID is unmounted and the new context is mounted, so lookups by its ID
		 * reach it. parseMessageURL leaves this class out of its file search.
		 */
		public MockTrade(Trade parent, IContext context) {
			super(parent, parent);

			// unmount
			ContextBus.getInstance().unmount(dataContext.getContextId());

			// reset
			dataContext = context;

			// mount
			ContextBus.getInstance().mount(dataContext);
		}

		/**
		 * Does nothing, because the constructor already supplies the context.
		 */
		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {
		}
	}

	/**
	 * Fields are declared first and their values set afterwards, because setFieldValue needs the
	 * field to exist; checked exceptions become RuntimeException. Each field's data type is its
	 * value's runtime class, so {amt: 5} yields a field amt of type Integer with value 5. The map
	 * must not be null.
	 */
	public static IContext map2Context(String contextId, Map<String, Object> map) {
		List<ContextField> fields = new ArrayList<ContextField>(map.size());

		for (String fieldName : map.keySet()) {
			Object value = map.get(fieldName);

			// Each field is typed by its value's runtime class; a null value gives Object.
			ContextField contextField = new ContextField(
					fieldName,
					Arrays.asList(
							new ContextMetadata("默认值", null),
							new ContextMetadata("数据类型", value == null ? Object.class : value.getClass())));

			fields.add(contextField);
		}

		IContext context = Context.class.cast(new Context(
				contextId,
				new ArrayList<>(),
				fields.toArray(new ContextField[] {}),
				IContext.SynchronizePolicy.NEVER_SYNCHONIZE));

		for (String fieldName : map.keySet()) {
			Object value = map.get(fieldName);
			try {
				context.setFieldValue(fieldName, value);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return context;
	}

	/**
	 * One entry per field name in the context, null values included; a failing read aborts with a
	 * RuntimeException.
	 */
	public static Map<String, Object> context2Map(IContext context) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String fieldName : context.getFields().keySet()) {
			Object value = null;
			try {
				value = context.getFieldValue(fieldName);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			map.put(fieldName, value);
		}
		return map;
	}

	/* ----------------------------------------------------------------------------------------- */
}
