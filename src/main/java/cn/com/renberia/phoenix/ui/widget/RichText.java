/*
 * Rich text editor control. Editability, plain text, border and background image are attributes,
 * while document content travels as bytes through GET_CONTENT and SET_CONTENT commands.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;

public class RichText extends Control {

	public RichText(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.RICH_TEXT;
	}

	/**
	 * 设置编辑器为编辑状态，可以输入，或者为读操作状态，只能用来查看
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		setAttribute("editable", editable);
	}

	/**
	 * 编辑器当前的文档内容是否可以编辑
	 * 
	 * @return
	 */
	public boolean isEditable() {
		return (Boolean) getAttribute("editable");
	}

	/**
	 * isZip is the only argument sent, and the command's reply is cast to a byte array.
	 */
	public byte[] getTextContent(boolean isZip) {
		UIContext context = getUIContext();
		return (byte[]) context.command(this,
				PHE.ACTIONS.GET_CONTENT, new Object[] { isZip });
	}

	/**
	 * Content and its isZip flag are sent together, in that order.
	 */
	public void setTextContent(byte[] content, boolean isZip) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.SET_CONTENT,
				new Object[] { content, isZip });
	}

	public void setText(String text) {
		setAttribute("text", text);
	}

	public String getText() {
		return (String) getAttribute("text");
	}

	/**
	 * Builds a Color from the three components and hands it to the inherited Color setter.
	 */
	public void setBackground(int red, int green, int blue) {
		setBackground(new Color(red, green, blue));
	}

	/**
	 * Stored under the backgroundImage attribute; the method keeps this spelling.
	 */
	public void setBackgoundImage(Image image) {
		setAttribute("backgroundImage", image);
	}

	/**
	 * 设置是否显示边框
	 * 
	 * @param isShow
	 */
	public void setShowBorder(boolean isShow) {
		setAttribute("isShowBorder", isShow);
	}

	/**
	 * 返回当前的边框是否显示
	 * 
	 * @return
	 */
	public boolean isShowBorder() {
		return (Boolean) getAttribute("isShowBorder");
	}
}
