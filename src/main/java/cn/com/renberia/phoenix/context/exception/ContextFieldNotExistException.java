/*
 * Checked exception built from a message, with an optional cause, so callers must catch or declare
 * it.
 */
package cn.com.renberia.phoenix.context.exception;

public class ContextFieldNotExistException extends Exception {

	private static final long serialVersionUID = -6895869422763030964L;

	public ContextFieldNotExistException(String message) {
		super(message);
	}

	public ContextFieldNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

}
