/*
 * Bar chart built by passing ChartType.BAR as Chart's sole construction argument; addItem sends
 * one value keyed by row and column through ADD_ITEM, and axis labels are attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.PHE;

public class BarChart extends Chart {

	public BarChart(Container container) {
		super(container, new Object[] { ChartType.BAR });
	}

	public void addItem(Number itemValue, String rowKey, String columnKey) {
		UIContext context = this.getUIContext();
		context.command(this, PHE.ACTIONS.ADD_ITEM, new Object[]{itemValue, rowKey, columnKey});
	}

	public void setXLabel(String label) {
		this.setAttribute("xLabel", label);
	}
	
	public void setYLabel(String label) {
		this.setAttribute("yLabel", label);
	}
}
