package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 曲线图表
 * 
 */
public class LineChart extends Chart {

	/**
	 * 构造器 @param container 其容器
	 */
	public LineChart( Container container ) {
		// The line chart type is fixed here as the only argument passed to Chart.
		super(container, new Object[] { Chart.ChartType.LINE });
	}

	/**
	 * 增加一条线，传入线的名称
	 */
	public void addLine( String lineName ) {
		UIContext uiContext = getUIContext();
		uiContext.command(this, PHE.ACTIONS.ADD_LINE, new Object[] { lineName });
	}

	/**
	 * 添加一个项
	 * 
	 * @param index
	 * 
	 */
	public void addItem( int index, double xValue, double yValue ) {
		UIContext uiContext = getUIContext();
		// Arguments are sent in the order index, xValue, yValue. Reordering them changes what the
		// UI layer receives.
		uiContext.command(this, PHE.ACTIONS.ADD_ITEM, new Object[] { index, xValue, yValue });
	}

	/**
	 * setXLabel
	 * 
	 * @param label
	 *            the label to set
	 */
	public void setXLabel( String label ) {
		setAttribute("xLabel", label);
	}

	/**
	 * setYLabel
	 * 
	 * @param label
	 *            the label to set
	 */
	public void setYLabel( String label ) {
		setAttribute("yLabel", label);
	}
}
