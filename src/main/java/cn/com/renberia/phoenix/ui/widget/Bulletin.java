/*
 * Container whose items are id/text pairs added with ADD_ITEM and removed by id with REMOVE_ITEM,
 * or all at once with CLEAR. The text is replaced by what TradeInternationalUtil.getProperties
 * returns before it is sent. Display settings (interval, orientation, images, hover color,
 * spacing) are attributes stored by the peer, and the getters cast and unbox them.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Image;

public class Bulletin extends Container {
	
	
	public MClass mClass() {
		return PHE.MCLASSES.BULLETIN;
	}
	
	public Bulletin(Container container) {
		super(container, null);
	}
	
	/**
	 * Distinct bits, so both together is their OR: 1 | 2 = 3.
	 */
	public static final int RIGHT_TO_LEFT = 1;
	public static final int BOTTOM_TO_TOP = 1 << 1;

	public void add(String id, String text) {
		UIContext context = this.getUIContext();
		// The peer receives getProperties' result, not the raw text.
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[]{ id, TradeInternationalUtil.getProperties(text) });
	}
	
	public void remove(String id) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_ITEM, new Object[]{ id });
	}
	
	public void clear() {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR, null);
	}
	
	public void setInterval(long interval) {
		this.setAttribute("interval", interval);
	}
	
	public long getInterval() {
		// setInterval boxes a Long, and this cast expects the peer to return the same type.
		return (Long)this.getAttribute("interval");
	}
	
	public void setOrientation(int orientation) {
		this.setAttribute("orientation", orientation);
	}
	
	public int getOrientation() {
		return (Integer)this.getAttribute("orientation");
	}
	
	public Image getHoverImage() {
		return (Image)this.getAttribute("hoverImage");
	}
	
	public void setHoverImage(Image hoverImage) {
		this.setAttribute("hoverImage", hoverImage);
	}
	
	public Image getImage() {
		return (Image)this.getAttribute("image");
	}

	public void setImage(Image image) {
		this.setAttribute("image", image);
	}
	
	public Color getHoverColor() {
		return (Color)this.getAttribute("hoverColor");
	}
	
	public void setHoverColor(Color hoverColor) {
		this.setAttribute("hoverColor", hoverColor);
	}
	public int getSpacing() {
		return (Integer)this.getAttribute("spacing");
	}
	
	public void setSpacing(int spacing) {
		this.setAttribute("spacing", spacing);
	}
	
	
}
