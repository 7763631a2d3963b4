/*
 * Maps a push-button model control to a Swing button. create builds the button and links it to its
 * parent container and model object, setAttribute handles text alignment, and addListener turns
 * model click and action listeners into Swing ActionListeners. removeListener expects the
 * listener's native object to be the ActionListener that addListener returned for it, and casts it
 * back to detach it. Keys and event types not handled here go to the superclass.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.core.Token;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PhePushButton;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.Cover;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Push button adapter. Click and action handlers run while the control's UI context is locked.
 */
public class ButtonBinderAdapter extends AbstractButtonBinderAdapter {

    // 创建组件
    @Override
    public Object create(MObject container, MObject mControl, Object[] args,
            IBinderContext context) {

        PhePushButton button = new PhePushButton();

        // The parent's native object is cast to an AWT Container, so any other native type throws
        // ClassCastException before the button is attached.
        Container parent = (Container) context.getNativeObject(container);
        this.bindContainer(parent, button);
        this.bindMControl(button, mControl);
        return button;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey,Object attrValue) {
		// The cast runs before any key check, so a non-AbstractButton instance throws even for
		// keys that only the superclass handles.
		AbstractButton button = (AbstractButton) instance;
		// Alignment codes are 1 left, 2 right, 3 top, 4 bottom and 5 centre, with the other axis
		// centred. Any other value leaves alignment unchanged.
		if("alignment".equals(attrKey)){
			// Unboxing requires an Integer: a null value throws NullPointerException and any other
			// type throws ClassCastException.
			int textAlignment = (Integer)attrValue;
			if(textAlignment == PHE.LAYOUT.CENTER){
				button.setVerticalAlignment(JButton.CENTER);
				button.setHorizontalAlignment(JButton.CENTER);
			}else if(textAlignment == PHE.LAYOUT.RIGHT){
				button.setHorizontalAlignment(JButton.RIGHT);
				button.setVerticalAlignment(JButton.CENTER);
			}else if(textAlignment == PHE.LAYOUT.LEFT){
				button.setHorizontalAlignment(JButton.LEFT);
				button.setVerticalAlignment(JButton.CENTER);
			}else if(textAlignment == PHE.LAYOUT.TOP){
				button.setVerticalAlignment(JButton.TOP);
				button.setHorizontalAlignment(JButton.CENTER);
			}else if(textAlignment == PHE.LAYOUT.BOTTOM){
				button.setVerticalAlignment(JButton.BOTTOM);
				button.setHorizontalAlignment(JButton.CENTER);
			}
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
    }
    // 增加监听器
	@Override
	protected Object addListener(final MObject mObject, Object swingObject,
			Object eventType, Object listener) {

		// Both casts are unchecked, so swingObject must be an AbstractButton and listener a
		// Listener, whatever the event type.
		final AbstractButton button = (AbstractButton) swingObject;

		final Listener mListener = (Listener) listener;

        Object swingListener = null;

		// MouseClick and Action both use ActionListener, so both fire on any button activation and
		// differ only in event.type.
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					//按钮事件添加UIContext锁
					Control control = (Control) mObject;
					// A fresh token is generated for each event. unlock in finally uses that same
					// token, so the lock is released even if the handler throws.
					UIContext uiContext = control.getUIContext();
					Token token = Token.generate();
					// lock is called before the try block, so if it throws, unlock is skipped and
					// the handler never runs.
					uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
				    try {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.MouseClick;
						// getWhen gives the ActionEvent's timestamp in milliseconds, which is
						// copied as is into the model event.
						event.time = e.getWhen();
						mListener.handleEvent(event);
				    } finally {
				    	uiContext.unlock(control, token);
				    }
				}
			};
			button.addActionListener(actionListener);
			swingListener = actionListener;
		} else if (eventType.equals(PHE.EVENTS.Action)) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					//按钮事件添加UIContext锁
					Control control = (Control) mObject;
					// mObject is cast to Control when the event fires, not at registration, so a
					// model object of the wrong type fails only when the button is pressed.
					UIContext uiContext = control.getUIContext();
					Token token = Token.generate();
					uiContext.lock(control, token, false, Cover.TRANSPARENCY_COVER);
				    try {
				    	Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Action;
						event.time = e.getWhen();
						mListener.handleEvent(event);
					} finally {
				    	uiContext.unlock(control, token);
				    }
				}
			};
			button.addActionListener(actionListener);
			swingListener = actionListener;
		} else {
			// Other event types pass the already-cast Listener on, and the superclass's result is
			// returned.
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		return swingListener;
    }

	@Override
	protected void removeListener(MObject mControl, Object swingObject,
			Object eventType, Object listener) {
		final AbstractButton button = (AbstractButton) swingObject;
		final Listener mListener = (Listener) listener;
		// equals is called on eventType itself, so a null event type throws NullPointerException
		// here and in addListener.
		if (eventType.equals(PHE.EVENTS.MouseClick)) {
			// Both types remove the ActionListener stored as the listener's native object.
			button.removeActionListener((ActionListener) mListener.mNativeObject());
		} else if (eventType.equals(PHE.EVENTS.Action)) {
			button.removeActionListener((ActionListener) mListener.mNativeObject());
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}
}
