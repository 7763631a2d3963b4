/*
 * Binds a framework menu-item control to a Swing menu item. create picks a PheMenuItem constructor
 * from the argument count and, with three arguments, from the type of the third. It then copies
 * the parent's font and colours onto the item and passes it to the inherited binding helpers.
 * Attributes image, text, value and id are mapped onto the item. Selection listeners become
 * ActionListeners on the item that report the item's id and text. Commands are not overridden and
 * go to the superclass.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.resource.Image;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenuItem;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * 类描述：  MenuItem控件的Binder实现类<br/>
 */
public class MenuItemBinderAdapter extends ControlBinderAdapter {

  /**
   * 方法描述  响应create调用的构造方法<br/>
   */
  @Override
  public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
    Container parent = (Container) context.getNativeObject(container);
    JMenuItem menuItem = null;
    // args is read by length, so it must not be null. With three args the third decides the form:
    // an Image is converted to an ImageIcon, and a String is passed on as the item value.
    if (args.length == 3) {
      String id = (String) args[0];
      String text = (String) args[1];
      ImageIcon icon = null;
      // For example, ("open", "Open", an Image) gives an item with an icon, ("open", "Open", "x")
      // passes "x" as the value, and ("open", "Open", 42) matches neither and falls to the plain
      // form.
      if (args[2] != null && args[2] instanceof Image) {
        IConvert<?, ?> convert = getConvert(ImageIcon.class);
        icon = (ImageIcon) convert.m2u(args[2]);
        menuItem = new PheMenuItem(id, text, icon);
      }
      if (args[2] != null && args[2] instanceof String) {
        menuItem = new PheMenuItem(id, text, args[2]);
      }
      // A third argument that is null or neither an Image nor a String leaves menuItem unset, so a
      // plain id-and-text item is built.
      if (menuItem == null) {
        menuItem = new PheMenuItem(id, text);
      }
    }
    else if (args.length == 2) {
      String id = (String) args[0];
      String text = (String) args[1];
      menuItem = new PheMenuItem(id, text);
    }
    else if (args.length == 1) {
      // A single argument is ignored and an empty item is built.
      menuItem = new PheMenuItem();
    }

    // Lengths zero to three are the only ones that produce an item here.
    if (args.length == 0) {
      menuItem = new PheMenuItem();
    }

    // Each item built above is a PheMenuItem, so its owner is set to the parent whenever one was
    // created.
    if (menuItem instanceof PheMenuItem) {
      ((PheMenuItem) menuItem).setOwner(parent);
    }
    Font font = parent.getFont();
    menuItem.setFont(font);
    Color foreGround = parent.getForeground();
    menuItem.setForeground(foreGround);
    Color backGround = parent.getBackground();
    menuItem.setBackground(backGround);
    bindContainer(parent, menuItem);
    bindMControl(menuItem, mControl);
    return menuItem;
  }

  /**
   * 方法描述  为MObject设置属性值<br/>
   */
  @Override
  protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
    // Every key is handled on a PheMenuItem, so only items built by create fit here.
    PheMenuItem menuItem = (PheMenuItem) instance;
    if ("image".equals(attrKey)) {
      IConvert<?, ?> convert = getConvert(ImageIcon.class);
      ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
      menuItem.setIcon(icon);
    }
    else if ("text".equals(attrKey)) {
      menuItem.setText((String) attrValue);
    }
    else if ("value".equals(attrKey)) {
      // There is no matching value branch in getAttribute, so reading value falls through to the
      // superclass.
      menuItem.setValue(attrValue);
    }
    else if ("id".equals(attrKey)) {
      menuItem.setId((String) attrValue);
    }
    else {
      super.setAttribute(mInstance, instance, attrKey, attrValue);
    }
  }

  /**
   * 方法描述  取得属性的属性值<br/>
   */
  @Override
  protected Object getAttribute(MObject mInstance, Object instance, String attrKey) {
    JMenuItem menuItem = (JMenuItem) instance;
    if ("image".equals(attrKey)) {
      IConvert<?, ?> convert;
      convert = getConvert(ImageIcon.class);
      return convert.u2m(menuItem.getIcon());
    }
    else if ("text".equals(attrKey)) {
      return menuItem.getText();
    }
    else if ("id".equals(attrKey)) {
      return ((PheMenuItem) menuItem).getId();
    }
    else {
      return super.getAttribute(mInstance, instance, attrKey);
    }
  }

  /**
   * 方法描述  为Control添加事件监听<br/>
   */
  @Override
  protected Object addListener(final MObject mObject, Object swingObject, Object eventType,
                               Object listener) {
    Container control = (Container) swingObject;

    final Listener mListener = (Listener) listener;

    Object swingListener = null;
    if (PHE.EVENTS.Selection.equals(eventType)) {
      ActionListener actionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // The listener sits on this item itself, so the action source is the item.
          PheMenuItem item = (PheMenuItem) e.getSource();
          Event event = new Event();
          event.source = mObject;
          event.type = PHE.EVENTS.Selection;
          event.id = item.getId();
          event.text = item.getText();
          mListener.handleEvent(event);
        }
      };
      ((JMenuItem) control).addActionListener(actionListener);
      swingListener = actionListener;
    }
    else {
      swingListener = super.addListener(mObject, swingObject, eventType, listener);
    }
    return swingListener;
  }

  /**
   * 方法描述  移除Control的事件监听<br/>
   */
  @Override
  protected void removeListener(MObject mObject, Object swingObject, Object eventType, Object listener) {
    // Selection listeners are removed here; other event types go to the superclass.
    Listener mListener = (Listener) listener;
    if (PHE.EVENTS.Selection.equals(eventType)) {
      // The cast assumes mNativeObject holds the ActionListener created in addListener.
      ActionListener swingListener = (ActionListener) mListener.mNativeObject();
      ((JMenuItem) swingObject).removeActionListener(swingListener);
    }
    else {
      super.removeListener(mObject, swingObject, eventType, listener);
    }
  }
}
