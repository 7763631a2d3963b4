/*
 * Chart widget that reports the chart class from mClass and keeps its title in the inherited
 * attribute store under "title".
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 图表。
 * 
 */
public class Chart extends Control {

    public Chart(Control container, Object[] args) {
        super(container, args);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.CHART;
    }

    public enum ChartType {
        PIE, LINE, BAR
    }

    public void setTitle(String title) {
        setAttribute("title", title);
    }
}
