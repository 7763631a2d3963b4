/*
 * Abstract focus listener with focusIn and focusOut callbacks and a trigger policy fixed at
 * construction.
 */
package cn.com.renberia.phoenix.ui.swing.custom.focus;

public abstract class PheFocusListener {

	private FocusTriggerPolicy triggerPolicy;

	/**
	* 构造方法
	*/
	public PheFocusListener() {
		// The default policy is Front.
		this.triggerPolicy = FocusTriggerPolicy.Front;
	}

	/**
	 * The policy is stored as given, null included.
	 */
	public PheFocusListener(FocusTriggerPolicy triggerPolicy) {
		this.triggerPolicy = triggerPolicy;
	}

	public FocusTriggerPolicy getTriggerPolicy() {
		return triggerPolicy;
	}

	/**
	* 焦点获取处理函数
	* @param e
	*/
	public abstract void focusIn(PheFocusEvent e);

	/**
	* 焦点丢失处理函数
	* @param e
	*/
	public abstract void focusOut(PheFocusEvent e);

}
