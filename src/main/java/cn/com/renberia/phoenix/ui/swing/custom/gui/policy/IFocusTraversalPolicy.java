package cn.com.renberia.phoenix.ui.swing.custom.gui.policy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.List;
import java.util.Map;

/**
 * Contract for ordering focus traversal inside a container. The window parameter is any Container,
 * not only a Window. Single neighbours come back as a Component, runs of neighbours as a List.
 * getSortedChildren returns nothing: it appends to the caller's out list, and also takes a
 * positions map and a filterComponent.
 */
public interface IFocusTraversalPolicy {
    /**
     * 获取默认的组件
     * @param window Window
     * @return Component
     */
    public Component getDefaultComponent(final Container window);
    
    /**
     * 获取第一个组件
     * @param window Window
     * @return Component
     */
    public Component getFirstComponent(final Container window);
    
    /**
     * 获取最后的组件
     * @param window Window
     * @return Component
     */
    public Component getLastComponent(final Container window);
    
    /**
     * 获取上一个组件
     * @param window Window
     * @return Component
     */
    public Component getComponentBefore(final Container window, final Component currentComp);
    
    /**
     * 获取下一个组件
     * @param window Window
     * @return Component
     */
    public Component getComponentAfter(final Container window, final Component currentComp);

    /**
     * 获取当前组件前面的所有子组件.
     * @param window
     * @param currentComp
     * @return
     */
    public List<Component> getComponentsBefore(final Container window, final Component currentComp);
    
    /**
     * 获取当前组件后面的所有子组件.
     * @param window
     * @param currentComp
     * @return
     */
    public List<Component> getComponentsAfter(final Container window, final Component currentComp);

    /**
     * 获取当前组件是的前一个或者下一个组件.
     * @param window
     * @param ctrl
     * @param forward
     * @return
     */
    public Component getNeighbourComponent(
    		final Container window, 
    		final Component ctrl, 
    		final boolean forward, 
    		final boolean visibleOnly);
    
    /**
     * 对子界面组件进行排序.
     * @param cycleRoot
     * @param container
     * @param out
     */
    public void  getSortedChildren(
    		final Container cycleRoot, 
    		final Container container,
			final List<Component> out,
			final Map<Component, Point> positions,
			final Component filterComponent);
}
