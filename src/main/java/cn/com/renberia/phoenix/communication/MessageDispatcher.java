/*
 * Routes messages between an IMessageChannel and named MessageHandlers through an ordered list of
 * IMessageDispatchFilter instances loaded from the Eclipse extension registry. init must run
 * first: it stores the channel and loads and orders the filters from their before/after child
 * elements. sendMessage and handleMessage each build a MessageDispatchFilterChain over that shared
 * filter list and a Session carrying addresses from the channel. dispatch takes a direction of IN
 * or OUT: incoming messages go to the handler named by the module segment of their "des" header,
 * and outgoing bytes go to the channel.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.commons.util.StringUtil;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageDispatcher implements ProtocolConstants {		
	private static Logger logger = LoggerFactory.getLogger(MessageDispatcher.class);
	
	private final String MESSAGE_PARSER_FILTER = "MessageParserFilter";	
	
	/**
	 * Built once by getSessionId and reused for later calls.
	 */
	private String sessionId;

	static final int IN = 0;
	static final int OUT = 1;    

	private static final String MESSAGE_DISPATCH_FILTER_POINT = "cn.com.renberia.phoenix.communication.messageDispatchFilter";	
    
	private List<IMessageDispatchFilter> messageDispatchFilters = new ArrayList<IMessageDispatchFilter>();
	
	/**
	 * A ConcurrentHashMap rejects null keys and values, so registering a handler with a null name
	 * or null handler throws NullPointerException.
	 */
	private Map<String,MessageHandler> messageHandlerMap = new ConcurrentHashMap<String, MessageHandler>();
	
	private IMessageChannel messageChannel;
	
	/**
	 * 所属程序(server/client),由CommunicationController设置;program属性指明其他程序的过滤器不装载
	 */
	String program;
	
	
	/**
	 * 初始化
	 * @param messageChannel 消息通道
	 * @throws Exception
	 */
	public void init(IMessageChannel messageChannel) throws Exception{		
		this.messageChannel = messageChannel;
		loadMessageDispatchFilter();		
	}
	
	/**
	 * 加载消息过滤器
	 * @throws Exception 
	 */
	@SuppressWarnings("unused")
	private void loadMessageDispatchFilter() throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("init message dispatch filter");
		}
		
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(MESSAGE_DISPATCH_FILTER_POINT);
		IExtension[] ext = point.getExtensions();
		
		Map<String,IConfigurationElement> configElementMap = new HashMap<String, IConfigurationElement>();
		List<FilterNode> relationList = new ArrayList<FilterNode>();
		for(IExtension e : ext){
			IConfigurationElement[] elements = e.getConfigurationElements();
			for(IConfigurationElement configElement : elements){				
				// Elements without a program attribute load for every program; elements naming
				// another program, or any program while program is null, are skipped.
				String filterProgram = configElement.getAttribute("program");
				if(filterProgram != null && !filterProgram.equals(program)){
					continue;
				}
				String name = configElement.getAttribute("name");
				// A duplicate name overwrites the earlier element here, but both nodes still enter
				// relationList.
				configElementMap.put(name, configElement);				
				FilterNode node = new FilterNode();
				node.name = name;				
				IConfigurationElement[] children = configElement.getChildren();
				for(int k=0;k<children.length;k++){
					// Any child not named "after" is treated as "before", and when several
					// children of one kind exist the last one wins.
					String direction = children[k].getName();
					String depend = children[k].getAttribute("name");
					if("after".equals(direction)){						
						node.after = depend;
					} else{						
						node.before = depend;						
					}					
				}			
				relationList.add(node);
			}
		}
		
		List<String> list = checkAndConstructDispatchFilterRelation(relationList);
		
		int size = list.size();
		for(int i=0;i<size;i++){
			String name = list.get(i);
			IConfigurationElement e = configElementMap.get(name);
			try{
				// A filter that fails to instantiate or init aborts loading, and filters loaded
				// before it stay in messageDispatchFilters.
				IMessageDispatchFilter filter = (IMessageDispatchFilter)e.createExecutableExtension("class");
				filter.init(this);
				messageDispatchFilters.add(filter);
				if(logger.isDebugEnabled()){
					logger.debug(new StringBuilder("load MessageDispatchFilter [").append(name).append("] finished").toString());
				}
			}catch(Exception ex){
				throw new Exception(new StringBuilder("load MessageDispatchFilter [").append(name).append("] error").toString(),ex);
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("init message dispatch filter finished");
		}
	}
	
	private class FilterNode{
		public String name;
		public String before;
		public String after;		
		/**
		 * Nodes compare by name only, and the cast throws for an argument that is not a
		 * FilterNode.
		 */
		@Override
		public boolean equals(Object other) {
			FilterNode otherNode = (FilterNode)other;
			return name.equals(otherNode.name);			
		}
	}
	
	/**
	 * Recursively places one filter name into filterList after its "after" filter and before its
	 * "before" filter. Names already placed, or names with no node, return at once, so a
	 * dependency on a filter that was not loaded is ignored.
	 */
	private void constructDispatchFilterRelation(List<FilterNode> relationList, List<String> filterList, String name)throws Exception {
		int mIndex = filterList.indexOf(name);
		if(mIndex != -1){
			return;
		}
		
		FilterNode node = null;
		int size = relationList.size();
		for(int i=0;i<size;i++){
			if(relationList.get(i).name.equals(name)){
				node = relationList.get(i);
				break;
			}
		}
		
		if(node == null){
			return;
		}
		
		if((node.before == null) && (node.after == null)){
			filterList.add(name);
			return;
		}
		
		if(node.after != null){
			constructDispatchFilterRelation(relationList, filterList, node.after);
		}
		
		if(node.before != null){
			// sIndex is -1 when there is no after, so any placed before filter passes the check.
			// Example: filterList is [B] and A is before B, so sIndex is -1 and eIndex is 0, and A
			// is inserted at 0, giving [A, B]. If A is after C and before B with filterList [B,
			// C], sIndex 1 is not below eIndex 0, so a cycle is reported.
			int sIndex = filterList.indexOf(node.after);
			int eIndex = filterList.indexOf(node.before);
			if(eIndex != -1){
				if(sIndex < eIndex){
					filterList.add(eIndex, name);
				} else{
					throw new Exception(new StringBuilder("message dispatch filter存在循环引用关系，请检查filter[")
											.append(node.name).append("]相关联的filter[").append(node.after).toString());
				}
			} else{
				// The before filter is not placed yet, so this filter is appended first and the
				// before filter is placed after it by the recursion.
				filterList.add(name);
				constructDispatchFilterRelation(relationList, filterList, node.before);
			}
		} else{
			filterList.add(name);
		}
	}
	
	/**
	 * Visits nodes in registration order; the returned list is the order in which filters are
	 * instantiated and run.
	 */
	private List<String> checkAndConstructDispatchFilterRelation(List<FilterNode> relationList)throws Exception{
		List<String> filterList = new ArrayList<String>();
	
		int size = relationList.size();
		for(int i=0;i<size;i++){
			FilterNode node = relationList.get(i);			
			constructDispatchFilterRelation(relationList, filterList, node.name);
		}
		
		return filterList;
	}
	
	public void destroy(){
		for(int i=0;i<messageDispatchFilters.size();i++){
			IMessageDispatchFilter filter = messageDispatchFilters.get(i);
			filter.destroy(this);
		}
	}
	
	public void addMessageHandler(String name,MessageHandler messageHandler){
		messageHandlerMap.put(name, messageHandler);
	}
	
	public MessageHandler getMessageHandler(String name){
		return messageHandlerMap.get(name);
	}
	
	public MessageHandler removeMessageHandler(String name){
		return messageHandlerMap.remove(name);
	}
	
	public void sendMessage(String destination, Message message) throws Exception {			
		// Outgoing chains start at the filter count and incoming chains at -1, so the two
		// directions enter the same list from opposite ends; the outgoing Session carries the
		// destination, the incoming one the remote address.
		MessageDispatchFilterChain chain = new MessageDispatchFilterChain(messageDispatchFilters.size(), messageDispatchFilters, this);		
		Session session = new Session(chain, null, null, destination, getLocalAddress());
		chain.messageSent(session, message);
	}	
	
	public void handleMessage(String remoteAddress, byte[] message) {		
		MessageDispatchFilterChain chain = new MessageDispatchFilterChain(-1, messageDispatchFilters, this);		
		Session session = new Session(chain, remoteAddress, null, null, getLocalAddress());
		chain.messageReceived(session, message);
	}
	
	public void handleException(String source, Throwable exception) {
		// Only IOExceptions are passed on, to every registered handler; other exceptions are
		// dropped.
		if(exception instanceof IOException){
			for(String name : messageHandlerMap.keySet()){
				MessageHandler messageHandler = messageHandlerMap.get(name);
				messageHandler.handleException(source,exception);
			}
			return;
		}		
		
	}
	
	public String getLocalAddress(){
		return messageChannel.getLocalAddress();
	}
	
	public String getLocalPhysicalAddress(){
		return messageChannel.getLocalPhysicalAddress();
	}	
	
	public String getLocalLogicalAddr(){
		return messageChannel.getLocalLogicalAddr();
	}	
	
	public String[] getRemoteLogicalAddr(){
		return messageChannel.getRemoteLogicalAddr();		
	}
	
	public String[] getRemoteAddress(){
		return messageChannel.getRemoteAddress();
	}
	
	public String getSessionId() throws Exception {
		if(sessionId == null){
			String localLogicalAddr = getLocalLogicalAddr();						
			String[] parts = StringUtil.split(localLogicalAddr, "|");			
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<parts.length;i++){
				String[] ss = StringUtil.split(parts[i],".");
				for(int j=0;j<ss.length;j++){
					ss[j] = ss[j].trim();
					if(j == 3){
						sb.append(ss[j]);
					} else{
						int value = Integer.parseInt(ss[j]);
						String item = Integer.toHexString(value);
						if(item.length() == 1){
							sb.append("0");
						}
						sb.append(item);
					}
				}
			}
			
			sessionId = sb.toString().toUpperCase();
		}
		
		return sessionId;		
	}	
	
	public IMessageChannel getMessageChannel() {
		return messageChannel;
	}

	public void setMessageChannel(IMessageChannel messageChannel) {
		this.messageChannel = messageChannel;
	}

	void dispatch(String source, String destination, Object message, int direction)throws Exception {
		if(direction == IN){
			MessageHandler messageHandler = null;
			Message msg = (Message)message;
			String target = msg.getHeader("des");
			
			String module = null;
			
			// For "x/mod/rest" the first slash is at 1, so sIndex is 2 and the next slash at 5
			// gives module "mod". Without a slash sIndex is 0, module stays null and the error
			// reply below is sent.
			int sIndex = target.indexOf('/')+1;
			if(sIndex > 0){
				int eIndex = target.indexOf('/',sIndex);
				if(eIndex == -1){
					eIndex = target.length();
				}
				
				module = target.substring(sIndex, eIndex);	
				messageHandler = messageHandlerMap.get(module);		
			}			
			
			if(messageHandler != null){
				messageHandler.handleMessage(source,(Message)message);
			} else{
				// An unknown module gets a Response with status 400 and the same id, sent back to
				// the source through the full outgoing filter chain.
				String errorMsg = new StringBuilder("the module[").append(module).append("],not exist").toString();
				
				String messageId = msg.getHeader("id");
				Map<String,String> headers = new HashMap<String, String>();
				headers.put("msgT", MessageType.Response.value());			
				headers.put("des", source);
				headers.put("src", getLocalLogicalAddr());
				headers.put("stC", "400");			
				headers.put("id", messageId);		
				headers.put("cnT", ContentType.String_UTF8.value());
				Message exceptionMsg = new Message(headers, errorMsg);
				
				try{					
					sendMessage(source,exceptionMsg);			
				}catch(Exception ex){	
					// A failure to send the error reply is logged rather than thrown, so the
					// incoming dispatch still returns normally.
					logger.error(ex.getMessage(),ex.getCause());
				}			
			}
		}else if(direction == OUT){
			String target = destination;			
			// Only the part before the first slash addresses the channel, for example "node/mod"
			// is sent to "node"; the message must already be a byte array here.
			int index = destination.indexOf('/');
			if(index != -1){
				target = destination.substring(0, index);
			}
			messageChannel.send(target, (byte[])message);
		}		
	}	
}
