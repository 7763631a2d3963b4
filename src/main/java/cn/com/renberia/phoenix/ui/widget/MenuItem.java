package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * 普通的菜单项
 * 
 */
public class MenuItem extends Item {

	/**
	 * Raw constructor that lets subclasses such as Menu pass their own argument arrays.
	 */
	MenuItem(Control container, Object[] args) {
		super(container, args);
	}

	/**
	 * 将菜单项加入到菜单中
	 * 
	 * @param menu
	 *            菜单
	 */
	public MenuItem(Menu menu) {
		// Passes an empty args array, unlike Menu(Menu), which passes one null entry.
		super(menu, new Object[0]);
	}

	/**
	 * 将包含文本的菜单项加入到菜单中
	 * 
	 * @param menu
	 *            菜单
	 * @param id
	 *            菜单项的id
	 * @param text
	 *            菜单项的文本
	 */
	public MenuItem(Menu menu, String id, String text) {
		// Args are given in the order id, text.
		super(menu, new Object[] { id, text });
	}

	/**
	 * 将包含文本的菜单项加入到菜单中
	 * 
	 * @param menu
	 *            菜单
	 * @param id
	 *            菜单项的id
	 * @param text
	 *            菜单项的文本
	 * @param value
	 *            菜单项的值
	 */
	public MenuItem(Menu menu, String id, String text, Object value) {
		// The value is set as an attribute after construction, not put in the args array.
		this(menu, id, text);
		setValue(value);
	}

	/**
	 * 将包含文本以及图片的菜单
	 * 
	 * @param menu
	 *            菜单
	 * @param id
	 *            菜单项的id
	 * @param text
	 *            菜单项的文本
	 * @param image
	 *            菜单项的图片
	 */
	public MenuItem(Menu menu, String id, String text, Image image) {
		// Args are given in the order id, text, image. Adding or reordering entries changes what
		// construction receives.
		super(menu, new Object[] { id, text, image });
	}

	/**
	 * 将包含文本以及图片的菜单
	 * 
	 * @param menu
	 *            菜单
	 * @param id
	 *            菜单项的id
	 * @param text
	 *            菜单项的文本
	 * @param image
	 *            菜单项的图片
	 * @param value
	 *            菜单项的值
	 */
	public MenuItem(Menu menu, String id, String text, Image image,
			String value) {
		this(menu, id, text, image);
		// Same pattern as the text-only variant: the value is applied after the item exists.
		setValue(value);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MENU_ITEM;
	}

	/**
	 * 设置菜单项的id
	 * 
	 * @param id
	 */
	public void setId(String id) {
		setAttribute("id", id);
	}

	/**
	 * 获取菜单项的id
	 * 
	 * @return 返回菜单项的id
	 */
	public String getId() {
		return (String) getAttribute("id");
	}

	/**
	 * 设置菜单的图片
	 * 
	 * @param image
	 */
	public void setImage(Image image) {
		setAttribute("image", image);
	}

	/**
	 * 获取菜单的图片
	 * 
	 * @return
	 */
	public Image getImage() {
		return (Image) getAttribute("image");
	}

	/**
	 * 设置菜单项的文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		setAttribute("text", text);
	}

	/**
	 * 获取菜单项的文本
	 * 
	 * @return
	 */
	public String getText() {
		return (String) getAttribute("text");
	}

	/**
	 * 设置菜单的值
	 * 
	 * @param value
	 */
	public void setValue(Object value) {
		setAttribute("value", value);
	}

	/**
	 * 获取菜单项的值
	 * 
	 * @return
	 */
	public Object getValue() {
		return getAttribute("value");
	}
}
