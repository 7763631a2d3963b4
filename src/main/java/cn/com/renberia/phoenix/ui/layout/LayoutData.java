package cn.com.renberia.phoenix.ui.layout;

/**
 * 此类的所有数据对象连接控件布局 LayoutData 负责存储的数据，使他们的布局约束布局 Layout
 * 没有这样的限制负责理解数据的类型的控制。另一种方法是让每层创建一个不同的控制实例，
 */
public abstract class LayoutData {

}
