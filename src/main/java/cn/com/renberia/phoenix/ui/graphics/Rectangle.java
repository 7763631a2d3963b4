/*
 * Mutable public fields set by the constructor as given, so negative width or height is not
 * rejected.
 */
package cn.com.renberia.phoenix.ui.graphics;

/**
 * 矩形区域：左上角坐标和宽高
 */
public class Rectangle {

	public int x;

	public int y;

	public int width;

	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
