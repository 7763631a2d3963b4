/*
 * A push button that reports the same MClass as ImageButton and keeps its hover, pressed and
 * background images in attributes. The click image is stored under the "pressedImage" key, so
 * setClickImage and getClickImage read and write that key.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

public class ImagePushButton extends PushButton {

	public ImagePushButton(Container container) {
		super(container);
	}
	
	@Override
	public MClass mClass() {
		return PHE.MCLASSES.IMAGE_BUTTON;
	}

	@Override
	public void setHoverImage(Image hoverImage) {
		this.setAttribute("hoverImage", hoverImage);
	}

	public void setClickImage(Image pushedImage) {
		this.setAttribute("pressedImage", pushedImage);
	}

	public Image getClickImage() {
		return (Image) this.getAttribute("pressedImage");
	}

	@Override
	public Image getHoverImage() {
		return (Image) this.getAttribute("hoverImage");
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.setAttribute("backgroundImage", backgroundImage);
	}

	public Image getBackgroundImage() {
		return (Image) this.getAttribute("backgroundImage");
	}

}
