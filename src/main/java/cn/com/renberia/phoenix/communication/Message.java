/*
 * Holds a message's header map and content object. The map given to the constructor is used
 * directly, so setHeader and changes made through getHeaders affect the caller's map too.
 */
package cn.com.renberia.phoenix.communication;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息:报文头键值与内容
 */
public class Message {

	/**
	 * 报文头,getHeaders返回本表(编码时会从中移除msgT/stC)
	 */
	private Map<String, String> headers;

	private Object content;

	public Message(Map<String, String> headers, Object content) {
		this.headers = headers;
		this.content = content;
	}

	public String getHeader(String key) {
		return headers.get(key);
	}

	public void setHeader(String key, String value) {
		headers.put(key, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Object getContent() {
		return content;
	}

	/**
	 * 复制报文头,内容共用
	 */
	@Override
	public Message clone() {
		return new Message(new HashMap<String, String>(headers), content);
	}
}
