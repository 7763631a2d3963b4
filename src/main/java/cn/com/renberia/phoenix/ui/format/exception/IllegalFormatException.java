/*
 * Checked exception carrying a message, thrown by DigitFormat when text is not all digits.
 */
package cn.com.renberia.phoenix.ui.format.exception;

/**
 * 格式化或反格式化时输入不合法
 */
public class IllegalFormatException extends Exception {

	private static final long serialVersionUID = 3183405816453260211L;

	public IllegalFormatException(String message) {
		super(message);
	}
}
