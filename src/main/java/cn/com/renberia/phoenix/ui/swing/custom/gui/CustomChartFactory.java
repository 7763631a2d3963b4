/*
 * Builds JFreeChart pie, XY line and bar charts, each on a new empty dataset. Each chart is
 * returned with its dataset, so data added to the dataset later shows in that chart.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * 创建柱状图、折线图、饼图面板：每个图表绑定自己的空数据集，之后添加的数据即显示在图中。
 */
public class CustomChartFactory {

	public static PieChart createPieChart() {
		DefaultPieDataset dataset = new DefaultPieDataset();
		// No title; legend and tooltips on, URLs off.
		JFreeChart chart = ChartFactory.createPieChart(null, dataset, true, true, false);
		return new PieChart(chart, dataset);
	}

	public static LineChart createLineChart() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// No title or axis labels, vertical orientation, legend and tooltips on, URLs off.
		JFreeChart chart = ChartFactory.createXYLineChart(null, null, null, dataset, PlotOrientation.VERTICAL,
				true, true, false);
		return new LineChart(chart, dataset);
	}

	public static BarChart createBarChart() {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Same settings as the line chart, but on a category dataset.
		JFreeChart chart = ChartFactory.createBarChart(null, null, null, dataset, PlotOrientation.VERTICAL,
				true, true, false);
		return new BarChart(chart, dataset);
	}
}
