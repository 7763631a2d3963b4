package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class RadioGroup extends Composite {


	public RadioGroup(Container container) {
		super(container, null);

	}

	public RadioGroup(Container container, Object[] args) {
		super(container, args);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.RADIOGROUP;
	}
	
	/**
	 * 按索引选择组中某个项目
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		setAttribute( "selectedIndex", index);
	}

	/**
	 * 按值选择组中某个项目
	 * 
	 * @param value
	 */
	public void setSelectedValue(String value) {
		setAttribute( "selectedValue", value);
	}

	/**
	 * 获取选中项的索引，无选中项时返回-1
	 * 
	 * @return
	 */
	public int getSelectedIndex() {
		// Returns -1 when the attribute is missing or is not an Integer.
		int result = -1;
		Object index = getAttribute( "selectedIndex");
		if (index instanceof Integer) {
			result = (Integer) index;
		}
		return result;
	}

	/**
	 * 获取选中项的值
	 * @return
	 */
	public String getSelectedValue() {
		
		return (String) getAttribute( "selectedValue");
	}

	/**
	 * 为当前控件容器添加一个选项
	 * 
	 * @param text
	 *            文本描述
	 * @param value
	 *            对该选项的值
	 */
	public void addItem(String text, String value) {
		getUIContext().command(this, PHE.ACTIONS.ADD_ITEM,
				new Object[] { text, value });
	}

	protected static final String DEFAULT_SEPARATOR = "-";

	/**
	 * 使用默认的"-"号作为分割符，分割文本和值的缓存，添加列表项
	 * 
	 * @param items
	 */
	public void addItems(String[] items) {
		addItems(items, DEFAULT_SEPARATOR);
	}

	/**
	 * 分割文本和值的缓存，添加列表项<br/>
	 * 例如这里有两项，入参separator为"-"，则格式为"文本1-值1","文本2-值2",那么文本1将被设置成该项显示的文本，
	 * 值1将被设置为该项的值
	 * 
	 * @param separator
	 *            分割符
	 * @param items
	 */
	public void addItems(String[] items, String separator) {
		// A null or empty array adds nothing.
		if (null == items || items.length == 0) {
			return;
		}

		for (String item : items) {
			// Every item must contain the separator. Otherwise index is -1 and substring throws
			// StringIndexOutOfBoundsException.
			int index = item.indexOf(separator);
			String text = item.substring(0, index);
			// The whole separator after the match is skipped. So "A-1" gives "A" and "1", and a
			// longer separator leaves none of its characters in the value.
			String value = item.substring(index + separator.length());
			// The part before the separator becomes the displayed text and the rest becomes the
			// value.
			addItem(text, value);
		}
	}
	
	public int getSpacing(){
		// This is unboxed, so an unset attribute throws NullPointerException. The same holds for
		// getItemLayoutType.
		return (Integer)getAttribute("spacing");
	}

	public void setSpacing(int spacing){
		setAttribute("spacing", spacing);
	}
	
	public int getItemLayoutType(){
		return (Integer)getAttribute("layoutType");
	}
	
	public void setItemLayoutType(int layoutType){
		setAttribute("layoutType", layoutType);
	}
}
