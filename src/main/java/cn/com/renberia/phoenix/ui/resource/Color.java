/*
 * Three int components that cannot change once the constructor stores them, read through getters.
 * The constructor does not clamp values.
 */
package cn.com.renberia.phoenix.ui.resource;

/**
 * 颜色资源，红绿蓝三个分量(0-255)
 */
public class Color extends Resource {

	private int red;

	private int green;

	private int blue;

	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
