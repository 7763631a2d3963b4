package cn.com.renberia.phoenix.ui.swing.custom.gui.tree;

import javax.swing.tree.TreeCellRenderer;

/**
 * 复选树的单元格渲染器：能判断渲染组件内的一点是否落在复选框上。
 */
public interface CheckboxTreeCellRenderer extends TreeCellRenderer {

	/**
	 * @param x 渲染组件内的横坐标
	 * @param y 渲染组件内的纵坐标
	 */
	boolean isOnHotspot(int x, int y);
}
