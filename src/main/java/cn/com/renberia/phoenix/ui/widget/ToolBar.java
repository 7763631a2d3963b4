/*
 * A container widget whose movable and orientation settings are stored as attributes.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 工具条控件
 */
public class ToolBar extends Container {

    public ToolBar(Container container) {
        super(container, null);
    }

    public ToolBar(Container container, Object[] args) {
        super(container, args);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.TOOL_BAR;
    }

    public void setMovable(boolean movable) {
        setAttribute("toolBarMovable", movable);
    }

    public void setOrientation(boolean vertical) {
        // True means vertical; the flag is stored as a Boolean under "orientation".
        setAttribute("orientation", vertical);
    }

}
