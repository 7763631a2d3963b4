/*
 * Wraps a JFreeChart XY plot as a line chart. Named series are added to a series collection,
 * points are appended to a series by index, and the axis labels are set on the chart's XY plot.
 * Points appear only if the collection is the dataset the chart's plot draws.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * 线图
 */

public class LineChart extends Chart {
	/**
	 * serial version uid
	 */
	private static final long serialVersionUID = 2633252193225864186L;

	private XYSeriesCollection seriesCollection;
	
	/**
	 * Builds its own empty collection, which is not attached to the chart.
	 */
	private LineChart(JFreeChart chart) {
		super(chart);
		seriesCollection = new XYSeriesCollection();
	}
	
	public LineChart(JFreeChart chart,XYSeriesCollection dataset){
		super(chart);
		this.seriesCollection = dataset;
	}
	
	/**
	 * 添加线
	 * @param name 线名称
	 */
	public void addLine(String name) {
		XYSeries series1 = new XYSeries(name);
		seriesCollection.addSeries(series1);
	}
	
	/**
	 * 添加线值
	 * @param index 线序号
	 * @param key 值key
	 * @param itemValue 值value
	 */
	public void addItem(int index,double key,double itemValue) {
		XYSeries series1 = seriesCollection.getSeries(index);
		if(series1 != null){
			// Adding a point notifies the collection's listeners, so a chart drawing this
			// collection redraws.
			series1.add(key,itemValue);
		}
	}
	
	/**
	 * 设置X轴的显示标签
	 * @param attrValue 轴标签
	 */
	public void setXLabel(String attrValue){
		XYPlot plot = chart.getXYPlot();
		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setLabel(attrValue);
	}
	
	/**
	 * 设置Y轴的显示标签
	 * @param attrValue
	 */
	public void setYLabel(String attrValue){
		XYPlot plot = chart.getXYPlot();
		// The cast requires the range axis to be a NumberAxis, otherwise it throws
		// ClassCastException.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setLabel(attrValue);
	}
}
