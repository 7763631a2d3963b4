/*
 * Defines a widget whose load method sends a file path and then a window handler string to the UI
 * context as a LOAD command. Its constructors pass either null or the caller's argument array to
 * the control.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public class WindowHandlerCatcher extends Control {
  
  public WindowHandlerCatcher(Control container) {
    super(container, null);
  }
  
  public WindowHandlerCatcher(Control container, Object[] args) {
    super(container, args);
  }

  @Override
  public MClass mClass() {
    return PHE.MCLASSES.WINDOW_HANDLER_CATCHER;
  }

  public void load(String filePath, String windowHandler) {
    UIContext context = getUIContext();
    context.command(this, PHE.ACTIONS.LOAD, new Object[] {
        filePath, windowHandler
    });
  }
}
