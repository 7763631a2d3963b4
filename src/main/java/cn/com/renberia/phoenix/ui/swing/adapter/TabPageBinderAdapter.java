/*
 * Builds and edits one page of a PheTabContainer. create makes a PhePanel, adds it as a tab to the
 * parent container and binds it to the model control; the attribute methods read and change that
 * tab's title, icon and tooltip. The container keeps a list of raw titles alongside the formatted
 * text shown on each tab, so a title change updates both. Each attribute access first finds the
 * page's tab index with findTabIndex, by scanning the container's child components.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePanel;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheTabContainer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

public class TabPageBinderAdapter extends PanelBinderAdapter {

	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PhePanel tabPage = new PhePanel();
		tabPage.setFocusable(false);
		PheTabContainer tabContainer = (PheTabContainer) context
				.getNativeObject(container);
		// args[0] is the required title; args[1] (image) and args[2] (tooltip) are optional, and a
		// missing or unconvertible value is caught and leaves icon or tip null.
		String title = (String) args[0];

		@SuppressWarnings("rawtypes")
		IConvert convert = getConvert(ImageIcon.class);
		ImageIcon icon = null;
		String tip = null;
		try {
			icon = (ImageIcon) convert.m2u(args[1]);
		} catch (Exception e) {

		}
		try {
			tip = (String) args[2];
		} catch (Exception e) {

		}

		// The raw title is recorded in the container's list, while the tab shows the text returned
		// by formatTitle.
		tabContainer.addTitle(title);
		title = tabContainer.formatTitle(title);
		tabContainer.addTab(title, icon, tabPage, tip);

		bindMControl(tabPage, mControl);

		return tabPage;
	}
	
	/**
	 * Compares each child component by identity with the page; if none matches, the loop runs out
	 * and the tab count is returned, e.g. 3 for a three-tab container.
	 */
	private int findTabIndex(JTabbedPane tabContainer, PhePanel tabPage) {
		int i = 0;
		for(i=0; i<tabContainer.getTabCount(); i++) {
			Component comp = tabContainer.getComponent(i);
			if(tabPage == comp) {
				break;
			}
		}
		return i;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PhePanel tabPage = (PhePanel) instance;
		PheTabContainer tabContainer = (PheTabContainer) tabPage.getParent();
		if ("title".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			// The raw-title entry is replaced in place by remove then add at the same index,
			// keeping the list aligned with tab order, and the tab text is set from the formatted
			// value.
			tabContainer.getTitles().remove(index);
			tabContainer.getTitles().add(index, (String) attrValue);
			String title = tabContainer.formatTitle((String)attrValue);
			tabContainer.setTitleAt(index,title);
		} else if ("image".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);
			@SuppressWarnings("unchecked")
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			tabContainer.setIconAt(index, icon);
		} else if ("toolTipText".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			tabContainer.setToolTipTextAt(index, (String)attrValue);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PhePanel tabPage = (PhePanel) instance;
		JTabbedPane tabContainer = (JTabbedPane) tabPage.getParent();
		if ("title".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			// This returns the tab's displayed text, which is the formatted title rather than the
			// raw value stored in the titles list.
			return tabContainer.getTitleAt(index);
		} else if ("image".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(ImageIcon.class);

			// The ImageIcon converter turns the tab's icon back into the model image type.
			return convert.u2m(tabContainer.getIconAt(index));
		} else if ("toolTipText".equals(attrKey)) {
			int index = findTabIndex(tabContainer, tabPage);
			return tabContainer.getToolTipTextAt(index);
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
}
