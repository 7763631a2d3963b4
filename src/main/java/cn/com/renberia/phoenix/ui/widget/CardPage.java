/*
 * Panel that can be made only inside a CardContainer; setVisible is overridden to do nothing, so
 * calls to it leave the page as it is.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class CardPage extends Panel {
	
	public CardPage(CardContainer container) {
		super(container);
	}
	
	public MClass mClass() {
		return PHE.MCLASSES.CARD_PAGE;
	}

	@Deprecated
	public void setVisible(boolean visible) {}
}
