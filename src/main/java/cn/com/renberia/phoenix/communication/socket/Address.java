/*
 * Turns address text into a node of communication type and address: parse trims and lowercases the
 * text, picks the type from its scheme prefix, and keeps the whole text.
 */
package cn.com.renberia.phoenix.communication.socket;

/**
 * 地址节点
 * 
 */
public class Address {
	private CommType type;
	private String address;

	/**
	 * Address 构造方法
	 * @param type
	 * @param address
	 */
	public Address(CommType type, String address) {
		this.type = type;
		this.address = address;
	}

	/**
	 * 通信类型
	 * @return CommType
	 */
	public CommType getType() {
		return type;
	}

	/**
	 * address
	 * @return String
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Null or blank input gives null instead of an Address.
	 */
	public static Address parse(String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		int len = value.length();
		if (len == 0) {
			return null;
		}
		value = value.toLowerCase();

		CommType type = CommType.SOCKET;
		String address = value;
		if (value.startsWith("http://")) {
			type = CommType.HTTP;
		} else if (value.startsWith("https://")) {
			type = CommType.HTTPS;
		} else if (value.startsWith("sslsocket://")) {
			type = CommType.SSLSOCKET;
		} else {
			// Text with no known prefix, such as a bare "host:port", is SOCKET.
			type = CommType.SOCKET;
		}

		return new Address(type, address);
	}
}
