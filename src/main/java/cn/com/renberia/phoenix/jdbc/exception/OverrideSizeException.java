/*
 * Checked exception that carries an optional message and cause; each constructor hands them
 * straight to Exception without adding any state.
 */
package cn.com.renberia.phoenix.jdbc.exception;

/**
 *  批量操作超过DBAccessor默认批量操作的capatity、导致重载缓存后依旧出现异常
 *
 */
public class OverrideSizeException extends Exception {
	
	private static final long serialVersionUID = 5733084139548128708L;
	
	public OverrideSizeException() {}
	
	public OverrideSizeException(String message) {
		super(message);
	}
	
	public OverrideSizeException(String message, Exception e) {
		super(message, e);
	}
}
