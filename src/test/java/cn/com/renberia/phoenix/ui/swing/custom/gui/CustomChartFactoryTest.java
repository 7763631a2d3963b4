/*
 * Checks that the bar, line and pie charts from CustomChartFactory both hold added data and draw
 * it. Each chart is rendered before and after items are added, and drawn counts the pixels of the
 * 200 by 150 image that differ from its corner pixel. A changed count shows the data changed the
 * picture.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import org.jfree.chart.JFreeChart;
import org.junit.Test;

public class CustomChartFactoryTest {

	/** 图表画出的图像中非背景像素数 */
	private static int drawn(JFreeChart chart) {
		BufferedImage image = chart.createBufferedImage(200, 150);
		// Pixel (0, 0) is taken as the background colour against which every other pixel is
		// compared.
		int background = image.getRGB(0, 0), count = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				count += image.getRGB(x, y) != background ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void barLineAndPieChartsDrawFromData() {
		BarChart bar = CustomChartFactory.createBarChart();
		int empty = drawn(bar.getChart());
		bar.addItem(5, "存款", "一月");
		bar.addItem(8, "存款", "二月");
		// The bar dataset is keyed by the second and third addItem arguments, so 8 is found at 存款
		// and 二月.
		assertEquals(8, bar.getChart().getCategoryPlot().getDataset().getValue("存款", "二月").intValue());
		assertNotEquals(empty, drawn(bar.getChart()));

		LineChart line = CustomChartFactory.createLineChart();
		empty = drawn(line.getChart());
		line.addLine("余额");
		line.addItem(0, 1, 10);
		line.addItem(0, 2, 20);
		// The two points go to series 0, the line added by addLine, so that series holds two
		// items.
		assertEquals(2, line.getChart().getXYPlot().getDataset().getItemCount(0));
		assertNotEquals(empty, drawn(line.getChart()));

		PieChart pie = CustomChartFactory.createPieChart();
		empty = drawn(pie.getChart());
		pie.addItem("现金", 3);
		pie.addItem("转账", 1);
		assertNotEquals(empty, drawn(pie.getChart()));
	}
}
