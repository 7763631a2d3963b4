/*
 * Represents one tab of a TabContainer, with title, image and tooltip text held as attributes; the
 * shorter constructors pass null for the values they omit.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * a primitive class for TabPage Widget of UI Metamodel
 * 
 */
public class TabPage extends Panel {

	public TabPage(TabContainer parent) {
		this(parent, null, null, null);
	}

	public TabPage(TabContainer parent, String title) {
		this(parent, title, null, null);
	}

	public TabPage(TabContainer parent, String title, Image image) {
		this(parent, title, image, null);
	}

	public TabPage(TabContainer parent, String title, Image image, String tooltipText) {
		// Every constructor ends here, so each page is created with a three-element attributes
		// array in the order title, image, tooltip text, with null where a value was not given.
		super(parent, new Object[] { title, image, tooltipText });
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.TAB_PAGE;
	}

	public void setTitle(String title) {
		setAttribute("title", title);
	}

	public String getTitle() {
		return (String) getAttribute("title");
	}

	public void setImage(Image image) {
		setAttribute("image", image);
	}

	public Image getImage() {
		return (Image) getAttribute("image");
	}

	public void setTooltipText(String tooltipText) {
		setAttribute("toolTipText", tooltipText);
	}

	public String getTooltipText() {
		return (String) getAttribute("toolTipText");
	}

	@Override
	public void setVisible(boolean visible) {
		// visibility changes are ignored for tab pages
	}

}
