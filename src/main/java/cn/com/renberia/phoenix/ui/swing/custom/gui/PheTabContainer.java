/*
 * Tabbed pane that remembers keyboard focus per page and can show side-placed tab titles
 * vertically. A listener registered with the global focus manager records the last focused
 * component inside each page, and selects that page if the component is hidden. On a tab change,
 * the change listener restores the remembered component or falls back to the page's first
 * focusable child. Titles added through addTitle are reapplied by updateTitle whenever the
 * placement changes, and dispose unregisters the global listener.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IContainer;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.event.FocusChangeEvent;
import cn.com.renberia.phoenix.ui.swing.custom.listener.FocusChangeListener;
import cn.com.renberia.phoenix.ui.swing.util.PheGlobalFocusManager;
import cn.com.renberia.phoenix.ui.swing.util.PheTabFocusTraversalPolicy;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheTabContainer extends JTabbedPane implements IControl, IContainer {
	private static final long serialVersionUID = -5661675905132146393L;

	protected MObject mControl;
	protected static Logger logger = LoggerFactory.getLogger(PheTabContainer.class);
	protected List<String> tabContainerTitles = new ArrayList<String>();
	
	// 保存焦点转移策略
	private FocusTraversalPolicy focusTraversalPolicy;
	private TabFocusChangeListener focusListener;
	/**
	 * Maps each page to the component that last gained focus inside it; filled only by
	 * recordFocus.
	 */
	private Map<Component, Component> focusMap = new HashMap<Component, Component>();

	
	/**
	 * 构造函数
	 */
	public PheTabContainer() {
		//设为可获得焦点
		this.setFocusable(true);
		//设定焦点转移策略
		PheTabFocusTraversalPolicy policy = new PheTabFocusTraversalPolicy(this);
		this.setFocusTraversalPolicy(policy);
		// 增加切页监听  获取tabpage的第一个（可获得焦点）的子控件，设置全局焦点
		this.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				PheGlobalFocusManager globalFocusManager = PheGlobalFocusManager.getInstance();
				
				Component page = getSelectedComponent();
				Component pageFocus = focusMap.get(page);
				// A remembered component is reused only while it is still displayable; otherwise
				// the page's first focusable child is searched.
				if (pageFocus != null && pageFocus.isDisplayable()) {
					globalFocusManager.setFocus(pageFocus, true);
					return;
				}

				if (!(page instanceof Container)) {
					return;
				}
				Container root = (Container) page;
				int count = root.getComponentCount();
				// An empty page leaves global focus untouched.
				if (count > 0) {
					Component comp = root.getComponent(0);
					// A page wrapped in a PheScrollPane is searched through its view, but only
					// when that view is a PheComposite; otherwise the page itself stays the search
					// root.
					if (comp instanceof PheScrollPane) {
						comp = ((PheScrollPane) comp).getViewport().getView();
						if (comp instanceof PheComposite) {
							root = (Container) comp;
						}
					}
					Component focus = globalFocusManager.getFristFocusableComponent(root);
					if (focus != null) {
						globalFocusManager.setFocus(focus, true);
					} else {
						//否则，调用更新方法刷新全局焦点
						globalFocusManager.refreshGlobalFocus();
					}
				}
				

			}
		});
		
		this.focusListener = new TabFocusChangeListener();
		// The listener is held by a process-wide singleton, so this instance stays referenced
		// until dispose removes it.
		PheGlobalFocusManager.getInstance().addFocusChangeListener(focusListener);
	}
	
	@Override
	public FocusTraversalPolicy getFocusTraversalPolicy() {
		return this.focusTraversalPolicy;
	}

	@Override
	public void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
		// The policy is kept only in this field and the superclass setter is not called, so the
		// getter returns exactly what was last set here.
		this.focusTraversalPolicy = policy;
	}
	
	@Override
	public void setTabPlacement(int tabPlacement) {
		super.setTabPlacement(tabPlacement);
		
		// An override can run from the superclass constructor before this class's field
		// initializers, when the list is still null.
		if(this.tabContainerTitles != null) {
			try {
				this.updateTitle();
			} catch (Exception e) {
				// setTitleAt throws when stored titles outnumber tabs; such failures are logged
				// instead of aborting the placement change.
				this.logger.error(e.getMessage(),e);
			}
		}
	}
	
	public void updateTitle() {
		// The remapping turns LEFT and RIGHT into TOP and LEFT, so the test below stacks titles
		// only for tabs on the sides, while TOP and BOTTOM get plain titles.
		int tabPosition = this.getTabPlacement();
		if ( JTabbedPane.LEFT == tabPosition ) {
			tabPosition = JTabbedPane.TOP;
		} else if ( JTabbedPane.TOP == tabPosition ) {
			tabPosition = JTabbedPane.BOTTOM;
		} else if ( JTabbedPane.RIGHT == tabPosition ) {
			tabPosition = JTabbedPane.LEFT;
		} else if ( JTabbedPane.BOTTOM == tabPosition ) {
			tabPosition = JTabbedPane.RIGHT;
		}
		
		if (  JTabbedPane.TOP != tabPosition && JTabbedPane.LEFT != tabPosition ) {
			for (int i = 0; i < this.tabContainerTitles.size(); i++) {
				this.setTitleAt(i, this.tabContainerTitles.get(i));
			}
		} else {
			for (int i = 0; i < this.tabContainerTitles.size(); i++) {		
				// Each character goes on its own line, e.g. "Ab" becomes
				// <html>A<br>b<br><br></html>.
				String text = "<html>";
				for (char c:this.tabContainerTitles.get(i).toCharArray()) {
					text += (c + "<br>");
				}
				text += "<br></html>";
				this.setTitleAt(i, text);
			}
		}	
		
	}
	
	/**
	 * Applies the same placement rule as updateTitle to a single title without storing it.
	 */
	public String formatTitle(String title) {
		int tabPosition = this.getTabPlacement();
		if ( JTabbedPane.LEFT == tabPosition ) {
			tabPosition = JTabbedPane.TOP;
		} else if ( JTabbedPane.TOP == tabPosition ) {
			tabPosition = JTabbedPane.BOTTOM;
		} else if ( JTabbedPane.RIGHT == tabPosition ) {
			tabPosition = JTabbedPane.LEFT;
		} else if ( JTabbedPane.BOTTOM == tabPosition ) {
			tabPosition = JTabbedPane.RIGHT;
		}
		if (  JTabbedPane.TOP != tabPosition && JTabbedPane.LEFT != tabPosition ) {
			return title;
		} else {
			String text = "<html>";
			for (char c:title.toCharArray()) {
				text += (c + "<br>");
			}
			text += "<br></html>";

			return text;
		}
	}

	public void addTitle(String title) {
		this.tabContainerTitles.add(title);
	}
	
	public List<String> getTitles() {
		// Returns the live list, so changes by callers affect the next updateTitle.
		return this.tabContainerTitles;
	}
	
	
	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;

	}

	@Override
	public MObject mControl() {

		return this.mControl;
	}

	public void dispose() {
		if (this.focusListener != null) {
			PheGlobalFocusManager.getInstance().removeFocusChangeListener(this.focusListener);
		}
	}

	/**
	 * 记录选项卡下面的焦点组件, 切换选项卡时用于恢复焦点
	 *
	 * @param page
	 * @param focus
	 */
	private void recordFocus(Component page, Component focus) {
		this.focusMap.put(page, focus);
	}

	/*焦点变化监听器*/
	private class TabFocusChangeListener implements FocusChangeListener {

		@Override
		public void foucsChange(FocusChangeEvent event) {
			// Focus events are ignored while this pane is not on screen.
			if (!PheTabContainer.this.isShowing()) {
				return;
			}

			Component newFocus = event.newFocus;
			boolean isContained = false;
			Component previous = newFocus;
			// Climbs from the focused component's parent toward its focus cycle root, keeping in
			// previous the child just below the current ancestor; stopping at the nearest
			// PheTabContainer leaves previous as that container's page.
			Container root = newFocus.getFocusCycleRootAncestor();
			Container next = newFocus.getParent();
			while (next != null && next != root) {
				if (next instanceof PheTabContainer) {
					isContained = true;
					break;
				}
				previous = next;
				next = next.getParent();
			}
			if (!isContained) {
				return;
			}

			Component targetPage = previous;
			int count = PheTabContainer.this.getTabCount();
			if (count == 0) {
				return;
			}

			Component page = null;
			int index = -1;
			for (int i=0; i<count; i++) {
				page = PheTabContainer.this.getComponentAt(i);
				if (page == targetPage) {
					index = i;
					break;
				}
			}
			// With nested tab containers the nearest one may be another instance; then no page
			// matches here and nothing is recorded.
			if (index == -1) {
				return;
			}

			// 原有可见状态
			boolean showing = newFocus.isShowing();
			// Focus landing on a hidden page switches to that page, which also fires the change
			// listener.
			if (!showing) {
				PheTabContainer.this.setSelectedIndex(index);
			}
			PheTabContainer.this.recordFocus(page, newFocus);
		}
	}
}
