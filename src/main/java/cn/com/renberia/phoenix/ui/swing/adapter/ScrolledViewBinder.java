/*
 * Binds a PheScrollPane to its model control and adds one attribute, content, which sets or reads
 * the view shown in the pane's viewport. Every other key is passed to ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheScrollPane;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ScrolledViewBinder extends ContainerBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        PheScrollPane pane = new PheScrollPane();
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, pane);
        bindMControl(pane, mControl);
        return pane;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        JScrollPane scrollPane = (JScrollPane) instance;
        if ("content".equals(attrKey)) {
            // A value that is not a Control, null included, is ignored and the current view stays.
            // A Control's native object must be a JComponent for the cast to succeed.
            if (attrValue instanceof Control) {
                Object nativeObject = ((Control) attrValue).mNativeObject();
                scrollPane.setViewportView((JComponent) nativeObject);
            }
        } else {
            super.setAttribute(mInstance, scrollPane, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        if ("content".equals(attrKey)) {
            // Returns the native Swing view, not the model Control that was set, so a read does
            // not give back the same object; it is null when the viewport has no view.
            return ((JScrollPane) instance).getViewport().getView();
        }
        return super.getAttribute(mInstance, instance, attrKey);
    }
}
