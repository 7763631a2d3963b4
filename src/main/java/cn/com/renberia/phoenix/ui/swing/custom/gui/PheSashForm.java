package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import javax.swing.JSplitPane;

/**
 * <p>
 * 分割面板
 * </p>
 * 
 *      
 */

public class PheSashForm extends JSplitPane implements IControl {
	private static final long serialVersionUID = -80026096022361336L;

	/**
	 * Last position remembered for expend, so it survives collapse.
	 */
	protected int dividerLocation = 0;
	protected MObject mControl;
	protected boolean isExpended = true;
	protected float alpha = 1.0f;

	/**
	 * 设置分割条位置
	 * 
	 * @param dividerLocation
	 */
	public void setSplitBarLocation(int dividerLocation) {
		// Moves the divider even while collapsed, and leaves isExpended unchanged.
		this.dividerLocation = dividerLocation;
		setDividerLocation(dividerLocation);
		if (isExpended) {
			expend();
		}
	}

	/**
	 * 获取分割条位置
	 * 
	 * @return int 分割条位置
	 */
	public int getSplitBarLocation() {
		// Refreshes the remembered position only while expanded, so a reading taken while
		// collapsed does not replace the position that expend restores.
		int location = getDividerLocation();
		if (isExpended) {
			dividerLocation = location;
		}
		return location;
	}

	/**
	 * 获取当前面板是否展开
	 * 
	 * return boolean
	 */
	public boolean isExpended() {
		return isExpended;
	}

	/**
	 * 展开面板
	 */
	public void expend() {
		super.setDividerLocation(dividerLocation);
		this.isExpended = true;
	}

	/**
	 * 折叠面板
	 */
	public void collapse() {
		// Keeps dividerLocation so that expend can restore it.
		super.setDividerLocation(0);
		this.isExpended = false;
	}

	/**
	 * 返回此控件的透明度
	 * 
	 * @return float alpha 透明度
	 */
	public float getAlpha() {
		return this.alpha;
	}

	/**
	 * 设置此控件透明度
	 * 
	 * @param alpha
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.renberia.phoenix.ui.swing.custom.base.IControl#bindMControl(cn.com
	 * .renberia.phoenix.ui.core.MObject)
	 */
	public void bindMControl(MObject mObject) {
		this.mControl = mObject;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.com.renberia.phoenix.ui.swing.custom.base.IControl#mControl()
	 */
	public MObject mControl() {
		return this.mControl;
	}
}
