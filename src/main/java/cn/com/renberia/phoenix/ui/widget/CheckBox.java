/*
 * Check box that reports the check box class from mClass and keeps its checked state as the
 * "selection" attribute, written and read through the inherited setAttribute and getAttribute.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 复选框。
 * 
 */
public class CheckBox extends AbstractButton {

    /**
     * 构造函数。
     * 
     * @param container
     *            容器
     */
    public CheckBox(Container container) {
        super(container);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.CHECK_BOX;
    }

    /**
     * 设置选择状态。
     * 
     * @param selection
     *            true-选择， false-未选择
     */
    public void setSelection(boolean selection) {
        setAttribute("selection", selection);
    }

    /**
     * 获取选择状态。
     * 
     * @return 选择状态
     */
    public boolean getSelection() {
        // The cast unboxes through Boolean, so a null from getAttribute would throw
        // NullPointerException instead of returning false.
        return (Boolean) getAttribute("selection");
    }

}
