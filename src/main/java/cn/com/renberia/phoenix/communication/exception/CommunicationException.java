/*
 * Checked exception for communication failures, optionally wrapping a cause.
 * SocketClientMsgChannel.send throws it when no connection can be made and when a send fails.
 */
package cn.com.renberia.phoenix.communication.exception;

/**
 * 通信异常
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
