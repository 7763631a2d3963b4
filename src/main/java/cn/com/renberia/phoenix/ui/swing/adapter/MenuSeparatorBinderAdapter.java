/*
 * Turns a separator control into a separator appended to its parent's native JMenu. No Swing
 * object is returned, and every command returns null without doing anything.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;

import javax.swing.JMenu;

/**
 * 类描述：   菜单分割线控件的Binder实现类<br/>
 */
public class MenuSeparatorBinderAdapter extends MenuItemBinderAdapter {

  /** 
   * 方法描述 为用户体现一个分隔线<br/>
   */
  @Override
  public Object create(MObject container, MObject mControl, Object[] args, IBinderContext context) {
    // The container's native object must be a JMenu, or the cast fails.
    JMenu menu = (JMenu) context.getNativeObject(container);
    menu.addSeparator();
    return null;
  }

  /**
   * 方法描述 不能对该控件进行其他配置<br/>
   */

  @Override
  public Object command(MObject mControl, Object command, Object[] args, IBinderContext context) {
    // Inherited commands are also skipped, because nothing is passed to the superclass.
    return null;
  }

}
