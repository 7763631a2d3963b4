/*
 * Inherits all behaviour from BorderLayout unchanged and declares only the serial version.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import java.awt.BorderLayout;

/**
 * 边界布局，与 java.awt.BorderLayout 相同（"North"、"Center" 等约束）。
 */
public class PheBorderLayout extends BorderLayout {
	private static final long serialVersionUID = 1L;
}
