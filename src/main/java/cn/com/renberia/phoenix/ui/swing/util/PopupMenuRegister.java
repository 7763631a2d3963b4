package cn.com.renberia.phoenix.ui.swing.util;

import javax.swing.JPopupMenu;

/**
 * Keeps track of the currently shown popup menu so that it can be
 * looked up and closed from elsewhere.
 */
public class PopupMenuRegister {
    private static JPopupMenu currentPopupMenu;
    
    public static void setCurrentPopupMenu(JPopupMenu menu) {
        currentPopupMenu = menu;
    } 
    
    public static JPopupMenu getCurrentPopupMenu() {
        // A hidden menu is forgotten here, so callers only ever get a visible menu or null.
        if (currentPopupMenu != null && currentPopupMenu.isVisible() == false) {
            currentPopupMenu = null;
        }
        return currentPopupMenu;
    }
    
    public static void closeCurrentPopupMenu() {
        JPopupMenu curPopupMenu = getCurrentPopupMenu();
        if (curPopupMenu != null) {
            curPopupMenu.setVisible(false);
        }
    }
}
