/*
 * Container that holds an optional Layout. setLayout stores the layout and binds it to this
 * composite, and layout() delegates to it. Until a layout is set, layout() does nothing.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;

/**
 * 组合集管理类。<br>
 * 用于管理控件集合。<br>
 * 这些控件采用一定的布局方式进行管理。
 * 
 */
public class Composite extends Container {
    /**
     * Left null by every constructor, and protected so subclasses can read it directly.
     */
    protected Layout layout;
    @Override
    public MClass mClass() {
        return PHE.MCLASSES.COMPOSITE;
    }

    /**
     * 构造函数。Composite作为组合容器，处于 UIContext层 的顶层容器。
     * 
     * @param context
     *            原生容器。
     */
    public Composite(UIContext context) {
        super(context, null);
    }

    /**
     * 构造函数。Composite作为Companent的容器。
     * 
     * @param container
     */
    public Composite(Container container) {
        super(container, null);
    }

    public Composite(Container container, Object[] args){
    	super(container, args);
    }

    /**
     * 设置布局类。
     * 
     * @param layout
     *            布局类
     */
    public void setLayout(Layout layout) {        
        this.layout = layout;
        // Binding happens right after storing, so the layout already knows its container before
        // any layout() call. A null argument throws NullPointerException at this line, after the
        // field has been set.
        this.layout.mBindContainer(this);        
    }

    /**
     * 获取布局类。
     * 
     * @return 布局类
     */
    public Layout getLayout() {
        return layout;
    }

    /**
     * 进行布局。
     * 
     */
    public void layout() {
        // With no layout the call is a no-op, not an error.
        if (layout != null) {
            layout.layout();
        }        
    }
}
