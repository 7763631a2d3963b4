/*
 * Creates and drives Swing chart widgets of three kinds, pie, line and bar, for the model chart
 * control. create picks the widget through CustomChartFactory from the chart type in args[0].
 * command and setAttribute then check the concrete chart class at run time, because the same
 * ADD_ITEM command and label keys take different arguments or apply only to some kinds. Keys and
 * commands not handled here go to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.BarChart;
import cn.com.renberia.phoenix.ui.swing.custom.gui.Chart;
import cn.com.renberia.phoenix.ui.swing.custom.gui.CustomChartFactory;
import cn.com.renberia.phoenix.ui.swing.custom.gui.LineChart;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PieChart;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

public class ChartBinderAdapter extends ControlBinderAdapter {
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        Chart chart = null;
        // A missing or empty args array, or a type other than PIE, LINE or BAR, throws a
        // RuntimeException before any widget is attached to the parent.
        if (args != null && args.length > 0) {
            if (args[0].equals(cn.com.renberia.phoenix.ui.widget.Chart.ChartType.PIE)) {
                chart = CustomChartFactory.createPieChart();
            } else if (args[0].equals(cn.com.renberia.phoenix.ui.widget.Chart.ChartType.LINE)) {
                chart = CustomChartFactory.createLineChart();
            } else if (args[0].equals(cn.com.renberia.phoenix.ui.widget.Chart.ChartType.BAR)) {
                chart = CustomChartFactory.createBarChart();
            } else {
                throw new RuntimeException(new StringBuilder().append("不支持的图表类型：").append(args[0]).toString());
            }
        } else {
            throw new RuntimeException(new StringBuilder().append("未指定图表类型：").toString());
        }
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, chart);
        bindMControl(chart, mControl);
        return chart;
    }

    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
        Container container = (Container) context.getNativeObject(mControl);
        // A null reference passes this cast, and the instanceof tests below keep each branch to
        // its own chart kind.
        Chart panel = (Chart) (Object) container;
        if (container == null) {
            this.logger.error("[" + mControl.toString() + "]" + "swing object not found");
            return null;
        } else {
            // ADD_ITEM argument order depends on the chart. A pie takes a String key and a Number
            // value, a line takes an Integer line index and two Doubles, and a bar takes the
            // Number value first, then the row and column keys. For example, a line chart given
            // args {0, 1.5, 3.0} adds key 1.5 with value 3.0 to line index 0.
            if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
                if (panel instanceof PieChart) {
                    String key = (String) args[0];
                    Number itemValue = (Number) args[1];
                    ((PieChart) panel).addItem(key, itemValue);
                } else if (panel instanceof LineChart) {
                    int index = (Integer) args[0];
                    double key = (Double) args[1];
                    double itemValue = (Double) args[2];
                    ((LineChart) panel).addItem(index, key, itemValue);
                } else if (panel instanceof BarChart) {
                    Number itemValue = (Number) args[0];
                    String rowKey = (String) args[1];
                    String columnKey = (String) args[2];
                    ((BarChart) panel).addItem(itemValue, rowKey, columnKey);
                }
            } else if (command.equals(PHE.ACTIONS.ADD_LINE)) {
                // Only line charts accept ADD_LINE; for other chart kinds the command does nothing
                // and returns null.
                if (panel instanceof LineChart) {
                    String name = (String) args[0];
                    ((LineChart) panel).addLine(name);
                }
            } else {
                return super.command(mControl, command, args, context);
            }
        }
        return null;
    }

    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        Chart chart = (Chart) instance;
        // The Point converter is used for size, with x taken as width and y as height. The
        // preferred size is set too, so a layout manager that asks for it gets the same
        // dimensions; for example, a size of 400, 300 gives a 400 by 300 chart.
        if ("size".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Point.class);
            Point size = (Point) convert.m2u(attrValue);
            chart.setSize(size.x, size.y);
            chart.setPreferredSize(new Dimension(size.x, size.y));
        } else if ("location".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Point.class);
            Point location = (Point) convert.m2u(attrValue);
            chart.setLocation(location);
        } else if ("foreground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            chart.setForeground(color);
        } else if ("background".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            chart.setBackground(color);
        } else if ("enable".equals(attrKey)) {
            chart.setEnabled(((Boolean) attrValue).booleanValue());
            chart.setEnabled(((Boolean) attrValue).booleanValue());
        } else if ("visible".equals(attrKey)) {
            chart.setVisible(((Boolean) attrValue).booleanValue());
            chart.setVisible(((Boolean) attrValue).booleanValue());
        } else if ("focus".equals(attrKey)) {
            chart.requestFocus();
        } else if ("bounds".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Rectangle.class);
            Rectangle bounds = (Rectangle) convert.m2u(attrValue);
            // Bounds also update the preferred size, taken from the rectangle's width and height
            // only.
            chart.setBounds(bounds);
            chart.setPreferredSize(new Dimension(bounds.width, bounds.height));
        } else if ("toolTipText".equals(attrKey)) {
            chart.setToolTipText((String) attrValue);
        } else if ("font".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Font.class);
            Font font = (Font) convert.m2u(attrValue);
            chart.setFont(font);
        } else if ("title".equals(attrKey)) {
            chart.setTitle((String) attrValue);
        } else if ("xLabel".equals(attrKey)) {
            // Axis labels apply only to line and bar charts; a pie chart silently ignores xLabel
            // and yLabel.
            if ((chart instanceof LineChart)) {
                ((LineChart) chart).setXLabel((String) attrValue);
            } else if ((chart instanceof BarChart)) {
                ((BarChart) chart).setXLabel((String) attrValue);
            }
        } else if ("yLabel".equals(attrKey)) {
            if ((chart instanceof LineChart)) {
                ((LineChart) chart).setYLabel((String) attrValue);
            } else if ((chart instanceof BarChart)) {
                ((BarChart) chart).setYLabel((String) attrValue);
            }
        } else {
            // Remaining keys go to the control adapter, with the chart as the instance.
            super.setAttribute(mInstance, chart, attrKey, attrValue);
        }
    }

    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        // No chart-specific attributes are read back; every key, including title and the axis
        // labels, is answered by the superclass.
        return super.getAttribute(mInstance, instance, attrKey);
    }
}
