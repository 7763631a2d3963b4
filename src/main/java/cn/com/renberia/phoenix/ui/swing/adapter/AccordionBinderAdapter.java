/*
 * Binds the model Accordion widget to a PheAccordion Swing component: create builds and attaches
 * it, command adds bars or clears them, and the attribute and listener methods translate model
 * keys, images and alignment codes to and from the component. Each bar's look travels as an
 * Accordion.Feature whose alignment is mapped between PHE.LAYOUT codes and SwingConstants and
 * whose four images pass through the ImageIcon converter. A bar's content is a separate model
 * Control whose Swing container is looked up in the binder context when the bar is added.
 * Selection changes in the component reach model listeners as Selection events.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheAccordion;
import cn.com.renberia.phoenix.ui.widget.Accordion;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class AccordionBinderAdapter extends ContainerBinderAdapter {

	/**
	 * The parent's Swing container is fetched from the context by its model object; the new
	 * accordion is bound to that parent and to its model control and returned as the native
	 * object.
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PheAccordion accordion = new PheAccordion();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, accordion);
		bindMControl(accordion, mControl);
		return accordion;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		// A control whose native object is missing is logged and answered with null, unlike the
		// true returned for handled commands.
		PheAccordion accordion = (PheAccordion) context
				.getNativeObject(mControl);
		if (accordion == null) {
			logger.error("[" + mControl.toString()
					+ "]" + "swing object not found");
			return null;
		}

		// 24: add bar, 32: clear bars
		if (command.equals(PHE.ACTIONS.ADD_BAR)) {
			// args[0] is the bar's Feature and args[1] the model Control whose native Swing
			// container becomes the bar's content.
			Accordion.Feature feature = (Accordion.Feature) args[0];
			String text = feature.text;
			int textAlignment = feature.textAlignment;
			// model alignment: 1 left, 2 right, otherwise centre
			int swingTextAlignment = SwingConstants.CENTER;
			if (textAlignment == PHE.LAYOUT.RIGHT) {
				swingTextAlignment = SwingConstants.RIGHT;
			} else if (textAlignment == PHE.LAYOUT.LEFT) {
				swingTextAlignment = SwingConstants.LEFT;
			}
			// All four bar images use the one ImageIcon converter, so each model image in the
			// Feature becomes an icon before addBar.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon image = (ImageIcon) convert.m2u(feature.image);
			ImageIcon hoverImage = (ImageIcon) convert
					.m2u(feature.hoverImage);
			ImageIcon pressedImage = (ImageIcon) convert
					.m2u(feature.pressedImage);
			ImageIcon selectedImage = (ImageIcon) convert
					.m2u(feature.selectedImage);

			Container content = (Container) context
					.getNativeObject((Control) args[1]);

			accordion.addBar(text, swingTextAlignment, image, hoverImage,
					pressedImage, selectedImage, content);
			return true;
		} else if (command.equals(PHE.ACTIONS.CLEAR)) {
			accordion.clear();
			return true;
		}

		// Any other command goes to ContainerBinderAdapter.
		return super.command(mControl, command, args, context);
	}

	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheAccordion accordion = (PheAccordion) instance;
		// The index is passed straight through; what an index outside the bars does is left to
		// PheAccordion.
		if ("selectedIndex".equals(attrKey)) {
			int index = (Integer) attrValue;
			accordion.setSelectedIndex(index);
		} else if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			accordion.setBackgroundImage(icon);
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			// The model stretch type is handed to the component unchanged, with no conversion.
			accordion.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if ("spacing".equals(attrKey)) {
			accordion.setSpacing((Integer) attrValue);
		} else if ("feature".equals(attrKey)) {
			// attrValue is a two-element array of bar index and Feature; only text, alignment and
			// images are passed to setBarInfoAt, and no content is given, unlike ADD_BAR.
			Object[] args = (Object[]) attrValue;
			int index = (Integer) args[0];
			Accordion.Feature feature = (Accordion.Feature) args[1];
			String text = feature.text;
			int textAlignment = feature.textAlignment;
			// Same alignment mapping as ADD_BAR: LEFT and RIGHT are kept, every other code becomes
			// CENTER.
			int swingTextAlignment = SwingConstants.CENTER;
			if (textAlignment == PHE.LAYOUT.RIGHT) {
				swingTextAlignment = SwingConstants.RIGHT;
			} else if (textAlignment == PHE.LAYOUT.LEFT) {
				swingTextAlignment = SwingConstants.LEFT;
			}
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon image = (ImageIcon) convert.m2u(feature.image);
			ImageIcon hoverImage = (ImageIcon) convert
					.m2u(feature.hoverImage);
			ImageIcon pressedImage = (ImageIcon) convert
					.m2u(feature.pressedImage);
			ImageIcon selectedImage = (ImageIcon) convert
					.m2u(feature.selectedImage);
			
			accordion.setBarInfoAt(index, text, swingTextAlignment, image, hoverImage, pressedImage, selectedImage);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		PheAccordion accordion = (PheAccordion) instance;

		if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (Image) convert.u2m(accordion.getBackgroundImage());
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			return accordion.getBgImageStretchType();
		} else if ("selectedIndex".equals(attrKey)) {
			return accordion.getSelectedIndex();
		} else if ("spacing".equals(attrKey)) {
			return accordion.getSpacing();
		} else if ("count".equals(attrKey)) {
			// count can only be read; setAttribute has no count branch, so writing it reaches the
			// superclass.
			return accordion.getBarCount();
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}

	/**
	 * Overload for keys that need an argument: for feature, args is the bar index. It rebuilds a
	 * Feature from the bar's stored info, mapping Swing alignment back to model codes and icons
	 * back to model images, and returns null when the accordion has no bar info at that index.
	 */
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey, Object args) {
		PheAccordion accordion = (PheAccordion) instance;
		if ("feature".equals(attrKey)) {
			int index = (Integer) args;
			PheAccordion.BarInfo barInfo = accordion
					.getBarInfoAt(index);
			if (barInfo != null) {
				Accordion.Feature feature = new Accordion.Feature();
				feature.text = barInfo.getText();
				// A Swing alignment other than CENTER, LEFT or RIGHT leaves textAlignment at the
				// value a new Feature starts with.
				int swingTextAlignment = barInfo.getTextAlignment();
				if (swingTextAlignment == SwingConstants.CENTER) {
					feature.textAlignment = PHE.LAYOUT.CENTER;
				} else if (swingTextAlignment == SwingConstants.LEFT) {
					feature.textAlignment = PHE.LAYOUT.LEFT;
				} else if (swingTextAlignment == SwingConstants.RIGHT) {
					feature.textAlignment = PHE.LAYOUT.RIGHT;
				}

				IConvert<?, ?> convert = getConvert(ImageIcon.class);
				feature.image = (Image) convert
						.u2m(barInfo.getImage());
				feature.hoverImage = (Image) convert
						.u2m(barInfo.getHoverImage());
				feature.pressedImage = (Image) convert
						.u2m(barInfo.getPressedImage());
				feature.selectedImage = (Image) convert
						.u2m(barInfo.getSelectedImage());
				return feature;
			}
			return null;
		}

		return super.getAttribute(mInstance, instance, attrKey, args);
	}
	
	/**
	 * Only Selection is handled here: each ActionEvent from the accordion becomes a model
	 * Selection event. Unlike the button's focus wrappers, the event gets no time and its doit
	 * flag is not read afterwards.
	 */
	@Override
	protected Object addListener(final MObject mObject, Object swingObject,
			Object eventType, Object listener) {
		PheAccordion accordion = (PheAccordion)swingObject;
		final Listener mListener = (Listener)listener;
		Object swingListener = null;
		if(eventType.equals(PHE.EVENTS.Selection)) {
			ActionListener actionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					mListener.handleEvent(event);
				}
			};
			accordion.addSelectionListener(actionListener);
			swingListener = actionListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		
	    return swingListener;
	}
	
	/**
	 * For Selection the model listener's native object is cast to ActionListener, so it must be
	 * the listener addListener returned.
	 */
	protected void removeListener(MObject mControl, Object swingObject, Object eventType,
			Object listener) {
		PheAccordion accordion = (PheAccordion)swingObject;
		Listener mListener = (Listener)listener;
		if(eventType.equals(PHE.EVENTS.Selection)) {
			accordion.removeSelectionListener((ActionListener)mListener.mNativeObject());
		} else {
			super.removeListener(mControl, swingObject, eventType, mListener);
		}
	}

}
