/*
 * A Swing button that paints one of several icons chosen from its mouse, key, focus, enabled and
 * selected state, with optional text laid out beside, over or on top of the image. Listeners
 * installed in the constructor move the int state among NONE, PRESSED and HOVER and repaint.
 * paintComponent then asks getPrefectImage for the matching icon, splits the text into lines with
 * parseText (HTML text is split at br tags), measures the lines with countTextMetrics and trims
 * overlong ones with cutExceedLengthText. Between startFlicker and stopFlicker a 450 ms Swing
 * timer toggles imageDisplayable so that the base image blinks. Action listeners are called
 * directly by fireActionListener rather than through the button model.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class PheImageButton extends AbstractButton implements IAvariceComponent,IFocusableComponent,IControl{
	private static final long serialVersionUID = -4727139504358932746L;
	
	private boolean isAvarice;
	protected Icon image;
	protected MObject mControl;
	protected Icon disabledImage;
	protected Icon hoverImage;
	protected Icon pressedImage;
	protected Icon selectedImage;
	/**
	 * Applied as a SRC_OVER composite to everything paintComponent draws, so 0.5f draws the image,
	 * text and background at half opacity.
	 */
	protected float alpha=1f;
	protected double arcw=0;
	protected double arch=0;
	protected boolean imageStretch=false;
	/**
	 * Expected to be AbstractButton LEFT, RIGHT, TOP or BOTTOM; any other value makes
	 * paintComponent center the text over the image.
	 */
	protected int textPosition=AbstractButton.CENTER;
	/**
	 * Holds one of the State constants; the listeners write it and getPrefectImage reads it to
	 * choose the icon.
	 */
	protected int state=State.NONE;
	protected List<PheFocusListener> focusListeners=new ArrayList<>();
	protected boolean flickerStatus=false;
	protected Timer timer;
	/**
	 * While flickering, the timer flips this flag and paintComponent skips drawing the image
	 * whenever it is false.
	 */
	protected boolean imageDisplayable=true;
	
	protected static interface State{
		public final int NONE=1;
		public final int PRESSED=2;
		public final int HOVER=3;
	}
	
	public PheImageButton() {
		super();
		setLayout(null);
		setDoubleBuffered(true);
		setBorder(BorderFactory.createEmptyBorder());
		setFocusable(true);
		setVerticalAlignment(AbstractButton.CENTER);
		setHorizontalAlignment(AbstractButton.CENTER);
		// isSelected and isEnabled are read from this model when the icon is chosen.
		setModel(new DefaultButtonModel());
		// Once started, the timer ticks every 450 ms; if flicker has been turned off it forces the
		// image visible again.
		timer=new Timer(450, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(flickerStatus){
					imageDisplayable=!imageDisplayable;
				}else{
					imageDisplayable=true;
				}
				repaint();
			}
			
		});
		// add mouse listener
		MouseAdapter monitorListener=new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Events already consumed by another listener leave the state unchanged.
				if( e.isConsumed() )
					return;
				state=State.PRESSED;
				repaint();
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				// 如果上次是按下状态，则触发事件
				if(state==State.PRESSED) {
					// Only a left-button release with an odd click count fires, so a double click
					// fires on the first release (count 1) but not on the second (count 2).
					if(!SwingUtilities.isLeftMouseButton(e)||(e.getClickCount()%2)!=1){
						return;
					}
					ActionEvent actionEvent=new ActionEvent(PheImageButton.this, ActionEvent.ACTION_PERFORMED, null, EventQueue.getMostRecentEventTime(), e.getModifiers());
					fireActionListener(actionEvent);
				}
				// The pointer is still over the button after a release inside it, so hover is
				// shown; if the pointer left first, mouseExited already set NONE and it stays
				// NONE.
				if(state!=State.NONE) {
					state=State.HOVER;
				}
				repaint();
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				state=State.HOVER;
				repaint();
			}
			@Override
			public void mouseExited(MouseEvent e) {
				state=State.NONE;
				repaint();
			}
		};
		addMouseListener(monitorListener);
		addMouseMotionListener(monitorListener);
		
		FocusListener focusListener=new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Clearing the state here keeps the pressed or hover image from staying up after
				// focus moves away.
				state=State.NONE;
				repaint();
			}
		};
		
		addFocusListener(focusListener);
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Any key shows the pressed image, but only releasing Enter fires an action.
				state=State.PRESSED;
				repaint();
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				int keyCode=e.getKeyCode();
				// The finally block returns the state to NONE for every key release, even if a
				// listener throws.
				try{
					if(state==State.PRESSED&&keyCode==KeyEvent.VK_ENTER){
						repaint();
						ActionEvent actionEvent=new ActionEvent(PheImageButton.this, ActionEvent.ACTION_PERFORMED, null, EventQueue.getMostRecentEventTime(), e.getModifiers());
						fireActionListener(actionEvent);
					}
				}finally{
					state=State.NONE;
				}
			}
		});
	}
	
	/**
	 * A disabled button drops the event; otherwise each registered listener is called in the order
	 * getActionListeners returns them.
	 */
	protected void fireActionListener(ActionEvent e){
		if(!isEnabled())
			return;
		ActionListener[] listeners = getActionListeners();
		if(listeners!=null&&listeners.length>0){
			for(ActionListener l:listeners){
				l.actionPerformed(e);
			}
		}
		
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}


	public float getAlpha() {
		return alpha;
	}

	public void setArc(double arc) {
		arch=arc;
		arcw=arc;
	}
	
	public double getArc(){
		return arch;
	}

	@Override
	public boolean isAvarice() {
		return isAvarice;
	}

	@Override
	public void setAvarice(boolean isAvarice) {
		this.isAvarice = isAvarice;
	}

	@Override
	public Icon getIcon() {
		return image;
	}

	/**
	 * Only the field is stored; nothing here repaints or fires a property change, so callers must
	 * repaint to show the new icon.
	 */
	@Override
	public void setIcon(Icon image) {
		this.image = image;
	}

	@Override
	public Icon getDisabledIcon() {
		return disabledImage;
	}

	@Override
	public void setDisabledIcon(Icon disabledImage) {
		this.disabledImage = disabledImage;
	}

	@Override
	public Icon getRolloverIcon() {
		return hoverImage;
	}

	@Override
	public void setRolloverIcon(Icon hoverImage) {
		this.hoverImage = hoverImage;
	}

	@Override
	public Icon getPressedIcon() {
		return pressedImage;
	}
	
	@Override
	public void setSelectedIcon(Icon selectedImage){
		this.selectedImage=selectedImage;
	}
	
	@Override
	public Icon getSelectedIcon(){
		return selectedImage;
	}

	@Override
	public void setPressedIcon(Icon pressedImage) {
		this.pressedImage = pressedImage;
	}

	public int getTextPosition() {
		return textPosition;
	}

	public boolean isImageStretch() {
		return imageStretch;
	}


	public void setImageStretch(boolean imageStretch) {
		this.imageStretch = imageStretch;
	}

	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}

	@Override
	public void addPheFocusListener(PheFocusListener focusListener) {
		focusListeners.add(focusListener);
	}

	/**
	 * Only the first equal entry is removed, so a listener added twice must be removed twice.
	 */
	@Override
	public void removePheFocusListener(PheFocusListener focusListener) {
		int index=focusListeners.indexOf(focusListener);
		if(index!=-1){
			focusListeners.remove(index);
		}
	}
	
	/**
	 * The live list is returned, so changes made by callers change the stored listeners.
	 */
	@Override
	public List<PheFocusListener> getPheFocusListeners(){
		return focusListeners;
	}
	
	/**
	 * Without an explicit size, this uses the current state's icon size, or 41x26 when there is no
	 * icon; text is not measured, so the size can change as the state changes.
	 */
	@Override
	public Dimension getPreferredSize(){
		if(isPreferredSizeSet()){
			return super.getPreferredSize();
		}
		int w=41;
		int h=26;
		ImageIcon img=getPrefectImage();
		if(img!=null){
			w=img.getIconWidth();
			h=img.getIconHeight();
		}
		return new Dimension(w, h);
	}
	
	/**
	 * Selected beats everything; an enabled button picks by state, a disabled one uses
	 * disabledImage, and a null choice falls back to the plain image; every icon is cast to
	 * ImageIcon. Example: enabled, focused, HOVER, with selectedImage null, gives hoverImage, and
	 * image if that is null too.
	 */
	protected ImageIcon getPrefectImage(){
		ImageIcon img=null;
		if(isSelected()) {
			img=(ImageIcon)selectedImage;
		}else if(isEnabled()){
			
			switch (state) {
			case State.NONE:
				img=(ImageIcon)image;
				break;
			case State.PRESSED:
				img=(ImageIcon)pressedImage;
				break;
			case State.HOVER:
				img=(ImageIcon)hoverImage;
				break;
			default:
				break;
			}
			// Focus replaces the NONE and HOVER choices with the selected or hover image, but a
			// press still shows pressedImage.
			if(isFocusOwner()&&state!=State.PRESSED){
				img=(ImageIcon)selectedImage;
				if(img==null){
					img=(ImageIcon)hoverImage;
				}
			}
		}else{
			img=(ImageIcon)disabledImage;
		}
		if(img==null){
			img=(ImageIcon)image;
		}
		return img;
	}
	
	/**
	 * Text that already fits, or has two or fewer characters, is returned as it is. Otherwise two
	 * characters are dropped, then one at a time, until the text plus "..." fits the limit. If
	 * nothing fits, the result is "...".
	 */
	protected String cutExceedLengthText(String text,Rectangle2D textRec,double limit,Graphics gc,Font font){
		if(textRec.getWidth()<limit){
			return text;
		}
		if(text.length()<=2){
			return text;
		}
		FontMetrics fc=getFontMetrics(font);
		// 先截去两个字符
		int endIndex=text.length()-2;
		text=text.substring(0, endIndex);
		String s=text+"...";
		Rectangle2D rec=fc.getStringBounds(s, gc);
		double textWidth=rec.getWidth();
		while(textWidth>limit&&text.length()>=0){
			endIndex=text.length()-1;
			if(endIndex<0) {
				break;
			}
			text=text.substring(0, endIndex);
			s=text+"...";
			rec=fc.getStringBounds(s, gc);
			textWidth=rec.getWidth();
		}
		return s;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Dimension size=getSize();
		float alpha=getAlpha();
		Graphics2D gc=(Graphics2D)g;
		gc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		gc.setColor(getBackground());
		
		ImageIcon img=getPrefectImage();
		// While flickering, the base image is used whatever the state, and the timer's flag alone
		// decides whether it is drawn.
		if(flickerStatus){
			img=(ImageIcon) image;
		}else{
			// Outside flicker the flag is reset, so a stopped timer cannot leave the image hidden.
			imageDisplayable=true;
		}
		
		
		String[] items = parseText(getText());
		if(img!=null){
			Double x=0.0;
			Double y=0.0;
			Double textX=0.0;
			Double textY=0.0;
			// The stretched image fills the whole component; the text block is centered, then
			// pushed to one edge by textPosition and clamped at 0 when wider or taller than the
			// component.
			if(imageStretch){
				if(imageDisplayable){
					gc.drawImage(img.getImage(), x.intValue(), y.intValue(), size.width, size.height, this);
				}
				if(items!=null){
					gc.setColor(getForeground());
					Font font=getFont();
					gc.setFont(font);
					TextMetrics textMetrics=countTextMetrics(gc, font, items);
					// 坐标起点
					textX=size.getWidth()/2.0-textMetrics.width/2.0;
					textY=size.getHeight()/2.0-textMetrics.height/2.0;
					// 根据设置不同产生不同效果
					if(textPosition==AbstractButton.LEFT){
						textX=0.0;
					}else if(textPosition==AbstractButton.RIGHT){
						textX=size.getWidth()-textMetrics.width;
						textX=textX<0?0:textX;
					}else if(textPosition==AbstractButton.TOP){
						textY=0.0;
					}else if(textPosition==AbstractButton.BOTTOM){
						textY=size.getHeight()-textMetrics.height;
						textY=textY<0?0:textY;
					}
					for(int i=0;i<items.length;i++) {
						String text=items[i];
						Rectangle2D rec=textMetrics.strMetrics[i];
						Double strX=textX;
						// getStringBounds returns a rectangle whose y is minus the ascent, so this
						// works out to textY plus the ascent. Example: y=-12 and height=16 give
						// centerY=-4, so the baseline falls 8+4=12 pixels below the line's top.
						Double strY=(textY)+rec.getHeight()/2.0-rec.getCenterY();
						// The limit is the width left from the text start to the right edge; lines
						// wider than that are cut with an ellipsis.
						double limit=size.getWidth()-strX;
						if(rec.getWidth()>limit){
							text=cutExceedLengthText(text,rec,limit,gc,font);
						}
						gc.drawString(text, strX.floatValue(), strY.floatValue());
						textY=textY+rec.getHeight();
					}
				}
			}else{
				// The image at its natural size and the text share one box of totalW by totalH.
				// x,y and textX,textY are offsets inside that box, and the alignments below then
				// place the box in the component.
				int w=img.getIconWidth();
				int h=img.getIconHeight();
				double totalW=w;
				double totalH=h;
				TextMetrics textMetrics=null;
				Font font=getFont();
				if(items!=null){
					gc.setFont(font);
					textMetrics=countTextMetrics(gc, font, items);
					if(textPosition==AbstractButton.LEFT){
						textX=0.0;
						// textX is 0 here, so the image starts right after the widest line.
						// Example: text 50 wide and a 32x32 image give x=50 and totalW=82.
						x=textX+textX+textMetrics.width;
						totalW=w+textMetrics.width;
						// textY即文本所占据的区域，y即图片所占据的区域
						if(textMetrics.height>h){
							y=(textMetrics.height-h)/2.0;
							textY=0.0;
							totalH=textMetrics.height;
						}else{
							y=0.0;
							// h/2 is integer division. Example: h=31 with text height 16 gives
							// textY=15-8=7.
							textY=y+h/2-textMetrics.height/2.0;
							totalH=h;
						}
					}else if(textPosition==AbstractButton.RIGHT){
						x=0.0;
						textX=x+w;
						totalW=w+textMetrics.width;
						if(textMetrics.height>h){
							y=(textMetrics.height-h)/2.0;
							textY=0.0;
							totalH=textMetrics.height;
						}else{
							y=0.0;
							textY=y+h/2-textMetrics.height/2.0;
							totalH=h;
						}
					}else if(textPosition==AbstractButton.TOP){
						textY=0.0;
						y=textY+textMetrics.height;
						totalH=h+textMetrics.height;
						if(textMetrics.width>w){
							textX=0.0;
							x=(textMetrics.width-w)/2.0;
							totalW=textMetrics.width;
						}else{
							x=0.0;
							textX=(w-textMetrics.width)/2.0;
							totalW=w;
						}
					}else if(textPosition==AbstractButton.BOTTOM){
						y=0.0;
						textY=y+h;
						totalH=h+textMetrics.height;
						if(textMetrics.width>w){
							textX=0.0;
							x=(textMetrics.width-w)/2.0;
							totalW=textMetrics.width;
						}else{
							x=0.0;
							textX=(w-textMetrics.width)/2.0;
							totalW=w;
						}
					}else{
						if(textMetrics.height>h){
							y=(textMetrics.height-h)/2.0;
							textY=0.0;
							totalH=textMetrics.height;
						}else{
							y=0.0;
							textY=y+h/2-textMetrics.height/2.0;
							totalH=h;
						}
						if(textMetrics.width>w){
							textX=0.0;
							x=(textMetrics.width-w)/2.0;
							totalW=textMetrics.width;
						}else{
							x=0.0;
							textX=(w-textMetrics.width)/2.0;
							totalW=w;
						}
					}
				}
				// Example: a component 100 wide with totalW 82 and CENTER alignment gives
				// startX=9; RIGHT gives 18.
				int horizontalAlignment=getHorizontalAlignment();
				int verticalAlignment=getVerticalAlignment();
				
				double startX=0.0;
				double startY=0.0;
				if(horizontalAlignment==AbstractButton.LEFT){
					startX=0.0;
				}else if(horizontalAlignment==AbstractButton.RIGHT){
					startX=1.0*(size.width-totalW);
				}else{
					startX=(size.width-totalW)/2.0;
				}
				if(verticalAlignment==AbstractButton.TOP){
					startY=0.0;
				}else if(verticalAlignment==AbstractButton.BOTTOM){
					startY=1.0*(size.height-totalH);
				}else{
					startY=(size.height-totalH)/2.0;
				}
				// Any failure while drawing the image is swallowed, so the text is still painted.
				try{
					if(imageDisplayable){
						gc.drawImage(img.getImage(), (int)(startX+x), (int)(startY+y), this);
					}
				}catch(Throwable e){
					
				}
				if(items!=null){
					gc.setColor(getForeground());
					for(int i=0;i<items.length;i++) {
						String text=items[i];
						// textMetrics is set whenever items is non-null, so this read has a value.
						Rectangle2D rec=textMetrics.strMetrics[i];
						Double strX=textX;
						Double strY=(textY)+rec.getHeight()/2.0-rec.getCenterY();
						// startX is subtracted as well, because the text is offset by the box
						// position before it is drawn.
						double limit=size.getWidth()-strX-startX;
						if(rec.getWidth()>limit){
							text=cutExceedLengthText(text,rec,limit,gc,font);
						}
						gc.drawString(text, (float)(startX+strX.floatValue()), (float)(startY+strY.floatValue()));
						textY=textY+rec.getHeight();
					}
				}
			}
		}else{
			// With no icon at all, the background color set above fills the component and the text
			// block is centered on it.
			gc.fillRect(0, 0, size.width, size.height);
			if(items!=null){
				gc.setColor(getForeground());
				Font font=getFont();
				gc.setFont(font);
				TextMetrics textMetrics=countTextMetrics(gc, font, items);
				// 坐标起点
				Double x=(size.width-textMetrics.width)/2.0;
				Double y=(size.height-textMetrics.height)/2.0;
				for(int i=0;i<items.length;i++) {
					String text=items[i];
					Rectangle2D rec=textMetrics.strMetrics[i];
					Double strX=x;
					Double strY=(y)+rec.getHeight()/2.0-rec.getCenterY();
					double limit=size.getWidth()-strX;
					if(rec.getWidth()>limit){
						text=cutExceedLengthText(text,rec,limit,gc,font);
					}
					gc.drawString(text, strX.floatValue(), strY.floatValue());
					y=y+rec.getHeight();
				}
			}
		}
	}
	
	/**
	 * The block width is the widest line and its height is the sum of the line heights; each
	 * line's bounds are kept for the baseline and cut calculations during painting.
	 */
	protected TextMetrics countTextMetrics(Graphics gc,Font font,String[] items){
		TextMetrics textMetrics=new TextMetrics();
		Rectangle2D[] strMetrics=new Rectangle2D[items.length];
		double w=0;
		double h=0;
		FontMetrics fc=getFontMetrics(font);
		for(int i=0;i<items.length;i++){
			String item=items[i];
			Rectangle2D rec=fc.getStringBounds(item, gc);
			strMetrics[i]=rec;
			h+=rec.getHeight();
			double tmp=rec.getWidth();
			if(w<tmp){
				w=tmp;
			}
		}
		textMetrics.strMetrics=strMetrics;
		textMetrics.height=h;
		textMetrics.width=w;
		return textMetrics;
	}
	
	/**
	 * Null or empty text returns null, so no text is painted. Text starting with "<html>" or
	 * "<HTML>" is parsed into lines, and any other casing or a parse failure falls back to the raw
	 * string as a single line.
	 */
	protected String[] parseText(String text){
		if(text!=null&&text.length()!=0){
			if(text.startsWith("<html>")||text.startsWith("<HTML>")){
				try{
					HTMLEditorKit.Parser parser = new ParserDelegator();
					SimpleHtmlCallback htmlCallback=new SimpleHtmlCallback();
					parser.parse(new StringReader(text),htmlCallback, true);
					return htmlCallback.getData();
				}catch(Throwable e){
					
				}
			}
			return new String[]{text};
		}
		return null;
	}
	
	protected static class TextMetrics{
		public double width;
		public double height;
		public Rectangle2D[] strMetrics;
	}
	
	/**
	 * Only text and br tags are kept: each br starts a new line, and all other tags are dropped.
	 */
	protected static class SimpleHtmlCallback extends HTMLEditorKit.ParserCallback{
		private List<StringBuilder> strList=new ArrayList<StringBuilder>();
		private int index;
		
		public SimpleHtmlCallback() {
			strList.add(new StringBuilder(""));
			index=0;
		}
		
		@Override
	    public void handleText(char[] data, int pos) {
			// Text pieces that arrive before the next br are joined with no separator.
			String item=new String(data);
			StringBuilder sb=strList.get(index);
			sb.append(item);
	    }
		@Override
		public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos){
			if(HTML.Tag.BR.equals(t)){
				strList.add(new StringBuilder(""));
				index++;
			}
		}
		
		public String[] getData(){
			String[] items=new String[strList.size()];
			for(int i=0;i<strList.size();i++){
				StringBuilder sb=strList.get(i);
				items[i]=sb.toString();
			}
			return items;
		}
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl=mControl;
	}

	@Override
	public MObject mControl() {
		return mControl;
	}


	/**
	 * start the flicker
	 */
	public void startFlicker(){
		
		// The image keeps blinking until stopFlicker is called.
		this.flickerStatus=true;
		timer.start();
	}

	/**
	 * stop the flicker
	 */
	public void stopFlicker(){
		// Once stopped, the next paint forces imageDisplayable back to true because flickerStatus
		// is now false.
		this.flickerStatus=false;
		timer.stop();
	}

}
