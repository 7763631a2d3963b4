/*
 * Immutable pair of response content and its ContentType, built and returned by services such as
 * PlatformInternalService.run.
 */
package cn.com.renberia.phoenix.communication;

import cn.com.renberia.phoenix.communication.constant.ContentType;

/**
 * 响应消息
 */
public class ResponseMessage {

	private Object content;

	private ContentType contentType;

	public ResponseMessage(Object content, ContentType contentType) {
		this.content = content;
		this.contentType = contentType;
	}

	public Object getContent() {
		return content;
	}

	public ContentType getContentType() {
		return contentType;
	}
}
