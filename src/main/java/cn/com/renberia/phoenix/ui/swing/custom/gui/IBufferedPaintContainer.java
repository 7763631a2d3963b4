/*
 * Lets a container report whether it is transparent and expose its cached background image.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.image.BufferedImage;

/**
 * 缓存背景绘制结果的容器：透明时子组件可取其背景缓存来绘制自己的背景。
 */
public interface IBufferedPaintContainer {

	boolean isTransparent();

	BufferedImage getBgPaintBuffer();
}
