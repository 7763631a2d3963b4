/*
 * A scroll pane whose viewport always shows a single PanelContentPane, with font, colours,
 * background image, alpha, enablement and focus forwarded to that content so the panel behaves
 * like the composite inside it. Scroll bars start hidden, and setScrolled switches both between
 * as-needed and never. The content's preferred size decides whether anything can scroll: without a
 * layout it is the bounding box of its children, and with fill or border layout it equals the
 * outer panel's size.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IContainer;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;

public class PhePanel extends JScrollPane implements IContainer,IControl {
	
	private static final long serialVersionUID = -7077157840476854954L;
	protected MObject mControl;
		
	/**
	 * Overridden setters can run from JScrollPane's own constructor before this field is assigned,
	 * which is why the forwarding methods check content for null and fall back to super.
	 */
	private PheComposite content=new PanelContentPane();	
	/**
	 * Mirrors the last setScrolled call; false matches the never-show policies set in the
	 * constructor.
	 */
	private boolean scrolled;	
	JScrollPaneHelper jScrollPaneHelper;
		
	public class PanelContentPane extends PheComposite{		
		private static final long serialVersionUID = 1L;
		
		/**
		 * An explicitly set preferred size always wins over the computed one.
		 */
		public Dimension getPreferredSize() {
			if (isPreferredSizeSet()) {
				return super.getPreferredSize();
			}
			LayoutManager layout = getLayout();
			if (layout == null) {
				Component[] children = getComponents();
				// Without a layout, the size is the furthest right and bottom edge of any child
				// plus the border insets; children at (10,10,50,20) and (40,5,30,60) give 70x65
				// with the empty border set in the constructor.
				int x = 1;
				int y = 1;
				if (children != null) {
					for (int i = 0; i < children.length; i ++) {
						Component child = children[i];
						Rectangle rec = child.getBounds();
						int edge = rec.x + rec.width;
						if (x < edge) {
							x = edge;
						}
						edge = rec.y + rec.height;
						if (y < edge) {
							y = edge;
						}
					}
					Border border = getBorder();
					if (border != null) {
						Insets insets = border.getBorderInsets(this);
						x += insets.left + insets.right;
						y += insets.top + insets.bottom;
					} else {
						// With no border a fixed 2-pixel margin is added in each direction.
						x += 2;
						y += 2;
					}
					return new Dimension(x, y);
				} else {
					return super.getPreferredSize();
				}		
			} else {
				// Fill and border layouts report the outer panel's size, so the view matches the
				// viewport and never overflows it.
				if(layout instanceof PheFillLayout){
					return PhePanel.this.getSize();
				}else if(layout instanceof BorderLayout){
					return PhePanel.this.getSize();
				}else{
					return layout.preferredLayoutSize(this);
				}
			}
		}			
	}
	
	/**
	 * Both the scroll pane and its viewport are made non-opaque and borderless, so what the
	 * content paints is what shows.
	 */
	public PhePanel(){	
		Border border=BorderFactory.createEmptyBorder();
		content.setBorder(border);
		JViewport viewport = new JViewport();	
		this.setOpaque(false);		
		viewport.setOpaque(false);
		viewport.setView(content);
		this.setViewport(viewport);			
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		this.setBorder(BorderFactory.createEmptyBorder());			
		scrolled=false;
		this.jScrollPaneHelper=new  JScrollPaneHelper(this);
		jScrollPaneHelper.setScrolled(true);
	}
	
	public PheComposite getContent(){
		return this.content;
	}
		
	/**
	 * Only the content becomes the focus cycle root, matching where focus requests are sent.
	 */
	public void setFocusCycleRoot(boolean focusCycleRoot){
		content.setFocusCycleRoot(focusCycleRoot);	
	}

	
	/**
	 * True shows each scroll bar only when the content's preferred size exceeds the viewport;
	 * false hides both.
	 */
	public void setScrolled(boolean scrolled){
		this.scrolled=scrolled;
		if(scrolled){
			this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		} else {
			this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
	}
	
	public boolean isScrolled(){
		return this.scrolled;
	}

	public void setFont(Font font){
			if(content!=null)
				content.setFont(font);
			else
				super.setFont(font);
	}
		
	public Font getFont(){
		  if(content!=null)
				 return content.getFont();
			 return super.getFont();
	}
		
	public void setForeground(Color color){
			if(content!=null)
				content.setForeground(color);
			else
				super.setForeground(color);
	}
	 
	public Color getForeground(){
		if(content!=null)
			return content.getForeground();
		return super.getForeground();
	}
	
	public void setBackground(Color color){			
		if(content!=null)
			content.setBackground(color);
		else
			super.setBackground(color);
	}
	public Color getBackground(){
		if(content!=null)
			return content.getBackground();		
		return super.getBackground();		 
	}
	
	public void setBackgroundImage(ImageIcon bgImage){
		if(content!=null)
			content.setBackgroundImage(bgImage);
	}
	
	public ImageIcon getBackgroundImage(){	
		if(content!=null)
			return content.getBackgroundImage();
		return null;
	}
	
	public void setBgImageStretchType(Container.StretchType stretchType){
		if(content!=null)
			content.setBgImageStretchType(stretchType);		
	}
	 
	/**
	 * When there is no content, TILE and an alpha of 1 are reported as defaults.
	 */
	public Container.StretchType getBgImageStretchType(){
		if(content!=null)
			return content.getBgImageStretchType();
		return Container.StretchType.TILE;
	}
	
	public void setAlpha(float alpha){
		if(content!=null)
			content.setAlpha(alpha);
	}
	
	public float getAlpha(){
		if(content!=null)
			return content.getAlpha();		
		return 1;			
	}
	  
	/**
	 * Enablement is set on both the content and the scroll pane, while isEnabled reads the scroll
	 * pane's own state.
	 */
	public void setEnabled(boolean enabled){
		if(content!=null)
			content.setEnabled(enabled);						
		super.setEnabled(enabled);		
	}
		
	public boolean isEnabled(){
		return super.isEnabled();
	}
		
	public void requestFocus(){
		if(content!=null)
			content.requestFocus();  
		else
			super.requestFocus();
	}
	
	public boolean requestFocusInWindow(){
		if(content!=null)
			return content.requestFocusInWindow();  
		return super.requestFocusInWindow();			
	}
	
	/**
	 * Focus is reported for the content, not for the scroll pane wrapper.
	 */
	public boolean isFocusOwner(){
		if(content!=null)
			return content.isFocusOwner();  		
		return false;
	}
	
	public boolean isFocusable(){
		if(content!=null)
			return content.isFocusable();  
		return super.isFocusable();	
	}
	
	public void setFocusable(boolean focusable){
		if(content!=null)
			content.setFocusable(focusable);   
		super.setFocusable(focusable);		
	}
	
	
	public void setArc(int arc){
		content.setArc(arc);
	}
	
	public int getArc(){
		return content.getArc();
	}	
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl=mControl;
	}
	
	@Override
	public MObject mControl() {
		return this.mControl;
	}
}
