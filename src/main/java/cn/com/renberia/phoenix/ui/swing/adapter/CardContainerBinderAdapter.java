/*
 * Binds the model card container to a PheCardContainer, mapping the model's layout type onto the
 * widget's fill flag and the widget's selection events back to model listeners. create reads the
 * layout type from args[0] and attaches the widget to its native parent. setAttribute and
 * getAttribute convert selectedIndex and layoutType in both directions. addListener and
 * removeListener wrap and unwrap selection listeners, leaving other keys and events to
 * ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.event.SelectionEvent;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCardContainer;
import cn.com.renberia.phoenix.ui.swing.custom.listener.SelectionListener;

import java.awt.Container;

public class CardContainerBinderAdapter extends ContainerBinderAdapter {
    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        // args[0] must be a non-null Integer; only CENTER turns fill off, so any other value, FILL
        // included, creates a filling container.
        int layoutType = (Integer) args[0];
        boolean fill = true;
        if (PHE.LAYOUT.CENTER == layoutType) {
            fill = false;
        }
        PheCardContainer cardContainer = new PheCardContainer(fill);


        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, cardContainer);

        bindMControl(cardContainer, mControl);
        return cardContainer;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        PheCardContainer cardContainer = (PheCardContainer) instance;

        if ("selectedIndex".equals(attrKey)) {
            Integer index = (Integer) attrValue;
            cardContainer.setSelectedIndex(index);
        } else if ("layoutType".equals(attrKey)) {
            int layoutType = (Integer) attrValue;
            // Here the test runs the other way round: only FILL sets fill, and every other value
            // clears it. Reading layoutType back yields only FILL or CENTER, depending on the
            // flag.
            if (PHE.LAYOUT.FILL == layoutType) {
                cardContainer.setFill(true);
            } else {
                cardContainer.setFill(false);
            }
        } else {
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        PheCardContainer cardContainer = (PheCardContainer) instance;

        if ("selectedIndex".equals(attrKey)) {
            return cardContainer.getSelectdIndex();
        } else if ("layoutType".equals(attrKey)) {
            if (cardContainer.isFill()) {
                return PHE.LAYOUT.FILL;
            } else {
                return PHE.LAYOUT.CENTER;
            }
        } else {
            return super.getAttribute(mInstance, instance, attrKey);
        }
    }

    @Override
    protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
        PheCardContainer cardContainer = (PheCardContainer) swingObject;
        final Listener mListener = (Listener) listener;

        Object swingListener = null;
        if (eventType.equals(PHE.EVENTS.Selection)) {
            // Each model listener gets its own SelectionListener, which copies the selected index
            // from the Swing event into a new model Event with the model object as source.
            SelectionListener selectionListener = new SelectionListener() {
                @Override
                public void onSelected(SelectionEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.Selection;
                    event.index = e.getIndex();
                    mListener.handleEvent(event);
                }
            };
            cardContainer.addSelectionListener(selectionListener);
            swingListener = selectionListener;
        } else {
            swingListener = super.addListener(mObject, swingObject, eventType, listener);
        }
        return swingListener;
    }

    @Override
    protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
        PheCardContainer cardContainer = (PheCardContainer) swingObject;
        Listener mListener = (Listener) listener;

        // The object from mNativeObject() is cast to SelectionListener only for the Selection
        // type; removal takes effect only if it is the same instance that addListener created and
        // returned.
        Object swingListener = mListener.mNativeObject();
        if (eventType.equals(PHE.EVENTS.Selection)) {
            SelectionListener selectionListener = (SelectionListener) swingListener;
            cardContainer.removeSelectionListener(selectionListener);
        } else {
            super.removeListener(mObject, swingObject, eventType, listener);
        }
    }
}
