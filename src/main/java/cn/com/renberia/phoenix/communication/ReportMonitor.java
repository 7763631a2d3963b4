/*
 * Sends progress reports from a running service back to the requester as Response messages with
 * status 100 and the request's id, which the requester's handler passes to handleReport. A monitor
 * built with the no-argument constructor has no dispatcher, so report does nothing.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控器，用于向请求方报告子流程的运行情况
 */
public class ReportMonitor implements IReportMonitor,ProtocolConstants{
   
	private String source;
	private String destination;
	private String messageId;
	private MessageDispatcher messageDispatcher;
	
	public ReportMonitor(){
	}
	
	public ReportMonitor(String source,String destination,String messageId,MessageDispatcher messageDispatcher){
		this.source = source;
		this.destination = destination;
		this.messageId = messageId;
		
		this.messageDispatcher = messageDispatcher;
	}
	/**
	 * 返回任意类型的对象，其协议编码为100
	 */
	@Override
	public void report(Object content,ContentType contentType)throws Exception{
		if(messageDispatcher==null){
			return;
		}
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("msgT", MessageType.Response.value());
		// Addressed to source, the requester; the id lets it match the report to its pending call,
		// and destination is kept only for getDestination.
		headers.put("des", this.source);
		headers.put("id", this.messageId);
		headers.put("cnT", contentType.value());
		headers.put("stC", "100");
		
		Message res = new Message(headers,content);
		this.messageDispatcher.sendMessage(this.source, res);	
	}
	
	public String getSource(){
		return this.source;
	}
	
	public String getDestination(){
		return this.destination;
	}
}
