package cn.com.renberia.phoenix.ui.swing.custom.base;

/**
 * 控件-部分（Part）.<br>
 * 只有Control下面的嵌套控件才能加此标签.<br>
 * Part.
 */
public interface IPart {
}
