/*
 * Sends trade service requests to the platform server over the message handler registered for the
 * trade business type. A serviceId of the form module/service is split at its first slash into the
 * two addressing parts. The request object is encoded with JDK serialization and gzip. send blocks
 * for the reply up to a timeout, and decode turns it into the response type. The asynchronous form
 * hands the decoded reply or the error to a named method of a receiver on the UI thread. The
 * address getters all read the handler's first remote address.
 */
package cn.com.renberia.phoenix.view;

import org.eclipse.core.runtime.Platform;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.communication.CommunicationController;
import cn.com.renberia.phoenix.communication.IMessageCallback;
import cn.com.renberia.phoenix.communication.MessageHandler;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IRequestDelegate;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.UIContext;

/**
 * 交易的服务请求:serviceId为"模块/服务",经客户端通信(MessageHandler)发往平台服务器;
 * 请求对象以jdk序列化+gzip发送,应答为二进制时同样解码,为文本时按json转为应答类型
 */
public class RequestDelegate implements IRequestDelegate {

	public static final String BIZ_TYPE = "trade";

	private final Trade trade;

	public RequestDelegate(Trade trade) {
		this.trade = trade;
	}

	private static MessageHandler handler() {
		return CommunicationController.getInstance().getMessageHandler(BIZ_TYPE);
	}

	private static long timeout() {
		// Timeout in milliseconds from the communication client preferences, 60000 when unset. It
		// is read on every call, so a changed preference applies at once.
		return Platform.getPreferencesService().getLong("cn.com.renberia.phoenix.communication.client", "requestTimeout", 60000, null);
	}

	@Override
	public <T> T requestService(String serviceId, Object request, Class<T> responseType) throws Exception {
		return requestService(trade, serviceId, request, responseType);
	}

	@Override
	public <T> T requestService(Trade t, String serviceId, Object request, Class<T> responseType) throws Exception {
		return send(serviceId, request, responseType, timeout());
	}

	/**
	 * 同步请求,在timeout毫秒内等应答
	 */
	static <T> T send(String serviceId, Object request, Class<T> responseType, long timeout) throws Exception {
		// For bank/query the module is bank and the service is query. A serviceId without a slash
		// gives -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = serviceId.indexOf('/');
		MessageHandler handler = handler();
		Object res = handler.syncSend(MessageType.Request, handler.getRemoteAddress()[0], serviceId.substring(0, index),
				serviceId.substring(index + 1), SerializableUtil.encode_jdk_gzip(request), ContentType.Binary_Array, timeout);
		return decode(res, responseType);
	}

	@Override
	public <T> T requestService(Trade t, String serviceId, Object request, Class<T> responseType, Cover cover) throws Exception {
		UIContext uiContext = t.getUIContext();
		Token token = Token.generate();
		// The trade's UI is locked with a fresh token and the given cover while the call blocks.
		// finally unlocks with that same token even when the request throws.
		uiContext.lock(t, token, false, cover);
		try {
			return requestService(t, serviceId, request, responseType);
		} finally {
			uiContext.unlock(t, token);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T decode(Object res, Class<T> responseType) {
		if (res instanceof byte[]) {
			// An empty byte array means no result and decodes to null. Otherwise the bytes are
			// unzipped and deserialized without checking them against responseType.
			return ((byte[]) res).length == 0 ? null : (T) SerializableUtil.decode_jdk_gzip((byte[]) res);
		}
		// Text is parsed as JSON only for a non-String target type. A String or null type gets the
		// text unchanged.
		if (res instanceof String && responseType != null && responseType != String.class) {
			try {
				return SerializableUtil.jsonToObject((String) res, responseType);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return (T) res;
	}

	/**
	 * 应答到达时在界面线程调用receiver的successMethod(应答),失败时调用failMethod(异常信息)
	 */
	@Override
	public void asynRequestService(final Object receiver, String serviceId, Object request, final Class<?> responseType,
			final String successMethod, final String failMethod) {
		int index = serviceId.indexOf('/');
		final UIContext uiContext = trade.getUIContext();
		try {
			MessageHandler handler = handler();
			handler.asyncSend(MessageType.Request, handler.getRemoteAddress()[0], serviceId.substring(0, index),
					serviceId.substring(index + 1), SerializableUtil.encode_jdk_gzip(request), ContentType.Binary_Array,
					new IMessageCallback() {
						@Override
						public void onMessage(String source, String srvName, Object resContent) {
							// Decoding runs on the communication thread; only the receiver call
							// moves to the UI thread.
							call(uiContext, receiver, successMethod, decode(resContent, responseType));
						}

						@Override
						public void onException(String source, String srvName, Object exContent) {
							call(uiContext, receiver, failMethod, exContent);
						}

						// Progress reports are ignored.
						@Override
						public void onReport(String source, String srvName, Object reportContent) {
						}
					});
		} catch (Exception e) {
			// A send failure reaches failMethod as the exception itself, while a server error
			// passes exContent as delivered.
			call(uiContext, receiver, failMethod, e);
		}
	}

	private static void call(UIContext uiContext, final Object receiver, final String name, final Object arg) {
		// A null method name drops that outcome, so a receiver may omit either callback.
		if (name == null) {
			return;
		}
		uiContext.asyncExecute(new Runnable() {
			@Override
			public void run() {
				TradeContainer.callback(receiver, name, arg);
			}
		});
	}

	@Override
	public String getLocalAddress() {
		return handler().getLocalPhysicalAddress();
	}

	@Override
	public String getRemoteAddress() {
		return handler().getRemoteAddress()[0];
	}

	/**
	 * 通信层不传递服务器的MAC地址
	 */
	@Override
	public String getRemoteMacAddress() {
		return null;
	}

	@Override
	public String getRemoteIP() {
		String address = getRemoteAddress();
		return address.substring(0, address.lastIndexOf(':'));
	}

	@Override
	public String getRemotePort() {
		String address = getRemoteAddress();
		return address.substring(address.lastIndexOf(':') + 1);
	}

	/**
	 * 资源服务与通信服务在同一平台服务器上
	 */
	@Override
	public String getResourceServerAddress() {
		return getRemoteAddress();
	}
}
