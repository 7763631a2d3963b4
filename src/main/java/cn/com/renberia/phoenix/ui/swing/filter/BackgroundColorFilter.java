/*
 * Replaces each pixel that equals one packed ARGB value with 0, which is fully transparent.
 */
package cn.com.renberia.phoenix.ui.swing.filter;

import java.awt.image.RGBImageFilter;

/**
 * 滤色：把与给定颜色（alpha、红、绿、蓝）相同的像素变为透明，用于去除图片背景色。
 */
public class BackgroundColorFilter extends RGBImageFilter {

	private final int color;

	public BackgroundColorFilter(int alpha, int red, int green, int blue) {
		this.color = (alpha << 24) | (red << 16) | (green << 8) | blue;
		// Because x and y are ignored, RGBImageFilter may filter an indexed palette once instead
		// of every pixel.
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		return rgb == color ? 0 : rgb;
	}
}
