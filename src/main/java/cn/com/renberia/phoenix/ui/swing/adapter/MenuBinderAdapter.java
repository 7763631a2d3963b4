/*
 * Binds a framework menu control to a Swing menu. create builds a PheMenu from zero, one or two
 * arguments, copies the parent container's font and colours onto it, then hands it to the
 * inherited binding helpers. command adds or removes items by looking up the native objects of
 * both controls through the context, and passes every other command to the superclass. Attributes
 * and Selection listeners are mapped onto the menu; removing a listener expects the Listener's
 * mNativeObject to be the ActionListener that addListener returned.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenu;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMenuItem;
import cn.com.renberia.phoenix.ui.widget.Control;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * 类描述：   Menu控件的Binder实现类<br/>
 */
public class MenuBinderAdapter extends ControlBinderAdapter {

  /**
   * 方法描述  响应create调用的构造方法<br/>
   */
  @Override
  public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
    // The container must already have a native object; if it has none, parent is null and the
    // later parent.getFont() call throws NullPointerException.
    Container parent = (Container) context.getNativeObject(container);
    JMenu menu = null;

    if (args == null || args.length == 0) {
      menu = new PheMenu();
    }
    else if (args.length == 1) {
      // A null single argument becomes an empty title; any other value must be a String or the
      // cast fails.
      menu = new PheMenu(args[0] == null ? "" : (String) args[0]);
    }
    else if (args.length >= 2) {
      // Only the first two arguments are used; any further ones are ignored.
      menu = new PheMenu((String) args[0], args[1]);
    }
    // Every branch above builds a PheMenu, so the owner is set to the parent for each created
    // menu.
    if (menu instanceof PheMenu) {
      ((PheMenu) menu).setOwner(parent);
    }
    // The menu takes the parent's font and colours so it matches the container it sits in.
    Font font = parent.getFont();
    menu.setFont(font);
    Color foreGround = parent.getForeground();
    menu.setForeground(foreGround);
    Color backGround = parent.getBackground();
    menu.setBackground(backGround);
    bindContainer(parent, menu);
    bindMControl(menu, mControl);
    return menu;
  }

  /**
   * 方法描述 响应其他的配置命令<br/>
   */
  @Override
  public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
    // When the control has no native object, the method logs and returns null without running any
    // command, including inherited ones.
    Object swingObject = context.getNativeObject(mControl);
    if (swingObject == null) {
      logger.error("[" + mControl.toString() + "]swing object not found");
      return null;
    }

    // 30: 添加菜单项, 31: 移除菜单项
    if (command.equals(PHE.ACTIONS.ADD_ITEM)) {
      // args[0] must be the item's Control; its native object is looked up inside addItem.
      return addItem((Control) mControl, (Control) args[0], context);
    }
    else if (command.equals(PHE.ACTIONS.REMOVE_ITEM)) {
      return removeItem((Control) mControl, (Control) args[0], context);
    }
    else
      return super.command(mControl, command, args, context);
  }

  /**
   * 方法描述  为MObject设置属性值<br/>
   */
  @Override
  protected void setAttribute(MObject mInstance, Object instance, String attrKey, Object attrValue) {
    // Every key is handled on a PheMenu, so only menus built by create fit; getAttribute reads
    // image and text through JMenu but casts to PheMenu for id.
    PheMenu menu = (PheMenu) instance;
    if ("image".equals(attrKey)) {
      IConvert<?, ?> convert = getConvert(ImageIcon.class);
      // The image value goes through the converter returned for ImageIcon, and the resulting icon
      // is set on the menu.
      ImageIcon icon = (ImageIcon) convert.m2u(attrValue);
      menu.setIcon(icon);
    }
    else if ("text".equals(attrKey)) {
      menu.setText((String) attrValue);
    }
    else if ("value".equals(attrKey)) {
      // There is no matching value branch in getAttribute, so reading value falls through to the
      // superclass.
      menu.setValue(attrValue);
    }
    else if ("id".equals(attrKey)) {
      menu.setId((String) attrValue);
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
    JMenu menu = (JMenu) instance;
    if ("image".equals(attrKey)) {
      IConvert<?, ?> convert;
      convert = getConvert(ImageIcon.class);
      return convert.u2m(menu.getIcon());
    }
    else if ("text".equals(attrKey)) {
      return menu.getText();
    }
    else if ("id".equals(attrKey)) {
      return ((PheMenu) menu).getId();
    }
    else {
      return super.getAttribute(mInstance, instance, attrKey);
    }
  }

  /**
   * 方法描述  为菜单添加菜单项命令的执行方法<br/>
   */
  protected Boolean addItem(Control menu, Control item, IBinderContext context) {
    // Both branches add the same way; the item's native object is cast to JMenuItem, so it may be
    // a plain item or a nested JMenu. The result is true whenever no exception is thrown.
    Object swingObject = context.getNativeObject(menu);
    if (swingObject instanceof PheMenu) {
      PheMenu swingMenu = (PheMenu) swingObject;
      Object swingItem = context.getNativeObject(item);
      swingMenu.add((JMenuItem) swingItem);
      return true;
    }
    else {
      JMenu swingMenu = (JMenu) swingObject;
      Object swingItem = context.getNativeObject(item);
      swingMenu.add((JMenuItem) swingItem);
      return true;
    }
  }

  /**
   * 方法描述  移除菜单项命令的执行方法<br/>
   */
  protected Boolean removeItem(Control menu, Control item, IBinderContext context) {
    // Mirrors addItem: the item's native object is removed from the menu and true is returned
    // whenever no exception is thrown.
    Object swingObject = context.getNativeObject(menu);
    if (swingObject instanceof PheMenu) {
      PheMenu swingMenu = (PheMenu) swingObject;
      Object swingItem = context.getNativeObject(item);
      swingMenu.remove((JMenuItem) swingItem);
      return true;
    }
    else {
      JMenu swingMenu = (JMenu) swingObject;
      Object swingItem = context.getNativeObject(item);
      swingMenu.remove((JMenuItem) swingItem);
      return true;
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
    // A Selection listener is attached to the menu itself, and the handler expects every action
    // source to be a PheMenuItem.
    if (PHE.EVENTS.Selection.equals(eventType)) {
      ActionListener actionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          // The event's source is the bound menu control, while id and text come from the menu
          // item that fired.
          PheMenuItem item = (PheMenuItem) e.getSource();
          Event event = new Event();
          event.source = mObject;
          event.type = PHE.EVENTS.Selection;
          event.id = item.getId();
          event.text = item.getText();
          mListener.handleEvent(event);
        }
      };
      ((PheMenu) control).addActionListener(actionListener);
      swingListener = actionListener;
    }
    else {
      // Event types other than Selection are handled by the superclass, whose return value is
      // passed back.
      swingListener = super.addListener(mObject, swingObject, eventType, listener);
    }
    return swingListener;
  }

  /**
   * 方法描述  移除Control的事件监听<br/>
   */
  @Override
  protected void removeListener(MObject mObject, Object swingObject, Object eventType,
                                Object listener) {
    Listener mListener = (Listener) listener;
    if (PHE.EVENTS.Selection.equals(eventType)) {
      // mNativeObject must hold the ActionListener that addListener returned, or the cast fails or
      // nothing is removed.
      ActionListener swingListener = (ActionListener) mListener.mNativeObject();
      ((PheMenu) swingObject).removeActionListener(swingListener);
    }
    else {
      // The superclass receives the Listener wrapper, as it did in addListener.
      super.removeListener(mObject, swingObject, eventType, listener);
    }
  }

}
