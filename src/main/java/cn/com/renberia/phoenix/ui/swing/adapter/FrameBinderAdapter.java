/*
 * Connects a Swing window that implements RootPaneContainer to the model layer. The "content"
 * attribute is mapped onto the window's content pane. Show and Hide component events become model
 * Events that carry the window's bounds at the time of the event. Any other attribute key or event
 * type is passed unchanged to ContainerBinderAdapter. addListener returns the Swing listener it
 * registers, and removeListener later detaches it through the model listener's native object.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.RootPaneContainer;

public class FrameBinderAdapter extends ContainerBinderAdapter {
	
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		// The value must be a Control whose native object is an AWT Container, and the instance
		// must implement RootPaneContainer; otherwise a ClassCastException is thrown.
		if ("content".equals(attrKey)) {
			Control control = (Control)attrValue;
			Container content = (Container)control.mNativeObject();
			((RootPaneContainer)instance).setContentPane(content);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		if ("content".equals(attrKey)) {
			// Returns the native content pane rather than the Control that was set, so reading
			// after a write yields the Swing Container.
			return ((RootPaneContainer)instance).getContentPane();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		Container control = (Container)swingObject;
		final Listener mListener = (Listener)listener;
		Object swingListener = null;
		// Show and Hide each get their own ComponentAdapter, which copies the component's position
		// and size into a new Event whose source is the model object; mObject and mListener are
		// final so the anonymous classes can capture them.
		if (eventType.equals(PHE.EVENTS.Show)) {
			ComponentAdapter componentAdapter = new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent e) {
					Component component = e.getComponent();
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Show;
					event.x = component.getX();
					event.y = component.getY();
					event.height = component.getHeight();
					event.width = component.getWidth();
					mListener.handleEvent(event);
				}
			};
			control.addComponentListener(componentAdapter);
			// This adapter is the value returned as the Swing-side listener.
			swingListener = componentAdapter;
		} else if (eventType.equals(PHE.EVENTS.Hide)) {
			ComponentAdapter componentAdapter = new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent e) {
					Component component = e.getComponent();
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Hide;
					event.x = component.getX();
					event.y = component.getY();
					event.height = component.getHeight();
					event.width = component.getWidth();
					mListener.handleEvent(event);
				}
			};
			control.addComponentListener(componentAdapter);
			swingListener = componentAdapter;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		return swingListener;
	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		Container control = (Container)swingObject;
		Listener mListener = (Listener)listener;
		// The native object must be the ComponentListener registered for this event type; a
		// different object throws on the cast or is not found by removeComponentListener.
		Object swingListener = mListener.mNativeObject();
		if (eventType.equals(PHE.EVENTS.Show)) {
			ComponentListener componentListener = (ComponentListener)swingListener;
			control.removeComponentListener(componentListener);
		} else if (eventType.equals(PHE.EVENTS.Hide)) {
			ComponentListener componentListener = (ComponentListener)swingListener;
			control.removeComponentListener(componentListener);
		} else {
			super.removeListener(mObject, swingObject, eventType, mListener);
		}
	}
	
	
	
}
