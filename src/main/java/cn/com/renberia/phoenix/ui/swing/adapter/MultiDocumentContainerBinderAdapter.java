/*
 * Binds a model multi-document (tabbed) container to a Swing PheMultiDocContainer. create builds
 * the widget and attaches it under the parent's native container. command adds, removes and
 * switches pages, and the attribute and listener methods turn model keys and events into container
 * calls. Tab metadata, images, colours and fonts go through the IConvert lookups: m2u toward Swing
 * and u2m back to the model. Each page added through ADD_PAGE gets two listeners that share the
 * control's "RemovingPage" data flag. Because of that flag, a dispose started by a container state
 * change skips removePage, while a dispose started from the model calls it. Unmatched commands,
 * keys and event types fall through to ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.DocContainerSetting;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMultiDocContainer;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.MultiDocumentContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.ImageIcon;

public class MultiDocumentContainerBinderAdapter extends ContainerBinderAdapter {

	@Override
	public Object create(MObject mContainer, MObject mControl, Object[] args, IBinderContext context) {
		// The parent's native object must be an AWT Container. The new widget is bound to that
		// parent before it is bound to the model control, and the widget itself is returned as the
		// native object.
		Container parent = (Container) context.getNativeObject(mContainer);
		PheMultiDocContainer multiDocContainer = new PheMultiDocContainer();
		bindContainer(parent, multiDocContainer);
		bindMControl(multiDocContainer, mControl);
		return multiDocContainer;
	}

	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		// A missing native object is logged and yields null. Otherwise the command picks the
		// branch, and args must follow that branch's layout.
		final PheMultiDocContainer container = (PheMultiDocContainer) context.getNativeObject(mControl);
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		} else if (command.equals(PHE.ACTIONS.ADD_PAGE)) {
			// ADD_PAGE expects a Control in args[0], whose native object is an AWT Component, and
			// its model TabMetadata in args[1]. It returns Boolean.TRUE.
			final Control component = (Control) args[0];
			final Component page = (Component) component.mNativeObject();
			// Gives the Swing page the model control's name, which the pageIndex attribute uses
			// when it looks a page up by name.
			page.setName(component.getName());
			MultiDocumentContainer.TabMetadata modelTabMetadata = (MultiDocumentContainer.TabMetadata) args[1];
			PheMultiDocContainer.TabMetadata tabMetadata = toSwingTabMetadata(modelTabMetadata);
			container.addPage(page, tabMetadata);
			/* 用于控制是否允许关闭tab页 */
			final DocContainerSetting.StateChangeListener stateChangeListener = new DocContainerSetting.StateChangeListener() {
				public void stateChanged(DocContainerSetting.StateChangeEvent e) {
					if (component.isDisposed()) {
						return;
					}
					int state = e.getState();
					Component currentPage = container.getPage(e.getIndex());
					if (state == 2 && page.equals(currentPage)) {
						// The flag is set before dispose so that the Dispose listener below sees
						// that this removal started in the container and skips removePage.
						component.setData("RemovingPage", true);
						component.dispose();
						// If the control is still not disposed after dispose, the event is marked
						// consumed and the flag is cleared. A later model dispose then goes down
						// the normal removePage path.
						if (component.isDisposed()) {
							return;
						} else {
							e.setConsumed(true);
							component.setData("RemovingPage", false);
						}
					}
				}
			};
			// Registered after addPage, so the listener only sees events once its page exists in
			// the container.
			container.addStateChangeListener(stateChangeListener);
			// On dispose, the state listener is detached first so the container stops calling into
			// this control. Then the flag decides whether removePage is needed: true means the
			// state-2 path is already removing the page, and the flag is reset instead.
			component.addListener(PHE.EVENTS.Dispose, new Listener() {
				public void handleEvent(Event event) {
					container.removeStateChangeListener(stateChangeListener);
					if (Boolean.TRUE.equals(component.getData("RemovingPage"))) {
						component.setData("RemovingPage", false);
						return;
					}
					container.removePage(page);
				}
			});
			return Boolean.TRUE;
		} else if (command.equals(PHE.ACTIONS.REMOVE_PAGE)) {
			// REMOVE_PAGE takes the page's Control in args[0]. The Swing page is removed before
			// the control is disposed. That dispose fires the Dispose listener added at ADD_PAGE,
			// if there is one, which detaches the state listener.
			Control component = (Control) args[0];
			Component page = (Component) component.mNativeObject();
			container.removePage(page);
			component.dispose();
			return Boolean.TRUE;
		} else if (command.equals(PHE.ACTIONS.SWITCH_PAGE)) {
			// SWITCH_PAGE takes a Boolean in args[0] and hands it straight to switchPage.
			Boolean forward = (Boolean)args[0];
			container.switchPage(forward);
			return Boolean.TRUE;
		} else {
			return super.command(mControl, command, args, context);
		}
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
		// Each recognised key casts attrValue to the type its setter needs, so a value of another
		// type throws ClassCastException. Unknown keys go to the superclass.
		PheMultiDocContainer container = (PheMultiDocContainer) instance;
		if ("backgroundImage".equals(attrKey)) {
			// Model image resources become ImageIcons through the converter registered for
			// ImageIcon.
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			container.setBackgroundImage(icon);
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			container.setBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if ("singleton".equals(attrKey)) {
			Boolean singleton = (Boolean) attrValue;
			container.setSingleton(singleton);
		} else if ("selectedIndex".equals(attrKey)) {
			Integer index = (Integer) attrValue;
			container.setSelectedPageIndex(index);
		} else if ("selectedName".equals(attrKey)) {
			String name = (String) attrValue;
			container.setSelectedPageName(name);
		} else if ("alpha".equals(attrKey)) {
			Float alpha = (Float) attrValue;
			container.setAlpha(alpha);
			// Repaints at once so the new alpha shows without waiting for another paint.
			container.repaint();
		} else if ("maxTabCount".equals(attrKey)) {
			// Unboxed into an int, so a null value throws NullPointerException here.
			int maxPageCount = (Integer) attrValue;
			container.setMaxPageCount(maxPageCount);
		} else if ("tabMetadata".equals(attrKey)) {
			// attrValue is a pair {index, model TabMetadata}, converted to the Swing form before
			// use. Example: {-1, m} replaces the default metadata, while {2, m} only changes the
			// tab at index 2.
			Object[] args = (Object[]) attrValue;
			Integer index = (Integer) args[0];
			MultiDocumentContainer.TabMetadata modelTabMetadata = (MultiDocumentContainer.TabMetadata) args[1];
			PheMultiDocContainer.TabMetadata tabMetadata = toSwingTabMetadata(modelTabMetadata);
			if (index == -1) {
				container.setDefaultTabMetadata(tabMetadata);
			} else {
				container.setTabMetadataAt(index, tabMetadata);
			}
		} else if ("tabSpace".equals(attrKey)) {
			container.setTabSpace((Integer) attrValue);
		} else if ("tabPosition".equals(attrKey)) {
			container.setTabPosition((Integer) attrValue);
		} else if ("tabBarLeftMargin".equals(attrKey)) {
			container.setTabBarLeftMargin((Integer) attrValue);
		} else if ("tabBarRightMargin".equals(attrKey)) {
			container.setTabBarRightMargin((Integer) attrValue);
		} else if ("tabBarTopMargin".equals(attrKey)) {
			container.setTabBarTopMargin((Integer) attrValue);
		} else if ("tabBarBottomMargin".equals(attrKey)) {
			container.setTabBarBottomMargin((Integer) attrValue);
		} else if ("tabBarBackground".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(Color.class);
			Color color = (Color) convert.m2u(attrValue);
			container.setTabBarBackground(color);
		} else if ("tabBarBackgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
			container.setTabBarBackgroundImage(icon);
		} else if ("tabBarBackgroundImageStretchType".equals(attrKey)) {
			container.setTabBarBgImageStretchType((cn.com.renberia.phoenix.ui.widget.Container.StretchType) attrValue);
		} else if ("tabBarAlapha".equals(attrKey)) {
			container.setTabBarAlapha((Float) attrValue);
		} else if ("closable".equals(attrKey)) {
			// attrValue is a pair {tab index, Boolean closable}, passed on unchanged.
			Object[] args = (Object[]) attrValue;
			Integer index = (Integer) args[0];
			Boolean closable = (Boolean) args[1];
			container.setTabClosable(index, closable);
		} else {
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		// Read counterpart of setAttribute. Images and colours are converted back to model values
		// with u2m, and unknown keys go to the superclass.
		PheMultiDocContainer container = (PheMultiDocContainer) instance;
		if ("backgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (Image) convert.u2m(container.getBackgroundImage());
		} else if ("backgroundImageStretchType".equals(attrKey)) {
			return container.getBgImageStretchType();
		} else if ("pageCount".equals(attrKey)) {
			return container.getPageCount();
		} else if ("selectedIndex".equals(attrKey)) {
			return container.getSelectedPageIndex();
		} else if ("selectedName".equals(attrKey)) {
			return container.getSelectedPageName();
		} else if ("alpha".equals(attrKey)) {
			return container.getAlpha();
		} else if ("maxTabCount".equals(attrKey)) {
			return container.getMaxPageCount();
		} else if ("tabMetadata".equals(attrKey)) {
			// Returns only the default tab metadata, converted to the model type. No per-tab
			// metadata is read here.
			PheMultiDocContainer.TabMetadata tabMetadata = container.getDefaultTabMetadata();
			return toModelTabMetadata(tabMetadata);
		} else if ("pageCount".equals(attrKey)) {
			return container.getPageCount();
		} else if ("tabSpace".equals(attrKey)) {
			return container.getTabSpace();
		} else if ("tabPosition".equals(attrKey)) {
			return container.getTabPosition();
		} else if ("tabBarLeftMargin".equals(attrKey)) {
			return container.getTabBarLeftMargin();
		} else if ("tabBarRightMargin".equals(attrKey)) {
			return container.getTabBarRightMargin();
		} else if ("tabBarTopMargin".equals(attrKey)) {
			return container.getTabBarTopMargin();
		} else if ("tabBarBottomMargin".equals(attrKey)) {
			return container.getTabBarBottomMargin();
		} else if ("tabBarBackground".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(Color.class);
			Color color = container.getTabBarBackground();
			return convert.u2m(color);
		} else if ("tabBarBackgroundImage".equals(attrKey)) {
			IConvert<?, ?> convert = getConvert(ImageIcon.class);
			return (Image) convert.u2m(container.getTabBarBackgroundImage());
		} else if ("tabBarBackgroundImageStretchType".equals(attrKey)) {
			return container.getTabBarBgImageStretchType();
		} else if ("tabBarAlapha".equals(attrKey)) {
			return container.getTabBarAlapha();
		} else {
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey, Object args) {
		// Handles attributes that need an argument: closable takes a tab index, and pageIndex
		// takes a page name or a Control.
		PheMultiDocContainer container = (PheMultiDocContainer) instance;
		if ("closable".equals(attrKey)) {
			Integer index = (Integer) args;
			return container.isTabClosable(index);
		} else if ("pageIndex".equals(attrKey)) {
			// Starts at -1, so an argument that is neither a String nor a Control yields -1. For
			// example, pageIndex with an Integer 3 returns -1.
			int index = -1;
			if (args instanceof String) {
				String name = (String) args;
				index = container.getPageIndexByName(name);
			} else if (args instanceof Control) {
				Control control = (Control) args;
				// Looks the page up by the control's native Swing component, the same object
				// ADD_PAGE added to the container.
				Component swingControl = (Component) control.mNativeObject();
				index = container.getPageIndex(swingControl);
			}
			return index;
		} else {
			return super.getAttribute(mInstance, instance, attrKey, args);
		}
	}

	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
		// Selection and StateChange both become a StateChangeListener on the container that wraps
		// the model listener. The Swing listener is returned to the caller; other event types are
		// wired by the superclass.
		final PheMultiDocContainer container = (PheMultiDocContainer) swingObject;
		final Listener mListener = (Listener) listener;
		Object swingListener = null;
		if (eventType.equals(PHE.EVENTS.Selection)) {
			final DocContainerSetting.StateChangeListener stateChangeListener = new DocContainerSetting.StateChangeListener() {
				public void stateChanged(DocContainerSetting.StateChangeEvent e) {
					// Selection forwards only events whose state is 3. The index and state are
					// copied into the model event.
					if (e.getState() == 3) {
						Event event = new Event();
						event.source = mObject;
						event.index = e.getIndex();
						event.detail = e.getState();
						event.type = PHE.EVENTS.Selection;
						mListener.handleEvent(event);
					}
				}
			};
			container.addStateChangeListener(stateChangeListener);
			swingListener = stateChangeListener;
		} else if (eventType.equals(PHE.EVENTS.StateChange)) {
			final DocContainerSetting.StateChangeListener stateChangeListener = new DocContainerSetting.StateChangeListener() {
				public void stateChanged(DocContainerSetting.StateChangeEvent e) {
					// StateChange forwards every state change, copying the page index into
					// event.index and the state into event.detail.
					Event event = new Event();
					event.source = mObject;
					event.index = e.getIndex();
					event.detail = e.getState();
					event.type = PHE.EVENTS.StateChange;
					mListener.handleEvent(event);
				}
			};
			container.addStateChangeListener(stateChangeListener);
			swingListener = stateChangeListener;
		} else {
			swingListener = super.addListener(mObject, swingObject, eventType, mListener);
		}
		return swingListener;
	}

	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		PheMultiDocContainer container = (PheMultiDocContainer) swingObject;
		Listener mListener = (Listener) listener;
		// The Swing listener is taken from the model listener's native object, not rebuilt. For
		// Selection and StateChange it must be a StateChangeListener, such as the one addListener
		// built, or the cast fails.
		Object swingListener = mListener.mNativeObject();
		if (eventType.equals(PHE.EVENTS.Selection)) {
			DocContainerSetting.StateChangeListener stateChangeListener = (DocContainerSetting.StateChangeListener) swingListener;
			container.removeStateChangeListener(stateChangeListener);
		} else if (eventType.equals(PHE.EVENTS.StateChange)) {
			DocContainerSetting.StateChangeListener stateChangeListener = (DocContainerSetting.StateChangeListener) swingListener;
			container.removeStateChangeListener(stateChangeListener);
		} else {
			super.removeListener(mObject, swingObject, eventType, mListener);
		}
	}

	/**
	 * Builds a new Swing TabMetadata field by field. Null model fields are skipped and keep
	 * whatever the new object starts with, while the four margins and closable are copied every
	 * time.
	 */
	private PheMultiDocContainer.TabMetadata toSwingTabMetadata(MultiDocumentContainer.TabMetadata tabMetadata) {
		PheMultiDocContainer.TabMetadata swingTabMetadata = new PheMultiDocContainer.TabMetadata();
		// The three converters are fetched once per call and reused for all matching fields.
		IConvert<?, ?> imageConvert = getConvert(ImageIcon.class);
		IConvert<?, ?> colorConvert = getConvert(Color.class);
		IConvert<?, ?> fontConvert = getConvert(Font.class);
		if (tabMetadata.image != null) {
			swingTabMetadata.image = (ImageIcon) imageConvert.m2u(tabMetadata.image);
		}
		if (tabMetadata.bgImage != null) {
			swingTabMetadata.bgImage = (ImageIcon) imageConvert.m2u(tabMetadata.bgImage);
		}
		if (tabMetadata.hoverBgImage != null) {
			swingTabMetadata.hoverBgImage = (ImageIcon) imageConvert.m2u(tabMetadata.hoverBgImage);
		}
		if (tabMetadata.selectedBgImage != null) {
			swingTabMetadata.selectedBgImage = (ImageIcon) imageConvert.m2u(tabMetadata.selectedBgImage);
		}
		if (tabMetadata.disabledBgImage != null) {
			swingTabMetadata.disabledBgImage = (ImageIcon) imageConvert.m2u(tabMetadata.disabledBgImage);
		}
		if (tabMetadata.closeImage != null) {
			swingTabMetadata.closeImage = (ImageIcon) imageConvert.m2u(tabMetadata.closeImage);
		}
		if (tabMetadata.closeHoverImage != null) {
			swingTabMetadata.closeHoverImage = (ImageIcon) imageConvert.m2u(tabMetadata.closeHoverImage);
		}
		if (tabMetadata.font != null) {
			swingTabMetadata.font = (Font) fontConvert.m2u(tabMetadata.font);
		}
		if (tabMetadata.selectedFont != null) {
			swingTabMetadata.selectedFont = (Font) fontConvert.m2u(tabMetadata.selectedFont);
		}
		if (tabMetadata.foreground != null) {
			swingTabMetadata.foreground = (Color) colorConvert.m2u(tabMetadata.foreground);
		}
		if (tabMetadata.selectedForeground != null) {
			swingTabMetadata.selectedForeground = (Color) colorConvert.m2u(tabMetadata.selectedForeground);
		}
		if (tabMetadata.title != null) {
			swingTabMetadata.title = tabMetadata.title;
		}
		swingTabMetadata.leftMargin = tabMetadata.leftMargin;
		swingTabMetadata.rightMargin = tabMetadata.rightMargin;
		swingTabMetadata.topMargin = tabMetadata.topMargin;
		swingTabMetadata.bottomMargin = tabMetadata.bottomMargin;
		swingTabMetadata.closable = tabMetadata.closable;
		return swingTabMetadata;
	}

	private MultiDocumentContainer.TabMetadata toModelTabMetadata(PheMultiDocContainer.TabMetadata tabMetadata) {
		// Mirrors toSwingTabMetadata, using u2m instead of m2u and casting each result to the
		// model resource type. Null Swing fields are skipped, and margins and closable are copied
		// every time.
		MultiDocumentContainer.TabMetadata modelTabMetadata = new MultiDocumentContainer.TabMetadata();
		IConvert<?, ?> imageConvert = getConvert(ImageIcon.class);
		IConvert<?, ?> colorConvert = getConvert(Color.class);
		IConvert<?, ?> fontConvert = getConvert(Font.class);
		if (tabMetadata.image != null) {
			modelTabMetadata.image = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert.u2m(tabMetadata.image);
		}
		if (tabMetadata.bgImage != null) {
			modelTabMetadata.bgImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert.u2m(tabMetadata.bgImage);
		}
		if (tabMetadata.hoverBgImage != null) {
			modelTabMetadata.hoverBgImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert
					.u2m(tabMetadata.hoverBgImage);
		}
		if (tabMetadata.selectedBgImage != null) {
			modelTabMetadata.selectedBgImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert
					.u2m(tabMetadata.selectedBgImage);
		}
		if (tabMetadata.disabledBgImage != null) {
			modelTabMetadata.disabledBgImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert
					.u2m(tabMetadata.disabledBgImage);
		}
		if (tabMetadata.closeImage != null) {
			modelTabMetadata.closeImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert
					.u2m(tabMetadata.closeImage);
		}
		if (tabMetadata.closeHoverImage != null) {
			modelTabMetadata.closeHoverImage = (cn.com.renberia.phoenix.ui.resource.Image) imageConvert
					.u2m(tabMetadata.closeHoverImage);
		}
		if (tabMetadata.font != null) {
			modelTabMetadata.font = (cn.com.renberia.phoenix.ui.resource.Font) fontConvert.u2m(tabMetadata.font);
		}
		if (tabMetadata.selectedFont != null) {
			modelTabMetadata.selectedFont = (cn.com.renberia.phoenix.ui.resource.Font) fontConvert
					.u2m(tabMetadata.selectedFont);
		}
		if (tabMetadata.foreground != null) {
			modelTabMetadata.foreground = (cn.com.renberia.phoenix.ui.resource.Color) colorConvert
					.u2m(tabMetadata.foreground);
		}
		if (tabMetadata.selectedForeground != null) {
			modelTabMetadata.selectedForeground = (cn.com.renberia.phoenix.ui.resource.Color) colorConvert
					.u2m(tabMetadata.selectedForeground);
		}
		if (tabMetadata.title != null) {
			modelTabMetadata.title = tabMetadata.title;
		}
		modelTabMetadata.leftMargin = tabMetadata.leftMargin;
		modelTabMetadata.rightMargin = tabMetadata.rightMargin;
		modelTabMetadata.topMargin = tabMetadata.topMargin;
		modelTabMetadata.bottomMargin = tabMetadata.bottomMargin;
		modelTabMetadata.closable = tabMetadata.closable;
		return modelTabMetadata;
	}
}
