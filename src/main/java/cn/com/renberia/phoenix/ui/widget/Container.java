/*
 * Abstract base for controls that hold child controls. It stores the background image, the image's
 * stretch type, the border and the focus-traversal flag as attributes in the inherited store.
 * setEnabled applies the state to every child before the container itself. clear disposes the
 * children one at a time and then redraws. StretchType pairs each background fill mode with a
 * numeric id and a lowercase text.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.border.Border;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * 组合集管理类。<br>
 * 用于管理控件集合。<br>
 * 这些控件采用一定的布局方式进行管理。
 *
 */
public abstract class Container extends Control {
    public enum StretchType {
        /**
         * Ids run 1 to 4 in declaration order, so id() equals ordinal()+1. text() gives the
         * lowercase name, for example "fit" for FIT.
         */
        TILE(1, "tile"), STRETCH(2, "stretch"), CENTER(3, "center"), FIT(4, "fit");

        StretchType(int id, String text) {
            this.id = id;
            this.text = text;
        }

        private final int id;
        private final String text;

        public int id() {
            return id;
        }

        public String text() {
            return text;
        }
    }

    /**
     * 构造函数。Container作为组合容器，处于 UIContext层 的顶层容器。
     *
     * @param context
     *            原生容器。
     */
    public Container(UIContext context, Object[] args) {
        super(context, args);
    }

    /**
     * 构造函数。Container作为Companent的容器。
     *
     * @param container
     */
    public Container(Control container, Object[] args) {
        super(container, args);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.CONTAINER;
    }

    /**
     * 设置背景图片。
     *
     * @param image
     */
    public void setBackgroundImage(Image image) {
        setAttribute("backgroundImage", image);
    }

    /**
     * 获取背景图片。
     *
     * @return 获取到的背景图片
     */
    public Image getBackgroundImage() {
        return (Image) getAttribute("backgroundImage");
    }

    /**
     * 设置是否可聚焦容器标志
     *
     * @param focusTraversalRoot
     *            true-如果设置可聚焦容器， false-如果设置为非可聚焦容器
     */
    public void setFocusTraversalRoot(boolean focusTraversalRoot) {
        setAttribute("focusTraversalRoot", focusTraversalRoot);
    }

    /**
     * 获取是否可聚焦标志
     *
     * @return true-如果是可聚焦容器， false-如果非可聚焦容器
     */
    public boolean isFocusTraversalRoot() {
        // Unboxing via the Boolean cast means a null stored value throws NullPointerException.
        return (Boolean) getAttribute("focusTraversalRoot");
    }

    /**
     * 设置背景图片填充方式。
     *
     * @param stretchType
     *            填充方式。
     */
    public void setBgImageStretchType(StretchType stretchType) {
        setAttribute("backgroundImageStretchType", stretchType);
    }

    /**
     * 获取背景图片填充方式。
     *
     * @return 背景图片填充方式
     */
    public StretchType getBgImageStretchType() {
        return (StretchType) getAttribute("backgroundImageStretchType");
    }

    /**
     * 设置边框属性。
     *
     * @param border
     *            边框属性值
     */
    public void setBorder(Border border) {
        setAttribute("border", border);
    }

    /**
     * 获取边框属性。
     *
     * @return 边框属性值
     */
    public Border getBorder() {
        return (Border) getAttribute("border");
    }

    /**
     * 设置容器使能/失效控制。<br>
     * 同时会作用到容器中的所有控件。
     *
     * @param enable
     *            true-使能； false-失效
     */
    @Override
    public void setEnabled(boolean enable) {
        // Children are set first. A child that is itself a Container runs this same override, so
        // the whole subtree follows the setting.
        for (Control child : children) {
            child.setEnabled(enable);
        }
        // The container's own state is applied last, after all of its children.
        super.setEnabled(enable);
    }

    /**
     * 清除容器
     */
    public void clear() {
        if (children != null && children.size() > 0) {
            // The count is taken once because each dispose shrinks the list. For example, with 4
            // children, index 0 is disposed 4 times. Re-reading size() against a growing i would
            // stop after 2.
            int size = children.size();
            Control child;
            // 每次释放首个子控件，释放后其会从children中移除
            for (int i = 0; i < size; i++) {
                child = children.get(0);
                child.dispose();
            }
        }
        // Runs even for a null or empty list, so clear always ends with a repaint.
        redraw();
    }
}
