/*
 * Unchecked exception thrown by Layout.hasBindContainer when the layout has no container or its
 * container is disposed.
 */
package cn.com.renberia.phoenix.ui.layouts.exception;

/**
 * 容器未绑定到布局上
 */
public class UnBindContainerException extends RuntimeException {

	private static final long serialVersionUID = 1578555659965453081L;
	
	public UnBindContainerException(String message) {
		super(message);
	}

	public UnBindContainerException(String message, Throwable cause) {
		super(message,cause);
	}

}
