/*
 * Button control whose properties all live behind Control's setAttribute and getAttribute, keyed
 * by strings; the class declares no fields of its own. Getters cast the returned Object, and the
 * primitive ones (isSelected, the alignment and position getters, isAvarice) also unbox it, so a
 * missing value throws NullPointerException. It reports the BUTTON class and gives Control null
 * construction arguments.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

public class AbstractButton extends Control implements ILabeled {

	public AbstractButton(Container container) {
		super(container, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.BUTTON;
	}

	
	public void setText(String text) {
		// Null is sent as "", so the text attribute is always given a string.
		if (text == null) 
			text = "";
		
		this.setAttribute("text", text);
	}
	
	public String getText() {
		return (String)this.getAttribute("text");
	}

	public void setSelected(boolean selected) {
		this.setAttribute("selected", selected);
	}

	public boolean isSelected() {
		return (Boolean)this.getAttribute("selected");
	}
	
	/**
	 * Normal, disabled, hover, pressed and selected images each use their own key, and a null
	 * clears just that one.
	 */
	public void setImage(Image image) {
		this.setAttribute("image", image);
	}

	public Image getImage() {
		return (Image)this.getAttribute("image");
	}
	
	public Image getDisabledImage() {
		return (Image)this.getAttribute("disabledImage");
	}

	public void setDisabledImage(Image disabledImage) {
		this.setAttribute("disabledImage", disabledImage);
	}

	public Image getHoverImage() {
		return (Image)this.getAttribute("hoverImage");
	}

	public void setHoverImage(Image hoverImage) {
		this.setAttribute("hoverImage", hoverImage);
	}
	
	public Image getPressedImage() {
		return (Image)this.getAttribute("pressedImage");
	}
	
	public void setSelectedImage(Image selectedImage) {
		this.setAttribute("selectedImage", selectedImage);
	}
	
	
	public Image getSelectedImage() {
		return (Image)this.getAttribute("selectedImage");
	}

	public void setPressedImage(Image pressedImage) {
		this.setAttribute("pressedImage", pressedImage);
	}

	public void setTextPosition(int position) {
		this.setAttribute("textPosition", position);
	}

	/**
	 * Reads the same "textPosition" key that setTextPosition writes.
	 */
	public int getTextPostion() {
		return (Integer)this.getAttribute("textPosition");
	}
	
	public void setVerticalAlignment(int alignment) {
		this.setAttribute("verticalAlignment", alignment);
	}
	
	public int getVerticalAlignment() {
		return (Integer)this.getAttribute("verticalAlignment");
	}
	
	public void setHorizontalAlignment(int alignment) {
		this.setAttribute("horizontalAlignment", alignment);
	}
	
	public int getHorizontalAlignment() {
		return (Integer)this.getAttribute("horizontalAlignment");
	}
	
	public boolean isAvarice() {
		return (Boolean) this.getAttribute("avarice");
	}

	public void setAvarice(boolean avarice) {
		this.setAttribute("avarice", avarice);
	}

	@Override
	public void setAlignment(int alignment) {
		this.setAttribute("alignment", alignment);
	}

	@Override
	public int getAlignment() {
		return (Integer)this.getAttribute("alignment");
	}
}
