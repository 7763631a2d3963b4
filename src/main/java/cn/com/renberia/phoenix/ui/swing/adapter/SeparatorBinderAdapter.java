/*
 * Binds a plain JSeparator to its model control. setAttribute converts model colors for the
 * background and foreground keys, and getAttribute adds no keys of its own.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JSeparator;

public class SeparatorBinderAdapter extends ControlBinderAdapter {
    /**
     * Every create call overwrites this field, so it holds only the separator created most
     * recently.
     */
    private JSeparator separator;

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        separator = new JSeparator();
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, separator);
        bindMControl(separator, mControl);
        return separator;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        if (attrKey.equals("background")) {
            // Both color keys pass through the registered Color converter before they reach Swing.
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            // The color is set on the given separator alone.
            ((JSeparator) instance).setBackground(color);
        } else if (attrKey.equals("foreground")) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            ((JSeparator) instance).setForeground(color);
        } else {
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        // All reads, including background and foreground, are handled by ControlBinderAdapter.
        return super.getAttribute(mInstance, instance, attrKey);
    }
}
