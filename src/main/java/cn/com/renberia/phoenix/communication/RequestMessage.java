/*
 * Holds what a service receives for one incoming message: the sender's address, the payload and
 * its parsed content type. All are set once in the constructor and only read afterwards.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ContentType;

/**
 * 请求消息
 */
public class RequestMessage{
    private String source;
	private Object content;
	private ContentType contentType;
	
	public RequestMessage(String source,Object content, ContentType contentType){
		this.source = source;
		this.content = content;
		this.contentType = contentType;
	}
	
	public String getSource(){
		return this.source;
	}
	
	public Object getContent(){
		return this.content;
	}
	
	public ContentType getContentType(){
		return contentType;
	}
}
