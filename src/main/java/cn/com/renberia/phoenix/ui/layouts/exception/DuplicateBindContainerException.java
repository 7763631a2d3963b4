/*
 * Unchecked exception that Layout.mBindContainer throws when a layout that already has a container
 * is bound again.
 */
package cn.com.renberia.phoenix.ui.layouts.exception;

public class DuplicateBindContainerException extends RuntimeException {

	private static final long serialVersionUID = -5209504467122567510L;

	public DuplicateBindContainerException(String message) {
		super(message);
	}

	public DuplicateBindContainerException(String message, Throwable cause) {
		super(message,cause);
	}
}
