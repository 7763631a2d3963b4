/*
 * Pairs a stored key with a display label; toString returns the label, so a combo box shows the
 * label text.
 */
package cn.com.renberia.phoenix.preference.client.ui;

/**
 * 下拉框的选项：保存的键与显示的文字
 */
public class KeyValue {

	private Object key;
	private String label;

	public KeyValue(Object key, String label) {
		this.key = key;
		this.label = label;
	}

	public Object getKey() {
		return key;
	}

	@Override
	public String toString() {
		return label;
	}
}
