/*
 * Adapts a PheSearchText, a text field with an item list and matching options, to the model layer.
 * create attaches the widget to its parent's native container. setAttribute and getAttribute map
 * keys to the widget's setters and getters, and pass Color and ImageIcon values through the
 * registered IConvert so that model and Swing representations stay apart. addListener wraps a
 * model Listener in an ActionListener for Selection and returns that wrapper as the native
 * listener. removeListener expects to get the same wrapper back from the Listener's mNativeObject.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.policy.PostVerifyHandlePolicy;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSearchText;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * Binds a PheSearchText. Commands 56 and 32, the search attributes and the Selection event are handled
 * here; everything else goes to InputEditorBinderAdapter.
 */
public class SearchTextBinderAdapter extends InputEditorBinderAdapter {

    @Override
    public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
        PheSearchText text = new PheSearchText();
        Container parent = (Container) context.getNativeObject(container);
        bindContainer(parent, text);
        bindMControl(text, mControl);
        return text;
    }

    @Override
    public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
        Container container = (Container) context.getNativeObject(mControl);
        // The native object is cast straight to PheSearchText, so the registered widget for
        // mControl must be of that type.
        PheSearchText text = (PheSearchText) container;
        // 56: select the whole text content
        if (command.equals(PHE.ACTIONS.SELECT_ALL)) {
            text.selectAll();
            return true;
        } else if (command.equals(PHE.ACTIONS.CLEAR)) {
            text.clear();
            return true;
        }
        return super.command(mControl, command, args, context);
    }

    @Override
    protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
        PheSearchText text = (PheSearchText) instance;
        if ("text".equals(attrKey)) {
            // text goes through the widget's setValue and getValue, not JTextField's setText and
            // getText.
            text.setValue((String) attrValue);
        } else if ("selectedText".equals(attrKey)) {
            text.setSelectedText((String) attrValue);
        } else if ("editable".equals(attrKey)) {
            // Boolean and Integer values like this one are unboxed, so a null value throws
            // NullPointerException.
            text.setEditable((Boolean) attrValue);
        } else if ("items".equals(attrKey)) {
            // The cast to List<String> is unchecked: elements are not checked here, and a wrong
            // element type only fails later, when it is read as a String.
            text.setItems((List<String>) attrValue);
        } else if ("maxItemShown".equals(attrKey)) {
            text.setMaxItemShown((Integer) attrValue);
        } else if ("textAlignment".equals(attrKey)) {
            // 2: right, 1: left, 5: center
            int textAlignment = (Integer) attrValue;
            // Values other than RIGHT, LEFT and CENTER leave the current alignment unchanged.
            if (textAlignment == PHE.LAYOUT.RIGHT) {
                text.setHorizontalAlignment(JTextField.RIGHT);
            } else if (textAlignment == PHE.LAYOUT.LEFT) {
                text.setHorizontalAlignment(JTextField.LEFT);
            } else if (textAlignment == PHE.LAYOUT.CENTER) {
                text.setHorizontalAlignment(JTextField.CENTER);
            }
        } else if ("inputTipText".equals(attrKey)) {
            text.setInputTipText((String) attrValue);
        } else if ("autoClearInputContent".equals(attrKey)) {
            text.setAutoClearInputContent((Boolean) attrValue);
        } else if ("autoAdaptContentLength".equals(attrKey)) {
            text.setAutoAdaptContentLength((Boolean) attrValue);
        } else if ("selectionForeground".equals(attrKey)) {
            // The Color converter turns the model value into an AWT Color; getAttribute uses the
            // same converter's u2m to turn it back.
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            text.setSelectionForeground(color);
        } else if ("selectionBackground".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(Color.class);
            Color color = (Color) convert.m2u(attrValue);
            text.setSelectionBackground(color);
        } else if ("postVerifyHandlePolicy".equals(attrKey)) {
            // postVerifyHandlePolicy can only be written here; reading it falls through to the
            // superclass.
            text.setPostVerifyHandlePolicy((PostVerifyHandlePolicy) attrValue);
        } else if ("selectionStart".equals(attrKey)) {
            int selectionStart = (Integer) attrValue;
            text.setSelectionStart(selectionStart);
        } else if ("selectionEnd".equals(attrKey)) {
            int selectionEnd = (Integer) attrValue;
            text.setSelectionEnd(selectionEnd);
        } else if ("autoMatch".equals(attrKey)) {
            boolean autoMatch = (Boolean) attrValue;
            text.setAutoMatch(autoMatch);
        } else if ("maxItemMatched".equals(attrKey)) {
            // maxItemMatched is read and written here, while matchedItems below is only read.
            text.setMaxItemMatched((Integer) attrValue);
        } else if ("image".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
            text.setImage(icon);
        } else {
            super.setAttribute(mInstance, instance, attrKey, attrValue);
        }
    }

    @Override
    protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
        PheSearchText text = (PheSearchText) instance;
        if ("text".equals(attrKey)) {
            return text.getValue();
        } else if ("selectedText".equals(attrKey)) {
            return text.getSelectedText();
        } else if ("editable".equals(attrKey)) {
            return text.isEditable();
        } else if ("items".equals(attrKey)) {
            return text.getItems();
        } else if ("maxItemShown".equals(attrKey)) {
            return text.getMaxItemShown();
        } else if ("textAlignment".equals(attrKey)) {
            // Anything other than RIGHT or LEFT reads back as CENTER. For example,
            // JTextField.LEADING returns CENTER, so that alignment does not survive a write-read
            // cycle.
            int textAlignment = Integer.valueOf(text.getHorizontalAlignment());
            if (textAlignment == JTextField.RIGHT) {
                return PHE.LAYOUT.RIGHT;
            } else if (textAlignment == JTextField.LEFT) {
                return PHE.LAYOUT.LEFT;
            } else {
                return PHE.LAYOUT.CENTER;
            }
        } else if ("inputTipText".equals(attrKey)) {
            return text.getInputTipText();
        } else if ("autoClearInputContent".equals(attrKey)) {
            return text.isAutoClearInputContent();
        } else if ("autoAdaptContentLength".equals(attrKey)) {
            return text.isAutoAdaptCotnentLength();
        } else if ("selectionForeground".equals(attrKey)) {
            Color color = text.getSelectionForeground();
            IConvert<?, ?> convert = getConvert(Color.class);
            return convert.u2m(color);
        } else if ("selectionBackground".equals(attrKey)) {
            Color color = text.getSelectionBackground();
            IConvert<?, ?> convert = getConvert(Color.class);
            return convert.u2m(color);
        } else if ("selectionStart".equals(attrKey)) {
            return text.getSelectionStart();
        } else if ("selectionEnd".equals(attrKey)) {
            return text.getSelectionEnd();
        } else if ("autoMatch".equals(attrKey)) {
            return text.isAutoMatch();
        } else if ("matchedItems".equals(attrKey)) {
            // matchedItems has no setter branch, so this adapter only reads it.
            return text.getMatchedItems();
        } else if ("maxItemMatched".equals(attrKey)) {
            return text.getMaxItemMatched();
        } else if ("image".equals(attrKey)) {
            IConvert<?, ?> convert = getConvert(ImageIcon.class);
            // The icon goes through the same ImageIcon converter as in setAttribute, in the model
            // direction.
            return convert.u2m(text.getImage());
        } else {
            return super.getAttribute(mInstance, instance, attrKey);
        }
    }

    @Override
    protected Object addListener(final MObject mObject, Object swingObject, Object eventType, Object listener) {
        final PheSearchText text = (PheSearchText) swingObject;
        final Listener mListener = (Listener) listener;
        Object swingListener = null;
        // The Selection event carries mObject as its source and the widget's value, read when the
        // action fires, as its text.
        if (eventType.equals(PHE.EVENTS.Selection)) {
            ActionListener selectionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Event event = new Event();
                    event.source = mObject;
                    event.type = PHE.EVENTS.Selection;
                    event.text = text.getValue();
                    mListener.handleEvent(event);
                }
            };
            text.addSelectionListener(selectionListener);
            // The wrapper is returned as the native listener; removeListener finds it again
            // through the model Listener's mNativeObject.
            swingListener = selectionListener;
        } else {
            swingListener = super.addListener(mObject, swingObject, eventType, mListener);
        }
        return swingListener;
    }

    @Override
    protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
        PheSearchText text = (PheSearchText) swingObject;
        Listener mListener = (Listener) listener;
        Object swingListener = mListener.mNativeObject();
        if (eventType.equals(PHE.EVENTS.Selection)) {
            // The Listener's native object must be an ActionListener for this cast; passing the
            // wrapper created in addListener is what lets the widget find and remove it.
            ActionListener selectionListener = (ActionListener) swingListener;
            text.removeSelectionListener(selectionListener);
        } else {
            super.removeListener(mObject, swingObject, eventType, mListener);
        }
    }
}
