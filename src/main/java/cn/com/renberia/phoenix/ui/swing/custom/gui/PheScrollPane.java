/*
 * Base scroll pane for the custom controls: it installs opaque custom scroll bars, a
 * double-buffered non-opaque viewport and an empty border, and enables scrolling on a
 * JScrollPaneHelper. alpha and the bound MObject are only stored and returned here.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * <p>
 * 
 * 自定义的ScrollPane
 * 
 * </p>
 */

public class PheScrollPane extends JScrollPane implements IControl {
	private static final long serialVersionUID = -5312533513693687713L;

	protected MObject mControl;
	/**
	 * 默认透明度
	 */
	protected float alpha = 1.0f;

	/**
	 * 返回此控件的透明度
	 * @return float alpha 透明度
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * 设置此控件透明度
	 * @param alpha
	 *      
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public PheScrollPane() {
		PheScrollBar horizontalBar = new PheScrollBar();
		horizontalBar.setOrientation(JScrollBar.HORIZONTAL);
		horizontalBar.setOpaque(true);
		PheScrollBar verticalScrollBar = new PheScrollBar();
		verticalScrollBar.setOrientation(JScrollBar.VERTICAL);
		verticalScrollBar.setOpaque(true);
		setHorizontalScrollBar(horizontalBar);
		setVerticalScrollBar(verticalScrollBar);

		this.scrollPaneHelper = new JScrollPaneHelper(this);
		scrollPaneHelper.setScrolled(true);

		setBorder(BorderFactory.createEmptyBorder());
		// Reapplies the look and feel after the custom scroll bars and border are in place.
		updateUI();

	}

	/**
	 * The JScrollPane constructor calls this before this class's constructor body runs, so the
	 * pane itself is made non-opaque and double-buffered at that point.
	 */
	@Override
	protected JViewport createViewport() {
		setDoubleBuffered(true);
		setOpaque(false);
		return new PheViewport();
	}

	private class PheViewport extends JViewport {

		private static final long serialVersionUID = -7082019499421680042L;

		public PheViewport() {
			setDoubleBuffered(true);
			setOpaque(false);
		}
	}

	private JScrollPaneHelper scrollPaneHelper;

	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	public MObject mControl() {
		return this.mControl;
	}
}
