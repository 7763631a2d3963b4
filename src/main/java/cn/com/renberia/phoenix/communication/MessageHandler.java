/*
 * Sends messages to remote destinations through a MessageDispatcher and routes incoming messages
 * to locally registered services or to pending callbacks. Outgoing headers are built from the
 * destination path, the local logical address and this handler's name. A message that expects a
 * reply gets an id from a counter and a CallbackRecord in msgCallbackMap. handleMessage dispatches
 * on the msgT header: requests and notifies go to the service named in the destination. Responses
 * go by the first digit of stC to handleResponse, handleReport or handleException, which find the
 * record by id. syncSend blocks on a Condition of callbackLock that these handlers signal, first
 * for a report and then for the result.
 */
package cn.com.renberia.phoenix.communication;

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

public class MessageHandler implements IMessageHandler,ProtocolConstants {
	private static Logger logger = LoggerFactory.getLogger(MessageHandler.class);
	/**
	 * Separator placed between the error text and the stack frames in error responses built by
	 * responseException.
	 */
	public static final String SPLIT = "><";
	/**
	 * Most stack frames getStackTrace adds to an error response.
	 */
	private static final int EXCEPTION_STACK_LEVEL = 15;
	
	private String name;
	/**
	 * Services keyed by the third '/'-separated segment of a destination; handleRequest and
	 * handleNotify look them up here.
	 */
	private Map<String,IMessageService> messageServiceMap = new ConcurrentHashMap<String,IMessageService>();
	private MessageDispatcher messageDispatcher;
	
	/**
	 * Counter behind generateMessageId, so ids start at "1" and count up within this handler.
	 */
	private AtomicLong messageIdSeed = new AtomicLong(0);
	
	/**
	 * Guards msgCallbackMap, which is a plain HashMap, and owns the Conditions syncSend waits on;
	 * signalAll and await must run while holding it.
	 */
	private Lock callbackLock = new ReentrantLock();
	/**
	 * Pending replies keyed by message id. A record stays until a final reply or error removes it,
	 * a send fails, a sync wait gives up, or handleException(String,Throwable) clears them all.
	 */
	private Map<String,CallbackRecord> msgCallbackMap = new HashMap<String,CallbackRecord>();

	MessageHandler(String name,MessageDispatcher messageDispatcher){
		this.name = name;
		this.messageDispatcher = messageDispatcher;
	}
	
	public String getName(){
		return name;
	}
	
	
	public MessageDispatcher getMessageDispatcher() {
		return messageDispatcher;
	}

	/**
	 * Returns the next counter value as text, e.g. "1" and then "2".
	 */
	private String generateMessageId() {
		long id = this.messageIdSeed.incrementAndGet();
		return String.valueOf(id);
	}
	
	/**
	 * Every type except Notify and Redirect expects a reply; the receiver handles Redirect like
	 * Notify.
	 */
	private boolean isNeedResponse(String requestType){
		return !(MessageType.Notify.value()).equals(requestType) && !(MessageType.Redirect.value()).equals(requestType);
	}


	@Override
	public void asyncSend(MessageType requestType, String destination,
			String destinationModule, 
			String destinationService,
			Object content, ContentType contentType)throws Exception {
		// Sends with no callback, so no id header is set and no record is kept.
		this.asyncSend(requestType, destination, destinationModule, destinationService, content, contentType, null);
		
	}
	
	/**
	 * One-way send. The des header is destination/module/service, e.g. "node/mod/svc", and src is
	 * the local logical address plus this handler's name, which gives the receiver an address to
	 * reply to.
	 */
	@Override
	public void asyncSend(MessageType requestType, String destination,String destinationModule,
			String destinationService, Object content,ContentType contentType,IMessageCallback callback)
			throws Exception {
		Map<String,String> headers = new HashMap<String,String>();
		StringBuilder des = new StringBuilder();
		des.append(destination).append('/').append(destinationModule).append('/').append(destinationService);

		String target = des.toString();
		headers.put("des", target);
		
		StringBuilder src = new StringBuilder();
		src.append(this.getLocalLogicalAddr()).append('/').append(this.getName());
		headers.put("src",src.toString());
		headers.put("phySrc",this.getLocalPhysicalAddress());
		headers.put("msgT",requestType.value());
		headers.put("cnT",contentType.value());
		String messageId = null;

		// Without a callback, or for Notify and Redirect, no id is sent, so handleResponse and
		// handleException drop any reply that comes back.
		if(callback != null && this.isNeedResponse(requestType.value())){
			messageId = generateMessageId();
			headers.put("id",messageId);
			CallbackRecord record = new CallbackRecord(callback,null);
			// The record is stored before sending so that a reply arriving on another thread right
			// after sendMessage still finds it.
			callbackLock.lock();
			try {
				msgCallbackMap.put(messageId, record);
			} finally {
				callbackLock.unlock();
			}
		}
		Message message = new Message(headers,content);
		try{
			this.messageDispatcher.sendMessage(target, message);
		}catch(Exception e){
			// A failed send drops the record so it does not stay in the map, and the exception
			// goes on to the caller.
			if(messageId!= null){
				removeRecord(messageId);
			}
			throw e;
		}
		
	}
	

	@Override
	public Object syncSend(MessageType requestType, String destination,String destinationModule,
			String destinationService, Object content,ContentType contentType, long timeout) throws Exception{
		// half of the total timeout is allowed for the connected report
		long connectedTimeout = -1;
		if(timeout!=-1){
			// For example, a timeout of 3000 gives 1500 for the connected phase; a timeout of 1
			// gives 0, which falls back to the full 1. With -1 both phases wait without limit.
			connectedTimeout = timeout/2;
			if(connectedTimeout==0){
				connectedTimeout=timeout;
			}
		}
		
		return this.syncSend(requestType, destination, destinationModule,destinationService, content,contentType, connectedTimeout,timeout);
	}
	
	/**
	 * Blocking request that waits in two phases: first for the 1xx report the receiver sends
	 * before running the service, then for the final reply. Both values are in milliseconds, with
	 * -1 meaning no limit. The second phase gets the full timeout on its own, so the total wait
	 * can reach connectedTimeout plus timeout.
	 */
	@Override
	public Object syncSend(MessageType requestType, String destination,String destinationModule,
			String destinationService, Object content,ContentType contentType, long connectedTimeout,long timeout) throws Exception {
		if(!this.isNeedResponse(requestType.value())){
			this.asyncSend(requestType, destination, destinationModule, destinationService, content,contentType);
			// Notify and Redirect get no reply, so the call returns an empty array at once.
			return new byte[0];
		}
		
		if(timeout!=-1&&connectedTimeout!=-1&&connectedTimeout>timeout){// connectedTimeout may not exceed timeout
			connectedTimeout = timeout;
		}
		Map<String,String> headers = new HashMap<String,String>();
		StringBuilder des = new StringBuilder();
		des.append(destination).append('/').append(destinationModule).append('/').append(destinationService);
		String target = des.toString();
		headers.put("des", target);
		
		StringBuilder src = new StringBuilder();
		src.append(this.getLocalLogicalAddr()).append('/').append(this.getName());
		headers.put("src",src.toString());
		headers.put("phySrc",this.getLocalPhysicalAddress());
		headers.put("msgT",requestType.value());
		headers.put("cnT",contentType.value());
		// Every sync send carries an id, because the reply is matched back to this record by it.
		String messageId = this.generateMessageId();
		headers.put("id",messageId);
		
		Message message = new Message(headers,content);
		
		// The Condition comes from callbackLock, so this thread waits on the same lock the
		// response handlers take to signal.
		Condition con = callbackLock.newCondition();
		// res[0] holds the reply content, or an Exception built from an error reply; res[1] stays
		// null until a final reply arrives and is the completion flag both wait phases test.
		final Object []res = new Object[]{null,null};
		// Set by onReport; the record stays in the map after a report, so later reports set it
		// again.
		final Boolean []connectedMark = new Boolean[]{false};
		IMessageCallback callback = new IMessageCallback(){
			@Override
			public void onMessage(String source,String statusCode, Object content) {
				res[0] = content;
				res[1] = true;
			}
			@Override
			public void onException(String source,String statusCode, Object content) {
				// For example, status 500 with content x gives the message
				// "statusCode[500],errorInformation[x]", thrown at the end of syncSend.
				res[0] = new Exception(new StringBuilder("statusCode[")
				.append(statusCode).append("]").append(",errorInformation[").append(content).append("]").toString());
				res[1] = true;
			}
			
			@Override
			public void onReport(String source,String statusCode, Object content) {
				connectedMark[0] = true;
			}
		};
		CallbackRecord record = new CallbackRecord(callback,con);
		callbackLock.lock();
		try{
			msgCallbackMap.put(messageId, record);
		}finally{
			callbackLock.unlock();
		}
		try{
			messageDispatcher.sendMessage(target, message);
		}catch(Exception e){
			// The record is dropped if sending throws, so no later reply can reach it.
			removeRecord(messageId);
			throw e;
		}
		
		// Handlers signal while holding this lock, and await releases it only while waiting, so a
		// signal sent after the checks below cannot be missed.
		callbackLock.lock();
		try{
			
			// Skip the first wait if the report or the result came in before this thread took the lock.
			if(!connectedMark[0]&&res[1]==null){// wait for the connected report
				if(connectedTimeout==-1){
					con.await();
				}else{
					con.await(connectedTimeout, TimeUnit.MILLISECONDS);
				}
				
				if(!connectedMark[0]&&res[1]==null){
					StringBuilder sb = new StringBuilder();
					sb.append("message[destinationtModule=").append(destinationModule)
					.append(",destinationtService=").append(destinationService)
					.append(",messageId=").append(messageId).append("] have not connected in ").append(timeout)
					.append("ms");
					// Neither a report nor a result came within connectedTimeout; the catch below
					// removes the record before the exception leaves.
					throw new TimeoutException(sb.toString());
				}
			}
			
			if(res[1]==null){// wait for the result
				// A report signals too, so the wait goes on until the result or the timeout.
				long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
				while(res[1]==null&&(timeout==-1||nanos>0)){
					if(timeout==-1){
						con.await();
					}else{
						nanos = con.awaitNanos(nanos);
					}
				}
				
				if(res[1]==null){
					StringBuilder sb = new StringBuilder();
					sb.append("message[destinationtModule=").append(destinationModule)
					.append(",destinationtService=").append(destinationService)
					.append(",messageId=").append(messageId).append("] have not response in ").append(timeout)
					.append("ms");
					throw new TimeoutException(sb.toString());
				}
			}
		}catch(Exception e){
			// On a timeout or an interrupt the record is removed, so a late reply finds nothing;
			// the lock is still held here.
			msgCallbackMap.remove(messageId);
			throw e;
		}finally{
			callbackLock.unlock();
		}
		
		// An error reply surfaces as the Exception built in onException.
		if(res[0] instanceof Exception){
			throw (Exception)res[0];
		}
		
		return res[0];
	}
	
	
	@Override
	public Object syncSend(MessageType requestType, String destination,String destinationModule,
			String destinationService, Object content,ContentType contentType) throws Exception {
		// A timeout of -1 makes both phases wait without limit.
		return this.syncSend(requestType, destination, destinationModule, destinationService, content,contentType, -1);
	}
	
	/**
	 * Entry point for messages from the dispatcher. For responses the first character of stC picks
	 * the path, e.g. 200 completes a call, 100 reports progress, and 400 or 500 fails it.
	 */
	void handleMessage(String source, Message message){
		String messageType = message.getHeader("msgT");
		
		if(MessageType.Request.value().equals(messageType)){
			this.handleRequest(source, message);
		}else if(MessageType.Redirect.value().equals(messageType)){
			this.handleNotify(source, message);
		}else if(MessageType.Notify.value().equals(messageType)){
			this.handleNotify(source, message);
		}else if(MessageType.Response.value().equals(messageType)){
			String statusCode = message.getHeader("stC");
			if(statusCode.charAt(0)=='2'){
				this.handleResponse(source, statusCode, message);
			}else if(statusCode.charAt(0)=='1'){
				this.handleReport(source, statusCode, message);
			}else{
				this.handleException(source, statusCode, message);
			}
		}else{
			logger.error(new StringBuilder("unsupport message type[").append(messageType)
					.append("] content:").append(message.getHeaders()).append(" from ")
					.append(source).toString());
		}
	}
	
	/**
	 * Fails every pending callback with status 400. The records are copied and removed under the lock, and
	 * callbacks run outside it, so a callback can use this handler again.
	 */
	void handleException(String source,Throwable exception){
		List<CallbackRecord> recList = new ArrayList<CallbackRecord>();
		callbackLock.lock();
		try{
			recList.addAll(msgCallbackMap.values());
			msgCallbackMap.clear();
		}finally{
			callbackLock.unlock();
		}
		
		String statusCode = "400";
		String errMsg = exception.getMessage();
		if(errMsg == null){
			errMsg = exception.toString();
		}
		
		// signal runs in finally, so a waiting syncSend is woken even when its callback throws.
		for(int i = 0,size = recList.size();i<size;i++){
			CallbackRecord rec = recList.get(i);
			try{
				rec.callback.onException(source,statusCode, errMsg);
			}catch(Exception e){
				logger.error(e.getMessage(),e);
			}finally{
				signal(rec);
			}
		}
	}
	
	/**
	 * Runs the service named by the destination and sends its result to source as a 200 reply with
	 * the same id. A connected report with status 100 goes out before the service runs, which ends
	 * the first wait of a syncSend caller.
	 */
	private void handleRequest(String source,Message message){
		String destination = message.getHeader("des");
		
		int index = destination.indexOf('/');// service name is the third '/'-separated part of the destination
		int sIndex = destination.indexOf('/',index+1)+1;
		int eIndex = destination.indexOf('/',sIndex);
		// For "node/mod/svc" the first '/' is at 4 and sIndex is 9. No '/' follows, so eIndex
		// becomes the length 12 and the name is "svc".
		if(eIndex==-1) eIndex = destination.length();
		String serviceName = destination.substring(sIndex,eIndex);
		IMessageService messageService = this.messageServiceMap.get(serviceName);
		
		if(messageService!=null){
			String messageId = message.getHeader("id");

			ResponseMessage responseMsg = null;
			try{
				Object content = message.getContent();
				String type = message.getHeader("cnT");
				ContentType contentType = ContentType.parse(type);
				RequestMessage requestMsg = new RequestMessage(source,content,contentType);
				
				ReportMonitor monitor = new ReportMonitor(source,destination,messageId,this.messageDispatcher);
				monitor.report("connected", ContentType.String_UTF8);
				
				responseMsg = messageService.run(source,requestMsg,monitor);
				
			}catch(Throwable e){
				logger.error(e.getMessage(),e);
				this.responseException(source, messageId, "500", e);
				return;		
			}

			// A service that returns null still produces a 200 reply, with an empty byte array.
			if(responseMsg == null){
				responseMsg = new ResponseMessage(new byte[0],ContentType.Binary_Array);
			}
			Map<String,String> headers = new HashMap<String,String>();
			headers.put("msgT", MessageType.Response.value());
			headers.put("des", source);
			headers.put("id", messageId);
			headers.put("cnT", responseMsg.getContentType().value());
			headers.put("stC", "200");
			
			Message res = new Message(headers,responseMsg.getContent());
			try{
				// Send failures are only logged here; the caller then ends by its own timeout.
				this.messageDispatcher.sendMessage(source, res);
			}catch(Exception e){
				logger.error(e.getMessage(),e);
			}
		}else{
			// An unknown service gets a 400 reply, so the caller fails instead of waiting.
			Exception e = new Exception(new StringBuilder("the message service[").append(serviceName).append("],not exist").toString());
			String messageId = message.getHeader("id");
			this.responseException(source, messageId,"400", e);
		}
	}
	
	
	/**
	 * Uses the same service lookup as handleRequest, but sends no connected report and discards
	 * the service's result. Only failures produce a reply: 500 from the service, or 400 for an
	 * unknown name.
	 */
	private void handleNotify(String source,Message message){
		String destination = message.getHeader("des");
		
		int index = destination.indexOf('/');
		int sIndex = destination.indexOf('/',index+1)+1;
		int eIndex = destination.indexOf('/',sIndex);
		if(eIndex==-1) eIndex = destination.length();
		String serviceName = destination.substring(sIndex,eIndex);
		IMessageService messageService = this.messageServiceMap.get(serviceName);
		
		if(messageService!=null){
			String messageId = message.getHeader("id");
			
			try{
				Object content = message.getContent();
				String type = message.getHeader("cnT");
				ContentType contentType = ContentType.parse(type);
				RequestMessage requestMsg = new RequestMessage(source,content,contentType);
				ReportMonitor monitor = new ReportMonitor(source,destination,messageId,this.messageDispatcher);
				messageService.run(source, requestMsg,monitor);
			}catch(Throwable e){
				logger.error(e.getMessage(),e);
				this.responseException(source, messageId, "500", e);	
				return;
			}
			
		}else{
			Exception e = new Exception(new StringBuilder("the message service[").append(serviceName).append("],not exist").toString());
			String messageId = message.getHeader("id");
			this.responseException(source, messageId,"400", e);
		}
	}
	
	/**
	 * Reads the record without removing it, since more reports or the final reply may follow for
	 * the same id; the callback runs outside the lock before the waiter is signalled.
	 */
	private void handleReport(String source,String statusCode,Message message){
		String messageId = message.getHeader("id");
		if(messageId == null) return;
		CallbackRecord rec = null;
		callbackLock.lock();
		try{
			rec = msgCallbackMap.get(messageId);
		}finally{
			callbackLock.unlock();
		}
		if(rec == null){
			return;
		}
		
		try{
			rec.callback.onReport(source,statusCode, message.getContent());
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}finally{
			signal(rec);
		}
	}
	
	/** Wakes the caller waiting on rec, if any; signalAll needs the callback lock. */
	private void signal(CallbackRecord rec){
		if(rec.condition!=null){
			callbackLock.lock();
			try{
				rec.condition.signalAll();
			}finally{
				callbackLock.unlock();
			}
		}
	}
	
	/** Removes and returns the record of messageId under the callback lock. */
	private CallbackRecord removeRecord(String messageId){
		callbackLock.lock();
		try{
			return msgCallbackMap.remove(messageId);
		}finally{
			callbackLock.unlock();
		}
	}
	
	private void handleResponse(String source,String statusCode,Message message){
		String messageId = message.getHeader("id");
		if(messageId == null) return;
		// The record is removed before the callback runs, so a duplicate reply for the same id
		// finds nothing and is ignored.
		CallbackRecord rec = removeRecord(messageId);
		
		if(rec == null){
			return;
		}
		
		try{
			rec.callback.onMessage(source,statusCode, message.getContent());
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}finally{
			signal(rec);
		}
	}
	
	private void handleException(String source,String statusCode,Message message){
		String messageId = message.getHeader("id");
		if(messageId == null) return;
		CallbackRecord rec = removeRecord(messageId);
		
		if(rec == null){
			return;
		}
		
		try{
			rec.callback.onException(source,statusCode, message.getContent());
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}finally{
			signal(rec);
		}
	}
	
	/**
	 * Sends an error reply with the request's id, so the sender's callback fails. The content is
	 * the error message followed by SPLIT and up to EXCEPTION_STACK_LEVEL frames; send errors are
	 * only logged.
	 */
	private void responseException(String destination,String messageId,String statusCode,Throwable e){
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("msgT", MessageType.Response.value());
		headers.put("des", destination);
		StringBuilder src = new StringBuilder();
		src.append(this.getLocalLogicalAddr()).append('/').append(this.getName());
		headers.put("src",src.toString());
		headers.put("stC",statusCode);
		headers.put("id",messageId);
		headers.put("cnT",ContentType.String_UTF8.value());
		
		String errorMsg = e.getMessage();
		if(errorMsg == null){
			errorMsg = e.toString();
		}
		errorMsg += getStackTrace(e);
		
		Message message = new Message(headers,errorMsg);
		try{
			this.messageDispatcher.sendMessage(destination, message);
		}catch(Exception e1){
			logger.error(e1.getMessage(),e1);
		}
	}
	
	/**
	 * Returns "" for null; otherwise SPLIT followed by the first frames, each ending in a newline
	 * and a tab. A 40-frame trace gives 15 frames.
	 */
	private String getStackTrace(Throwable e){
		if(e==null || e.getStackTrace()==null){
			return "";
		}
		
		StackTraceElement [] stes = e.getStackTrace();
		StringBuilder sb = new StringBuilder();
		sb.append(SPLIT);
		int size = Math.min(EXCEPTION_STACK_LEVEL, stes.length);
		for(int i = 0;i<size;i++){
			sb.append(stes[i].toString()).append("\n\t");
		}
		
		return sb.toString();
	}
	
	

	@Override
	public void addMessageService(String serviceName, IMessageService messageService) {
		// Replaces any service already registered under serviceName.
		this.messageServiceMap.remove(serviceName);
		this.messageServiceMap.put(serviceName, messageService);
	}
	
	@Override
	public IMessageService removeMessageService(String serviceName){
		return this.messageServiceMap.remove(serviceName);
	}
	
	@Override
	public IMessageService getMessageService(String serviceName) {
		return this.messageServiceMap.get(serviceName);
	}
	
	/**
	 * Finds the first record holding this exact callback instance (compared by reference), removes
	 * it and wakes any waiter on its Condition; returns false if no record matches.
	 */
	public boolean removeMessageCallback(IMessageCallback callback){
		String id = null;
		callbackLock.lock();
		try{
			for(Map.Entry<String, CallbackRecord> en : msgCallbackMap.entrySet()){
				if(en.getValue().callback == callback){
					id = en.getKey();
					break;
				}
			}
			if(id!=null){
				CallbackRecord rec = msgCallbackMap.remove(id);
				if(rec!=null&&rec.condition != null){
					rec.condition.signalAll();
				}
				return true;
			}
			
			return false;
		}finally{
			callbackLock.unlock();
		}
		
	}
	
	/**
	 * The address getters delegate to the dispatcher.
	 */
	@Override
	public String getLocalAddress(){
		return this.messageDispatcher.getLocalAddress();
	}
	
	@Override
	public String getLocalPhysicalAddress(){
		return this.messageDispatcher.getLocalPhysicalAddress();
	}
	
	@Override
	public String[] getRemoteAddress(){
		return this.messageDispatcher.getRemoteAddress();
	}
	
	@Override
	public String getLocalLogicalAddr(){
		return this.messageDispatcher.getLocalLogicalAddr();
	}
	
	@Override
	public String[] getRemoteLogicalAddr(){
		return this.messageDispatcher.getRemoteLogicalAddr();
	}
	
	/**
	 * Pairs a callback with the Condition a syncSend caller waits on; asyncSend records have a
	 * null condition, which signal skips.
	 */
	private class CallbackRecord{
		public IMessageCallback callback;
		public Condition condition;
		
		public CallbackRecord(IMessageCallback callback , Condition condition){
			this.callback = callback;
			this.condition = condition;
		}
	}
}
