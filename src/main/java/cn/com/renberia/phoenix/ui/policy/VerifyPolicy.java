/*
 * Stages at which input verifiers run, used as keys in TextModel; text() gives each stage's
 * camel-case name string.
 */
package cn.com.renberia.phoenix.ui.policy;

public enum VerifyPolicy {
	PRE_INPUT_CHECK("preInputCheck"),
	INPUT_CHECK("inputCheck"),
	POST_INPUT_CHECK("postInputCheck"),
	POST_INPUT_CHECK_BOTH("postInputCheckBoth"),
	POST_INPUT_CHECK_BOTH_NOTEMPTY("postInputCheckBothNotEmpty");
	
	private final String text;
	
	private VerifyPolicy(String text) {
		this.text = text;
	}
	
	public String text() {
		return text;
	}
}
