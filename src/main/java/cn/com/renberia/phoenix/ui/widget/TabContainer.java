/*
 * Holds TabPage children and keeps the selected tab as an index attribute; title lookups scan
 * getChildren in order.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.List;

/**
 * a primitive class for TabContainer Widget of UI Metamodel
 * 
 */
public class TabContainer extends Container {

	public TabContainer(Control parent) {
		super(parent, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.TAB_CONTAINER;
	}

	public int getTabPageCount() {
		return (Integer) getAttribute("pageCount");
	}

	public void setSelectedIndex(int index) {
		setAttribute("selectedIndex", index);
	}

	public int getSelectedIndex() {
		return (Integer) getAttribute("selectedIndex");
	}

	public void setSelectedTabPageByTitle(String title) {
		List<Control> children = getChildren();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			// Each child is cast to TabPage, so any other child type throws ClassCastException.
			// The first title that equals the argument is selected; if none matches, the selection
			// is left unchanged.
			TabPage tabPage = (TabPage) children.get(i);
			if (tabPage.getTitle().equals(title)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public String getSelectedTabPageTitle() {
		// The selectedIndex attribute is used directly as a child position, so an index outside
		// the children list throws IndexOutOfBoundsException.
		return getTabPageAt(getSelectedIndex()).getTitle();
	}

	public TabPage getTabPageAt(int index) {
		List<Control> children = getChildren();
		return (TabPage) children.get(index);
	}

	public void setTabPosition(int tabPosition){
		
		setAttribute("tabPosition", tabPosition);
	}
	
	public int getTabPosition(){
		return (Integer)getAttribute("tabPosition");
	}

}
