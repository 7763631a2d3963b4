/*
 * Connects the framework's model calendar control to a Swing JCalendar widget. create builds the
 * widget, attaches it to the native parent found through the binder context and binds it to the
 * model object. setAttribute, getAttribute, command and addListener then receive that same native
 * instance and turn model-side keys, commands and events into JCalendar calls. Model values become
 * Swing fonts, colours and icons through the converter registered for each target class. Anything
 * this adapter does not recognise is passed on to ControlBinderAdapter.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.JCalendar;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;

public class CalendarBinderAdapter extends ControlBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        JCalendar calendar = new JCalendar();

        // The parent's native object must already exist in the context, since it is cast to
        // Container and the calendar is attached to it before the model binding is made.
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, calendar);

        bindMControl(calendar, mControl);
        return calendar;
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        // Each key picks a converter by the Swing type it needs (Font, ImageIcon or Color), runs
        // m2u on the model value and hands the result to the matching JCalendar setter; the
        // if/else chain means exactly one branch runs per call.
        JCalendar calendar = (JCalendar) instance;

        // The title key is accepted but has no effect, so it also never reaches the superclass
        // handler.
        if ("title".equals(attrKey)) {
            // 不处理
            return;
        } else if ("titleFont".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Font.class);
            Font font = (Font) convert.m2u(attrValue);
            calendar.setTitleFont(font);
            return;
        } else if ("font".equals(attrKey)) {
            // The generic font key styles the day cells, not the title, which has its own
            // titleFont key.
            IConvert<?, ?> convert = getConvert(Font.class);
            Font font = (Font) convert.m2u(attrValue);
            calendar.setDayFont(font);
            return;

        } else if ("titleBackground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setTitleBackground(image);
            return;

        } else if ("weekBackground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setWeekBackground(image);
            return;

        } else if ("weekForeground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            calendar.setWeekForeground(color);
            return;
        } else if ("foreground".equals(attrKey)) {
            // Likewise the generic foreground key colours the day cells; the week header and today
            // colours use separate keys.
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            calendar.setDayForeground(color);

        } else if ("todayForeground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            calendar.setTodayForeground(color);

        } else if ("leftArrow".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setLeftArrow(image);

        } else if ("leftArrowHover".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setLeftArrowHover(image);

        } else if ("rightArrow".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setRightArrow(image);

        } else if ("rightArrowHover".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setRightArrowHover(image);

        } else if ("dateDisable".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setDateDisableImage(image);

        } else if ("date".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setDateImage(image);

        } else if ("dateClick".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon image = (ImageIcon) convert.m2u(attrValue);
            calendar.setDateClickImage(image);
        } else {
            // Any other key falls through to the shared control handling in the superclass.
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        // Only "date" is read from the calendar itself, as the selected date in the String form
        // yyyy-MM-dd that Calendar.getselectDate declares. Any other key, or an instance that is
        // not a JCalendar, goes to the superclass.
        if (instance instanceof JCalendar) {
            JCalendar calendar = (JCalendar) instance;
            if ("date".equals(attrKey)) {
                return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getSelectDate());
            }
        }
        return super.getAttribute(mInstance, instance, attrKey);
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
        // The model control is resolved back to the widget created in create; if the context has
        // none, the error is logged and null is returned without running the command.
        Container container = (Container) context.getNativeObject(mControl);
        JCalendar calendar = (JCalendar) container;
        if (container == null) {
            this.logger.error("[" + mControl.toString() + "]" + "swing object not found");
            return null;
        } else {
            if (command.equals(PHE.ACTIONS.POP_WINDOW)) {
                IConvert<?, ?> convert = getConvert(Color.class);
                // POP_WINDOW expects a String array in args[0] and two colour values in args[1]
                // and args[2], both converted with the Color converter before the pop window is
                // shown.
                Color color1 = (Color) convert.m2u(args[1]);
                Color color2 = (Color) convert.m2u(args[2]);
                calendar.popWindow((String[]) args[0], color1, color2);

            } else if (command.equals(PHE.ACTIONS.SET_DATE_LABEL_COLOR)) {
                IConvert<?, ?> convert = getConvert(Color.class);
                // args[3] may be null, and then null is passed on as the colour instead of being
                // converted. The first three arguments must be Integers, the same triple used by
                // the get and clear commands.
                Color color = null;
                if (args[3] != null) {
                    color = (Color) convert.m2u(args[3]);
                }
                calendar.setDateLabelColor((Integer) args[0], (Integer) args[1], (Integer) args[2], color);
            } else if (command.equals(PHE.ACTIONS.GET_DATE_LABEL_COLOR)) {
                Color color = calendar.getDateLabelColor((Integer) args[0], (Integer) args[1], (Integer) args[2]);
                IConvert<?, ?> convert = getConvert(Color.class);
                // The stored Swing colour is converted back to the model form with u2m; when no
                // colour is set for that triple the result is null.
                return color != null ? convert.u2m(color) : null;
            } else if (command.equals(PHE.ACTIONS.CLEAR_DATE_LABEL_COLOR)) {
                calendar.clearDateLabelColor((Integer) args[0], (Integer) args[1], (Integer) args[2]);
            } else {
                // Unknown commands go to the superclass and its result is returned; the handled
                // pop, set and clear commands return null.
                return super.command(mControl, command, args, context);
            }
        }
        return null;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected Object addListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
        final JCalendar calendar = (JCalendar) swingObject;
        final Listener mListener = (Listener) listener;
        Object swingListener = null;
        // Double clicks are detected inside the adapter: the MouseAdapter is registered on the
        // date cells and reacts only when getClickCount() is 2, so the first click of the pair is
        // ignored. It closes any open pop window before notifying the model listener, and
        // event.button carries the AWT event id, not a button number.
        if (eventType.equals(PHE.EVENTS.MouseDoubleClick)) {
            MouseAdapter mouseAdapter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        calendar.removePopWindow();
                        Event event = new Event();
                        event.source = mObject;
                        event.button = e.getID();
                        event.type = PHE.EVENTS.MouseDoubleClick;
                        mListener.handleEvent(event);

                    }
                }
            };
            calendar.addDateDoubleClickListener(mouseAdapter);
            swingListener = mouseAdapter;

        } else if (eventType.equals(PHE.EVENTS.MouseClick)) {
            // Single clicks hand the model listener straight to the calendar, so no Swing listener
            // is created and null is returned for this event type.
            calendar.addDateClickListener(mListener);
        } else {
            swingListener = super.addListener(mObject, swingObject, eventType, listener);
        }
        return swingListener;
    }

}
