/*
 * Ways to handle a finished verification, each carrying the lowercase text returned by text().
 */
package cn.com.renberia.phoenix.ui.policy;

public enum PostVerifyHandlePolicy {
	DIALOG("dialog"),
	BUBBLE("bubble"),
	CUSTOM("custom");
	
	private final String text;
	
	private PostVerifyHandlePolicy(String text) {
		this.text = text;
	}
	
	public String text() {
		return text;
	}
}
