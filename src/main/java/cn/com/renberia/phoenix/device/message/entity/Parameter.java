/*
 * Both fields are set once by the constructor and only read afterwards, so an instance never
 * changes.
 */
package cn.com.renberia.phoenix.device.message.entity;

/**
 * 外设请求中带名称的参数。
 */
public class Parameter {
	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
