package cn.com.renberia.phoenix.ui.swing.custom.input;

/**
 * 校验触发策略
 **/
public enum ValidateTriggerPolicy {
	/**
	 * Validator's no-argument constructor chooses Front.
	 */
	Front,             //只前置验证
	Both,              //前置+巡检
	BothWhereNotEmpty; //非空时前置+巡检
}
