/*
 * Binds a PheTabContainer, used here as a JTabbedPane, into the Swing binder. create attaches it
 * to the parent Container; the attribute methods cover selection, page count and tab placement,
 * translating between PHE.LAYOUT values and JTabbedPane constants in both directions. Selection
 * listeners are wrapped in a Swing ChangeListener, and removeListener later reaches that
 * ChangeListener through the framework Listener's native object. Other keys, event types and the
 * remaining disposal go to ContainerBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheTabContainer;

import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabContainerBinderAdapter extends ContainerBinderAdapter {
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		PheTabContainer tabContainer = new PheTabContainer();
		Container parent = (Container) context.getNativeObject(container);
		bindContainer(parent, tabContainer);
		bindMControl(tabContainer, mControl);

		return tabContainer;
	}

	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		JTabbedPane tabContainer = (JTabbedPane) instance;
		if ("selectedIndex".equals(attrKey)) {
			// JTabbedPane accepts -1 to clear the selection and throws IndexOutOfBoundsException
			// for any other index outside the tab range.
			tabContainer.setSelectedIndex((Integer) attrValue);
		} else if("tabPosition".equals(attrKey)) {
			// map the tab position value to a JTabbedPane placement
			int tabPosition = (Integer) attrValue;
			if(PHE.LAYOUT.LEFT == tabPosition) {
				tabPosition = JTabbedPane.LEFT;
			}else if(PHE.LAYOUT.TOP == tabPosition) {
				tabPosition = JTabbedPane.TOP;
			}else if(PHE.LAYOUT.RIGHT == tabPosition) {
				tabPosition = JTabbedPane.RIGHT;
			}else if(PHE.LAYOUT.BOTTOM == tabPosition) {
				tabPosition = JTabbedPane.BOTTOM;
			}
			// A value matching none of the four PHE.LAYOUT constants is passed through unchanged,
			// so it must already be a JTabbedPane placement or setTabPlacement throws
			// IllegalArgumentException.
			tabContainer.setTabPlacement(tabPosition);
		}else{
			super.setAttribute(mInstance, instance, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		JTabbedPane tabContainer = (JTabbedPane) instance;
		if ("selectedIndex".equals(attrKey)) {
			return tabContainer.getSelectedIndex();
		} else if ("pageCount".equals(attrKey)) {
			// pageCount is read-only; setAttribute has no branch for it.
			return tabContainer.getTabCount();
		}else if("tabPosition".equals(attrKey)) {
			// map the JTabbedPane placement back to the tab position value
			int tabPosition = tabContainer.getTabPlacement();
			if(JTabbedPane.LEFT == tabPosition) {
				tabPosition = PHE.LAYOUT.LEFT;
			}else if(JTabbedPane.TOP == tabPosition) {
				tabPosition = PHE.LAYOUT.TOP;
			}else if(JTabbedPane.RIGHT == tabPosition) {
				tabPosition = PHE.LAYOUT.RIGHT;
			}else if(JTabbedPane.BOTTOM == tabPosition) {
				tabPosition = PHE.LAYOUT.BOTTOM;
			}
			// A placement matching no JTabbedPane constant is returned unconverted.
			return tabPosition;			
		}else{
			return super.getAttribute(mInstance, instance, attrKey);
		}
	}
	
	@Override
	protected Object addListener(final MObject mObject, Object swingObject, Object eventType,
			Object listener) {
		
		JTabbedPane tabContainer = (JTabbedPane) swingObject;
		final Listener mListener = (Listener) listener;
		if (eventType.equals(PHE.EVENTS.Selection)) {
			// JTabbedPane fires stateChanged whenever the selected index changes, including
			// through setSelectedIndex, so both user and programmatic changes raise a Selection
			// event.
			ChangeListener swingListener = new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.Selection;
					// Only source, type and time are set; the event carries no index, so handlers
					// read selectedIndex themselves.
					event.time = System.currentTimeMillis();
					mListener.handleEvent(event);
				}

			};
			tabContainer.addChangeListener(swingListener);
			// The ChangeListener is returned; removeListener expects it to be the framework
			// Listener's native object.
			return swingListener;
		} else {
			return super.addListener(mObject, swingObject, eventType, mListener);
		}
		
	}
	
	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
		
		JTabbedPane tabContainer = (JTabbedPane) swingObject;
		Listener mListener = (Listener) listener;
		
		if (eventType.equals(PHE.EVENTS.Selection)) {
			// The cast requires the Listener's native object to be the ChangeListener created in
			// addListener; anything else throws ClassCastException.
			ChangeListener changeListener = (ChangeListener) mListener.mNativeObject();
			tabContainer.removeChangeListener(changeListener);
		} else {
			super.removeListener(mObject, swingObject, eventType, mListener);
		}
	}
	
	@Override
	public boolean dispose(MObject mControl, IBinderContext context) {
		PheTabContainer tabContainer = (PheTabContainer)mControl.mNativeObject();
		// The native tab container is disposed first, then the inherited dispose result is
		// returned.
		tabContainer.dispose();
		return super.dispose(mControl, context);
	}
}
