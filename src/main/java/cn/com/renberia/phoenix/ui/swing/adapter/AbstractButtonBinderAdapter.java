/*
 * Maps model attributes and events onto a Swing AbstractButton, handling text, icons, text
 * placement, alignment, selection and focus listeners itself and passing every other key or event
 * type up to ControlBinderAdapter. Image attributes go through the IConvert registered for
 * ImageIcon, turning model images into icons on write and back on read. PHE.LAYOUT codes are
 * translated to SwingConstants in setAttribute and back in getAttribute, so a position written and
 * read back round-trips for the five supported codes. removeListener expects the model listener's
 * native object to be the PheFocusListener that addListener returned for the same event type.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.focus.FocusTriggerPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IAvariceComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.IFocusableComponent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusEvent;
import cn.com.renberia.phoenix.ui.swing.custom.focus.PheFocusListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class AbstractButtonBinderAdapter extends ControlBinderAdapter {
	
	/**
	 * Dispatches on attrKey; each branch casts attrValue to the type its key needs, so a value of
	 * the wrong type throws ClassCastException, and a null for an Integer or Boolean key throws
	 * NullPointerException on unboxing.
	 */
	protected void setAttribute(MObject mInstance, Object instance, String attrKey,
			Object attrValue) {
		AbstractButton button = (AbstractButton)instance;
		if("text".equals(attrKey)) {
			button.setText((String)attrValue);
		} else if("image".equals(attrKey)) {
			// The ImageIcon converter turns the model image into an icon; the same lookup serves
			// every image key below, each feeding a different icon slot of the button.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			button.setIcon(icon);
		} else if("hoverImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			button.setRolloverIcon(icon);
		} else if("pressedImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			button.setPressedIcon(icon);
		} else if("disabledImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			button.setDisabledIcon(icon);
		} else if("selectedImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon)convert.m2u(attrValue);
			button.setSelectedIcon(icon);
		} else if("textPosition".equals(attrKey)) {
			// Both axes are set for every recognised position so nothing of the previous position
			// lingers: switching from RIGHT to TOP also resets the horizontal position from RIGHT
			// to CENTER. A code outside the five leaves the button untouched.
			int textPosition = (Integer)attrValue;
			
			// model codes: 1 left, 2 right, 3 top, 4 bottom, 5 centre
			if(textPosition == PHE.LAYOUT.CENTER) {
				button.setVerticalTextPosition(SwingConstants.CENTER);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
			} else if(textPosition == PHE.LAYOUT.RIGHT) {
				button.setHorizontalTextPosition(SwingConstants.RIGHT);
				button.setVerticalTextPosition(SwingConstants.CENTER);
			} else if(textPosition == PHE.LAYOUT.LEFT) {
				button.setHorizontalTextPosition(SwingConstants.LEFT);
				button.setVerticalTextPosition(SwingConstants.CENTER);
			} else if(textPosition == PHE.LAYOUT.TOP) {
				button.setVerticalTextPosition(SwingConstants.TOP);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
			} else if(textPosition == PHE.LAYOUT.BOTTOM) {
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setHorizontalTextPosition(SwingConstants.CENTER);
			}
		} else if("verticalAlignment".equals(attrKey)) {
			// Only centre, top and bottom are accepted for the vertical axis; left, right or
			// unknown codes are silently ignored.
			int textAlignment = (Integer)attrValue;
			if(textAlignment == PHE.LAYOUT.CENTER) {
				button.setVerticalAlignment(SwingConstants.CENTER);
			} else if(textAlignment == PHE.LAYOUT.TOP) {
				button.setVerticalAlignment(SwingConstants.TOP);
			} else if(textAlignment == PHE.LAYOUT.BOTTOM) {
				button.setVerticalAlignment(SwingConstants.BOTTOM);
			}
		} else if("horizontalAlignment".equals(attrKey)) {
			// Only centre, left and right are accepted for the horizontal axis; top, bottom or
			// unknown codes are silently ignored.
			int textAlignment = (Integer)attrValue;
			if(textAlignment == PHE.LAYOUT.CENTER) {
				button.setHorizontalAlignment(SwingConstants.CENTER);
			} else if(textAlignment == PHE.LAYOUT.LEFT) {
				button.setHorizontalAlignment(SwingConstants.LEFT);
			} else if(textAlignment == PHE.LAYOUT.RIGHT) {
				button.setHorizontalAlignment(SwingConstants.RIGHT);
			}
		} else if("avarice".equals(attrKey)) {
			((IAvariceComponent)instance).setAvarice((Boolean)attrValue);
		} else if("selected".equals(attrKey)) {
			boolean selected = (Boolean)attrValue;
			button.setSelected(selected);
		} else {
			// Keys not handled here go on to ControlBinderAdapter.
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	/**
	 * Reverse of setAttribute: reads the button's current state and converts it back into model
	 * values, falling back to the superclass for any other key.
	 */
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		AbstractButton button = (AbstractButton)instance;
		if("text".equals(attrKey)) {
			return button.getText();
		} else if("image".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return convert.u2m(button.getIcon());
		} else if("hoverImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return convert.u2m(button.getRolloverIcon());
		} else if("pressedImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return convert.u2m(button.getPressedIcon());
		} else if("disabledImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return convert.u2m(button.getDisabledIcon());
		} else if("selectedImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return convert.u2m(button.getSelectedIcon());
		} else if("textPosition".equals(attrKey)) {
			// Only the five axis pairs setAttribute produces are recognised; any other pair falls
			// through to CENTER. For example, Swing's default horizontal text position is
			// TRAILING, so a button whose textPosition was never set reads back as CENTER.
			int vTextPosition = button.getVerticalTextPosition();
			int hTextPosition = button.getHorizontalTextPosition();
			
			int res = PHE.LAYOUT.CENTER;
			if(vTextPosition == SwingConstants.CENTER && hTextPosition == SwingConstants.CENTER) {
				res = PHE.LAYOUT.CENTER;
			} else if(hTextPosition == SwingConstants.LEFT && vTextPosition == SwingConstants.CENTER) {
				res = PHE.LAYOUT.LEFT;
			} else if(hTextPosition == SwingConstants.RIGHT && vTextPosition == SwingConstants.CENTER) {
				res = PHE.LAYOUT.RIGHT;
			} else if(hTextPosition == SwingConstants.CENTER && vTextPosition == SwingConstants.TOP) {
				res = PHE.LAYOUT.TOP;
			} else if(hTextPosition == SwingConstants.CENTER && vTextPosition == SwingConstants.BOTTOM) {
				res = PHE.LAYOUT.BOTTOM;
			}
			return res;
		} else if("verticalAlignment".equals(attrKey)) {
			// Swing's vertical alignment takes TOP, CENTER or BOTTOM, so each maps directly to its
			// model code.
			int textAlignment = button.getVerticalAlignment();
			int res = PHE.LAYOUT.CENTER;
			if(textAlignment == SwingConstants.CENTER) {
				res = PHE.LAYOUT.CENTER;
			} else if(textAlignment == SwingConstants.TOP) {
				res = PHE.LAYOUT.TOP;
			} else if(textAlignment == SwingConstants.BOTTOM) {
				res = PHE.LAYOUT.BOTTOM;
			} 
			return res;
		} else if("horizontalAlignment".equals(attrKey)) {
			// LEADING and TRAILING, which Swing also allows for horizontal alignment, have no
			// model code here and read back as CENTER.
			int textAlignment = button.getHorizontalAlignment();
			int res = PHE.LAYOUT.CENTER;
			if(textAlignment == SwingConstants.CENTER) {
				res = PHE.LAYOUT.CENTER;
			} else if(textAlignment == SwingConstants.LEFT) {
				res = PHE.LAYOUT.LEFT;
			} else if(textAlignment == SwingConstants.RIGHT) {
				res = PHE.LAYOUT.RIGHT;
			} 
			return res;
		} else if("avarice".equals(attrKey)) {
			// Requires the button to implement IAvariceComponent, as setAttribute does; otherwise
			// the cast throws.
			return ((IAvariceComponent)instance).isAvarice();
		} else if("selected".equals(attrKey)) {
			return button.isSelected();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	/**
	 * Builds a focus listener for the three focus event types only when the Swing object
	 * implements IFocusableComponent; in every other case swingListener stays null and the
	 * superclass registers the listener. Returns whichever Swing-side listener was registered.
	 */
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		Object swingListener = null;
		final Listener mListener = (Listener)listener;
		
		if(swingObject instanceof IFocusableComponent) {
			IFocusableComponent focusableComponent = (IFocusableComponent)swingObject;
			if(eventType.equals(PHE.EVENTS.FocusIn)) {
				// Each wrapper builds a fresh model Event carrying the model object, type and the
				// focus event's time, runs the model listener, and marks the focus event consumed
				// if the listener cleared doit; the opposite callback is empty, so a FocusIn
				// listener ignores focus loss.
				PheFocusListener focusListener = new PheFocusListener() {
					@Override
					public void focusIn(PheFocusEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.FocusIn;
						event.time = e.time;
						mListener.handleEvent(event);
						if (!event.doit) {
							e.consumed();
						}
					}
					
					@Override
					public void focusOut(PheFocusEvent e) {
					}
				};
				focusableComponent.addPheFocusListener(focusListener);
				swingListener = focusListener;
			} else if(eventType.equals(PHE.EVENTS.FocusOut)) {
				PheFocusListener focusListener = new PheFocusListener() {
					@Override
					public void focusIn(PheFocusEvent e) {
					}
					
					@Override
					public void focusOut(PheFocusEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.FocusOut;
						event.time = e.time;
						mListener.handleEvent(event);
						if (!event.doit) {
							e.consumed();
						}
					}
				};
				focusableComponent.addPheFocusListener(focusListener);
				swingListener = focusListener;
			} else if(eventType.equals(PHE.EVENTS.FocusOutBoth)) {
				// Same as FocusOut, except the listener is constructed with
				// FocusTriggerPolicy.Both and reports the FocusOutBoth type.
				PheFocusListener focusListener = new PheFocusListener(FocusTriggerPolicy.Both) {
					@Override
					public void focusIn(PheFocusEvent e) {
					}
					
					@Override
					public void focusOut(PheFocusEvent e) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.FocusOutBoth;
						event.time = e.time;
						mListener.handleEvent(event);
						if (!event.doit) {
							e.consumed();
						}
					}
				};
				focusableComponent.addPheFocusListener(focusListener);
				swingListener = focusListener;
			}
		}
		
		// Null here means either a non-focusable component or an event type other than the three
		// focus types.
		if(swingListener == null) {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		
		return swingListener;
	}
	
	/**
	 * Mirrors addListener: for the three focus types on a focusable component it casts the model
	 * listener's native object to PheFocusListener and removes it; everything else goes to the
	 * superclass.
	 */
	protected void removeListener(MObject mControl, Object swingObject, Object eventType,
			Object listener) {
		Listener mListener = (Listener)listener;
		if(swingObject instanceof IFocusableComponent) {
			IFocusableComponent focusableComponent = (IFocusableComponent)swingObject;
			if(eventType.equals(PHE.EVENTS.FocusIn)) {
				PheFocusListener focusListener = (PheFocusListener)mListener.mNativeObject();
				focusableComponent.removePheFocusListener(focusListener);
			} else if(eventType.equals(PHE.EVENTS.FocusOut)) {
				PheFocusListener focusListener = (PheFocusListener)mListener.mNativeObject();
				focusableComponent.removePheFocusListener(focusListener);
			} else if(eventType.equals(PHE.EVENTS.FocusOutBoth)) {
				PheFocusListener focusListener = (PheFocusListener)mListener.mNativeObject();
				focusableComponent.removePheFocusListener(focusListener);
			} else {
				super.removeListener(mControl, swingObject, eventType, mListener);
			}
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}
}
