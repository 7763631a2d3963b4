/*
 * Puts a wrapping text area in a scroll pane and lets the pane stand in for it: text, selection,
 * focus, font, colour, enabled and editable calls and listener registrations go to the inner area
 * rather than the scroll pane. notifyEvent retargets an incoming event to the area and dispatches
 * it there.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 可滚动文本框
 */
public class PartScrolledTextArea extends JScrollPane implements IPart{
	private static final long serialVersionUID = -6572308143181815097L;
	
	/**
	 * Null while the JScrollPane constructor runs, so any override called then does nothing or
	 * falls back to the scroll pane's own state.
	 */
	private JTextArea text;
	
	public PartScrolledTextArea() {
		text = new PartTextArea();
		// With line wrap the area tracks the viewport width, so long lines wrap instead of needing
		// horizontal scrolling.
		text.setLineWrap(true);
		
		this.setViewportView(text);
	}
	
	/**
	 * Setting the source first makes the area's listeners see the event as coming from the area.
	 */
	public void notifyEvent(final AWTEvent event) {		    
		if(text != null){
			event.setSource(this.text);
			this.text.dispatchEvent(event);
		}
	}
	
	public void setText(String text){
		this.text.setText(text);
	}
	
	public String getText(){
		return this.text.getText();
	}

	public void requestFocus() {
		if(this.text != null){
			this.text.requestFocus();
		}
	}
	
	public boolean requestFocusInWindow() {
		if(this.text != null){
			return this.text.requestFocusInWindow();
		}
		return false;
	}

	public boolean isFocusOwner() {
		if(this.text != null){
			return this.text.isFocusOwner();
		}
		return false;
	}
	
	/**
	 * Only the area changes colour; the scroll pane keeps its own, and getBackground reports the
	 * area's.
	 */
	public void setBackground(final Color bgColor) {
		if(this.text != null){
			this.text.setBackground(bgColor);
		}
	}

	/**
	 * The font goes to the area and getFont reports the area's, so the scroll pane's own font is
	 * not changed here.
	 */
	public void setFont(final Font font) {
		if(this.text != null){
			this.text.setFont(font);
		}
	}
	
	public Font getFont() {
		if(this.text != null){
			return this.text.getFont();
		}
		return super.getFont();
	}
	
	public Color getBackground() {
		if(this.text != null){
			return this.text.getBackground();
		}
		return super.getBackground();
	}
	
	public void setForeground(final Color color) {
		if(this.text != null){
			this.text.setForeground(color);
		}
	}
	
	public Color getForeground() {
		if(this.text != null){
			return this.text.getForeground();
		}
		return super.getForeground();
	}

	/**
	 * Only the area is enabled or disabled; the scroll pane itself is left as it is, and isEnabled
	 * reports the area's state.
	 */
	public void setEnabled(boolean enable) {
		if(this.text != null){
			this.text.setEnabled(enable);
		}
	}
	
	public boolean isEnabled() {
		if(this.text != null){
			return this.text.isEnabled();
		}
		return super.isEnabled();
	}
	
	public void setEditable(boolean editable) {
		if(this.text != null){
			this.text.setEditable(editable);
		}
	}
	
	public boolean isEditable() {
		if(this.text != null){
			return this.text.isEditable();
		}
		return false;
	}
	
	/**
	 * Listeners go to the area, so their events have the area as source.
	 */
	public void addKeyListener(final KeyListener keyListener) {
		if(this.text != null){
			this.text.addKeyListener(keyListener);
		}
	}
	
	public void removeKeyListener(final KeyListener keyListener) {
		if(this.text != null){
			this.text.removeKeyListener(keyListener);
		}
	}
	
	public void addMouseListener(final MouseListener mouseListener) {
		if(this.text != null){
			this.text.addMouseListener(mouseListener);
		}
	}

	public void removeMouseListener(final MouseListener mouseListener) {
		if(this.text != null){
			this.text.removeMouseListener(mouseListener);
		}
	}

	public void addMouseMotionListener(final MouseMotionListener mouseMotionListener) {
		if(this.text != null){
			this.text.addMouseMotionListener(mouseMotionListener);
		}
	}
	
	public void removeMouseMotionListener(final MouseMotionListener mouseMotionListener) {
		if(this.text != null){
			this.text.removeMouseMotionListener(mouseMotionListener);
		}
	}
	
	/**
	 * Unlike the other listener methods, a null area makes this one register on the scroll pane
	 * itself.
	 */
	public void addMouseWheelListener(final MouseWheelListener mouseWheelListener) {
		if(this.text != null){
			this.text.addMouseWheelListener(mouseWheelListener);
		} else {
			super.addMouseWheelListener(mouseWheelListener);
		}
	}
	
	public void removeMouseWheelListener(final MouseWheelListener mouseWheelListener) {
		if(this.text != null){
			this.text.removeMouseWheelListener(mouseWheelListener);
		}
	}
	
	public void addComponentListener(final ComponentListener componentListener) {
		if(this.text != null){
			this.text.addComponentListener(componentListener);
		}
	}
	
	public void removeComponentListener(final ComponentListener componentListener) {
		if(this.text != null){
			this.text.removeComponentListener(componentListener);
		}
	}
	
	public void addFocusListener(final FocusListener focusListener) {
		if(this.text != null){
			this.text.addFocusListener(focusListener);
		}
	}
	
	public void removeFocusListener(final FocusListener focusListener) {
		if(this.text != null){
			this.text.removeFocusListener(focusListener);
		}
	}
	
	public void setSelectionStart(int selectionStart) {
		if(this.text != null){
			this.text.setSelectionStart(selectionStart);
		}
	}
	
	/**
	 * No null check here, unlike setSelectionStart.
	 */
	public int getSelectionStart() {
		return this.text.getSelectionStart();
	}

	public void setSelectionEnd(int selectionEnd) {
		text.setSelectionEnd(selectionEnd);
	}
	
	public int getSelectionEnd() {
		return text.getSelectionEnd();
	}

	/**
	 * Empty text leaves the selection untouched; "hello" selects 0 to 5.
	 */
	public void selectAll() {
		String s = text.getText();
		if (s != null && s.length() > 0) {
			int start = 0;
			int end = s.length();
			
			text.setSelectionStart(start);
			text.setSelectionEnd(end);
		}
	}

	public void replaceSelection(String content) {
		text.replaceSelection(content);
	}

	public String getSelectedText() {
		return text.getSelectedText();
	}
}
