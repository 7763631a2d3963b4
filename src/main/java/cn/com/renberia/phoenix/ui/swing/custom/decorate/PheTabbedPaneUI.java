/*
 * Windows-style tabbed pane UI in which shouldRotateTabRuns always returns false, so choosing a
 * tab never moves its row next to the content.
 */
package cn.com.renberia.phoenix.ui.swing.custom.decorate;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class PheTabbedPaneUI extends WindowsTabbedPaneUI {
	
	public static ComponentUI createUI(JComponent c) {
		
		return new PheTabbedPaneUI();
	}
	
	@Override
    protected boolean shouldRotateTabRuns(int tabPlacement) {
        return false;
    }
	
	
}
