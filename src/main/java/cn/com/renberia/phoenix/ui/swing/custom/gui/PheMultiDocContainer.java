/*
 * Shows a set of pages one at a time, each picked through a clickable tab in a tab bar, with the
 * page area driven by a card layout. Pages are added with optional tab styling and get a generated
 * id that names both their card and their tab. A list of PageInfo records keeps each page, tab, id
 * and name in tab order. Tab-bar events come back through handleTabStateChange, and add, delete
 * and select are first announced to registered listeners, any of which can consume the event to
 * stop the change. A right-click menu on closable tabs closes one, all or the other pages.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.layout.MultiDocCardLayout;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheBorderLayout;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多窗口选项卡容器
 */
public class PheMultiDocContainer extends PheComposite implements DocContainerSetting {
	
	private static final long serialVersionUID = -2301330401762512741L;
	/** 日志 */
	private static Logger logger = LoggerFactory.getLogger(PheMultiDocContainer.class);

	/**
	 * Ids of the right-click menu items; handleMenuEvent compares the clicked item's id against
	 * these to pick the close action.
	 */
	private static final String CLOSE_OPS = "0";
	private static final String CLOSE_ALL_OPS = "1";
	private static final String CLOSE_OTHER_OPS = "2";

	/** 选项卡栏 */
	private PheTabBar tabBar;
	/** 标签默认元数据 */
	private TabMetadata defaultTabMetadata;
	/** 页面容器 */
	private PheComposite pageContainer;
	/** 选项卡位置 */
	private int tabPosition;
	/** 页面自动布局 */
	private MultiDocCardLayout cardLayout;
	
	/**
	 * When true, addPage does not add a second page whose name matches one already listed, and
	 * selects that page instead.
	 */
	private boolean singleton = false;
	/**
	 * Source of page ids: the first page gets "0", then "1" and so on; ids are never reused after
	 * a page is closed.
	 */
	private AtomicLong idSeed = new AtomicLong(0);

	/**
	 * One entry per shown page, in the same order as the tabs, so a list index is also a tab
	 * index.
	 */
	private List<PageInfo> pageInfoList = new ArrayList<PageInfo>(); 
	/**
	 * -1 means no limit; any other value is the page count at which addPage stops adding.
	 */
	private int maxPageCount = -1;
	private List<StateChangeListener> stateChangeListeners = new ArrayList<StateChangeListener>();

	/**
	 * Sets up a border layout with the tab bar on the north side, matching the initial TOP
	 * position, and the page container in the center.
	 */
	public PheMultiDocContainer() {
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new PheBorderLayout());
		tabBar = new PheTabBar();
		//3：上方
		this.tabPosition = PHE.LAYOUT.TOP;
		add(tabBar, "North");
		tabBar.setBgImageStretchType(Container.StretchType.STRETCH);
		pageContainer = new PheComposite();
		// A page container alpha of 0 lets the pages' own painting show without a container
		// background.
		pageContainer.setAlpha(0f);
		add(pageContainer, "Center");
		cardLayout = new MultiDocCardLayout();
		pageContainer.setLayout(cardLayout);
		defaultTabMetadata = loadDefaultTabMetadata();
		
		ImageIcon bgImage = PheUIUtil.loadImage("icons/tab/barBg.png");
		if(bgImage!=null){
			tabBar.setBackgroundImage(bgImage);
		}
		
		// Spacing and margins go through the tab bar, so they can only be set after it exists.
		setTabSpace(-8);
		setTabBarBottomMargin(1);
		setTabBarRightMargin(1);
		// Forwards tab-bar events (select, delete) into this container so they go through its
		// listeners and page bookkeeping.
		tabBar.addStateChangeListener(new StateChangeListener() {
			@Override
			public void stateChanged(StateChangeEvent e) {
				handleTabStateChange(e);
			}
		});
	}
	
	public void addStateChangeListener(StateChangeListener listener) {
		stateChangeListeners.add(listener);
	}
	
	public void removeStateChangeListener(StateChangeListener listener) {
		stateChangeListeners.remove(listener);
	}
	
	/**
	 * Calls listeners in the order they were added. An exception in one is logged and the next one
	 * is still called. The loop stops at the first listener that consumes the event, and callers
	 * then check isConsumed to cancel the change.
	 */
	private void fireStateChange(StateChangeEvent event) {
		for (int i = 0; i < stateChangeListeners.size(); i++) {
			StateChangeListener listener = stateChangeListeners.get(i);
			try {
				listener.stateChanged(event);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (event.isConsumed()) {
				break;
			}
		}
	}

	public void setTabBarBackgroundImage(ImageIcon image) {
		tabBar.setBackgroundImage(image);
	}
	
	public ImageIcon getTabBarBackgroundImage() {
		return tabBar.getBackgroundImage();
	}

	public Container.StretchType getTabBarBgImageStretchType() {
		return tabBar.getBgImageStretchType();
	}

	public void setTabBarBgImageStretchType(Container.StretchType stretchType) {
		tabBar.setBgImageStretchType(stretchType);
	}

	public void setTabBarBackground(Color color) {
		tabBar.setBackground(color);
	}

	public Color getTabBarBackground() {
		return tabBar.getBackground();
	}
	
	public void setTabSpace(int tabSpace) {
		tabBar.setSpace(tabSpace);
	}

	public int getTabSpace() {
		return tabBar.getSpace();
	}
	
	public int getTabBarLeftMargin() {
		return tabBar.getLeftMargin();
	}

	public void setTabBarLeftMargin(int leftMargin) {
		tabBar.setLeftMargin(leftMargin);
	}

	public int getTabBarRightMargin() {
		return tabBar.getRightMargin();
	}

	public void setTabBarRightMargin(int rightMargin) {
		tabBar.setRightMargin(rightMargin);
	}

	public int getTabBarTopMargin() {
		return tabBar.getTopMargin();
	}

	public void setTabBarTopMargin(int topMargin) {
		tabBar.setTopMargin(topMargin);
	}

	public int getTabBarBottomMargin() {
		return tabBar.getBottomMargin();
	}

	public void setTabBarBottomMargin(int bottomMargin) {
		tabBar.setBottomMargin(bottomMargin);
	}

	public void setMaxPageCount(int maxPageCount) {
		this.maxPageCount =  maxPageCount;
	}
	
	public int getMaxPageCount() {
		return this.maxPageCount;
	}

	public int getPageCount() {
		return pageInfoList.size();
	}
	
	/**
	 * Builds the defaults for tabs that are added without their own metadata. The margins here
	 * (left and right 16) override the TabMetadata field defaults of 5. Images that fail to load
	 * stay null.
	 */
	private TabMetadata loadDefaultTabMetadata() {
		TabMetadata tabMetadata = new TabMetadata();
		
		ImageIcon bgImage = PheUIUtil.loadImage("icons/tab/bg.png");
		ImageIcon bgHoverImage = PheUIUtil.loadImage("icons/tab/hoverBg.png");
		ImageIcon bgSelectedImage = PheUIUtil.loadImage("icons/tab/selectedBg.png");
		ImageIcon closeImage = PheUIUtil.loadImage("icons/tab/close.png");
		ImageIcon closeHoverImage = PheUIUtil.loadImage("icons/tab/hoverClose.png");
		
		tabMetadata.bgImage = bgImage;
		tabMetadata.hoverBgImage = bgHoverImage;
		tabMetadata.selectedBgImage = bgSelectedImage;
		tabMetadata.closeImage = closeImage;
		tabMetadata.closeHoverImage = closeHoverImage;

		// Takes the container's font as it is during construction.
		tabMetadata.font = getFont();
		tabMetadata.closable = true;
		tabMetadata.topMargin = 0;
		tabMetadata.bottomMargin = 0;
		tabMetadata.leftMargin = 16;
		tabMetadata.rightMargin = 16;
		return tabMetadata;
	}
	
	private String generateId() {
		long id = idSeed.getAndAdd(1L);
		return String.valueOf(id);
	}

	/**
	 * State 3 (selected): listeners may veto, else the card with the same id is shown and focus
	 * moves into the new page. State 2 (delete): the matching page is removed through removePage,
	 * which fires its own delete event to the listeners.
	 */
	private void handleTabStateChange(StateChangeEvent e) {
		int state = e.getState();
		String id = e.getId();
		int index = getPageIndexById(id);
		//3：选中，2：删除
		if (state == 3) {
			StateChangeEvent event = new StateChangeEvent(this, state, id, index);
			fireStateChange(event);
			if (!event.isConsumed()) {
				cardLayout.show(pageContainer, id);
				doLayout();
				updateFocus();
			}
		} else if (state == 2) {
			for (int i = 0; i < pageInfoList.size(); i++) {
				PageInfo pageInfo = pageInfoList.get(i);
				if (pageInfo.id.equals(id)) {
					removePage(pageInfo.page);
					break;
				}
			}
		}
	}
	
	/**
	 * Moves keyboard focus into the selected page. If the page's first child is a scroll pane
	 * whose view is a PheComposite, the search goes into that view. If no focus owner is found
	 * there, global focus is refreshed. A page with no children gets no focus change.
	 */
	private void updateFocus() {
		Component page = getSelectedPage();
		if (page == null) {
			return;
		}
		PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
		if (page instanceof java.awt.Container) {
			java.awt.Container root = (java.awt.Container) page;
			if (root.getComponentCount() > 0) {
				Component comp = root.getComponent(0);
				if (comp instanceof PheScrollPane) {
					comp = ((PheScrollPane)comp).getViewport().getView();
					if (comp instanceof PheComposite) {
						root = (java.awt.Container) comp;
					}
				}
				Component focus = globalFocusManager.getFocusOwner(root, true);
				if (focus != null) {
					globalFocusManager.setFocusInWindow(focus, false);
				} else {
					globalFocusManager.refreshGlobalFocus();
				}
			}
		} else {
			globalFocusManager.setFocusInWindow(page, false);
		}
	}
	
	/**
	 * The tab bar is taken out and added again with a new border-layout constraint, because its
	 * constraint only changes by re-adding it.
	 */
	private void updateTabPosition(int oldTabPosition, int newTabPosition) {
		if (oldTabPosition == newTabPosition) {
			return;
		}
		remove(tabBar);
		tabBar.setTabBarPosition(newTabPosition);
		//3：上方，4：下方，1：左侧，其它：右侧
		if (newTabPosition == PHE.LAYOUT.TOP) {
			add(tabBar, "North");
		} else if ( newTabPosition == PHE.LAYOUT.BOTTOM) {
			add(tabBar, "South");
		} else if ( newTabPosition == PHE.LAYOUT.LEFT) {
			add(tabBar, "West");
		} else {
			add(tabBar, "East");
		}
	}
	
	/**
	 * true moves to the next tab, false to the previous one, without wrapping. With 3 pages and
	 * index 2 selected, true does nothing. With index 0 selected, false does nothing.
	 */
	public void switchPage(boolean orientation){
		if (pageInfoList.size() <= 1) {
			return;
		}
		int selectedIndex = getSelectedPageIndex();
		if(orientation){
			if(selectedIndex == pageInfoList.size() -1){
				return;
			}else{
				selectedIndex = selectedIndex + 1;
				this.setSelectedPageIndex(selectedIndex);
			}
		}else{
			if(selectedIndex == 0){
				return;
			}else{
				selectedIndex = selectedIndex - 1;
				this.setSelectedPageIndex(selectedIndex);
			}
		}
	}
	
	/**
	 * The old position has to be compared before the field is overwritten, so updateTabPosition
	 * runs first.
	 */
	public void setTabPosition(int tabPosition) {
		updateTabPosition(this.tabPosition, tabPosition);
		this.tabPosition = tabPosition;
		updateTitle();
		doLayout();
	}

	public int getTabPosition() {
		return tabPosition;
	}

	public void setTabBarAlapha(float alapha) {
		tabBar.setAlpha(alapha);
	}
	
	public float getTabBarAlapha() {
		return tabBar.getAlpha();
	}
	
	public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}
	
	public boolean getSingleton() {
		return this.singleton;
	}

	/**
	 * Stores the new defaults and applies their non-null styling fields to every existing tab.
	 * Title and closable on existing tabs are left unchanged.
	 */
	public void setDefaultTabMetadata(TabMetadata defaultTabMetadata) {
		this.defaultTabMetadata = defaultTabMetadata;
		for (int i = 0; i < pageInfoList.size(); i++) {
			PageInfo pageInfo = pageInfoList.get(i);
			updateTabCommonUI(this.defaultTabMetadata, pageInfo.tab);
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. Title is applied only when non-null, but closable is
	 * always applied because it is a primitive with no unset value.
	 */
	public void setTabMetadataAt(int index, TabMetadata tabMetadata) {
		if (index < 0 || index >= pageInfoList.size()) {
			return;
		}
		PageInfo pageInfo = pageInfoList.get(index);
		updateTabCommonUI(tabMetadata, pageInfo.tab);
		if (tabMetadata.title != null) {
			pageInfo.tab.setText(tabMetadata.title);
		}
		pageInfo.tab.setClosable(tabMetadata.closable);
	}
	
	public void setTabClosable(int index, boolean closable) {
		if (index < 0 || index >= pageInfoList.size()) {
			return;
		}
		PageInfo pageInfo = pageInfoList.get(index);
		pageInfo.tab.setClosable(closable);
		pageInfo.tab.repaint();
	}
	
	public boolean isTabClosable(int index) {
		if (index < 0 || index >= pageInfoList.size()) {
			return false;
		}
		PageInfo pageInfo = pageInfoList.get(index);
		return pageInfo.tab.isClosable();
	}

	/**
	 * Copies only the non-null fields, so null in the metadata means the tab's current value is
	 * kept.
	 */
	private void updateTabCommonUI(TabMetadata tabMetadata, PheTabItem tab) {
		if (tabMetadata.image != null) {
			tab.setImage(tabMetadata.image);
		}
		if (tabMetadata.bgImage != null) {
			tab.setBgImage(tabMetadata.bgImage);
		}
		if (tabMetadata.hoverBgImage != null) {
			tab.setHoverBgImage(tabMetadata.hoverBgImage);
		}
		if (tabMetadata.selectedBgImage != null) {
			tab.setSelectedBgImage(tabMetadata.selectedBgImage);
		}
		if (tabMetadata.disabledBgImage != null) {
			tab.setDisabledBgImage(tabMetadata.disabledBgImage);
		}
		if (tabMetadata.closeImage != null) {
			tab.setCloseImage(tabMetadata.closeImage);
		}
		if (tabMetadata.closeHoverImage != null) {
			tab.setCloseHoverImage(tabMetadata.closeHoverImage);
		}
		if (tabMetadata.font != null) {
			tab.setFont(tabMetadata.font);
		}
		if (tabMetadata.foreground != null) {
			tab.setForeground(tabMetadata.foreground);
		}
		if (tabMetadata.leftMargin != null) {
			tab.setLeftMargin(tabMetadata.leftMargin);
		}
		if (tabMetadata.rightMargin != null) {
			tab.setRightMargin(tabMetadata.rightMargin);
		}
		if (tabMetadata.topMargin != null) {
			tab.setTopMargin(tabMetadata.topMargin);
		}
		if (tabMetadata.bottomMargin != null) {
			tab.setBottomMargin(tabMetadata.bottomMargin);
		}
	}

	public TabMetadata getDefaultTabMetadata() {
		return defaultTabMetadata;
	}

	/**
	 * 添加显示页
	 * 注意：如果page已添加到本容器，则先将其移除
	 * @param page 页面
	 */
	public void addPage(final Component page, TabMetadata tabMetadata) {
		// If the page is already listed, its old entry and tab are dropped first, so re-adding
		// works as a move to the end rather than a duplicate. Because this happens before the
		// limit check, re-adding at the limit still succeeds.
		remove(page);
		// Taken out without a delete event, which would close the page's control.
		int oldIndex = getPageIndex(page);
		if (oldIndex != -1) {
			pageContainer.remove(page);
			tabBar.removeItem(pageInfoList.remove(oldIndex).tab);
		}
		doLayout();
		String name = page.getName();
		//同名页面只允许有一个
		if (singleton) {
			int index = getPageIndexByName(name);
			if (index != -1) {
				setSelectedPageIndex(index);
				return;
			}
		}
		int pageCount = getPageCount();
		//超过最大页数限制，则返回
		if (maxPageCount != -1 &&
			pageCount >= maxPageCount) {
			return;
		}
		// A caller's metadata object is filled in place: each null field takes the default, or
		// else the container's font, foreground or a margin of 0. The caller's object keeps these
		// values afterward. With null metadata, the default object is used as is.
		if (tabMetadata == null) {
			tabMetadata = defaultTabMetadata;
		} else {
			if (tabMetadata.image == null) {
				tabMetadata.image = defaultTabMetadata.image;
			}
			if (tabMetadata.bgImage == null) {
				tabMetadata.bgImage = defaultTabMetadata.bgImage;
			}
			if (tabMetadata.hoverBgImage == null) {
				tabMetadata.hoverBgImage = defaultTabMetadata.hoverBgImage;
			}
			if (tabMetadata.selectedBgImage == null) {
				tabMetadata.selectedBgImage = defaultTabMetadata.selectedBgImage;
			}
			if (tabMetadata.disabledBgImage == null) {
				tabMetadata.disabledBgImage = defaultTabMetadata.disabledBgImage;
			}
			if (tabMetadata.closeImage == null) {
				tabMetadata.closeImage = defaultTabMetadata.closeImage;
			}
			if (tabMetadata.closeHoverImage == null) {
				tabMetadata.closeHoverImage = defaultTabMetadata.closeHoverImage;
			}
			if (tabMetadata.font == null) {
				tabMetadata.font = (defaultTabMetadata.font == null) ? getFont() : defaultTabMetadata.font;
			}
			if (tabMetadata.selectedFont == null) {
				tabMetadata.selectedFont = (defaultTabMetadata.selectedFont == null) ? getFont() : defaultTabMetadata.selectedFont;
			} 
			if (tabMetadata.title == null) {
				tabMetadata.title = page.getName();
			}
			if (tabMetadata.foreground == null) {
				tabMetadata.foreground = (defaultTabMetadata.foreground == null) ? getForeground() : defaultTabMetadata.foreground;
			}
			if (tabMetadata.selectedForeground == null) {
				tabMetadata.selectedForeground = (defaultTabMetadata.selectedForeground == null) ? getForeground() : defaultTabMetadata.selectedForeground;
			}
			if (tabMetadata.leftMargin == null) {
				tabMetadata.leftMargin = (defaultTabMetadata.leftMargin == null) ? 0 : defaultTabMetadata.leftMargin.intValue();
			}
			if (tabMetadata.rightMargin == null) {
				tabMetadata.rightMargin = (defaultTabMetadata.rightMargin == null) ? 0 : defaultTabMetadata.rightMargin.intValue();
			}
			if (tabMetadata.topMargin == null) {
				tabMetadata.topMargin = (defaultTabMetadata.topMargin == null) ? 0 : defaultTabMetadata.topMargin.intValue();
			}
			if (tabMetadata.bottomMargin == null) {
				tabMetadata.bottomMargin = (defaultTabMetadata.bottomMargin == null) ? 0 : defaultTabMetadata.bottomMargin.intValue();
			}
		}

		// The id is taken before the add event, so it is used up even if a listener vetoes the
		// add.
		String id = generateId();
		final PheTabItem tab = new PheTabItem();
		tab.setFocusable(false);
		tab.setImage(tabMetadata.image);
		tab.setBgImage(tabMetadata.bgImage);
		tab.setHoverBgImage(tabMetadata.hoverBgImage);
		tab.setSelectedBgImage(tabMetadata.selectedBgImage);
		tab.setDisabledBgImage(tabMetadata.disabledBgImage);
		tab.setCloseImage(tabMetadata.closeImage);
		tab.setCloseHoverImage(tabMetadata.closeHoverImage);
		tab.setFont(tabMetadata.font);
		tab.setSelectedFont(tabMetadata.selectedFont);
		tab.setForeground(tabMetadata.foreground);
		tab.setSelectedForeground(tabMetadata.selectedForeground);
		tab.setClosable(tabMetadata.closable);
		tab.setTitle(tabMetadata.title);
		tab.setToolTipText(tabMetadata.title);
		tab.setId(id);
		tab.setLeftMargin(tabMetadata.leftMargin);
		tab.setRightMargin(tabMetadata.rightMargin);
		tab.setTopMargin(tabMetadata.topMargin);
		tab.setBottomMargin(tabMetadata.bottomMargin);

		//1：添加
		StateChangeEvent addEvent = new StateChangeEvent(this, 1, id, pageInfoList.size());
		fireStateChange(addEvent);
		// On veto the page, tab and id are discarded, but invalidate and updateTitle below still
		// run.
		if (!addEvent.isConsumed()) {
			tabBar.addItem(tab);
			// The id doubles as the card name, which lets handleTabStateChange show the page with
			// the same id later.
			pageContainer.add(page, id);
			PageInfo pageInfo = new PageInfo();
			pageInfo.id = id;
			pageInfo.tab = tab;
			pageInfo.page = page;
			pageInfo.name = page.getName();
			pageInfoList.add(pageInfo);

			// A newly added page becomes the selected tab.
			tabBar.setSelectedId(id);
			//右键关闭菜单
			tab.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON3) {
						showOpsTip(tab, e.getX(), e.getY());
					}
				}
			});

			doLayout();
		}
		invalidate();
		updateTitle();
	}

	/**
	 * The menu is built fresh for each right-click and bound to the clicked tab. Tabs that are not
	 * closable get no menu.
	 */
	private void showOpsTip(final PheTabItem tabItem, int x, int y) {
		//当前页如果不让关闭则不弹窗
		if (tabItem.isClosable() == false) {
			return;
		}
		PhePopupMenu opsMenu = new PhePopupMenu(this);
		PheMenuItem closeMenuItem = new PheMenuItem(CLOSE_OPS, "关闭");
		PheMenuItem closeAllMenuItem = new PheMenuItem(CLOSE_ALL_OPS, "关闭全部");
		PheMenuItem closeOtherMenuItem = new PheMenuItem(CLOSE_OTHER_OPS, "关闭其它");
		opsMenu.add(closeMenuItem);
		opsMenu.add(closeAllMenuItem);
		opsMenu.add(closeOtherMenuItem);
		opsMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof PheMenuItem) {
					String opsType = ((PheMenuItem)source).getId();
					handleMenuEvent(tabItem, opsType);
				}
			}
		});
		opsMenu.show(tabItem, x, y);
	}
	
	/**
	 * Each action walks a copy of the page list, because removePage shrinks pageInfoList during
	 * the loop. Pages whose tabs are not closable are skipped. "Close other" keeps the clicked
	 * tab, and "close all" keeps only the non-closable ones.
	 */
	private void handleMenuEvent(PheTabItem item, String opsType) {
		if (CLOSE_OPS.equals(opsType)) {
			if (item.isClosable() == false) {
				return;
			}
			List<PageInfo> pages = new ArrayList<PageInfo>();
			pages.addAll(pageInfoList);
			int size = pages.size();
			for (int i = 0; i < size; i++) {
				PageInfo  pageInfo = pages.get(i);
				if (pageInfo.tab == item && pageInfo.tab.isClosable()) {
					removePage(pageInfo.page);
					break;
				}
			}
		} else if (CLOSE_ALL_OPS.equals(opsType)) {
			List<PageInfo> pages = new ArrayList<PageInfo>();
			pages.addAll(pageInfoList);
			int size = pages.size();
			for (int i = 0; i < size; i++) {
				PageInfo  pageInfo = pages.get(i);
				if (pageInfo.tab.isClosable()) {
					removePage(pageInfo.page);
				}
			}
		} else if (CLOSE_OTHER_OPS.equals(opsType)) {
			List<PageInfo> pages = new ArrayList<PageInfo>();
			pages.addAll(pageInfoList);
			int size = pages.size();
			for (int i = 0; i < size; i++) {
				PageInfo  pageInfo = pages.get(i);
				if (pageInfo.tab != item && pageInfo.tab.isClosable()) {
					removePage(pageInfo.page);
				}
			}
		}
	}

	/**
	 * 删除页面
	 * @param page 页面
	 */
	public void removePage(final Component page) {
		// Unknown or null pages give -1, which removePageByIndex ignores.
		int index = getPageIndex(page);
		removePageByIndex(index);
	}
	
	/**
	 * 根据名称删除页
	 * @param name 页面名称
	 */
	public void removePageByName(String name) {
		int index = getPageIndexByName(name);
		removePageByIndex(index);
	}

	/**
	 * Listeners can veto with the delete event. If the entry is no longer in the list after the
	 * listeners have run, nothing more is done. The selected index is read before removal. If the
	 * closed tab was selected, the same index is selected again so the next tab takes its place,
	 * or the previous one if the last tab was closed. Example: with 3 pages and index 2 selected,
	 * closing it leaves size 2, so index 1 is selected.
	 */
	public void removePageByIndex(int index) {
		if (index < 0 || index >= pageInfoList.size()) {
			return;
		}
		PageInfo pageInfo = pageInfoList.get(index);
		//2：删除
		StateChangeEvent event = new StateChangeEvent(this, 2, pageInfo.id, index);
		fireStateChange(event);
		if (event.isConsumed()) {
			return;
		}
		if (pageInfoList.contains(pageInfo) == false) {
			return;
		}
		int selectedIndex = tabBar.getSelectedIndex();
		pageInfoList.remove(index);
		pageContainer.remove(pageInfo.page);
		tabBar.removeItem(pageInfo.tab);
		//关闭的是当前选项
		if (selectedIndex == index) {
			if (pageInfoList.size() > 0) {
				if (index == pageInfoList.size()) {
					index--;
				}
				tabBar.setSelectedIndex(index);
			}
		}
		doLayout();
	}

	/**
	 * 删除所有页面
	 */
	public void removeAllPage() {
		List<PageInfo> pages = new ArrayList<PageInfo>(pageInfoList);
		int size = pages.size();
		// Work on a copy, so a page whose delete event is consumed does not block the rest.
		for (int i = 0; i < size; i++) {
			//依次删除每一页
			removePage(pages.get(i).page);
		}
	}
	
	/**
	 * 设置选中页面的索引
	 * @param index 索引
	 */
	public void setSelectedPageIndex(int index) {
		// Out-of-range indexes, including -1 from failed lookups, are ignored.
		if (index < 0 || index >= pageInfoList.size()) {
			return;
		}
		tabBar.setSelectedIndex(index);
	}

	/**
	 * 获取选中页面的索引
	 * @return 索引
	 */
	public int getSelectedPageIndex() {
		return tabBar.getSelectedIndex();
	}
	
	/**
	 * 获取选中显示页面
	 * @return page 页面
	 */
	public Component getSelectedPage() {
		// The tab bar's index is range-checked because the bar may report no selection.
		int selectedIndex = tabBar.getSelectedIndex();
		if (selectedIndex < 0 || selectedIndex >= pageInfoList.size()) {
			return null;
		}
		PageInfo pageInfo = pageInfoList.get(selectedIndex);
		return pageInfo.page;
	}

	/**
	 * 根据页名称设置选中页
	 * @param name 标签名称
	 */
	public void setSelectedPageName(String name) {
		// An unknown name gives -1, which setSelectedPageIndex ignores, so the selection stays as
		// it is.
		int index = getPageIndexByName(name);
		setSelectedPageIndex(index);
	}

	/**
	 * 获取选中显示页面的名称
	 * @return 名称
	 */
	public String getSelectedPageName() {
		int selectedIndex = tabBar.getSelectedIndex();
		if (selectedIndex < 0 || selectedIndex >= pageInfoList.size()) {
			return null;
		}
		PageInfo pageInfo = pageInfoList.get(selectedIndex);
		// Returns the name recorded when the page was added, not the page's current name.
		return pageInfo.name;
	}

	/**
	 * 根据索引获取页面
	 * @param index 索引
	 * @return 页面
	 */
	public Component getPage(int index) {
		if (index < 0 || index >= pageInfoList.size()) {
			return null;
		}
		PageInfo pageInfo = pageInfoList.get(index);
		return pageInfo.page;
	}

	/**
	 * 根据页面获取索引
	 * @param page 页面
	 * @return 索引
	 */
	public int getPageIndex(Component page) {
		// Returns the first entry whose page equals the given one, or -1.
		if (page == null) {
			return -1;
		}
		int index = -1;
		for (int i = 0; i < pageInfoList.size(); i++) {
			PageInfo pageInfo = pageInfoList.get(i);
			if (page.equals(pageInfo.page)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 根据页面名称得索引
	 * @param name 名称
	 * @return 索引
	 */
	public int getPageIndexByName(String name) {
		// A null name matches an entry whose recorded name is null. Otherwise names are compared
		// with equals. The first match wins, which matters when singleton is off and names repeat.
		int index = -1;
		for (int i = 0; i < pageInfoList.size(); i++) {
			PageInfo pageInfo = pageInfoList.get(i);
			if (name == null && name == pageInfo.name) {
				index = i;
				break;
			} else if (name != null && name.equals(pageInfo.name)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Ids are unique, so at most one entry can match.
	 */
	public int getPageIndexById(String id) {
		int index = -1;
		for (int i = 0; i < pageInfoList.size(); i++) {
			PageInfo pageInfo = pageInfoList.get(i);
			if (id.equals(pageInfo.id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The null checks skip the children while these fields are still unassigned. The tab bar and
	 * page container are laid out before this container.
	 */
	public void doLayout() {
		if (tabBar != null) {
			tabBar.doLayout();
		}
		if (pageContainer != null) {
			pageContainer.doLayout();
		}
		super.doLayout();
	}
	
	/**
	 * 更新page标题
	 */
	public void updateTitle(){
		tabBar.updateTitle();
	}

	/**
	 * Bookkeeping for one page. The name is captured at add time, so lookups by name do not follow
	 * later renames of the component.
	 */
	private static class PageInfo {
		public String id;
		public String name;
		public PheTabItem tab;
		public Component page;
	}

	/**
	 * Tab styling passed to addPage and the setters. Null fields mean "use the default" in addPage
	 * and "leave as is" in updateTabCommonUI. The margins are Integer so they can be left unset.
	 */
	public static class TabMetadata {
		public String title;
		public Icon image;
		public Icon bgImage;
		public Icon disabledBgImage;
		public Icon hoverBgImage;
		public Icon selectedBgImage;
		public Icon closeImage;
		public Icon closeHoverImage;
		public Font font;
		public Font selectedFont;
		public Color foreground;
		public Color selectedForeground;
		public boolean closable = true;
		public Integer leftMargin = 5;
		public Integer rightMargin = 5;
		public Integer topMargin = 0;
		public Integer bottomMargin = 0;
	}

}
