package cn.com.renberia.phoenix.ui.swing.custom.input;

/**
 * <p>
 * 输入验证设置
 */
public abstract class Validator {

	public Object data;

	private ValidateTriggerPolicy triggerPolicy;

	public Validator(){
		this.triggerPolicy = ValidateTriggerPolicy.Front;
	}

	/**
	 * A null policy is stored as given, and getTriggerPolicy then returns null.
	 */
	public Validator(ValidateTriggerPolicy triggerPolicy) {
		this.triggerPolicy = triggerPolicy;
	}

    public ValidateTriggerPolicy getTriggerPolicy() {
        return triggerPolicy;
    }

    /**
	 * 输入验证事件
	 * 
	 * @param event 当前组件事件
	 * @return true 验证通过 false 验证失败
	 */
	public abstract boolean validate(ValidateEvent event);

}
