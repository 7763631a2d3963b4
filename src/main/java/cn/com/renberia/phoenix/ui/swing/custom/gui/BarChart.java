/*
 * Bar chart panel that collects values in a category dataset and sets axis labels on the chart's
 * category plot.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChart extends Chart {
	private static final long serialVersionUID = 2633252193225864186L;

	private DefaultCategoryDataset dataset = new DefaultCategoryDataset();

	private BarChart(JFreeChart chart) {
		super(chart);
		dataset = new DefaultCategoryDataset();
	}

	public BarChart(JFreeChart chart, DefaultCategoryDataset dataset) {
		super(chart);
		this.dataset = dataset;
	}

	/**
	 * Sets the value at the row and column keys, replacing any existing value for the same pair.
	 */
	public void addItem(Number itemValue, String rowKey, String columnKey) {
		this.dataset.setValue(itemValue, rowKey, columnKey);
	}

	/**
	 * Works only when the chart's plot is a CategoryPlot; otherwise the cast inside
	 * getCategoryPlot fails.
	 */
	public void setXLabel(String attrValue) {
		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setLabel(attrValue);
	}

	public void setYLabel(String attrValue) {
		CategoryPlot plot = chart.getCategoryPlot();
		// The range axis must be a NumberAxis or this cast throws.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setLabel(attrValue);
	}
}
