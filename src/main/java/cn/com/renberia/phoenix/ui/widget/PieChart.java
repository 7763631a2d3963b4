/*
 * Pie chart made by passing ChartType.PIE to Chart; each addItem sends a key and its number to the
 * UIContext.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.PHE;

public class PieChart extends Chart {

	public PieChart(Container container) {
		super(container, new Object[] { ChartType.PIE });
	}

	public void addItem(String key, Number itemValue) {
		UIContext context = getUIContext();
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] {
				key, itemValue });
	}
}
