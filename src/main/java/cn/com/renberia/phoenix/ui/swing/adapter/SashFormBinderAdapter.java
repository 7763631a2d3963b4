/*
 * Links a PheSashForm split container to its model control. create builds the widget and attaches
 * it to the parent's native container. command handles expand and collapse. setAttribute and
 * getAttribute translate dividerSize, dividerLocation, orientation and alpha between model values
 * and the widget, and getAttribute also reads expand. Keys and commands not matched here fall
 * through to ContainerBinderAdapter, which the other branches rely on for common behaviour.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSashForm;
import cn.com.renberia.phoenix.ui.widget.SashForm;

import java.awt.Container;

import javax.swing.JSplitPane;

public class SashFormBinderAdapter extends ContainerBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        PheSashForm sashForm = new PheSashForm();
        // The parent's registered native object must be a Container; bindContainer attaches the
        // new form to it before bindMControl links the form to mControl.
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, sashForm);
        bindMControl(sashForm, mControl);
        return sashForm;
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
        PheSashForm sashForm = (PheSashForm) context.getNativeObject(mControl);
        // With no widget registered for the control, the method logs and returns null instead of
        // true, and no command is run.
        if (sashForm == null) {
            logger.error("[" + mControl.toString() + "]swing object not found");
            return null;
        }
        // 57: expand the sash form
        if (command.equals(PHE.ACTIONS.EXPAND)) {
            sashForm.expend();
            // Returning true marks the command as handled; any command other than these two is
            // passed to the superclass.
            return true;
        }
        // 58: collapse the sash form
        if (command.equals(PHE.ACTIONS.COLLAPSE)) {
            sashForm.collapse();
            return true;
        }
        return super.command(mControl, command, args, context);
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        PheSashForm sashForm = (PheSashForm) instance;
        if ("dividerSize".equals(attrKey)) {
            // The value must be an Integer; a null value throws NullPointerException on unboxing.
            sashForm.setDividerSize((Integer) attrValue);
        } else if ("dividerLocation".equals(attrKey)) {
            // dividerLocation is routed to the widget's split-bar location, not to JSplitPane's
            // divider location.
            sashForm.setSplitBarLocation((Integer) attrValue);
        } else if ("orientation".equals(attrKey)) {
            // Only HORIZONTAL_SPLIT gives a horizontal split; any other value, null included,
            // gives a vertical one.
            if (SashForm.SplitType.HORIZONTAL_SPLIT.equals(attrValue)) {
                sashForm.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            } else {
                sashForm.setOrientation(JSplitPane.VERTICAL_SPLIT);
            }
        } else if ("alpha".equals(attrKey)) {
            sashForm.setAlpha((Float) attrValue);
        } else {
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        PheSashForm sashForm = (PheSashForm) instance;
        if ("dividerSize".equals(attrKey)) {
            return sashForm.getDividerSize();
        } else if ("dividerLocation".equals(attrKey)) {
            return sashForm.getSplitBarLocation();
        } else if ("orientation".equals(attrKey)) {
            int orientation = sashForm.getOrientation();
            // Mirrors setAttribute: any orientation other than JSplitPane.HORIZONTAL_SPLIT reads
            // back as VERTICAL_SPLIT.
            if (JSplitPane.HORIZONTAL_SPLIT == orientation) {
                return SashForm.SplitType.HORIZONTAL_SPLIT;
            } else {
                return SashForm.SplitType.VERTICAL_SPLIT;
            }
        } else if ("expand".equals(attrKey)) {
            // expand can only be read here; setAttribute has no branch for it, so the expand and
            // collapse commands are what change it.
            return sashForm.isExpended();
        } else if ("alpha".equals(attrKey)) {
            return sashForm.getAlpha();
        }
        return super.getAttribute(mInstance, instance, attrKey);
    }

}
