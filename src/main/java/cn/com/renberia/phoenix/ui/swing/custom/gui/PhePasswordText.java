/*
 * A password input built on AbstractInputEditor whose editor is a PartPasswordField able to paint
 * with rounded corners. getValue and setValue convert between the field's char array and a String,
 * and setValue reports each change through notifyValueChanged; the other methods forward to
 * inputEditor.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartPasswordField;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPasswordField;
import javax.swing.border.Border;

public class PhePasswordText extends AbstractInputEditor<JPasswordField> implements IControl{
		
	private static final long serialVersionUID = -5174407454071967075L;	
	protected MObject mControl;

	@Override
	protected JPasswordField createInputEditor() {
		// When the wrapper's arc is positive, paints the parent's background under the dirty area
		// and then clips the field's own painting to a rounded rectangle.
		return new PartPasswordField(){
			private static final long serialVersionUID = -7400348670387552697L;
			// The rounded clip is cached and rebuilt only when the field's size or the arc differs
			// from the last paint.
			private int lastArc;
			private Dimension lastSize;
			private Area clip;

			public void paintComponent(Graphics g) {
				if (PhePasswordText.this.arc > 0) {
					Graphics2D g2d = (Graphics2D) g;
					Shape oldClip = g2d.getClip();

					Component parent = PhePasswordText.this.getParent();
					if (parent != null) {
						//for draw background image
						Rectangle parentRec = PhePasswordText.this.getBounds();
						Rectangle rec = getBounds();
						Rectangle clip = oldClip.getBounds();

						// Moves the dirty rectangle into parent coordinates by adding the
						// wrapper's and the field's offsets; wrapper at (100,50), field at (2,2)
						// and clip at (0,0) copy from (102,52).
						int x = parentRec.x + rec.x + clip.x;
						int y = parentRec.y + rec.y + clip.y;
						int width = clip.width;
						int height = clip.height;

						BufferedImage bgImg = PheUIUtil.copyBackground(parent, x, y, width, height);
						
						g2d.drawImage(bgImg, clip.x, clip.y, this);
					}

					Dimension size = getSize();
					if (!size.equals(lastSize) || PhePasswordText.this.arc != lastArc) {
						this.clip = new Area(new RoundRectangle2D.Double(0, 0, size.getWidth(), size.getHeight(),
								PhePasswordText.this.arc, PhePasswordText.this.arc));
						lastSize = size;
						lastArc = PhePasswordText.this.arc;
					}
					// Intersecting with the existing clip keeps painting inside both the repaint
					// area and the rounded shape.
					Area area = new Area(oldClip);
					area.intersect(this.clip);
					g2d.setClip(area);
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

					super.paintComponent(g2d);
					// The previous clip is restored so later painting on this Graphics is not cut
					// to the rounded shape.
					g2d.setClip(oldClip);
				} else {
					super.paintComponent(g);
				}
			}
		};
	}
	
	/**
	 * Rebuilds the text from the field's char array; an empty field gives "".
	 */
	public String getValue(){
		char[] passwords=inputEditor.getPassword();
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<passwords.length;i++){
			sb.append(passwords[i]);
		}
		return sb.toString();
	}
	
	
	public void setValue(String value){
		// The old text is read before replacing it so the change notification carries both values.
		String oldValue=getValue();
		inputEditor.setText(value);
		notifyValueChanged(oldValue, value);
	}	
		
	public void setEditable(boolean editable) {	
		inputEditor.setEditable(editable);
	}
	
	public boolean isEditable() {	
		return inputEditor.isEditable();
	}
	
	public void setHorizontalAlignment(int alignment) {
		inputEditor.setHorizontalAlignment(alignment);
	}
	
	public int getHorizontalAlignment() {
		return inputEditor.getHorizontalAlignment();
	}
	
	public void setSelectionStart(int selectionStart) {
		inputEditor.setSelectionStart(selectionStart);
	}
	
	public int getSelectionStart() {
		return inputEditor.getSelectionStart();
	}
	
	public void setSelectionEnd(int selectionEnd) {
		inputEditor.setSelectionEnd(selectionEnd);
	}
	
	public int getSelectionEnd() {
		return inputEditor.getSelectionEnd();
	}
	
	/**
	 * Applies the border to the inner field rather than to this wrapper.
	 */
	public void setBorder(Border border) {
		inputEditor.setBorder(border);
	}
	
	public void replaceSelection(String content) {
		inputEditor.replaceSelection(content);
	}
	
	public String getSelectedText() {
		return inputEditor.getSelectedText();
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
