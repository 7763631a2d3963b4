/*
 * Keeps any desktop manager already set on the desktop pane, and installs a
 * PheBlueOceanDesktopManager only when none is present.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate.frostedglass;

import javax.swing.plaf.basic.BasicDesktopPaneUI;

public class PheDesktopPaneUI extends BasicDesktopPaneUI {

    @SuppressWarnings("deprecation")
    @Override
    protected void installDesktopManager() {
        desktopManager = desktop.getDesktopManager();
        if (desktopManager == null) {
            //一般内部窗口管理器
            desktopManager = new PheBlueOceanDesktopManager();
            desktop.setDesktopManager(desktopManager);
        }
    }

}
