/*
 * Layout data holding one insertion index, read through getIndex.
 */
package cn.com.renberia.phoenix.ui.layout;

/**
 * Box布局中控件的位置，-1表示添加到末尾
 */
public class BoxLayoutData extends LayoutData {

	private int index = -1;

	public BoxLayoutData() {
	}

	public int getIndex() {
		return index;
	}
}
