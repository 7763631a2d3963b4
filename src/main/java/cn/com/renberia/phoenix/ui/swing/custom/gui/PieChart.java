/*
 * A Chart paired with a DefaultPieDataset; addItem sets the value for a key, replacing any earlier
 * value for that key. The private constructor starts with an empty dataset.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends Chart {

	private static final long serialVersionUID = 2633252193225864186L;
	
	private DefaultPieDataset dataset;
	
	private PieChart(final JFreeChart chart) {
		super(chart);
		dataset = new DefaultPieDataset();
	}
	
	public PieChart(final JFreeChart chart, final DefaultPieDataset dataset) {
		super(chart);
		this.dataset = dataset;
	}
	
	public void addItem(String key,Number itemValue){
		dataset.setValue(key, itemValue);
	}

}
