package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * Label contract for controls with text and an icon. Method names, including getTextPostion, must
 * match exactly in every implementer. Alignment and position are plain ints with no range checked
 * here.
 */
public interface ILabeled {

	/**
	 * set the label text of a control
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setText(String text);

	/**
	 * get the label text of a control
	 * 
	 * @return the text
	 */
	public String getText();

	/**
	 * set the label icon of a control
	 * 
	 * @param image
	 *            the image to set
	 */
	public void setImage(Image image);

	/**
	 * get the label icon of a control
	 * 
	 * @return
	 */
	public Image getImage();

	/**
	 * set the label alignment of a control
	 * 
	 * @param alignment
	 *            the alignment to set
	 */
	public void setAlignment(int alignment);

	/**
	 * get the label alignment of a control
	 * 
	 * @return the alignment to get
	 */
	public int getAlignment();

	/**
	 * set the label position of a control
	 * 
	 * @param position
	 *            the position to set
	 */
	public void setTextPosition(int position);

	/**
	 * get the label position of a control
	 * 
	 * @return
	 */
	public int getTextPostion();
}
