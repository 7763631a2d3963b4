/*
 * Connects local message services with remote peers through a SocketMessageDispatcher. Outgoing
 * messages are built with "des", "src", "msgT", "cnT" and, when a reply is expected, "id" headers,
 * then handed to the dispatcher. Incoming messages enter through handleMessage and are routed by
 * type: requests and notifies go to the IMessageService named in "des", and responses are matched
 * by "id" to a CallbackRecord in msgCallbackMap. syncSend blocks the caller on a Condition of
 * callbackLock until a report, a final response, an error or a removal signals it. Every access to
 * msgCallbackMap happens under callbackLock, and the callbacks for responses and errors run after
 * the lock is released.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.communication.IMessageCallback;
import cn.com.renberia.phoenix.communication.IMessageHandler;
import cn.com.renberia.phoenix.communication.IMessageService;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.RequestMessage;
import cn.com.renberia.phoenix.communication.ResponseMessage;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketMessageHandler implements IMessageHandler, ProtocolConstants {

	private static Logger logger = LoggerFactory
			.getLogger(SocketMessageHandler.class);
	/**
	 * Separator between the error message and the stack trace in the body of error responses built
	 * by responseException.
	 */
	public static final String SPLIT="><";
	/**
	 * Upper bound on how many stack frames getStackTrace appends to an error response.
	 */
	private static final int EXCEPTION_STACK_LEVEL=15;

	private String name;
	/**
	 * Registered services keyed by service name, matched against the part of an incoming "des"
	 * header after its second '/'.
	 */
	private Map<String, IMessageService> messageServiceMap = new ConcurrentHashMap<String, IMessageService>();
	private SocketMessageDispatcher messageDispatcher;
	/**
	 * Incremented before use, so the first id issued is "1"; ids are unique only within this
	 * handler.
	 */
	private AtomicLong messageIdSeed = new AtomicLong(0);
	private Lock callbackLock = new ReentrantLock();
	/**
	 * Pending replies keyed by message id; a plain HashMap, so every read and write must hold
	 * callbackLock.
	 */
	private Map<String, CallbackRecord> msgCallbackMap = new HashMap<String, CallbackRecord>();

	SocketMessageHandler(String name, SocketMessageDispatcher messageDispatcher) {
		this.name = name;
		this.messageDispatcher = messageDispatcher;
	}

	public String getName() {
		return name;
	}

	public SocketMessageDispatcher getMessageDispatcher() {
		return messageDispatcher;
	}

	private String generateMessageId() {
		long id = messageIdSeed.incrementAndGet();
		return String.valueOf(id);
	}

	/**
	 * Notify and Redirect are one-way; every other type, Request included, expects a reply and so
	 * gets an id and a callback record.
	 */
	private boolean isNeedResponse(String requestType) {
		return !MessageType.Notify.value().equals(requestType) && !MessageType.Redirect.value().equals(requestType);
	}

	public void asyncSend(MessageType requestType, String destination,
			String destinationModule, String destinationService, Object content,
			ContentType contentType) throws Exception {
		asyncSend(requestType, destination, destinationModule,
				destinationService, content, contentType, null);
	}

	/**
	 * With no callback, or for a one-way type, the message is sent without an "id" header and
	 * nothing is registered.
	 */
	public void asyncSend(MessageType requestType, String destination,
			String destinationModule, String destinationService, Object content,
			ContentType contentType, IMessageCallback callback) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();

		{
			// For example destination "hostA", module "mod" and service "svc" give the header
			// "hostA/mod/svc".
			StringBuilder des = new StringBuilder();
			des.append(destination);
			des.append('/');
			des.append(destinationModule);
			des.append('/');
			des.append(destinationService);
			String target = des.toString();
			headers.put("des", target);
		}
		{
			StringBuilder src = new StringBuilder();
			// The sender is identified as "localLogicalAddr/name" so the peer can address its
			// reply back to this handler.
			src.append(getLocalLogicalAddr());
			src.append('/');
			src.append(getName());
			headers.put("src", src.toString());
		}
		headers.put("msgT", requestType.value());
		headers.put("cnT", contentType.value());

		String messageId = null;
		// The record is stored before sendMessage so that a reply arriving quickly still finds its
		// callback.
		if (callback != null && isNeedResponse(requestType.value())) {
			messageId = generateMessageId();
			headers.put("id", messageId);

			CallbackRecord record = new CallbackRecord(callback, null);
			this.callbackLock.lock();
			try {
				this.msgCallbackMap.put(messageId, record);
			} finally {
				this.callbackLock.unlock();
			}
		}

		Message message = new Message(headers, content);
		try {
			messageDispatcher.sendMessage(message);
		} catch (Exception e) {
			// A failed send can never be answered, so the record is dropped to keep the map from
			// holding it forever before the error is rethrown.
			if (messageId != null) {
				removeRecord(messageId);
			}
			throw e;
		}
	}

	public Object syncSend(MessageType requestType, String destination,
			String destinationModule, String destinationService, Object content,
			ContentType contentType, long connectedTimeout, long timeout)
			throws Exception {
		// A null destination falls back to the first remote logical address of the dispatcher.
		if (destination == null) {
			destination = this.getRemoteLogicalAddr()[0];
		}

		// One-way types bypass the waiting logic completely and go out through asyncSend with no
		// callback.
		if (!isNeedResponse(requestType.value())) {
			this.asyncSend(requestType, destination, destinationModule,
					destinationService, content, contentType);
			// Notify and Redirect expect no reply, so an empty byte array is returned in place of a
			// response.
			return new byte[0];
		}

		// The connect wait is capped by the total timeout, e.g. connectedTimeout 5000 with timeout
		// 3000 becomes 3000; -1 on either side means no limit and disables the cap.
		if (timeout != -1 && connectedTimeout != -1
				&& connectedTimeout > timeout) {
			connectedTimeout = timeout;
		}

		Map<String, String> headers = new HashMap<String, String>();

		{
			StringBuilder des = new StringBuilder();
			des.append(destination);
			des.append('/');
			des.append(destinationModule);
			des.append('/');
			des.append(destinationService);
			String target = des.toString();
			headers.put("des", target);
		}
		{
			StringBuilder src = new StringBuilder();
			src.append(getLocalLogicalAddr());
			src.append('/');
			src.append(getName());
			headers.put("src", src.toString());
		}
		headers.put("msgT", requestType.value());
		headers.put("cnT", contentType.value());

		String messageId = generateMessageId();
		headers.put("id", messageId);

		Message message = new Message(headers, content);

		// The condition belongs to callbackLock, so it is awaited and signalled only with that
		// lock held, which is why onReport and signal take the lock.
		final Condition con = this.callbackLock.newCondition();
		// res[1] is set by a final response or an error, so an empty (null) reply still completes.
		final Object[] res = new Object[2];
		// Set by onReport once the peer sends a 1xx report, which ends the first wait phase
		// without a final reply.
		final Boolean[] connectedMark = new Boolean[1];
		connectedMark[0] = false;
		IMessageCallback callback = new IMessageCallback() {

			// The waiting thread reads res only after it wakes while holding the lock;
			// handleResponse and handleException call signal right after these callbacks.
			public void onMessage(String source, String statusCode,
					Object content) {
				res[0] = content;
				res[1] = true;
			}

			public void onException(String source, String statusCode,
					Object content) {
				res[0] = new Exception(new StringBuilder("statusCode[")
						.append(statusCode).append("]")
						.append(",errorInformation[").append(content)
						.append("]").toString());
				res[1] = true;
			}

			public void onReport(String source, String statusCode,
					Object content) {
				callbackLock.lock();
				try {
					connectedMark[0] = true;
					con.signalAll();
				} finally {
					callbackLock.unlock();
				}
			}

		};

		// Unlike asyncSend, the record carries the condition so that signal and
		// removeMessageCallback can wake this caller.
		CallbackRecord record = new CallbackRecord(callback, con);
		this.callbackLock.lock();
		try {
			this.msgCallbackMap.put(messageId, record);
		} finally {
			this.callbackLock.unlock();
		}

		try {
			this.messageDispatcher.sendMessage(message);
		} catch (Exception e) {
			removeRecord(messageId);
			throw e;
		}

		// Both flags are checked under the lock before awaiting; a reply that arrives between the
		// send and this point has already set them and would otherwise be waited for in vain,
		// because its signal was sent before anyone was waiting.
		this.callbackLock.lock();
		try {
			// First wait phase: it ends on a report, a response, an exception or a removal, which
			// all signal the condition, or when connectedTimeout runs out.
			if (!connectedMark[0] && res[1] == null) {
				if (connectedTimeout == -1) {
					con.await();
				} else {
					con.await(connectedTimeout, TimeUnit.MILLISECONDS);
				}

				// Only one await is made here, so a wakeup with neither flag set, for example
				// after removeMessageCallback, ends in a TimeoutException.
				if (!connectedMark[0] && res[1] == null) {
					StringBuilder sb = new StringBuilder();
					sb.append("message[destinationtModule=");
					sb.append(destinationModule);
					sb.append(",destinationtService=");
					sb.append(destinationService);
					sb.append(",messageId=");
					sb.append(messageId);
					sb.append("] have not connected in ");
					sb.append(timeout);
					sb.append("ms");
					throw new TimeoutException(
							sb.toString());
				}

			}

			// Second wait phase for the final content, limited by the full timeout rather than by
			// what is left of it. A report signals too, so the wait goes on until the content or
			// the timeout.
			if (res[1] == null) {
				// For example timeout 3000 gives 3,000,000,000 ns; awaitNanos returns what is
				// left, so report signals and spurious wakeups loop without extending the limit.
				long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
				while (res[1] == null && (timeout == -1 || nanos > 0)) {
					if (timeout == -1) {
						con.await();
					} else {
						nanos = con.awaitNanos(nanos);
					}
				}
				if (res[1] == null) {
					StringBuilder sb = new StringBuilder();
					sb.append("message[destinationtModule=");
					sb.append(destinationModule);
					sb.append(",destinationtService=");
					sb.append(destinationService);
					sb.append(",messageId=");
					sb.append(messageId);
					sb.append("] have not response in ");
					sb.append(timeout);
					sb.append("ms");
					throw new TimeoutException(
							sb.toString());
				}
			}

		} catch (Exception e) {
			// The lock is still held here, so the map is changed directly instead of through
			// removeRecord.
			this.msgCallbackMap.remove(messageId);
			throw e;
		} finally {
			callbackLock.unlock();
		}

		// onException stores an Exception in res[0], which is rethrown here; any other content,
		// including null, is returned as the reply.
		if (res[0] instanceof Exception) {
			throw (Exception) res[0];
		} else {
			return res[0];
		}

	}

	/**
	 * The connect phase gets half the timeout, e.g. 3000 gives 1500; timeout 1 gives 0, which is
	 * raised back to 1 so the wait is not zero.
	 */
	public Object syncSend(MessageType requestType, String destination,
			String destinationModule, String destinationService, Object content,
			ContentType contentType, long timeout) throws Exception {
		long connectedTimeout = -1;
		if (timeout != -1) {
			connectedTimeout = timeout / 2;
			if (connectedTimeout == 0) {
				connectedTimeout = timeout;
			}
		}
		return this.syncSend(requestType, destination,
				destinationModule, destinationService, content, contentType,
				connectedTimeout, timeout);
	}

	/**
	 * -1 makes both wait phases unbounded.
	 */
	public Object syncSend(MessageType requestType, String destination,
			String destinationModule, String destinationService, Object content,
			ContentType contentType) throws Exception {
		return this.syncSend(requestType, destination,
				destinationModule, destinationService, content, contentType, -1);
	}

	/**
	 * Called with each incoming message; Redirect is handled the same way as Notify.
	 */
	void handleMessage(String source, Message message) {
		String messageType = message.getHeader("msgT");

		if (MessageType.Request.value().equals(messageType)) {
			handleRequest(source, message);
		} else if (MessageType.Redirect.value().equals(messageType)) {
			handleNotify(source, message);
		} else if (MessageType.Notify.value().equals(messageType)) {
			handleNotify(source, message);
		} else if (MessageType.Response.value().equals(messageType)) {
			// Responses are classified by the first digit of the status: 2 is a final reply, 1 is
			// an intermediate report, and anything else is an error.
			String statusCode = message.getHeader("stC");
			if (statusCode.charAt(0) == '2') {
				handleResponse(source, statusCode, message);
			} else if (statusCode.charAt(0) == '1') {
				handleReport(source, statusCode, message);
			} else {
				handleException(source, statusCode, message);
			}
		} else {
			logger.error(new StringBuilder("unsupport message type[")
					.append(messageType).append("] from ").append(source)
					.toString());
		}
	}

	/**
	 * Fails every pending callback with status 400. The records are copied and removed under the
	 * lock so that callbacks run without it being held.
	 */
	void handleException(String source, Throwable exception) {
		List<CallbackRecord> recList = new ArrayList<CallbackRecord>();
		this.callbackLock.lock();
		try {
			recList.addAll(this.msgCallbackMap.values());
			this.msgCallbackMap.clear();
		} finally {
			this.callbackLock.unlock();
		}
		// Every failed callback receives status "400"; a Throwable without a message is described
		// by its toString.
		String statusCode = "400";
		String errMsg = exception.getMessage();
		if (errMsg == null) {
			errMsg = exception.toString();
		}

		int size = recList.size();
		for (int i = 0; i < size; i++) {
			CallbackRecord rec = recList.get(i);
			try {
				rec.callback.onException(source, statusCode, errMsg);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
				// The waiting caller is signalled in finally, so a callback that throws cannot
				// leave a syncSend blocked until its timeout.
				signal(rec);
			}
		}

	}

	/**
	 * The service name sits between the second and third '/' of "des": for "hostA/mod/svc", index
	 * is 5, sIndex is 10 and no third '/' exists, so eIndex is 13 and the name is "svc".
	 */
	private void handleRequest(String source, Message message) {
		String destination = message.getHeader("des");

		int index = destination.indexOf('/');
		int sIndex = destination.indexOf('/', index + 1) + 1;
		int eIndex = destination.indexOf('/', sIndex);
		if (eIndex == -1) {
			eIndex = destination.length();
		}
		String serviceName = destination.substring(sIndex, eIndex);

		IMessageService messageService = this.messageServiceMap
				.get(serviceName);

		if (messageService != null) {
			String messageId = message.getHeader("id");
			ResponseMessage responseMsg = null;
			try {
				Object content = message.getContent();
				String type = message.getHeader("cnT");
				ContentType contentType = ContentType.parse(type);
				RequestMessage requestMsg = new RequestMessage(source, content,
						contentType);
				// A "connected" report is issued through the monitor before the service runs; on
				// the sending side, reports end the first wait phase of syncSend.
				ReportMonitor monitor = new ReportMonitor(source, destination,
						messageId, messageDispatcher);
				monitor.report("connected", ContentType.String_UTF8);
				responseMsg = messageService.run(source, requestMsg, monitor);
			} catch (Throwable e) {
				logger.error(e.getMessage(), e);
				responseException(source, messageId, "500", e);
				return;
			}

			// A null result is replaced with an empty binary body so the caller still gets a 200
			// reply.
			if (responseMsg == null) {
				responseMsg = new ResponseMessage(new byte[0],
						ContentType.Binary_Array);
			}

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("msgT", MessageType.Response.value());
			headers.put("des", source);
			headers.put("id", messageId);
			headers.put("cnT", responseMsg.getContentType().value());
			headers.put("stC", "200");

			Message res = new Message(headers, responseMsg.getContent());
			try {
				// A failed reply is only logged; the requester is left to its own timeout.
				messageDispatcher.sendMessage(res);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		} else {
			Exception e = new Exception(new StringBuilder(
					"the message service[").append(serviceName)
					.append("],not exist").toString());
			String messageId = message.getHeader("id");
			// An unknown service is answered with status 400, echoing whatever "id" the request
			// carried.
			responseException(source, messageId, "400", e);
		}
	}

	/**
	 * Routed like handleRequest, but the service result is discarded and no success reply is sent;
	 * only failures are answered, and the echoed "id" may be absent because asyncSend adds it only
	 * for types that expect a reply.
	 */
	private void handleNotify(String source, Message message) {
		String destination = message.getHeader("des");

		int index = destination.indexOf('/');
		int sIndex = destination.indexOf('/', index + 1) + 1;
		int eIndex = destination.indexOf('/', sIndex);
		if (eIndex == -1) {
			eIndex = destination.length();
		}
		String serviceName = destination.substring(sIndex, eIndex);

		IMessageService messageService = this.messageServiceMap
				.get(serviceName);

		if (messageService != null) {
			String messageId = message.getHeader("id");
			try {
				Object content = message.getContent();
				String type = message.getHeader("cnT");
				ContentType contentType = ContentType.parse(type);
				RequestMessage requestMsg = new RequestMessage(source, content,
						contentType);
				ReportMonitor monitor = new ReportMonitor(source, destination,
						messageId, messageDispatcher);
				messageService.run(source, requestMsg, monitor);
			} catch (Throwable e) {
				logger.error(e.getMessage(), e);
				responseException(source, messageId, "500", e);
				return;
			}


		} else {
			Exception e = new Exception(new StringBuilder(
					"the message service[").append(serviceName)
					.append("],not exist").toString());
			String messageId = message.getHeader("id");
			responseException(source, messageId, "400", e);
		}
	}

	/**
	 * The record is only read, not removed, because a report is intermediate and the final
	 * response or error is still expected under the same id.
	 */
	private void handleReport(String source, String statusCode, Message message) {
		String messageId = message.getHeader("id");
		if (messageId == null) {
			return;
		}

		CallbackRecord rec = null;
		this.callbackLock.lock();
		try {
			rec = this.msgCallbackMap.get(messageId);
		} finally {
			this.callbackLock.unlock();
		}
		if (rec == null) {
			return;
		}

		try {
			rec.callback.onReport(source, statusCode, message.getContent());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Wakes the caller waiting on rec, if any. Condition.signalAll needs the owning lock, so it is
	 * taken again just for the signal.
	 */
	private void signal(CallbackRecord rec) {
		if (rec.condition != null) {
			this.callbackLock.lock();
			try {
				rec.condition.signalAll();
			} finally {
				this.callbackLock.unlock();
			}
		}
	}

	/** Removes and returns the record of messageId under the callback lock. */
	private CallbackRecord removeRecord(String messageId) {
		this.callbackLock.lock();
		try {
			return this.msgCallbackMap.remove(messageId);
		} finally {
			this.callbackLock.unlock();
		}
	}

	/**
	 * removeRecord hands a record to at most one remover, so the final callback for an id runs at
	 * most once even if a response, an error and a removal race.
	 */
	private void handleResponse(String source, String statusCode,
			Message message) {
		String messageId = message.getHeader("id");
		if (messageId == null) {
			return;
		}

		CallbackRecord rec = removeRecord(messageId);
		if (rec == null) {
			return;
		}

		try {
			rec.callback.onMessage(source, statusCode, message.getContent());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			signal(rec);
		}
	}

	/**
	 * Handles non-1xx, non-2xx responses: the peer's body, such as an error message with a stack
	 * trace, is passed to onException, and syncSend turns it into an Exception.
	 */
	private void handleException(String source, String statusCode,
			Message message) {
		String messageId = message.getHeader("id");
		if (messageId == null) {
			return;
		}

		CallbackRecord rec = removeRecord(messageId);
		if (rec == null) {
			return;
		}
		try {
			rec.callback.onException(source, statusCode, message.getContent());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			signal(rec);
		}
	}

	/**
	 * Sends an error reply and never throws, since it is called from the request and notify
	 * handlers, where a thrown exception would escape handleMessage.
	 */
	private void responseException(String destination, String messageId,
			String statusCode, Throwable e) {
		try {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("msgT", MessageType.Response.value());
			headers.put("des", destination);
			{
				StringBuilder src = new StringBuilder();
				src.append(getLocalLogicalAddr());
				src.append('/');
				src.append(getName());
				headers.put("src", src.toString());
			}
			headers.put("stC", statusCode);
			headers.put("id", messageId);
			headers.put("cnT", ContentType.String_UTF8.value());

			String errorMsg = e.getMessage();
			if (errorMsg == null) {
				errorMsg = e.toString();
			}
			// The body becomes the message, then SPLIT, then up to 15 frames, each followed by a
			// newline and a tab.
			errorMsg = new StringBuilder(String.valueOf(errorMsg)).append(getStackTrace(e)).toString();
			
			Message message = new Message(headers, errorMsg);
			this.messageDispatcher.sendMessage(message);
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
		}
	}

	/**
	 * Returns an empty string when there is no Throwable or no trace; otherwise at most
	 * EXCEPTION_STACK_LEVEL frames are kept.
	 */
	private String getStackTrace(Throwable e){
		if(e==null||e.getStackTrace()==null){
			return "";
		}
		StackTraceElement[] stes=e.getStackTrace();
		StringBuilder sb=new StringBuilder();
		sb.append(SPLIT);
		int size=Math.min(EXCEPTION_STACK_LEVEL, stes.length);
		for(int i=0;i<size;i++){
			sb.append(stes[i].toString()).append("\n\t");
		}
		return sb.toString();
	}
	
	
	/**
	 * Any service already stored under serviceName is replaced.
	 */
	public void addMessageService(String serviceName,
			IMessageService messageService) {
		this.messageServiceMap.remove(serviceName);
		this.messageServiceMap.put(serviceName, messageService);
	}

	public IMessageService removeMessageService(String serviceName) {
		return this.messageServiceMap.remove(serviceName);
	}
	
	public IMessageService getMessageService(String serviceName) {
		return this.messageServiceMap.get(serviceName);
	}

	/**
	 * Callbacks are compared by identity, and only the first matching record is removed; its
	 * waiting caller is signalled, so the first wait phase then throws a TimeoutException, while
	 * the second wait phase keeps waiting until its limit.
	 */
	public boolean removeMessageCallback(IMessageCallback callback) {
		String id = null;
		this.callbackLock.lock();
		try {
			for (Map.Entry<String, CallbackRecord> en : this.msgCallbackMap
					.entrySet()) {
				if (en.getValue().callback == callback) {
					id = en.getKey();
					break;
				}
			}

			if (id != null) {
				CallbackRecord rec = this.msgCallbackMap.remove(id);
				if (rec != null && rec.condition != null) {
					rec.condition.signalAll();
				}

				return true;
			}
			return false;
		} finally {
			this.callbackLock.unlock();
		}
	}

	/**
	 * The condition is null for asyncSend records, so signal does nothing for them.
	 */
	private class CallbackRecord {
		public IMessageCallback callback;
		public Condition condition;

		public CallbackRecord(IMessageCallback callback, Condition condition) {
			this.callback = callback;
			this.condition = condition;
		}
	}

	public String[] getRemoteAddress() throws Exception {
		return new String[]{messageDispatcher.getCurrentRemoteAddress()};
	}

	@Override
	public String getLocalAddress() {
		return this.messageDispatcher.getLocalAddress();
	}

	/**
	 * Always returns null.
	 */
	public String getLocalPhysicalAddress() throws Exception {
		return null;
	}

	public String getLocalLogicalAddr() throws Exception {
		return this.messageDispatcher.getLocalLogicalAddr();
	}

	public String[] getRemoteLogicalAddr() throws Exception {
		return new String[]{this.messageDispatcher.getRemoteLogicalAddr()};
	}

}
