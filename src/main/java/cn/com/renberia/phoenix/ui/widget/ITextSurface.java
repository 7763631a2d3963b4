package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.resource.Color;

/**
 * Styling for the focus and hover states of text controls. Each getter pairs with its setter.
 */
public interface ITextSurface {
	/**
	 * 获得焦点时的底色
	 * @param color
	 */
	public void setFocusedBackground(Color color);
	/**
	 * 获得焦点时的底色
	 * @return
	 */
	public Color getFocusedBackground();
	
	/**
	 * 鼠标停留的边框
	 * @param border
	 */
	public void setHoverBorder(Border border);
	/**
	 * 鼠标停留的边框
	 * @return
	 */
	public Border getHoverBorder();
	
	/**
	 * 获得焦点时的边框
	 * @param border
	 */
	public void setFocusedBorder(Border border);
	/**
	 * 获得焦点时的边框
	 * @return
	 */
	public Border getFocusedBorder();

}
