/*
 * Holds pages as Composite children and opens, closes and switches them by sending commands
 * through the UIContext. Page count, the singleton flag and the selected index or name are
 * attributes. openPage creates a new Composite under this container, sets it fully transparent,
 * registers it with an ADD_PAGE command, then returns it for the caller to fill.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * a primitive class for SingleDocumentContainer Widget of UI Metamodel
 * 
 */
public class SingleDocumentContainer extends Container {

	public SingleDocumentContainer(Container parent) {
		super(parent, null);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.SINGLE_DOCUMENT_CONTAINER;
	}

	public Composite openPage() {
		UIContext context = this.getUIContext();

		Composite page = new Composite(this);
		page.setAlpha(0);
		context.command(this, PHE.ACTIONS.ADD_PAGE, new Object[] { page });
		return page;
	}

	public void closePage(Composite page) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.REMOVE_PAGE, new Object[] { page });
	}

	@Override
	public void clear() {
		if (children != null && children.size() > 0) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				// Takes the first child every time, for the original child count, so the loop
				// relies on closePage and dispose each removing that child from children.
				// Composites go through closePage so that the peer receives a REMOVE_PAGE command
				// for them.
				Control child = children.get(0);
				if (child instanceof Composite) {
					closePage((Composite) child);
				} else {
					child.dispose();
				}
			}
		}
		redraw();
	}

	public int getPageCount() {
		return (Integer) this.getAttribute("pageCount");
	}

	public void setSingleton(boolean singleton) {
		setAttribute("singleton", singleton);
	}

	public boolean getSingleton() {
		return (Boolean) this.getAttribute("singleton");
	}

	public void switchPage(boolean orientation) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.SWITCH_PAGE, new Object[] { orientation });
	}

	public void setSelectedPageIndex(int index) {
		setAttribute("selectedIndex", index);
	}

	public int getSelectedPageIndex() {
		return (Integer) this.getAttribute("selectedIndex");
	}

	public void setSelectedPageName(String name) {
		setAttribute("selectedName", name);
	}

	public String getSelectedPageName() {
		return (String) this.getAttribute("selectedName");
	}

}
