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

	/**
	 * The parent is typed as Control, not Container as in most sibling widgets.
	 */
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
		Boolean editable = (Boolean) getAttribute("editable");
		return editable;
	}
	
	/**
	* <p>Description:添加下拉列表项，需要手动添加多个不同枚举项 </p>
	* @param item 下拉列表项
	 */
	public void addItem(String item) {
		// Each call sends exactly one item. Nothing here filters duplicates, so the caller must
		// pass distinct items.
		UIContext context = this.getUIContext();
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
		// Sends the same command code as SearchText.clear.
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}

	public String getSelectedItem() {
		String item = (String) this.getAttribute("selectedItem");
		return item;
	}

	public void setSelectedItem(String item) {
		setAttribute("selectedItem", item);
	}

	public int getSelectedIndex() {
		// Unboxing throws NullPointerException if "selectedIndex" holds null. The same applies to
		// getItemCount and getEditable.
		Integer index = (Integer) this.getAttribute("selectedIndex");
		return index;
	}

	public void setSelectedIndex(int index) {
		setAttribute("selectedIndex", index);
	}

	public int getItemCount() {
		Integer count = (Integer) this.getAttribute("itemCount");
		return count;
	}

	public String[] getItems() {
		// Returns an array, whereas SearchText stores its "items" as a List, so the same key holds
		// different types in the two widgets.
		String[] items = (String[]) this.getAttribute("items");
		return items;
	}

	public void setRequisite(boolean requisite) {
		setAttribute("requisite", requisite);
	}

	public boolean isRequisite() {
		Boolean requisite = (Boolean) getAttribute("requisite");
		return requisite;
	}

	public void setBorder(Border border) {
		setAttribute("border", border);
	}

	public Border getBorder() {
		Border border = (Border) this.getAttribute("border");
		return border;
	}

	@Override
	public void setHoverBorder(Border border) {
		setAttribute("hoverBorder", border);
	}

	@Override
	public Border getHoverBorder() {
		Border border = (Border) this.getAttribute("hoverBorder");
		return border;
	}

	@Override
	public void setFocusedBorder(Border border) {
		setAttribute("focusedBorder", border);
	}

	@Override
	public Border getFocusedBorder() {
		Border border = (Border) this.getAttribute("focusedBorder");
		return border;
	}

	@Override
	public void setFocusedBackground(Color color) {
		setAttribute("focusedBackground", color);
	}

	@Override
	public Color getFocusedBackground() {
		Color color = (Color) this.getAttribute("focusedBackground");
		return color;
	}

}
