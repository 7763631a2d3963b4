/*
 * A JToolBar tagged as an IPart, built with a caller-chosen orientation and otherwise unchanged.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import javax.swing.JToolBar;

/**
 * 工具栏
 * 
 *  
 */
public class PartToolBar extends JToolBar implements IPart {
	private static final long serialVersionUID = -7953365083049126572L;
	
	/**
	 * JToolBar accepts only HORIZONTAL or VERTICAL here and throws IllegalArgumentException
	 * otherwise.
	 */
	public PartToolBar(int orientation) {
		super(orientation);
	}
}
