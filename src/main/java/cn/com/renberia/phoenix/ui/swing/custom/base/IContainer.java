package cn.com.renberia.phoenix.ui.swing.custom.base;

/**
 * 控件-容器(Container).<br>
 * Container.<br>
 */
public interface IContainer {
}
