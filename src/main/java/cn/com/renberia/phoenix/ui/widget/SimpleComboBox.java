/*
 * Models a simple drop-down box whose editability, selection, requirement flag and borders are
 * attributes on the control. The item list changes only through addItem, removeItem and clear,
 * which send commands through the UIContext. The items, itemCount and selection are read back as
 * attributes, and items comes back as a String array.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;

/**
 * a primitive class for SimpleComboBox Widget of UI Metamodel
 * 
 */
public class SimpleComboBox extends Control implements ITextSurface {

	public SimpleComboBox(Control parent) {
		super(parent, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SIMPLE_COMBO_BOX;
	}

	public void setEditable(boolean editable) {
		setAttribute("editable", editable);
	}

	public boolean getEditable() {
		return (Boolean) getAttribute("editable");
	}
	
	/**
	* <p>Description:添加下拉列表项，需要手动添加多个不同枚举项 </p>
	* @param item 下拉列表项
	 */
	public void addItem(String item) {
		UIContext context = this.getUIContext();
		// The item is the sole command argument, and nothing in this class records it, so getItems
		// and getItemCount reflect only what their attributes hold.
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { item });
	}

	/**
	* <p>Description:删除下拉列表项 </p>
	* @param item 下拉列表项
	 */
	public void removeItem(String item) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[] { item });
	}

	public void clear() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}

	public String getSelectedItem() {
		return (String) this.getAttribute("selectedItem");
	}

	/**
	 * The selection can be set by item text or by index, and each is a separate attribute; this
	 * class does not keep the two in step.
	 */
	public void setSelectedItem(String item) {
		setAttribute("selectedItem", item);
	}

	public int getSelectedIndex() {
		return (Integer) this.getAttribute("selectedIndex");
	}

	public void setSelectedIndex(int index) {
		setAttribute("selectedIndex", index);
	}

	public int getItemCount() {
		// The stored Integer is unboxed, so a null itemCount attribute throws
		// NullPointerException.
		return (Integer) this.getAttribute("itemCount");
	}

	public String[] getItems() {
		return (String[]) this.getAttribute("items");
	}

	public void setRequisite(boolean requisite) {
		setAttribute("requisite", requisite);
	}

	public boolean isRequisite() {
		return (Boolean) getAttribute("requisite");
	}

	public void setBorder(Border border) {
		setAttribute("border", border);
	}

	public Border getBorder() {
		return (Border) this.getAttribute("border");
	}

	@Override
	public void setHoverBorder(Border border) {
		setAttribute("hoverBorder", border);
	}

	@Override
	public Border getHoverBorder() {
		return (Border) this.getAttribute("hoverBorder");
	}

	@Override
	public void setFocusedBorder(Border border) {
		setAttribute("focusedBorder", border);
	}

	@Override
	public Border getFocusedBorder() {
		return (Border) this.getAttribute("focusedBorder");
	}

	@Override
	public void setFocusedBackground(Color color) {
		setAttribute("focusedBackground", color);
	}

	@Override
	public Color getFocusedBackground() {
		return (Color) this.getAttribute("focusedBackground");
	}

}
