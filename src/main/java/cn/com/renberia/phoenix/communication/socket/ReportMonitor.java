/*
 * Sends interim progress reports for a message still being processed back to the peer that sent
 * it. Each report reuses the stored message id so the peer can match it to its request, and goes
 * out through the dispatcher, which connects if needed and stamps the session id before encoding.
 */
package cn.com.renberia.phoenix.communication.socket;

import cn.com.renberia.phoenix.communication.IReportMonitor;
import cn.com.renberia.phoenix.communication.Message;
import cn.com.renberia.phoenix.communication.constant.ContentType;
import cn.com.renberia.phoenix.communication.constant.MessageType;
import cn.com.renberia.phoenix.communication.constant.ProtocolConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理汇报监
 * 
 */
public class ReportMonitor implements IReportMonitor, ProtocolConstants {

	private String source;
	private String destination;
	private String messageId;
	private SocketMessageDispatcher messageDispatcher;

	/**
	 * ReportMonitor 构造
	 * 
	 * @param source
	 * @param destination
	 * @param messageId
	 * @param messageDispatcher
	 */
	public ReportMonitor(String source, String destination, String messageId, SocketMessageDispatcher messageDispatcher) {
		this.source = source;
		this.destination = destination;
		this.messageId = messageId;
		this.messageDispatcher = messageDispatcher;
	}

	public void report(Object content, ContentType contentType) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("msgT", MessageType.Response.value());
		// des is set to the original source so the report travels back to the requester.
		headers.put("des", source);
		headers.put("id", messageId);
		headers.put("cnT", contentType.value());
		headers.put("stC", "100"); // 100-继续,处理中
		Message res = new Message(headers, content);
		messageDispatcher.sendMessage(res);
	}

	public String getSource() {
		return source;
	}

	public String getDestination() {
		return destination;
	}
}
