package cn.com.renberia.phoenix.ui.layout;

/**
 * 流式布局中控件的布局数据
 */
public class FlowLayoutData extends LayoutData {

}
