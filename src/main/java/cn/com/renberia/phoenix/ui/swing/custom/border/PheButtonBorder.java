/*
 * Paints a two-ring button border whose colours follow the button state, drawn square or rounded.
 * The constructor fixes the arc sizes and three inner/outer colour pairs. On each paint,
 * paintBorder picks a pair from the ButtonModel and draws an outer 1-pixel outline, then an inner
 * one. The fixed 2-pixel insets reserve room for both rings.
 */
package cn.com.renberia.phoenix.ui.swing.custom.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;

/**
 * 按钮-自定义边界（Button-CustomButtonBorder）.<br>
 * 自定义边界颜色和弧度等
 */
public class PheButtonBorder extends AbstractBorder {
	private static final long serialVersionUID = -4550898215214652126L;
	/**
	 * Arc width and height of the corners; when both are 0 or less the border is drawn square.
	 */
	protected int arcw = 0;
	protected int arch = 0;

	private Color innerColor;
	private Color outerColor;
	private Color hoverInnerColor;
	private Color hoverOuterColor;
	private Color focusedInnerColor;
	private Color focusedOuterColor;

	/**
	 * 构造函数:设置边界的各种颜色.
	 */
	public PheButtonBorder(int arcw, int arch, Color innerColor,
			Color outerColor, Color hoverInnerColor, Color hoverOuterColor,
			Color focusedInnerColor, Color focusedOuterColor) {
		this.arcw = arcw;
		this.arch = arch;
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		this.hoverInnerColor = hoverInnerColor;
		this.hoverOuterColor = hoverOuterColor;
		this.focusedInnerColor = focusedInnerColor;
		this.focusedOuterColor = focusedOuterColor;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		AbstractButton btn = (AbstractButton) c;
		ButtonModel model = btn.getModel();
		Color oldColor = g.getColor();
		Color curInnerColor = this.innerColor;
		Color curOuterColor = this.outerColor;

		// Precedence: a disabled button uses the base pair even when focused or pressed, then
		// focus or press wins, then rollover, else the base pair.
		if (!model.isEnabled()) {
			curInnerColor = this.innerColor;
			curOuterColor = this.outerColor;

		} else if (c.isFocusOwner() || model.isPressed()) {
			curInnerColor = this.focusedInnerColor;
			curOuterColor = this.focusedOuterColor;

		} else if (model.isRollover()) {
			curInnerColor = this.hoverInnerColor;
			curOuterColor = this.hoverOuterColor;
		}

		if (arcw <= 0 && arch <= 0) {
			g.setColor(curOuterColor);
			// For an 80x24 border at 0,0 the outer ring covers pixels 0..79 by 0..23 and the inner
			// ring 1..78 by 1..22, exactly filling the 2-pixel insets.
			g.drawRect(x, y, width - 1, height - 1);
			g.setColor(curInnerColor);
			g.drawRect(x + 1, y + 1, width - 3, height - 3);

		} else {
			Graphics2D gc = (Graphics2D) g;
			gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			gc.setColor(curOuterColor);
			gc.drawRoundRect(x, y, width - 1, height - 1, arcw, arch);
			gc.setColor(curInnerColor);
			gc.drawRoundRect(x + 1, y + 1, width - 3, height - 3, arcw, arch);
			// Antialiasing is set off once both rings are drawn, so later painting with this
			// Graphics is not antialiased by this border.
			gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		g.setColor(oldColor);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(2, 2, 2, 2);
	}
}
