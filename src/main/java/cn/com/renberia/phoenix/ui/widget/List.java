/*
 * A list widget whose items change only through commands sent to the UI context (add, remove,
 * clear), while counts, items, selection and colours go through attributes. Selection is kept
 * under one "selectedIndices" attribute that is written as either a single int or an int array.
 * The getters treat anything but an int array as no selection. Selected values come from a
 * separate "selectedValues" attribute.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;

import java.util.ArrayList;

/**
 * List which represents list widget.
 * 
 */
public class List extends Control {

	/**
	 * Items Selection Mode
	 * 
	 */
	public enum SelectionMode {
		SINGLE,
		SINGLE_INTERVAL,
		MULTI
	}

	public List(Control container) {
		super(container, null);
	}

	public List(Control container, Object[] args) {
		super(container, args);
	}

	public List(UIContext uiContext, Object[] args) {
		super(uiContext, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LIST;
	}

	/**
	 * 移除指定位置的条目
	 * 
	 * @param index
	 */
	public void removeItem(int index) {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { index });
	}

	/**
	 * 清除所有条目
	 */
	public void clear() {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.CLEAR, new Object[0]);
	}

	/**
	 * 添加一个条目
	 * 
	 * @param item
	 */
	public void addItem(String item) {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { item });
	}

	/**
	 * 
	 * 添加多个条目
	 * 
	 * @param items
	 */
	public void addItems(String[] items) {
		// Sends one ADD_ITEM command per element, in array order; a null array throws
		// NullPointerException before anything is sent.
		for (String item : items) {
			addItem(item);
		}
	}

	/**
	 * 获取总条数
	 * 
	 * @return
	 */
	public int getItemCount() {
		return (int) getAttribute("itemCount");
	}

	/**
	 * 获取所有条目
	 * 
	 * @return
	 */
	public String[] getItems() {
		return (String[]) getAttribute("items");
	}

	/**
	 * 设置条目的选择模式
	 * 
	 * @param selectionMode
	 */
	public void setSelectionMode(SelectionMode selectionMode) {
		setAttribute("selectedMode", selectionMode);
	}

	/**
	 * 设置选中的索引
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// Stores a single boxed Integer, not an int array, under the same key as
		// setSelectedIndices. The getters below read only int arrays, so they return their empty
		// defaults if they get this Integer back.
		setAttribute("selectedIndices", index);
	}

	/**
	 * 设置多个选中的索引
	 * 
	 * @param indices
	 */
	public void setSelectedIndices(int[] indices) {
		setAttribute("selectedIndices", indices);
	}

	/**
	 * 获取选中时的索引
	 * 
	 * @return
	 */
	public int getSelectedIndex() {
		// Defaults to -1 for no selection. With indices {4, 7} it returns 4; with an empty array
		// or a non-array value it stays -1.
		int index = -1;
		Object selectedIndices = getAttribute("selectedIndices");
		if (selectedIndices instanceof int[]) {
			int[] indice = (int[]) selectedIndices;
			if (indice.length > 0) {
				index = indice[0];
			}
		}
		return index;
	}

	/**
	 * 获取所有选中时的索引
	 * 
	 * @return
	 */
	public int[] getSelectedIndices() {
		Object selectedIndices = getAttribute("selectedIndices");
		if (selectedIndices instanceof int[]) {
			return (int[]) selectedIndices;
		}
		// Returns a new empty array, not null, when nothing is selected, so callers can iterate
		// without a null check.
		return new int[0];
	}

	/**
	 * 获取所有选中时的值
	 * 
	 * @return
	 */
	public java.util.List<String> getSelectedValues() {
		Object[] selectionArray = (Object[]) getAttribute("selectedValues");

		java.util.List<String> result = new ArrayList<String>();
		// Each element is cast to String, so the attribute must be an Object array of strings; a
		// null attribute throws NullPointerException here.
		for (Object selectionValue : selectionArray) {
			String selectionValueStr = (String) selectionValue;
			result.add(selectionValueStr);
		}

		return result;
	}

	/**
	 * 获取选中时的值
	 * 
	 * @return
	 */
	public String getSelectedValue() {
		java.util.List<String> selectedValueList = getSelectedValues();
		// Returns the empty string, not null, when nothing is selected; otherwise it returns only
		// the first selected value.
		if (selectedValueList.size() == 0) {
			return "";
		} else {
			return selectedValueList.get(0);
		}
	}

	/**
	 * 设置选中时的背景颜色
	 * 
	 * @param background
	 */
	public void setSelectionBackground(Color background) {
		setAttribute("selectionBackground", background);
	}

	/**
	 * 获取选中时的背景颜色
	 * 
	 * @return
	 */
	public Color getSelectionBackground() {
		return (Color) getAttribute("selectionBackground");
	}

	/**
	 * 设置选中时的选择颜色
	 * 
	 * @param foreground
	 */
	public void setSelectionForeground(Color foreground) {
		setAttribute("selectionForeground", foreground);
	}

	/**
	 * 获取选中时的颜色
	 * 
	 * @return
	 */
	public Color getSelectionForeground() {
		return (Color) getAttribute("selectionForeground");
	}

	public void setBorder(Border border) {
		setAttribute("border", border);
	}

	public Border getBorder() {
		return (Border) getAttribute("border");
	}

}
