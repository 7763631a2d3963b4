package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

public class Label extends Control implements ILabeled {

	public Label(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LABEL;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.renberia.phoenix.ui.widget.ILabeled#setText(java.lang.String)
	 */
	@Override
	public void setText(String text) {
		// Null is stored as an empty string, so text set through this method never reads back as
		// null. LinkLabel stores null as it is.
		if (text == null)
			text = "";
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
		// The stored Integer is unboxed, so alignment must be set before it is read.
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

	/**
	 * Sets control background image stretch type. Such as stretch horizontal or
	 * vertical, or keep format.
	 * 
	 * @param bgImageStretchType
	 *            The background stretchType of image.
	 */
	public void setBgImageStretchType( Container.StretchType bgImageStretchType ) {
		// Stored under backgroundImageStretchType, and the getter below reads the same key.
		setAttribute("backgroundImageStretchType", bgImageStretchType);
	}

	/**
	 * Retunes control background image stretch type. Such as stretch horizontal
	 * or vertical, or keep format.
	 * 
	 * @return StretchType The background stretchType of image.
	 */
	public Container.StretchType getBgImageStretchType() {
		return (Container.StretchType) getAttribute("backgroundImageStretchType");
	}

}
