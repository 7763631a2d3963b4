/*
 * A panel holding one disabled, right-aligned, bold 24-point text field that starts at "0" and
 * shows a calculator result.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 功能:配置计算结果框的样式
 */
class ResultStr extends JPanel {
	
	JTextField rsStr = new JTextField("0");
	
	ResultStr() {
		
		rsStr.setHorizontalAlignment(JTextField.RIGHT);
		rsStr.enable(false);	// 把计算器计算结果装入一个不能修改的文本框
		rsStr.setFont(new Font("宋体", Font.BOLD, 24));
		setLayout(new BorderLayout());	// add rsStr to JPanel
		add(rsStr, BorderLayout.CENTER);// rs在计算器面板中的位置
	}
}
