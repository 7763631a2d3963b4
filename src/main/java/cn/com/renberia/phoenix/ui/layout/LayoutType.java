/*
 * Four corner positions, each pairing left or right with top or bottom.
 */
package cn.com.renberia.phoenix.ui.layout;

/**
 * 布局类型
 */
public enum LayoutType {
	LeftTop,
	LeftBottom,
	RightTop,
	RightBottom;
}
