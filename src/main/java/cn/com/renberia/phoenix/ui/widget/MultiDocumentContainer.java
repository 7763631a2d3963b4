package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * 多页容器，也称为TAB容器，该容器包含一个或多个TAB控件，每个TAB控件代表一个页面，每个页面都是一个{@link Composite}对象。<br>
 * 多页容器通过{@link #openPage(String, TabMetadata)} 方法打开一个页并设置Tab页样式，也可以通过{@link
 * #setDefaultTabMetadata(TabMetadata)}方法改变多页容器的默认Tab页样式。
 * 
 */
public class MultiDocumentContainer extends Container {

	public MultiDocumentContainer(Control container) {
		// Defaults the tab position to 3, which becomes the only construction argument.
		this(container, PHE.LAYOUT.TOP);
	}

	public MultiDocumentContainer(Control container, int tabPosition) {
		super(container, new Integer[] { tabPosition });
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public MClass mClass() {
		return PHE.MCLASSES.MULTI_DOCUMENT_CONTAINER;
	}

	public void setDefaultTabMetadata(TabMetadata tabMetadata) {
		// Index -1 marks the default tab style. setTabMetadataAt uses the same key with a real
		// page index.
		setAttribute("tabMetadata", new Object[] { -1, tabMetadata });
	}

	public void setTabMetadataAt(int index, TabMetadata tabMetadata) {
		setAttribute("tabMetadata", new Object[] { index, tabMetadata });
	}

	public void setTabClosable(int index, boolean closable) {
		// Closability is sent as an index and value pair under a single key. isTabClosable reads
		// it back for one index.
		setAttribute("closable", new Object[] { index, closable });
	}

	/**
	 * 判断某个Page是否允许被关闭
	 */
	public boolean isTabClosable(int index) {
		// Unboxed, so the lookup must yield a Boolean for that index or a NullPointerException
		// follows.
		return (Boolean) getAttribute("closable", index);
	}

	/**
	 * <p>
	 * 打开一个新页
	 * </p>
	 * 
	 * @param name
	 *            页名称
	 * @param title
	 *            TAB页标题
	 * @return 新容器
	 */
	public Composite openPage(String name, String title) {
		// Only the title is set. The other style fields stay null, and closable stays true.
		TabMetadata tabMetadata = new TabMetadata();
		tabMetadata.title = title;
		return openPage(name, tabMetadata);
	}

	/**
	 * <p>
	 * 打开一个新页
	 * </p>
	 * 
	 * @param name
	 *            页名称
	 * @param tabMetadata
	 *            TAB页样式
	 * @return 新容器
	 */
	public Composite openPage(String name, TabMetadata tabMetadata) {
		UIContext uiContext = getUIContext();

		// 根据页名称新建一个Composite对象。
		Composite composite = new Composite(this);
		// 新页初始透明度设为0
		composite.setAlpha(0.0f);
		// Name and alpha are set before the UI command, so the page already carries them when it
		// is sent.
		composite.setName(name);

		// 调用UI层方法
		uiContext.command(this, PHE.ACTIONS.ADD_PAGE, new Object[] { composite, tabMetadata });
		// The returned page is what callers fill and what closePage later expects.
		return composite;
	}

	/**
	 * <p>
	 * 关闭一个页
	 * </p>
	 * 
	 * @param page
	 *            页
	 */
	public void closePage(Composite page) {
		// 通知UI层关闭指定页
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.REMOVE_PAGE, new Object[] { page });
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// 移除所有组件
		if (children != null && children.size() > 0) {
			// Reads index 0 on each pass, with the count fixed beforehand. This relies on every
			// close or dispose removing that child from children; otherwise the same child is
			// handled again.
			int size = children.size();
			for (int i = 0; i < size; i++) {
				Control child = children.get(0);
				// Composite pages are closed through the UI layer, and any other child is disposed
				// directly.
				if (child instanceof Composite) {
					closePage((Composite) child);
				} else {
					child.dispose();
				}
			}
		}
		// 容器刷新
		redraw();
	}

	public void setTabBarLeftMargin(int tabBarLeftMargin) {
		setAttribute("tabBarLeftMargin", tabBarLeftMargin);
	}

	public int getTabBarLeftMargin() {
		return (int) getAttribute("tabBarLeftMargin");
	}

	public void setTabBarRightMargin(int tabBarRightMargin) {
		setAttribute("tabBarRightMargin", tabBarRightMargin);
	}

	public int getTabBarRightMargin() {
		return (int) getAttribute("tabBarRightMargin");
	}

	public void setTabBarTopMargin(int tabBarTopMargin) {
		setAttribute("tabBarTopMargin", tabBarTopMargin);
	}

	public int getTabBarTopMargin() {
		return (int) getAttribute("tabBarTopMargin");
	}

	public void setTabBarBottomMargin(int tabBarBottomMargin) {
		setAttribute("tabBarBottomMargin", tabBarBottomMargin);
	}

	public int getTabBarBottomMargin() {
		return (int) getAttribute("tabBarBottomMargin");
	}

	public void setTabBarAlapha(float tabBarAlapha) {
		setAttribute("tabBarAlapha", tabBarAlapha);
	}

	public float getTabBarAlapha() {
		return (float) getAttribute("tabBarAlapha");
	}

	public void setTabBarBackground(Color background) {
		setAttribute("tabBarBackground", background);
	}

	public Color getTabBarBackground() {
		return (Color) (getAttribute("tabBarBackground"));
	}

	/**
	 * @see Container.setBackgroundImage(Image backgroundImage)
	 */
	public void setTabBarBackgroundImage(Image backgroundImage) {
		setAttribute("tabBarBackgroundImage", backgroundImage);
	}

	/**
	 * @see Container.getBackgroundImage()
	 */
	public Image getTabBarBackgroundImage() {
		return (Image) getAttribute("tabBarBackgroundImage");
	}

	/**
	 * Sets tab bar background image stretch type. Such as stretch horizontal or
	 * vertical, or keep format.
	 * 
	 * @param bgImageStretchType
	 *            The background stretchType of image.
	 */
	public void setTabBarBgImageStretchType( StretchType bgImageStretchType ) {
		setAttribute("tabBarBackgroundImageStretchType", bgImageStretchType);
	}

	/**
	 * Retunes tab bar background image stretch type. Such as stretch horizontal
	 * or vertical, or keep format.
	 * @return StretchType The background stretchType of image.
	 */
	public StretchType getTabBarBgImageStretchType() {
		return (StretchType) getAttribute("tabBarBackgroundImageStretchType");
	}

	/**
	 * <p>
	 * 设置TAB页之间的间距。
	 * </p>
	 * 
	 * @param space
	 *            间距值
	 */
	public void setTabSpace(int space) {
		setAttribute("tabSpace", space);

	}

	/**
	 * <p>
	 * 获取TAB页之间的间距。
	 * </p>
	 * <p>
	 * 对间距值的描述，参见{@link #setTabSpace(int)}方法。
	 * </p>
	 * 
	 * @return TAB页之间间距值
	 */
	public int getTabSpace() {
		return (int) getAttribute("tabSpace");
	}

	/**
	 * <p>
	 * 通过{@link Element#setAttribute(String, Object)}方法，设置TAB页位置。
	 * </p>
	 * 
	 * @param tabPosition
	 *            TAB页位置
	 */
	public void setTabPosition(int tabPosition) {
		setAttribute("tabPosition", tabPosition);
	}

	/**
	 * <p>
	 * 通过{@link Element#getAttribute(String)}方法，获取TAB页的位置。
	 * </p>
	 * 
	 * @return TAB页位置
	 */
	public int getTabPosition() {
		return (int) getAttribute("tabPosition");
	}

	/**
	 * 获取页数
	 */
	public int getPageCount() {
		// Reads pageCount from the attribute rather than counting children.
		return (Integer) getAttribute("pageCount");
	}

	/**
	 * <p>
	 * 切换到第一个或最后一个tab页。
	 * </p>
	 * 
	 * @param isFirst
	 *            控制切换是第一个还是最后一个tab页
	 */
	public void switchPage(boolean isFirst) {
		UIContext uiContext = getUIContext();
		// true switches to the first page, false to the last.
		uiContext.command(this, PHE.ACTIONS.SWITCH_PAGE, new Object[] { isFirst });
	}

	/**
	 * 设置选择page
	 * 
	 * @param selectedDocument
	 */
	public void setSelectedPageIndex(int selectedDocument) {
		// The selected page can be set by index or by name, and each uses its own key.
		setAttribute("selectedIndex", selectedDocument);
	}

	/**
	 * 获取选择的page
	 * 
	 * @return
	 */
	public int getSelectedPageIndex() {
		return (int) getAttribute("selectedIndex");
	}

	public void setSelectedPageName(String name) {
		setAttribute("selectedName", name);
	}

	public String getSelectedPageName() {
		return (String) getAttribute("selectedName");
	}

	public void setSingleton(boolean singleton) {
		setAttribute("singleton", singleton);
	}

	public boolean getSingleton() {
		return (boolean) getAttribute("singleton");
	}

	public void setMaxPageCount(int maxTabCount) {
		// setMaxTabCount and getMaxTabCount delegate here, so all four methods share the
		// maxTabCount key.
		setAttribute("maxTabCount", maxTabCount);
	}

	public int getMaxPageCount() {
		return (int) getAttribute("maxTabCount");
	}

	/**
	 * <p>
	 * 根据页名称获取TAB页索引。
	 * </p>
	 * 
	 * @param name
	 *            页名称
	 * @return TAB页索引
	 */
	public int getPageIndexByName( String name ) {
		// Both index lookups share the pageIndex key, with a name or a Control as the argument.
		// The result is unboxed, so it must be an Integer.
		return (Integer) getAttribute("pageIndex", name);
	}

	/**
	 * 
	 * 获得Page的位置
	 * 
	 * @param page
	 *            页
	 */
	public int getPageIndex(Control page) {
		return (Integer) getAttribute("pageIndex", page);
	}

	/**
	 * 设置最大TAB页个数
	 * 
	 * @param maxTabCount
	 */
	public void setMaxTabCount(int maxTabCount) {
		setMaxPageCount(maxTabCount);
	}

	/**
	 * 获取最大TAB页个数
	 * 
	 * @return
	 */
	public int getMaxTabCount() {
		return getMaxPageCount();
	}

	/**
	 * 获得交易的位置
	 * 
	 * @param tradeCode
	 *            交易码
	 */
	public int getTradeCodeIndex(String tradeCode) {
		// The trade code is looked up as a page name, so only pages opened with that code as their
		// name are found.
		return getPageIndexByName(tradeCode);
	}

	/**
	 * Margins are boxed Integers, so they can be left null. closable is a primitive and defaults
	 * to true.
	 */
	public static class TabMetadata {
		public String title;

		public Image image;

		public Image bgImage;

		public Image disabledBgImage;

		public Image hoverBgImage;

		public Image selectedBgImage;

		public Image closeImage;

		public Image closeHoverImage;

		public Font font;

		public Font selectedFont;

		public Color foreground;

		public Color selectedForeground;

		public boolean closable = true;
		
		public Integer leftMargin;
		
		public Integer rightMargin;
		
		public Integer topMargin;
		
		public Integer bottomMargin;
	}

}
