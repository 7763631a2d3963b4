/*
 * Helpers the custom layouts use to read a container's children and to pick out component types
 * they skip. For a JLayeredPane only the DEFAULT_LAYER children are exposed.
 */
package cn.com.renberia.phoenix.ui.swing.custom.layout;

import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCover;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheInternalDialog;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheInternalOptionDialog;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheInternalWindow;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLayeredPane;

public class LayoutUtil {

	/**
	 * Children on other layers of a JLayeredPane are not counted, so index loops built on this
	 * count never reach them.
	 */
	public static int getComponentCount(Container target) {
		if (target instanceof JLayeredPane) {
			return ((JLayeredPane)target).getComponentCountInLayer(JLayeredPane.DEFAULT_LAYER);
		} else {
			return target.getComponentCount();
		}
	}
	
	/**
	 * For a JLayeredPane, i indexes the default-layer array, so it must be below getComponentCount
	 * of the same container.
	 */
	public static Component getComponent(Container target, int i) {
		if (target instanceof JLayeredPane) {
			Component[] components = ((JLayeredPane)target).getComponentsInLayer(JLayeredPane.DEFAULT_LAYER);
			return components[i];
		} else {
			return target.getComponent(i);
		}
	}

	public static Component[] getComponents(Container target) {
		if (target instanceof JLayeredPane) {
			return ((JLayeredPane)target).getComponentsInLayer(JLayeredPane.DEFAULT_LAYER);
		} else {
			return target.getComponents();
		}
	}
	
	/**
	 * Matches instances and subclasses of four types. The layouts here return early for these, so
	 * such components are never registered.
	 */
	public static boolean isIgnoreComponent(Component comp) {
		if (comp instanceof PheCover) {
			return true;
		}
		if (comp instanceof PheInternalOptionDialog) {
			return true;
		}
		if (comp instanceof PheInternalDialog) {
			return true;
		}
		if (comp instanceof PheInternalWindow) {
			return true;
		}
				
		return false;
	}

}
