/*
 * Multi-line text control that reports its own widget class and overrides the Text accessors so
 * the text and the editable flag are kept as named control attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * MultiLineText 多行文本控件
 */
public class MultiLineText extends Text {

	/**
	 * MultiLineText
	 * 
	 * @param container
	 */
	public MultiLineText(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MULTI_LINE_TEXT;
	}

	/**
	 * setEditable
	 * 
	 * @param editable
	 */
	@Override
	public void setEditable(boolean editable) {
		setAttribute("editable", editable);
	}

	/**
	 * isEditable
	 * 
	 * @return
	 */
	@Override
	public boolean isEditable() {
		// If the attribute value is null, the unboxing cast throws NullPointerException, so the
		// flag should be set before it is read.
		return (Boolean)getAttribute("editable");
	}

	/**
	 * setText
	 * 
	 * @param text
	 */
	@Override
	public void setText(String text) {
		setAttribute("text", text);
	}

	/**
	 * getText
	 * 
	 * @return
	 */
	@Override
	public String getText() {
		return (String)getAttribute("text");
	}

}
