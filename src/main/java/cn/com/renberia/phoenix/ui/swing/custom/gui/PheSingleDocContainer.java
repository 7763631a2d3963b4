/*
 * Holds pages in a CardLayout and shows one at a time, with pageInfoList kept in the same order as
 * the pages and holding each page's generated id, its name and its component. Each page is
 * registered with the layout under a unique id taken from an increasing counter, and list
 * positions serve as the indices used for selection and switching. Adding, removing and selecting
 * fire StateChangeEvents with codes 1, 2 and 3, the page id and the index, and add and remove stop
 * if a listener consumes the event. In singleton mode, adding a page whose name is already present
 * selects that page instead. selectedIndex tracks the shown page and is -1 when none is shown.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用于框架中的document展示,单例模式、多例模式，通过setSingleton和getSingleton控制。多例模式下相同control可展示，单例模式下相同control只展示一次。增加状态改变接口
 *         默认非单例模式
 */
public class PheSingleDocContainer extends PheComposite implements DocContainerSetting
{

	private static final long serialVersionUID= 3860685583628267533L;
	/**
	 * Kept as a field so pages can be brought forward with show(this, id).
	 */
	private CardLayout cardLayout;
	private List<PageInfo> pageInfoList= new ArrayList<PheSingleDocContainer.PageInfo>();
	private boolean singleton= false; // 默认多实例
	/**
	 * -1 means no page is shown, both at first and after every page is removed.
	 */
	private int selectedIndex= -1;
	/**
	 * Ids start at 0 and are never reused, so a page added again gets a new card name.
	 */
	private AtomicLong idSeed= new AtomicLong(0);
	private List<DocContainerSetting.StateChangeListener> stateChangeListeners= new ArrayList<DocContainerSetting.StateChangeListener>();

	public PheSingleDocContainer()
	{
		cardLayout= new CardLayout();
		setLayout(cardLayout);

		setFocusable(true);
	}

	private String generateId()
	{
		long id= idSeed.getAndAdd(1);//返回当前值，并且加1， 相当于运算 id=idSeed;idSeed++;
		return String.valueOf(id);
	}

	/**
	 * classes introduction: 布局中每个page的信息
	 */
	private static class PageInfo
	{
		public String id;
		public String name;
		public Component page;
	}

	/**
	 * function introduction: 添加状态改变监听接口
	 */
	public void addStateChangeListener(DocContainerSetting.StateChangeListener listener)
	{
		stateChangeListeners.add(listener);
	}

	/**
	 * function introduction: 删除状态改变监听接口
	 */
	public void removeStateChangeListener(DocContainerSetting.StateChangeListener listener)
	{
		stateChangeListeners.remove(listener);
	}

	/**
	 * function introduction: 发生状态改变
	 */
	private void fireStateChange(DocContainerSetting.StateChangeEvent event)
	{
		// Listeners run in the order they were added; the first one to consume the event stops the
		// rest, and callers check isConsumed to cancel.
		for (int i= 0; i < stateChangeListeners.size(); i++)
		{
			DocContainerSetting.StateChangeListener listener= stateChangeListeners.get(i);
			listener.stateChanged(event);
			if (event.isConsumed())
				break;
		}
	}

	/**
	 * function introduction: true正序向选中的是最后一个页签时不执行，false反之
	 */
	public void switchPage(boolean orientation)
	{
		if (pageInfoList.size() <= 1) // 多于一个页签才执行
			return;
		// This local copy of the selected index shadows the field of the same name.
		int selectedIndex= getSelectedPageIndex();
		if (orientation)
		{// 切换下一个
			if (selectedIndex == pageInfoList.size() - 1) // 如果选中最后一个页签,直接return
				return;
			++selectedIndex;
			setSelectedPageIndex(selectedIndex);
		}
		else
		{//切换上一个
			if (selectedIndex == 0) // 如果选中第一个页签,直接return
				return;
			--selectedIndex;
			setSelectedPageIndex(selectedIndex);
		}
	}

	/**
	 * function introduction: 设置单例属性
	 */
	public void setSingleton(boolean singleton)
	{
		this.singleton= singleton;
	}

	/**
	 * function introduction:获得是否单例标志
	 */
	public boolean getSingleton()
	{
		return singleton;
	}

	/**
	 * function introduction: 添加后子page展示在布局最上层
	 */
	public void addPage(Component page)
	{
		// Calls Container.remove directly, bypassing the overridden remove, so no remove event
		// fires here. The page's old entry goes too, so it is not listed twice.
		super.remove(page);
		int oldIndex= getPageIndex(page);
		if (oldIndex != -1)
		{
			pageInfoList.remove(oldIndex);
			// Removing an earlier entry shifts selectedIndex down so it still points at the same
			// page.
			if (selectedIndex > oldIndex)
				--selectedIndex;
		}

		final String name= page.getName();

		if (singleton)
		{
			// 判断当前是否已经加载过了
			int index= this.getPageIndexByName(name);
			if (index != -1)
			{ // 已经存在了
				setSelectedPageIndex(index);
				return;
			}
		}

		// The id is taken before the add event fires, so a cancelled add still uses up an id.
		final String id= generateId();

		PageInfo pageInfo= new PageInfo();
		pageInfo.id= id;
		pageInfo.name= name;
		pageInfo.page= page;

		// 1: 添加
		DocContainerSetting.StateChangeEvent addEvent= new DocContainerSetting.StateChangeEvent(this, 1, pageInfo.id, pageInfoList.size());
		// The reported index is the current size, which is the position the page will take.
		fireStateChange(addEvent);
		if (addEvent.isConsumed())
			return;

		// The id is the CardLayout constraint that setSelectedPageIndex later passes to show.
		add(page, id);
		pageInfoList.add(pageInfo);

		// 选中新加入的页签
		int index= pageInfoList.size() - 1;
		setSelectedPageIndex(index);
	}

	/**
	 * function introduction: 移除子组件
	 */
	@Override
	public void remove(Component page)
	{
		removePage(page);
	}

	/**
	 * function introduction: 获得子page个数
	 */
	public int getPageCount()
	{
		return pageInfoList.size();
	}

	/**
	 * function introduction: 移除子page
	 */
	public void removePage(Component page)
	{
		int index= getPageIndex(page);
		removePageByIndex(index);
	}

	/**
	 * function introduction: 根据名字移除页面
	 */
	public void removePageByName(String name)
	{
		int index= getPageIndexByName(name);
		removePageByIndex(index);
	}

	/**
	 * function introduction: 移除子page并且选中后一个
	 */
	public void removePageByIndex(int index)
	{
		if (index < 0 || index >= pageInfoList.size())
			return;

		final PageInfo pageInfo= pageInfoList.get(index);

		// 2: 移除
		StateChangeEvent removeEvent= new StateChangeEvent(this, 2, pageInfo.id, index);
		// The event fires before anything changes, so consuming it leaves the page and the
		// selection untouched.
		fireStateChange(removeEvent);
		if (removeEvent.isConsumed())
			return;

		super.remove(pageInfo.page);
		pageInfoList.remove(index);

		// E.g. with 3 pages and index 2 selected, removing 2 leaves size 2, so index 1 is
		// selected; removing a selected index 0 selects the former index 1, now at 0.
		if (selectedIndex == index && pageInfoList.size() > 0)
		{
			if (index == pageInfoList.size())
			{ // 如果是选中最后一个,则选中最后一个,否则依旧选中被删除掉的页签对应的后一个
				--index;
			}
			setSelectedPageIndex(index);
		}
		else if (index < selectedIndex)
		{
			// Removing a page before the selected one only shifts the index; nothing is shown
			// again and no select event fires.
			--selectedIndex;
		}
		else if (pageInfoList.size() == 0)
		{
			// 说明删除掉了所有页，重置
			selectedIndex= -1;
			this.doLayout();
		}
	}

	/**
	 * function introduction: 移除所有子page
	 */
	public void removeAllPage()
	{
		// Works on a copy, so a page whose remove event is consumed does not block the rest.
		List<PageInfo> pages= new ArrayList<PageInfo>(pageInfoList);
		for (int i= 0; i < pages.size(); i++)
		{
			removePage(pages.get(i).page);
		}
	}

	/**
	 * function introduction:选中某个page,并触发布局重绘
	 */
	public void setSelectedPageIndex(int index)
	{
		// Out-of-range indices, including -1, are ignored, so an unknown name passed to
		// setSelectedPageName does nothing.
		if (index < 0 || index >= pageInfoList.size())
			return;

		PageInfo pageInfo= pageInfoList.get(index);
		cardLayout.show(this, pageInfo.id);

		// 布局重绘
		this.doLayout();
		this.repaint();

		// The field is updated before the select event, so listeners that call
		// getSelectedPageIndex see the new page; this event's consumption is not checked.
		selectedIndex= index;

		// 3: 选中
		StateChangeEvent selectedeEvent= new StateChangeEvent(this, 3, pageInfo.id, index);
		fireStateChange(selectedeEvent);
	}

	/**
	 * function introduction: 获得选中页签位置
	 */
	public int getSelectedPageIndex()
	{
		return this.selectedIndex;
	}

	/**
	 * function introduction: 设置选中页签名称
	 */
	public void setSelectedPageName(String name)
	{
		int index= getPageIndexByName(name);
		setSelectedPageIndex(index);
	}

	/**
	 * function introduction: 获取选中页面name
	 */
	public String getSelectedPageName()
	{
		int selectedIndex= this.getSelectedPageIndex();
		if (selectedIndex < 0 || selectedIndex >= pageInfoList.size())
			return null;
		PageInfo pageInfo= pageInfoList.get(selectedIndex);
		return pageInfo.name;
	}

	/**
	 * function introduction: 根据子页面获得index
	 */
	public int getPageIndex(Component page)
	{
		if (page == null)
			return -1;

		int index= -1;
		for (int i= 0; i < pageInfoList.size(); i++)
		{
			PageInfo pageInfo= pageInfoList.get(i);
			// Matches with equals and returns the first hit.
			if (page.equals(pageInfo.page))
			{
				index= i;
				break;
			}
		}
		return index;
	}

	/**
	 * function introduction: 根据子页面名字获得index
	 */
	public int getPageIndexByName(String name)
	{
		int index= -1;
		for (int i= 0; i < pageInfoList.size(); i++)
		{
			PageInfo pageInfo= pageInfoList.get(i);
			// 名字可能是null
			if (name == null && name == pageInfo.name)
			{
				index= i;
				break;
			}

			// Non-null names are compared with equals; the first page found wins.
			if (name != null && name.equals(pageInfo.name))
			{
				index= i;
				break;
			}
		}
		return index;
	}

}
