/*
 * Abstract chart panel that keeps the JFreeChart it shows so subclasses can change its title, axes
 * and data. It also holds the MObject bound through IControl.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public abstract class Chart extends ChartPanel implements IControl {
	private static final long serialVersionUID = 3830411633505412554L;

	/**
	 * This is the same chart passed to ChartPanel, so changes to it show in this panel.
	 */
	protected JFreeChart chart;

	protected MObject mControl;

	public Chart(JFreeChart chart) {
		super(chart);
		this.chart = chart;
	}

	public void setTitle(String attrValue) {
		chart.setTitle(attrValue);
	}

	@Override
	public void bindMControl(MObject mControl) {
		this.mControl = mControl;
	}

	@Override
	public MObject mControl() {
		return this.mControl;
	}
}
