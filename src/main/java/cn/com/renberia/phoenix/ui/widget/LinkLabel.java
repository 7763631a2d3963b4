/*
 * A link label that implements ILabeled by storing text, image, alignment and text position in the
 * control's attributes. Unlike Label, setText stores a null text as given instead of replacing it
 * with an empty string.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

public class LinkLabel extends Control implements ILabeled {

	public LinkLabel(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LINK_LABEL;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.renberia.phoenix.ui.widget.ILabeled#setText(java.lang.String)
	 */
	@Override
	public void setText(String text) {
		setAttribute("text", text);
	}

	@Override
	public String getText() {
		return (String) getAttribute("text");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.renberia.phoenix.ui.widget.ILabeled#setImage(cn.com.renberia.phoenix.ui
	 * .resource.Image)
	 */
	@Override
	public void setImage(Image image) {
		setAttribute("image", image);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.com.renberia.phoenix.ui.widget.ILabeled#getImage()
	 */
	@Override
	public Image getImage() {
		return (Image) getAttribute("image");
	}

	@Override
	public void setAlignment(int alignment) {
		setAttribute("alignment", alignment);
	}

	@Override
	public int getAlignment() {
		// Casting the Object to int unboxes an Integer, so this method and getTextPostion need the
		// attribute to hold an Integer; any other type throws ClassCastException.
		return (int) getAttribute("alignment");
	}

	@Override
	public void setTextPosition(int position) {
		setAttribute("textPosition", position);
	}

	@Override
	public int getTextPostion() {
		return (int) getAttribute("textPosition");
	}

}
