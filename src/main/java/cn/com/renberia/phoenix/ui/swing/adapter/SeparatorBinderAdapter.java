package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.IConvert;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JSeparator;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Binds a JSeparator. Only background and foreground are handled here; other keys go to
 * ControlBinderAdapter.
 */
public class SeparatorBinderAdapter extends ControlBinderAdapter {
    /**
     * Overwritten by each create, so it holds the separator made last.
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
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            // The color goes into look-and-feel defaults shared by all separators. updateUI
            // reloads it for this one, and others pick it up on their own next updateUI.
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            // ColorUIResource marks the color as a UI default, which the separator's UI installs
            // on updateUI.
            defaults.put("Separator.background", new ColorUIResource(color));
            separator.updateUI();
        } else if (attrKey.equals("foreground")) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            defaults.put("Separator.foreground", new ColorUIResource(color));
            separator.updateUI();
        } else {
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        return super.getAttribute(mInstance, instance, attrKey);
    }
}
