/*
 * Calendar widget proxy that sends each visual property to the native side as a named attribute
 * through Control.setAttribute, and sends per-date label colours and a pop-up window as UIContext
 * commands. None of the image, colour and font setters here has a matching getter, so those values
 * can't be read back through this class.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;

// Calendar
public class Calendar extends Control {

	/**
	 * Passes null constructor arguments to Control, while the second constructor forwards the
	 * caller's args unchanged.
	 */
	public Calendar(Container container) {
		super(container, null);
	}

	public Calendar(Container container, Object[] args) {
		super(container, args);
	}
	
	
	public MClass mClass() {
		return PHE.MCLASSES.CALENDAR;
	}
	
	/**
	 * Reads the "date" attribute as a String. setDateImage writes an Image under the same key.
	 */
	public String getselectDate(){
		return (String)this.getAttribute("date");
	}
	
	/**
	 * Sends the text lines and both colours as command 59.
	 */
	public void popWindow(String[] text, Color color1, Color color2) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.POP_WINDOW, new Object[]{ text, color1, color2 });
	}
	
	/**
	 * The date is sent as separate year, month and day ints. Set and clear redraw afterwards, but
	 * get does not.
	 */
	public void setDateLabelColor(int year, int month, int day, Color color){
		UIContext context = this.getUIContext();
		// Month and day go out as given, with no range check in this class.
		context.command(this, PHE.ACTIONS.SET_DATE_LABEL_COLOR, new Object[]{ year, month, day, color });
		this.redraw();
	}
	
	public Color getDateLabelColor(int year, int month, int day){
		UIContext context = this.getUIContext();
		// The command's reply is cast to Color, so a reply of any other type throws
		// ClassCastException.
		return (Color)context.command(this, PHE.ACTIONS.GET_DATE_LABEL_COLOR, new Object[]{ year, month, day });
		
	}
	
	public void clearDateLabelColor(int year, int month, int day){
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.CLEAR_DATE_LABEL_COLOR, new Object[]{ year, month, day });
		this.redraw();
	}

	
	public void setTitleFont(Font font) {
		this.setAttribute("titleFont", font);
	}

	public void setTitleBackground(Image image) {
		this.setAttribute("titleBackground", image);
	}
	
	public void setWeekBackground(Image image) {
		this.setAttribute("weekBackground", image);
	}
	
	public void setTodayForeground(Color color) {
		this.setAttribute("todayForeground", color);
	}
	
	public void setWeekForeground(Color color) {
		this.setAttribute("weekForeground", color);
	}

	public void setLeftArrow(Image image) {
		this.setAttribute("leftArrow", image);
	}
	
	public void setLeftArrowHover(Image image) {
		this.setAttribute("leftArrowHover", image);
	}

	public void setRightArrow(Image image) {
		this.setAttribute("rightArrow", image);
	}
	
	public void setRightArrowHover(Image image) {
		this.setAttribute("rightArrowHover", image);
	}

	public void setDateDisableImage(Image image) {
		// The attribute key is "dateDisable", without the "Image" suffix of the method name.
		this.setAttribute("dateDisable", image);
	}
	
	public void setDateImage(Image image) {
		this.setAttribute("date", image);
	}
	
	public void setDateClickImage(Image image) {
		// Writes "dateClick", and like the other image setters a null image is passed on as is.
		this.setAttribute("dateClick", image);
	}

}
