/*
 * Wraps a JList backed by a DefaultListModel in a JScrollPane and binds it to a model list
 * control. create puts the scroll pane into the parent and links the pane to the model control,
 * but returns the list itself. Later attribute calls therefore receive the JList and reach the
 * pane through getParent().getParent(), the viewport and then the pane. addListener turns Swing
 * mouse and selection callbacks into framework Event objects for the model listener. command edits
 * the model's items, and the attribute methods split their keys between the list (selection,
 * colours) and the pane (size, location, bounds, border).
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.convertor.BorderConvert;
import cn.com.renberia.phoenix.ui.widget.List;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListBinderAdapter extends ControlBinderAdapter {

	@SuppressWarnings("unchecked")
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {

		// create list
		JScrollPane listPane = new JScrollPane();
		// A light gray line border is the default; the "border" attribute later replaces it on the
		// pane.
		listPane.setBorder(new LineBorder(new Color(192, 192, 192)));
		
		// It must be a DefaultListModel, because command and getAttribute cast the list's model to
		// this type.
		DefaultListModel model = new DefaultListModel();
		
		// wrap the list in a scroll pane
		JList list = new JList(model);
		// Placing the list in the viewport creates the list → viewport → pane chain that
		// setAttribute and getAttribute walk with getParent().getParent().
		listPane.setViewportView(list);

		Container parent = (Container) context.getNativeObject(container);

		// set default as single selection mode
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// set initial items
		if (args != null) {
			// Each creation argument becomes one item, in order; a null args array leaves the list
			// empty.
			for (int i = 0; i < args.length; i++) {
				model.addElement(args[i]);
			}
		}

		// The pane, not the list, goes into the parent, so size and bounds attributes are applied
		// to the pane.
		bindContainer(parent, listPane);
		bindMControl(listPane, mControl);
		return list;
	}
	
	/**
	 * Coordinates come from the event and are relative to the list. Index and text are the
	 * selection at the time the listener runs: -1 and null when nothing is selected. The selected
	 * value is cast to String, so items are expected to be Strings.
	 */
	private Event constructMouseRelatedEvent(MObject mObject, MouseEvent e) {
		Event event = new Event();
		event.source = mObject;
		event.button = e.getButton();
		event.x = e.getX();
		event.y = e.getY();
		event.index = ((JList) e.getSource()).getSelectedIndex();
		event.text = (String) ((JList) e.getSource()).getSelectedValue();
		return event;
	}
	
	@Override
	protected Object addListener(MObject mObject,Object swingObject, Object eventType,Object listener) {
		JList control = (JList) swingObject;
		Listener mListener = (Listener) listener;
		
		Object swingListener = null;

		// Each branch creates a new adapter that overrides one callback, registers it and returns
		// it to the caller. Unknown event types go to the base adapter.
		if (eventType.equals(PHE.EVENTS.MouseDown)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					Event event = constructMouseRelatedEvent(mObject,e);
					event.type = PHE.EVENTS.MouseDown;
					mListener.handleEvent(event);
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if (eventType.equals(PHE.EVENTS.MouseUp)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					Event event = constructMouseRelatedEvent(mObject,e);
					event.type = PHE.EVENTS.MouseUp;
					mListener.handleEvent(event);
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if (eventType.equals(PHE.EVENTS.MouseClick)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Swing fires mouseClicked once per click with a growing count, so a double
					// click reports count 1 and then count 2. A MouseClick listener therefore also
					// fires on the first click of a double click.
					if (e.getClickCount() == 1) {
						Event event = constructMouseRelatedEvent(mObject,e);
						event.type = PHE.EVENTS.MouseClick;
						mListener.handleEvent(event);
					}
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if (eventType.equals(PHE.EVENTS.MouseDoubleClick)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						Event event = constructMouseRelatedEvent(mObject,e);
						event.type = PHE.EVENTS.MouseDoubleClick;
						mListener.handleEvent(event);
					}
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if (eventType.equals(PHE.EVENTS.MouseMove)) {
			MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					Event event = constructMouseRelatedEvent(mObject,e);
					event.type = PHE.EVENTS.MouseMove;
					mListener.handleEvent(event);
				}
			};
			// mouseMoved belongs to the motion listener interface, so this listener is registered
			// with addMouseMotionListener rather than addMouseListener.
			control.addMouseMotionListener(mouseMotionAdapter);
			swingListener = mouseMotionAdapter;
		}else if (eventType.equals(PHE.EVENTS.MouseHover)) {
			// hover is not supported; no listener is registered
		}else if (eventType.equals(PHE.EVENTS.MouseEnter)){
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					Event event = constructMouseRelatedEvent(mObject,e);
					event.type = PHE.EVENTS.MouseEnter;
					mListener.handleEvent(event);
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if(eventType.equals(PHE.EVENTS.MouseExit)){
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					Event event = constructMouseRelatedEvent(mObject,e);
					event.type = PHE.EVENTS.MouseExit;
					mListener.handleEvent(event);
				}
			};
			control.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
		}else if (eventType.equals(PHE.EVENTS.Selection)) {
			ListSelectionListener selectionListener = new ListSelectionListener() {
				// This index is kept per listener and starts at -1, so a change that leaves the
				// list unselected at first produces no event. getSelectedIndex is the lowest
				// selected index, so with multiple selection, extending the selection without
				// changing its lowest index fires nothing.
				private int preSelectedIndex = -1;
				@Override
				public void valueChanged(ListSelectionEvent e) {
					int selectedIndex = ((JList) e.getSource()).getSelectedIndex();
					// skip repeated notifications for the same index
					if (selectedIndex == preSelectedIndex) { 
						return; 
					}else{ 
						preSelectedIndex = selectedIndex;
						Event event = new Event();
						event.type = PHE.EVENTS.Selection;
						event.index = selectedIndex;
						// The data field carries all selected values. Unlike the mouse events,
						// source is left unset.
						event.data = ((JList) e.getSource()).getSelectedValues();
						mListener.handleEvent(event);	
					}
				}
			};
			control.addListSelectionListener(selectionListener);
			swingListener = selectionListener;
		}else {
			swingListener = super.addListener(mObject, swingObject, eventType, listener);
		}
		// For MouseHover this is still null, because no listener was registered.
		return swingListener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		// With no native object bound, it logs and returns null without touching any model.
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		JList list = (JList) container;
		DefaultListModel model = (DefaultListModel)list.getModel();

		// 30 = add item, 31 = remove item, 32 = remove all
		if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
			// An empty args array is ignored.
			if(args.length > 0){
				model.addElement(args[0]);
			}
		} else if(command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
			if (args.length > 0) {
				Integer index = (Integer) args[0];
				// The Integer is unboxed into DefaultListModel.remove(int); an index outside the
				// item range throws.
				model.remove(index);
			}
		} else if (command.equals(PHE.ACTIONS.CLEAR)) {
			model.removeAllElements();
		} else {
			return super.command(mControl, command, args, context);
		}
		// Every command handled here returns null.
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void setAttribute(MObject mInstance, Object instance, String attrKey,Object attrValue) {
		JList list = (JList) instance;
		// The list sits in a viewport inside the pane, so two getParent calls reach the scroll
		// pane.
		JScrollPane listPane = (JScrollPane) list.getParent().getParent();

		if ("toolTipText".equals(attrKey)) {
			list.setToolTipText((String)attrValue);
		}else if ("selectedMode".equals(attrKey)) {
			// Values other than the three modes leave the current selection mode unchanged.
			if (List.SelectionMode.SINGLE.equals(attrValue)) {
				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}else if (List.SelectionMode.MULTI.equals(attrValue)) {
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}else if (List.SelectionMode.SINGLE_INTERVAL.equals(attrValue)) {
				list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}
		}else if ("selectedIndices".equals(attrKey)) {
			if (attrValue instanceof int[]) {
				// An int[] replaces the whole selection, because the old selection is cleared
				// first.
				list.clearSelection();
				list.setSelectedIndices((int[])attrValue);
			}else if (attrValue instanceof Integer) {
				int index = ((Integer)attrValue).intValue();
				// -1 clears the selection. Re-selecting the current index clears it first and then
				// sets it again. A Selection listener therefore sees -1 and then the index, e.g.
				// re-setting 2 delivers -1 then 2.
				if (index == -1) {
					list.clearSelection();
				}else{
					int oldIndex = list.getSelectedIndex();
					if (index == oldIndex) {
						list.clearSelection();
					}
					list.setSelectedIndex((Integer)attrValue);
				}
			}
		}else if ("size".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Point.class);
			// The Point's x is used as the width and its y as the height. Both the preferred and
			// the actual size are set, so layout managers and absolute positioning agree.
			Point size = (Point)convert.m2u(attrValue);
			listPane.setPreferredSize(new Dimension(size.x, size.y));
			listPane.setSize(size.x, size.y);
		} else if ("location".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Point.class);
			Point location = (Point)convert.m2u(attrValue);
			listPane.setLocation(location);
		} else if ("bounds".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Rectangle.class);
			Rectangle bounds = (Rectangle)convert.m2u(attrValue);
			// Bounds also update the preferred size, matching the "size" branch.
			listPane.setBounds(bounds);
			listPane.setPreferredSize(new Dimension(bounds.width,bounds.height));
		}else if ("selectionForeground".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Color.class);
			Color color = (Color)convert.m2u(attrValue);
			list.setSelectionForeground(color);

		}else if ("selectionBackground".equals(attrKey)) {
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Color.class);
			Color color = (Color)convert.m2u(attrValue);
			list.setSelectionBackground(color);
		} else if ("border".equals(attrKey)) {
			// The cast gives a typed BorderConvert whose m2u returns a Swing Border without
			// another cast.
			BorderConvert convert = (BorderConvert) getConvert(Border.class);
			Border border = convert.m2u(attrValue);
			listPane.setBorder(border);
		} else {
			// The base adapter receives the list, not the pane, for all remaining keys.
			super.setAttribute(mInstance, list, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
		JList list = (JList)instance;

		if ("selectedIndices".equals(attrKey)) {   //返回值是int[]
			return list.getSelectedIndices();
		} else if ("selectedValues".equals(attrKey)) {
			return list.getSelectedValues();
		} else if ("items".equals(attrKey)) {
			DefaultListModel model = (DefaultListModel)list.getModel();
			int size = model.getSize();
			// Returns a new array snapshot of the items; each item is cast to String, so a
			// non-String item throws here.
			String[] items = new String[size];
			for (int i=0; i<size; i++) {
				items[i] = (String)model.get(i);
			}
			return items;
		} else if ("itemCount".equals(attrKey)) {
			DefaultListModel model = (DefaultListModel)list.getModel();
			return model.getSize();
		} else if ("selectionForeground".equals(attrKey)) {
			Color color = list.getSelectionForeground();
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Color.class);
			return convert.u2m(color);
		} else if ("selectionBackground".equals(attrKey)) {
			Color color = list.getSelectionBackground();
			@SuppressWarnings("rawtypes")
			IConvert convert = getConvert(Color.class);
			return convert.u2m(color);
		} else if ("border".equals(attrKey)) {
			// The border is read from the scroll pane, where setAttribute stores it, not from the
			// list.
			JScrollPane listPane = (JScrollPane) list.getParent().getParent();
			cn.com.renberia.phoenix.ui.border.Border border = null;
			BorderConvert convert = (BorderConvert) getConvert(Border.class);
			border = convert.u2m(listPane.getBorder());
			return border;
		}
		return super.getAttribute(mInstance, instance, attrKey);
	}
	
}
