/*
 * Inherits all behaviour from CardLayout unchanged and declares only the serial version.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.CardLayout;

/**
 * 多文档容器的页面布局：每页以页面id为名称，show(容器, id) 显示该页。
 */
public class MultiDocCardLayout extends CardLayout {
	private static final long serialVersionUID = 1L;
}
