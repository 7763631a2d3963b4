/*
 * Creates a page inside an existing PheSashForm and puts it into one of the form's two slots. The
 * page is a PheComposite whose alpha follows the enclosing form's alpha. Without args, the slot is
 * picked from the form's orientation and from whether a PheComposite is already among the form's
 * children. With args, the first argument picks the slot directly. Other behaviour comes from
 * CompositeBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheComposite;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSashForm;

import java.awt.Component;

import javax.swing.JSplitPane;

public class SashPageBinderAdapter extends CompositeBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        // The container's native object must be a PheSashForm; the page is placed through the
        // split-pane setters rather than through bindContainer.
        final PheSashForm sashForm = (PheSashForm) context.getNativeObject(container);
        final PheComposite sashPage = new PheComposite() {
            private static final long serialVersionUID = -2366348544082287460L;

            @Override
            public float getAlpha() {
                // Alpha is read from the form on each call, so a change to the form's alpha shows
                // in every page without updating them.
                return sashForm.getAlpha();
            }
        };
        if (args == null) {
            int sashOrientation = sashForm.getOrientation();
            boolean hasSashPage = false;
            // The loop only detects whether at least one PheComposite is present. For a vertical
            // form the first page goes to the top, and each later page takes the bottom slot,
            // replacing the page that was there.
            for (Component component : sashForm.getComponents()) {
                if (component instanceof PheComposite) {
                    hasSashPage = true;
                }
            }
            switch (sashOrientation) {
            case JSplitPane.VERTICAL_SPLIT:
                if (hasSashPage) {
                    sashForm.setBottomComponent(sashPage);
                } else {
                    sashForm.setTopComponent(sashPage);
                }
                break;
            case JSplitPane.HORIZONTAL_SPLIT:
                if (hasSashPage) {
                    sashForm.setRightComponent(sashPage);
                } else {
                    sashForm.setLeftComponent(sashPage);
                }
                break;
            // Any other orientation value leaves the page unplaced, although it is still bound to
            // mControl below.
            default:
                break;
            }
        } else {
            // 1: left, 2: right, 3: top, otherwise bottom
            int layout = (Integer) args[0];
            // args[0] must be an Integer; any value other than LEFT, RIGHT or TOP ends up in the
            // bottom slot.
            if (PHE.LAYOUT.LEFT == layout) {
                sashForm.setLeftComponent(sashPage);
            } else if (PHE.LAYOUT.RIGHT == layout) {
                sashForm.setRightComponent(sashPage);
            } else if (PHE.LAYOUT.TOP == layout) {
                sashForm.setTopComponent(sashPage);
            } else {
                sashForm.setBottomComponent(sashPage);
            }
        }
        bindMControl(sashPage, mControl);
        return sashPage;
    }
}
