/*
 * Shows a borderless text field beside an icon label inside a component that can paint itself with
 * rounded corners. The wrapper forwards text, caret, selection, focus, enabled and editable calls
 * and all listener registrations to the inner field, and setBackground colours field, label and
 * wrapper alike so the corners blend. setArc sets the corner size and matching layout margins, and
 * paintComponent clips to a rounded rectangle cached by size and arc. Events handed to notifyEvent
 * are retargeted to the field.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui.part;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheGridLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheGridLayoutData;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * 带图标的文本框
 */
public class PartImageText extends JComponent implements IPart{	
	private static final long serialVersionUID = 8215294123256059249L;
	private JLabel imageLabel;
	private JTextField text;
	
	private int arc = 0;
	private int lastArc;
	/**
	 * Together with lastArc, records what the cached clip was built for, so paintComponent
	 * rebuilds it only when either changes.
	 */
	private Dimension lastSize;
	private Shape clip;
	
	private PheGridLayout layout = new PheGridLayout(2, false);
	
	public PartImageText() {
		// Zero spacing puts the icon flush against the text.
		layout.horizontalSpacing = 0;
		this.setLayout(layout);
		
		text = new PartTextField();
		PheGridLayoutData textLayoutData = new PheGridLayoutData(
				PHE.LAYOUT.FILL,
				PHE.LAYOUT.FILL,
				true, true); 
		this.add(text, textLayoutData);
		// The field drops its own border so the wrapper's rounded background is the only frame.
		text.setBorder(BorderFactory.createEmptyBorder());
		
		imageLabel = new JLabel();
		PheGridLayoutData ImgLabelLayoutData = new PheGridLayoutData(
				PHE.LAYOUT.FILL,
				PHE.LAYOUT.FILL,
				false, true); 
		this.add(imageLabel,ImgLabelLayoutData );
		// Opaque so the label paints the shared background colour instead of letting the parent
		// show through.
		imageLabel.setOpaque(true);
		imageLabel.setFocusable(false);
		
		// Starts the whole control in the text field's default background colour.
		Color textBg = text.getBackground();
		this.setBackground(textBg);
	}
		
	public JTextField getTextEditor(){
		return text;
	}
		
	public void reDraw(){
		text.repaint();
		this.repaint();
	}
	
	/**
	 * 设置圆角大小
	 * @param arc
	 */
	public void setArc(int arc) {
		this.arc = arc;
		
		// Margins are arc/4 rounded up, keeping the children off the curved corners; arc 10 gives
		// 2.5, so every margin becomes 3, while arc 8 gives exactly 2.
		double doubleMargin = arc / 4.0;
		int intMargin = (int)doubleMargin;
		if(doubleMargin > intMargin){
			intMargin++;
		}
		
		layout.marginLeft= intMargin;
		layout.marginRight = intMargin;
		layout.marginTop = intMargin;
		layout.marginBottom = intMargin;
		
		this.doLayout();
	}
	
	public double getArc() {
		return arc;
	}
	
	/**
	 * Flips on each rounded paint, so the parent repaint is requested only on every second call.
	 */
	private boolean repaintBgFlag = false;
	/* 重载此方法，实现圆角控件 */
	@Override
	public void paintComponent(Graphics g) {
		if (arc > 0) {			
			Dimension size = this.getSize();
			Point location = this.getLocation();
			
			// Repainting the parent region paints this component again; alternating the flag stops
			// that second paint from requesting yet another parent repaint.
			if(this.repaintBgFlag){
				// 重要：由于控件为圆角属性，需要重绘其父容器背景，防止残影
				Container container = this.getParent();
				if(container != null){
					container.repaint(location.x, location.y, size.width, size.height);
				}
				this.repaintBgFlag = false;
			}else{
				this.repaintBgFlag = true;
			}
			
			// getSize returns a new object, so the check uses equals; a null lastSize on the first
			// paint forces the clip to be built.
			if(!size.equals(this.lastSize) || arc != this.lastArc){
				clip = new RoundRectangle2D.Double(0,0, size.getWidth(), size.getHeight(), this.arc,
						this.arc);
				this.lastSize = size;
				this.lastArc = arc;
			}
			
			Graphics2D g2d = (Graphics2D)g;
			Shape oldClip = g2d.getClip();
			g2d.setClip(clip);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color oldColor = g2d.getColor();
			// Fills the rounded shape with getBackground, the text field's colour, before the
			// children paint on top.
			g2d.setColor(this.getBackground());
			g2d.fill(clip);
			g2d.setColor(oldColor);
			super.paintComponent(g2d);
			// Restoring the clip keeps the rounded shape from limiting later painting with this
			// Graphics.
			g2d.setClip(oldClip);			
		}else{
			// With arc 0 or negative, painting is the plain rectangular default.
			super.paintComponent(g);	
		}
	}
	
	public void setHorizontalAlignment(int alignment) {
		text.setHorizontalAlignment(alignment);
	}
	
	public int getHorizontalAlignment(){
		return text.getHorizontalAlignment();
	}
	
	/**
	 * text is null only until the constructor assigns it, so these checks only affect calls made
	 * during superclass construction, where setters do nothing and getters fall back to defaults.
	 */
	public void setCaretPosition(int position){
		if(text != null){
			text.setCaretPosition(position);
		}
	}
	
	public int getCaretPosition(){
		if(text != null){
			return text.getCaretPosition();
		}else{
			return 0;
		}
	}
	
	public void setImage(ImageIcon image){
		imageLabel.setIcon(image);
		
		// Re-lays out at once because the icon's size sets the label's width.
		this.doLayout();
	}
	
	public ImageIcon getImage(){
		// The cast assumes the icon was set through setImage or is null.
		return (ImageIcon)imageLabel.getIcon();
	}
	
	public void notifyEvent(final AWTEvent event) {
		if(text != null){
			// Retargets the event to the field before dispatching, so the field's listeners see it
			// as their own event.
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

	/**
	 * Focus goes to the inner field, so these calls never make the wrapper itself the focus owner.
	 */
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
	
	public void setBackground(final Color bgColor) {
		if(this.text != null){
			this.text.setBackground(bgColor);
		}
		if(this.imageLabel != null){
			this.imageLabel.setBackground(bgColor);
		}
		super.setBackground(bgColor);
	}
	
	/**
	 * Reports the field's colour, which setBackground keeps equal to the wrapper's own.
	 */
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
		super.setForeground(color);
	}
	
	public Color getForeground() {
		return super.getForeground();
	}

	/**
	 * Only the field is enabled or disabled; the wrapper and label keep their state, and isEnabled
	 * reports the field's.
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
	 * Listeners registered on the wrapper are attached to the field instead, so their events have
	 * the field as source and the wrapper's own listener lists stay empty.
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
	
	public void addMouseWheelListener(final MouseWheelListener mouseWheelListener) {
		if(this.text != null){
			this.text.addMouseWheelListener(mouseWheelListener);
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
	 * Unlike setSelectionStart, this and the methods below call the field with no null check.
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
	 * Does nothing on empty text; otherwise selects from 0 to the length, so "abc" selects 0 to 3.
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
