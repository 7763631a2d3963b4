/*
 * Container of CardPage children with one selected index kept by the peer. The layout type is
 * passed at construction (FILL by default) and can change only through the layoutType attribute,
 * since setLayout(Layout) always throws. Name-based selection walks the children list in order,
 * casting each to CardPage, and turns the first matching name into an index.
 */
package cn.com.renberia.phoenix.ui.widget;

import java.util.List;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;

public class CardContainer extends Container {

	public CardContainer(Container container) {
		this(container, PHE.LAYOUT.FILL);
	}

	public CardContainer(Container container, int layoutType) {
		super(container, new Object[] { layoutType });
	}

	public void setLayout(Layout layout) {
		// Always throws, whatever layout is passed.
		throw new RuntimeException("the layout of CardContainer can not be changed");
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.CARD_CONTAINER;
	}

	public void setLayoutType(int layoutType) {
		this.setAttribute("layoutType", layoutType);
	}

	public int getLayoutType() {
		return (Integer) this.getAttribute("layoutType");
	}

	public int getSelectedIndex() {
		return (Integer) this.getAttribute("selectedIndex");
	}

	public void setSelectedIndex(int index) {
		this.setAttribute("selectedIndex", index);
	}

	public String getSelectedCardName() {
		int selectedIndex = this.getSelectedIndex();
		// getCardPageAt uses List.get, so an index outside the children list throws instead of
		// returning null; the null check covers only a null child.
		CardPage page = this.getCardPageAt(selectedIndex);
		if (page != null) {
			return page.getName();
		}
		else {
			return null;
		}
	}

	public void setSelectedCardName(String cardName) {
		List<Control> children = this.getChildren();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			// A child that is not a CardPage throws ClassCastException; an unknown name leaves the
			// selection unchanged and a null name throws at equals.
			CardPage cardPage = (CardPage) children.get(i);
			if (cardName.equals(cardPage.getName())) {
				this.setSelectedIndex(i);
				return;
			}
		}
	}

	public CardPage getCardPageAt(int index) {
		List<Control> children = this.getChildren();
		return (CardPage) children.get(index);
	}

	public void setSelectedCardPageByCardName(String cardName) {
		// Same as setSelectedCardName.
		setSelectedCardName(cardName);
	}
}
