/*
 * Orders the showing, focusable and enabled components of a container by their position relative
 * to a root: top to bottom, then left to right. It then answers Swing focus traversal queries
 * (first, last, default, before, after, neighbour) from that order. getSortedChildren builds the
 * order, descending into non-focusable containers. The other queries locate the current
 * component's entry and step through the list. When they reach a nested container, they recurse,
 * or they delegate to the container's own IFocusTraversalPolicy if it has one. A JScrollPane is
 * always traversed through its viewport's view. An IContainer that yields no candidate is skipped
 * unless PheGlobalFocusManager reports it as overridden.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IContainer;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.gui.policy.IFocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.layout.LayoutUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * Phoenix焦点控制策略。
 * 
 */

public class PheFocusTraversalPolicy extends DefaultFocusTraversalPolicy
    implements IFocusTraversalPolicy
{
    /**
     * Serialization id, needed because the inherited AWT traversal policy classes are
     * Serializable.
     */
    private static final long serialVersionUID = -6535714110901458767L;

    /**
     * 获取指定容器默认获取焦点的组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @return 默认获取焦点的组件
     */
    public Component getDefaultComponent(Container aContainer)
    {
        Component focused = null;
        // Only a focus cycle root asks PheGlobalFocusManager for its focus owner; any other
        // container, or a null answer, falls back to the first component in positional order.
        if (aContainer.isFocusCycleRoot())
        {
            // 当前容器为焦点周期根容器
            focused = PheGlobalFocusManager.getInstance().getFocusOwner(aContainer, false);
        }
        if (focused == null)
        {
            focused = getFirstComponent(aContainer);
        }
        return focused;
    }

    /**
     * 获取指定容器的获取焦点的第一个组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @return 第一个组件
     */
    public Component getFirstComponent(Container aContainer)
    {
        List<Component> sortedChildren = new ArrayList<Component>();
        Map<Component, Point> locationMap = new HashMap<Component, Point>();
        // A null privilegeComponent means only enabled, focusable, showing components enter the
        // list.
        getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, null);
        Component target = null;
        for (int i = 0, size = sortedChildren.size(); i < size; i++)
        {
            Component child = sortedChildren.get(i);
            // A container entry is resolved to the first candidate inside it, through its own
            // policy when that is an IFocusTraversalPolicy, otherwise through this method
            // recursively.
            if (isContainer(child))
            {
                // 如果子组件也是容器
                Container container = (Container) child;
                IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                if (policy != null)
                {
                    // 容器设置了焦点控制策略
                    target = policy.getFirstComponent(container);
                }
                else
                {
                    target = getFirstComponent(container);
                }
                // An empty IContainer is passed over so the scan moves to the next entry; an
                // overridden IContainer or any other empty container falls through and is returned
                // itself.
                if (target == null && isCustomContainer(child) && !isFocusTraversableOverridden(child))
                {
                    continue;
                }
            }
            // Leaf entries, and containers that had no inner candidate, are returned as
            // themselves; the scan stops at the first entry that yields anything.
            if (target == null)
            {
                target = child;
            }
            break;
        }
        return target;
    }

    /**
     * 获取指定容器的获取焦点的最后一个组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @return 最后一个组件
     */
    public Component getLastComponent(Container aContainer)
    {
        List<Component> sortedChildren = new ArrayList<Component>();
        Map<Component, Point> locationMap = new HashMap<Component, Point>();
        getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, null);
        Component target = null;
        // Mirrors getFirstComponent, scanning from the end of the list and asking nested
        // containers for their last candidate.
        for (int i = sortedChildren.size() - 1; i >= 0; i--)
        {
            Component child = sortedChildren.get(i);
            if (isContainer(child))
            {
                // 如果子组件也是容器
                Container container = (Container) child;
                IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                if (policy != null)
                {
                    // 容器设置了焦点控制策略
                    target = policy.getLastComponent(container);
                }
                else
                {
                    target = getLastComponent(container);
                }
                if (target == null && isCustomContainer(child) && !isFocusTraversableOverridden(child))
                {
                    continue;
                }
            }
            if (target == null)
            {
                target = child;
            }
            break;
        }
        return target;
    }

    /**
     * 获取指定容器的指定组件前面的获取焦点的物理上相邻的组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @param aComponent
     *        组件
     * @return 前面相邻的组件
     */
    public Component getComponentBefore(Container aContainer, Component aComponent)
    {
        // bLoop is true, so stepping back from the first entry wraps around to the last.
        return getNeighbourComponent(aContainer, aComponent, false, true);
    }

    /**
     * 获取指定容器的指定组件后面的获取焦点的物理上相邻的组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @param aComponent
     *        组件
     * @return 后面相邻的组件
     */
    public Component getComponentAfter(Container aContainer, Component aComponent)
    {
        // bLoop is true, so stepping past the last entry wraps around to the first.
        return getNeighbourComponent(aContainer, aComponent, true, true);
    }

    /**
     * 获取指定容器的指定组件物理上前面的所有获取焦点的组件。
     * 
     * @param aContainer
     *        容器
     * @param aComponent
     *        组件
     * @return 组件列表
     */
    public List<Component> getComponentsBefore(Container aContainer, Component aComponent)
    {
        // The container itself has nothing before it, unlike getComponentsAfter, which treats this
        // case as "start from the beginning".
        if (aContainer == aComponent)
        {
            return null;
        }
        // The scroll pane is swapped for its view, so positions and ancestry are resolved inside
        // the view; a non-container view has no inner candidates.
        if (aContainer instanceof JScrollPane)
        {
            // 对于滚动面板需要在其视图中进行焦点遍历
            Component view = ((JScrollPane) aContainer).getViewport().getView();
            if (view instanceof Container == false)
            {
                return null;
            }
            Container container = (Container) view;
            if (aComponent == aContainer)
            {
                aComponent = container;
            }
            aContainer = container;
        }
        // target ends as the highest focusable ancestor of aComponent below aContainer, because
        // getSortedChildren keeps a focusable container as a single entry without descending into
        // it. With no focusable ancestor, target stays aComponent, which is reachable because
        // non-focusable containers are descended into.
        Component target = aComponent;
        Component parent = target.getParent();
        while (parent != null && parent != aContainer)
        {
            if (isFocusable(parent))
            {
                target = parent;
            }
            parent = parent.getParent();
        }
        // Reaching the top without meeting aContainer means aComponent is not inside it.
        if (parent == null)
        {
            return null;
        }
        List<Component> sortedChildren = new ArrayList<Component>();
        Map<Component, Point> locationMap = new HashMap<Component, Point>();
        // 对于不可用的组件不做焦点筛选
        Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
        getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
        int size = sortedChildren.size();
        List<Component> components = new ArrayList<Component>();
        int index = -1;
        for (int i = 0; i < size; i++)
        {
            Component component = sortedChildren.get(i);
            if (component == target)
            {
                index = i;
                break;
            }
        }
        // The entry can be absent, for example when the component is not showing or has zero size.
        if (index == -1)
        {
            return null;
        }
        // target is a container holding aComponent, so the candidates before aComponent inside
        // that container are gathered first.
        if (aComponent != target)
        {
            Container container = (Container) target;
            List<Component> subList = null;
            IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
            if (policy != null)
            {
                // 容器设置了焦点控制策略
                subList = policy.getComponentsBefore(container, aComponent);
            }
            else
            {
                subList = getComponentsBefore(container, aComponent);
            }
            if (subList != null && subList.size() > 0)
            {
                components.addAll(subList);
            }
        }
        // The result holds those nested candidates first, then the candidates of entries 0 to
        // index-1 in list order, so it is not sorted nearest-first.
        for (int i = 0; i < index; i++)
        {
            addCandidates(components, sortedChildren.get(i));
        }
        return components;
    }

    /**
     * Adds child to components or, when child is a container, the candidates inside it, through
     * the container's own policy when it has one. A childless plain container is added itself, an
     * empty IContainer only when overridden.
     */
    protected void addCandidates(List<Component> components, Component child)
    {
        // Leaf-like types (see isContainer) are added directly even though they are Swing
        // containers.
        if (!isContainer(child))
        {
            components.add(child);
            return;
        }
        // 如果子组件也是容器
        Container container = (Container) child;
        List<Component> subList = null;
        // Passing the container as both arguments asks for all of its candidates from the start.
        IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
        if (policy != null)
        {
            // 容器设置了焦点控制策略
            subList = policy.getComponentsAfter(container, container);
        }
        else
        {
            subList = getComponentsAfter(container, container);
        }
        if (subList == null || subList.size() == 0)
        {
            // With nothing inside, an IContainer counts only when overridden; any other container
            // stands in for itself.
            if (!isCustomContainer(child) || isFocusTraversableOverridden(child))
            {
                components.add(child);
            }
            return;
        }
        components.addAll(subList);
    }

    /**
     * 获取指定容器的指定组件物理上后面的所有获取焦点的组件。
     * 
     * @param aContainer
     *        容器
     * @param aComponent
     *        组件
     * @return 组件列表
     */
    public List<Component> getComponentsAfter(Container aContainer, Component aComponent)
    {
        if (aContainer instanceof JScrollPane)
        {
            // 对于滚动面板需要在其视图中进行焦点遍历
            Component view = ((JScrollPane) aContainer).getViewport().getView();
            if (view instanceof Container == false)
            {
                return null;
            }
            Container container = (Container) view;
            if (aComponent == aContainer)
            {
                aComponent = container;
            }
            aContainer = container;
        }
        Component target = aComponent;
        // aComponent equal to aContainer means "start before the first entry", so no ancestor walk
        // is needed.
        if (aComponent != aContainer)
        {
            Component parent = target.getParent();
            while (parent != null && parent != aContainer)
            {
                if (isFocusable(parent))
                {
                    target = parent;
                }
                parent = parent.getParent();
            }
            if (parent == null)
            {
                return null;
            }
        }
        List<Component> sortedChildren = new ArrayList<Component>();
        Map<Component, Point> locationMap = new HashMap<Component, Point>();
        // 对于不可用的组件不做焦点筛选
        Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
        getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
        int size = sortedChildren.size();
        List<Component> components = new ArrayList<Component>();
        int index = -1;
        if (aComponent != aContainer)
        {
            // 寻找当前组件的在排序列表中的位置
            for (int i = 0; i < size; i++)
            {
                Component component = sortedChildren.get(i);
                if (component == target)
                {
                    index = i;
                    break;
                }
            }
            if (index == -1)
            {
                return null;
            }
            // target is a container ancestor; the candidates after aComponent within it come
            // before those of the outer siblings.
            if (aComponent != target)
            {
                Container container = (Container) target;
                List<Component> subList = null;
                IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                if (policy != null)
                {
                    // 容器设置了焦点控制策略
                    subList = policy.getComponentsAfter(container, aComponent);
                }
                else
                {
                    subList = getComponentsAfter(container, aComponent);
                }
                if (subList != null && subList.size() > 0)
                {
                    components.addAll(subList);
                }
            }
            // Steps past target itself so the following loop starts at the next sibling entry.
            index++;
        }
        else
        {
            // Starting from the container itself, every entry is a candidate.
            index = 0;
        }
        // Entries are expanded in list order, so the result runs in forward positional order.
        for (int i = index; i < size; i++)
        {
            addCandidates(components, sortedChildren.get(i));
        }
        return components;
    }

    /**
     * 获取指定容器指定组件在物理上下一个/前一个获取焦点的组件。
     * 
     * 
     * @param aContainer
     *        容器
     * @param aComponent
     *        组件
     * @param direction
     *        <code>true</code>物理遍历；<code>false</code>逆向物理遍历
     * @param bLoop
     *        <code>true</code>允许重新循环；<code>false</code>不允许重新循环
     * @return 相邻组件
     */
    public Component getNeighbourComponent(Container aContainer, Component aComponent, boolean direction,
                                           boolean bLoop)
    {
        Component neighbour = null;
        if (aContainer instanceof JScrollPane)
        {
            // 对于滚动面板需要在其视图中进行焦点遍历
            Component view = ((JScrollPane) aContainer).getViewport().getView();
            if (view instanceof Container == false)
            {
                return null;
            }
            Container container = (Container) view;
            if (aComponent == aContainer)
            {
                aComponent = container;
            }
            aContainer = container;
        }
        Component target = aComponent;
        // The same ancestor walk as getComponentsBefore; target becomes the entry that represents
        // aComponent in the sorted list.
        if (aComponent != aContainer)
        {
            Component parent = target.getParent();
            while (parent != null && parent != aContainer)
            {
                if (isFocusable(parent))
                {
                    target = parent;
                }
                parent = parent.getParent();
            }
            if (parent == null)
            {
                return null;
            }
        }
        List<Component> sortedChildren = new ArrayList<Component>();
        Map<Component, Point> locationMap = new HashMap<Component, Point>();
        // 对于不可用的组件不做焦点筛选
        Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
        getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
        int size = sortedChildren.size();
        int i;
        Component child;
        int index = -1;
        if (aComponent != aContainer)
        {
            // 寻找当前组件的在排序列表中的位置
            for (i = 0; i < size; i++)
            {
                Component component = sortedChildren.get(i);
                if (component == target)
                {
                    index = i;
                    break;
                }
            }
            if (index == -1)
            {
                return null;
            }
            // The search first tries inside the container holding aComponent, with bLoop false. At
            // that container's end the inner search returns null instead of wrapping, and the
            // outer search moves on to the next sibling entry.
            if (target != aComponent)
            {
                Container container = (Container) target;
                IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                if (policy != null)
                {
                    // 容器设置了焦点控制策略
                    neighbour = policy.getNeighbourComponent(container, aComponent, direction, false);
                }
                else
                {
                    neighbour = getNeighbourComponent(container, aComponent, direction, false);
                }
                if (neighbour != null)
                {
                    return neighbour;
                }
            }
        }
        else
        {
            // Entering from the container itself with no entries leaves nothing to return; this
            // check also keeps size - 1 from being -1 below.
            if (size == 0)
            {
                // 没有可以获取焦点的子组件
                return null;
            }
        }
        if (direction)
        {
            // 正向物理遍历焦点
            if (aComponent == aContainer)
            {
                // Entering from the container itself selects the first entry.
                index = 0;
            }
            else
            {
                // Example: with size 3 and index 2, index becomes 3; with bLoop it wraps to 0, and
                // without it the loop does not run, so null is returned to an outer caller.
                index++; // 向位置下标增加的方向进行遍列
                if (index >= size && bLoop)
                {
                    index = 0;
                }
            }
            for (i = index; i < size; i++)
            {
                child = sortedChildren.get(i);
                // A container entry is entered from its start, again with bLoop false, so its
                // first inner candidate becomes the neighbour.
                if (isContainer(child))
                {
                    // 子组件是容器或组件
                    Container container = (Container) child;
                    IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                    if (policy != null)
                    {
                        // 容器设置了焦点控制策略
                        neighbour = policy.getNeighbourComponent(container, container, direction, false);
                    }
                    else
                    {
                        neighbour = getNeighbourComponent(container, container, direction, false);
                    }
                    // An empty, non-overridden IContainer is skipped and the scan continues with
                    // the next entry; wrapping happens at most once, so the scan can end with
                    // null.
                    if (neighbour == null && isCustomContainer(child) && !isFocusTraversableOverridden(child))
                    {
                        continue;
                    }
                }
                // neighbour is still null here for leaves, because any earlier non-null result
                // returned or broke out of the loop.
                if (neighbour == null)
                {
                    neighbour = child;
                }
                break;
            }
        }
        else
        {
            // 逆向物理遍历焦点
            if (aComponent == aContainer)
            {
                // Entering from the container itself in reverse selects the last entry.
                index = size - 1;
            }
            else
            {
                // Example: index 0 becomes -1, which wraps to size - 1 when bLoop is true;
                // otherwise the loop does not run and null is returned.
                index--; // 向位置下标减小的方向(右下->左上)进行遍列
                if (index < 0 && bLoop)
                {
                    index = size - 1;
                }
            }
            for (i = index; i >= 0; i--)
            {
                child = sortedChildren.get(i);
                if (isContainer(child))
                {
                    // 子组件是容器或组件
                    Container container = (Container) child;
                    IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
                    if (policy != null)
                    {
                        // 容器设置了焦点控制策略
                        neighbour = policy.getNeighbourComponent(container, container, direction, false);
                    }
                    else
                    {
                        neighbour = getNeighbourComponent(container, container, direction, false);
                    }
                    // The same skip rule as the forward scan applies to empty, non-overridden
                    // IContainers met in reverse.
                    if (neighbour == null && isCustomContainer(child) && !isFocusTraversableOverridden(child))
                    {
                        continue;
                    }
                }
                if (neighbour == null)
                {
                    neighbour = child;
                }
                break;
            }
        }
        return neighbour;
    }

    /**
     * 递归获取需要进行焦点控制的子组件的集合。
     * 
     * @param root
     *        根容器
     * @param aContainer
     *        容器
     * @param sortedList
     *        子组件集合
     * @param locationMap
     *        存放组件位置的Map集合。该集合为输出集合，存放组件相对于根容器的位置，为了方便后面其他处理。
     * @param privilegeComponent
     *        优先组件。由于在进行焦点处理时会有优先组件的概念（如对不可用组件也需要获取集合），在筛选获取的集合中要排除优先组件
     */
    public void getSortedChildren(Container root, Container aContainer, List<Component> sortedList,
                                  Map<Component, Point> locationMap, Component privilegeComponent)
    {
        // Traversal goes through the scroll pane's view, never through the pane's own children
        // such as the scroll bars or the viewport.
        if (aContainer instanceof JScrollPane)
        {
            // 对于滚动面板需要在其视图中进行焦点遍历
            Component view = ((JScrollPane) aContainer).getViewport().getView();
            // A non-container view is added when it is focusable; unlike other children, it is not
            // checked with isShowing.
            if (isContainer(view) == false)
            {
                // 如果对于滚动面板其视图不是容器则直接添加该视图
                if (isFocusable(view))
                {
                    sortedList.add(view);
                }
                return;
            }
            Container container = (Container) view;
            // When the scroll pane is the root, the view becomes the root, so positions are
            // measured relative to the view.
            if (root == aContainer)
            {
                root = container;
            }
            aContainer = container;
        }
        Component[] children = LayoutUtil.getComponents(aContainer);
        // A container without children contributes nothing.
        if (children == null || children.length == 0)
        {
            return;
        }
        for (int i = 0; i < children.length; i++)
        {
            Component component = children[i];
            // Hidden, zero-sized or off-origin components are skipped, together with all of their
            // descendants.
            boolean showing = isShowing(component);
            if (showing)
            {
                // A focusable component, or the privileged disabled one, becomes a single entry
                // even if it is a container.
                if (isFocusable(component) || (privilegeComponent != null && privilegeComponent == component))
                {
                    // 筛选可获取焦点的组件
                    Point location = component.getLocation();
                    // Positions of the root's direct children are their own getLocation and are
                    // not stored in locationMap; deeper ones are converted to root coordinates and
                    // stored.
                    if (aContainer != root)
                    {
                        // 子组件位置相对根容器发生了改变，需要将其位置信息转化为相对于根容器的位置
                        location = convertPoint(aContainer, location, root);
                        locationMap.put(component, location);
                    }
                    int index = 0;
                    // Insertion sort: the scan runs backwards for the last entry this component
                    // lies after (larger y, or equal y and larger x), and the component is
                    // inserted right behind it. Example: with A(0,0) and B(50,0) in the list,
                    // C(10,0) passes B and stops at A, giving A, C, B. If no entry qualifies,
                    // index stays 0 and the component goes to the front.
                    for (int j = sortedList.size() - 1; j >= 0; j--)
                    {
                        Component compareComp = sortedList.get(j);
                        Point point = locationMap.get(compareComp);
                        // An entry without a stored point has its position recomputed from
                        // getLocation, converted to root coordinates when its parent is not the
                        // root.
                        if (point == null)
                        {
                            point = compareComp.getLocation();
                            Component parent = compareComp.getParent();
                            if (parent != root)
                            {
                                // 子组件位置相对根容器发生了改变，需要将其位置信息转化为相对于根容器的位置
                                point = convertPoint(parent, point, root);
                                locationMap.put(component, location);
                            }
                        }
                        if (location.y > point.y)
                        {
                            index = j + 1;
                            break;
                        }
                        if (location.y == point.y && location.x > point.x)
                        {
                            index = j + 1;
                            break;
                        }
                    }
                    // An index equal to the list size means appending, which is done through the
                    // -1 branch.
                    if (index >= sortedList.size())
                    {
                        index = -1;
                    }
                    if (index != -1)
                    {
                        sortedList.add(index, component);
                    }
                    else
                    {
                        sortedList.add(component);
                    }
                }
                else if (isContainer(component))
                {
                    // 子组件本身不可获得焦点，则继续筛选子组件的子组件
                    Container subContainer = (Container) component;
                    // A non-focusable container is not an entry itself; its focusable descendants
                    // are merged into the same root-relative ordering.
                    getSortedChildren(root, subContainer, sortedList, locationMap, privilegeComponent);
                }
            }
        }
    }
    
    /**
     * 获取某一容器的焦点控制策略。
     * @param container 容器
     * @return 焦点控制策略
     */
    private IFocusTraversalPolicy getFocusTraversalPolicy(Container container)
    {
        // Only policies that implement IFocusTraversalPolicy are returned; for any other policy,
        // callers fall back to this class's own recursion.
        FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
        if (policy instanceof IFocusTraversalPolicy)
        {
            return (IFocusTraversalPolicy) policy;
        }
        return null;
    }

    /**
     * 判断指定组件是否被重写成为可获得焦点状态。
     * 
     * @param component
     *        组件
     * @return <code>true</code>被重写成可获得焦点状态；<code>false</code>未被重写成可获得焦点状态。
     */
    private boolean isFocusTraversableOverridden(Component component)
    {
        return PheGlobalFocusManager.getInstance().isFocusTraversableOverridden(component);
    }

    /**
     * 判断指定组件是否为自定义容器。
     * 
     * @param component
     *        组件
     * @return <code>true</code>为自定义容器; <code>false</code>非自定义容器。
     */
    private boolean isCustomContainer(Component component)
    {
        if (component instanceof IContainer)
        {
            return true;
        }
        return false;
    }

    /**
     * 判断指定组件是否为容器或容器类型的控件。
     * 
     * @param component
     *        组件
     * @return <code>true</code>为容器或容器类型的控件; <code>false</code>不为容器或非控件类型的控件。
     */
    private boolean isContainer(Component component)
    {
        if (component == null)
        {
            return false;
        }
        if (isCustomContainer(component))
        {
            return true;
        }
        // Every Swing component is a Container, so leaf-like widget types are listed below to keep
        // them from being searched for inner candidates.
        if (component instanceof Container == false)
        {
            return false;
        }
        if (component instanceof ICombination)
        {
            return false;
        }
        if (component instanceof IPart)
        {
            return false;
        }
        if (component instanceof JLabel)
        {
            return false;
        }
        if (component instanceof JTextComponent)
        {
            return false;
        }
        if (component instanceof AbstractButton)
        {
            return false;
        }
        if (component instanceof JScrollBar)
        {
            return false;
        }
        if (component instanceof JTable)
        {
            return false;
        }
        // Any other Container, such as a plain panel, is treated as something to look inside.
        return true;
    }

    /**
     * 将组件在其中的相对位置转换为相对于指定组件中的相对位置。
     * 
     * @param container
     *        组件容器，也是转换之前组件的根容器
     * @param location
     *        组件在容器中的相对位置
     * @param root
     *        指定组件
     * @return 组件在指定组件中的相对位置
     */
    private Point convertPoint(Component container, Point location, Component root)
    {
        // Adds the locations of container and its ancestors, up to but not including root.
        // Example: location (5,5), with container at (10,20) and container's parent being root,
        // gives (15,25).
        int x = location.x;
        int y = location.y;
        Component parent = container;
        // If root is not an ancestor, the walk runs up to the top-level component, summing the
        // location of every ancestor.
        while (parent != null && parent != root)
        {
            Point point = parent.getLocation();
            x += point.x;
            y += point.y;
            parent = parent.getParent();
        }
        return new Point(x, y);
    }

    /**
     * 判断指定组件是否具有焦点属性的特性，即该组件在其容器中是否具有进行焦点遍列的资格。
     * 
     * @param component
     *        组件
     * @return <code>true</code>具有焦点属性特性; <code>false</code>不具有焦点属性特性。
     */
    private boolean isFocusable(Component component)
    {
        if (component == null)
        {
            return false;
        }
        // A JViewport is never an entry itself; since isContainer accepts it, getSortedChildren
        // descends into its view instead.
        if (component instanceof JViewport)
        {
            return false;
        }
        // Both flags are required, so a disabled component only enters the list as the privileged
        // component.
        return component.isFocusable() && component.isEnabled();
    }

    /**
     * 判断指定组件是否正显示在容器中。
     * 
     * @param component
     *        组件
     * @return <code>true</code>正显示; <code>false</code>不显示。
     */
    private boolean isShowing(Component component)
    {
        if (component == null)
        {
            return false;
        }
        // isShowing requires the component and all of its ancestors to be visible and displayable.
        if (component.isShowing() == false)
        {
            return false;
        }
        Dimension size = component.getSize();
        // A zero width or height leaves nothing to focus, for example an unlaid-out panel.
        if (size.width == 0 || size.height == 0)
        {
            return false;
        }
        Point location = component.getLocation();
        // Example: at x = -100 with width 100, the right edge is 0, so the component lies wholly
        // left of the parent's origin and is excluded.
        if (location.x + size.width <= 0 || location.y + size.height <= 0)
        {
            return false;
        }
        return true;
    }
}
