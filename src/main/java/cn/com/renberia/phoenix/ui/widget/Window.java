/*
 * Builds a window frame from a UI context or a container, passing the resizable, closable,
 * maximizable and minimize flags as a four-element array in that order.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class Window extends Frame {

    public Window(UIContext context, boolean resizable, boolean closable, boolean maximizable, boolean minimize) {
        super(context, new Object[] { resizable, closable, maximizable, minimize});
    }

    public Window(Container container) {
        // With only a container given, all four flags are turned on.
        this(container, true, true, true, true);
    }
    
    public Window(Container container, boolean override) {
        // Passes a one-element array that holds only the override flag.
        super(container, new Object[] { override });
    }

    public Window(Container container, boolean resizable, boolean closable, boolean maximizable, boolean minimize) {
        super(container, new Object[] { resizable, closable, maximizable, minimize });
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.WINDOW;
    }
}
