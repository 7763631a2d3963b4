/*
 * Pairs each serialization format with a one-byte id and a lowercase text name, read back through
 * id() and text().
 */
package cn.com.renberia.phoenix.commons.serializable;

public enum Protocol {
	JSON((byte)0, "json"), AVRO((byte)1, "avro");
	
	private byte id;
	private String text;

	private Protocol(byte id, String text) {
		this.id = id;
		this.text = text;
	}
	
	public byte id() {
		return id;
	}

	public String text() {
		return text;
	}
	

}
