/*
 * Backs the model cell panel with a plain JPanel whose layout is driven through PheLayoutManager
 * commands. create only binds the panel to its model object, without looking up a parent. The
 * attribute methods defer entirely to ContainerBinderAdapter. command resolves the native panel
 * and forwards layout binding, item addition and layout passes to PheLayoutManager.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.Layout;
import cn.com.renberia.phoenix.ui.layout.LayoutData;
import cn.com.renberia.phoenix.ui.swing.util.PheLayoutManager;

import java.awt.Container;

import javax.swing.JPanel;

public class CellPanelBinderAdapter extends ContainerBinderAdapter{

    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        JPanel panel = new JPanel();
        bindMControl(panel, mControl);
        return panel;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        super.setAttribute(mInstance, instance, attrKey, attrValue);
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        return super.getAttribute(mInstance, instance, attrKey);
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
        // Each layout command needs the panel to be resolvable from the context; otherwise the
        // error is logged and null is returned.
        Container container = (Container) context.getNativeObject(mControl);
        if (container == null) {
            this.logger.error("[" + mControl.toString() + "]" + "swing object not found");
            return null;
        } else {
            // Only BIND_LAYOUT returns a value, the result of bindLayout; the other handled
            // commands return null.
            if (command.equals(PHE.ACTIONS.BIND_LAYOUT)) {
                Layout layout = (Layout) args[0];
                return PheLayoutManager.bindLayout(container, layout);
            }
            if (command.equals(PHE.ACTIONS.LAYOUT_ADD_CONTROL)) {
                // args[0] is a model object resolved to its native Container, followed by the
                // Layout and LayoutData used to place it.
                Container item = (Container) context.getNativeObject((MObject) args[0]);
                PheLayoutManager.addItem(container, item, (Layout) args[1], (LayoutData) args[2]);
            } else if (command.equals(PHE.ACTIONS.LAYOUT_REMOVE_CONTROL)) {
                // 无需处理
            } else if (command.equals(PHE.ACTIONS.LAYOUT)) {
                PheLayoutManager.layout(container, (Layout) args[0], args[1]);
            } else {
                return super.command(mControl, command, args, context);
            }
        }
        return null;
    }

}
