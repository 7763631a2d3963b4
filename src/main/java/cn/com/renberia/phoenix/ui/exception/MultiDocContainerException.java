/*
 * Checked exception for multi-document container failures, built from a message and optionally an
 * underlying cause.
 */
package cn.com.renberia.phoenix.ui.exception;

/**
 * 对多文档布局容器抛出的异常
 * 
 */
public class MultiDocContainerException extends Exception {

	private static final long serialVersionUID = 3753278772652899918L;

	public MultiDocContainerException(String message) {
		super(message);
	}

	public MultiDocContainerException(String message, Throwable cause) {
		super(message, cause);
	}
}
