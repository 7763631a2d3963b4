/*
 * Carries the editor under validation and its current input value to a Validator.
 */
package cn.com.renberia.phoenix.ui.swing.custom.input;

/**
 * <p>
 * 验证器验证事件
 */
public class ValidateEvent {

	public InputEditor component;

	/**
	 * 当前输入框的值
	 */
	public String inputValue;

}
