package icons;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * 图片资源的定位类：图片与本类同在 icons 包下，按相对本类的路径查找。
 */
public class ImagePathFinder {

	/**
	 * @param name 相对 icons 包的图片路径
	 * @return 图片，找不到时为 null
	 */
	public static Image getImage(String name) {
		URL url = ImagePathFinder.class.getResource(name);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}
}
