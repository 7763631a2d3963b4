/*
 * Absolute bounds as public fields, set by the constructor and open to direct change afterwards;
 * no value is checked.
 */
package cn.com.renberia.phoenix.ui.layout;

/**
 * XY布局中控件的绝对位置和大小
 */
public class XYLayoutData extends LayoutData {

	public int x;

	public int y;

	public int width;

	public int height;

	public XYLayoutData(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
