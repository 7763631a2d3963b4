/*
 * Inherits all behaviour from PheImageButton without overriding anything.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

/**
 * 手风琴的标题栏：带普通、悬停、按下、选中四种图片的按钮，选中时显示选中图片。
 */
public class PheAccordionBar extends PheImageButton {
	private static final long serialVersionUID = 1L;
}
