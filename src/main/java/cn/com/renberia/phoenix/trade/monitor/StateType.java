/*
 * Three severity levels passed when recording a trade state, each with a fixed display label
 * returned by text().
 */
package cn.com.renberia.phoenix.trade.monitor;

public enum StateType {
	
	/** 信息 */
	INFO("信息"),
	/** 警告 */
	WARN("警告"),
	/** 错误 */
	ERROR("错误");
	
	private final String text;
	
	private StateType(String text) {
		this.text = text;
	}
	
	public String text() {
		return text;
	}
}
