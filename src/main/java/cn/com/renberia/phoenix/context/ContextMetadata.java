/*
 * Immutable name and value pair. Both fields are final and set once, and neither is checked for
 * null.
 */
package cn.com.renberia.phoenix.context;

/**
 * 元数据，名称和值组成的不可变对
 */
public final class ContextMetadata {
	/**元数据名称*/
	private final String name;
	/**元数据值*/
	private final Object value;

	public ContextMetadata(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
