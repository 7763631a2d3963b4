/*
 * Computes keyboard focus order for a tab container and the components beneath it from their
 * positions rather than their child order. getSortedChildren collects the showing, focusable
 * components under a container, reaches through non-focusable containers and scroll-pane views,
 * and orders them top to bottom and then left to right in the root's coordinates. For the tab
 * container itself it walks every tab page, one page after another, so components on unselected
 * tabs are included. The first, last, neighbour and before/after queries all start from that list
 * and descend into nested containers, either through their own IFocusTraversalPolicy or by
 * recursing here. IContainer children that yield nothing are skipped unless the global focus
 * manager reports their children as overridden.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.base.IContainer;
import cn.com.renberia.phoenix.ui.swing.custom.base.IPart;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheTabContainer;
import cn.com.renberia.phoenix.ui.swing.custom.gui.policy.IFocusTraversalPolicy;
import cn.com.renberia.phoenix.ui.swing.custom.layout.LayoutUtil;

import java.awt.Component;
import java.awt.Container;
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

public class PheTabFocusTraversalPolicy extends PheFocusTraversalPolicy {
	private static final long serialVersionUID = -6535714110901458767L;

	/**
	 * The container whose pages getSortedChildren walks as a whole; it is compared by identity, so
	 * only this exact instance gets the all-pages treatment.
	 */
	private PheTabContainer tabContainer;
	
	public PheTabFocusTraversalPolicy(PheTabContainer tabContainer) {
		this.tabContainer = tabContainer;
	}

	/**
	 * Prefers the component the global focus manager reports for a focus cycle root. Falls back to
	 * the first component in position order when the manager reports none or the container is not
	 * a cycle root.
	 */
	public Component getDefaultComponent(Container aContainer) {
		Component focused = null;
		if(aContainer.isFocusCycleRoot()) {
			focused = PheGlobalFocusManager.getInstance().getFocusOwner(aContainer, false);
		}
		if(focused == null) {
			focused = getFirstComponent(aContainer);
		}
		return focused;
	}

	public Component getFirstComponent(Container aContainer) {
		List<Component> sortedChildren = new ArrayList<Component>();
		Map<Component, Point> locationMap = new HashMap<Component, Point>();
		getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, null);
		Component target = null;
		// Takes the first sorted entry that yields something: a plain component is returned as is,
		// while a container is asked for its own first component.
		for(int i = 0, size = sortedChildren.size(); i < size; i++) {
			Component child = sortedChildren.get(i);
			
			if(isContainer(child)) {
				Container container = (Container)child;
				IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
				if(policy != null) {
					target = policy.getFirstComponent(container);
				} else {
					target = getFirstComponent(container);
				}
				
				// An IContainer with no result is skipped so the search moves on, unless the
				// global focus manager says its children are overridden; any other container with
				// no result is returned itself.
				if(target == null) {
					//表明children为空,还要判断是否重写过子children
					if(isCustomContainer(child)) {
						if(!isFocusTraversableOverridden(child)) {
							//需要特殊处理一下,父容器没有重写子children,需要继续寻找
							continue;
						}
					}
				}
			}
			
			if(target == null) {
				target = child;
			}
			break;
		}
		return target;
	}

	public Component getLastComponent(Container aContainer) {
		List<Component> sortedChildren = new ArrayList<Component>();
		Map<Component, Point> locationMap = new HashMap<Component, Point>();
		getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, null);
		Component target = null;
		// Mirrors getFirstComponent, walking the sorted entries from the end and asking containers
		// for their last component.
		for(int i = sortedChildren.size()-1; i >= 0; i--) {
			Component child = sortedChildren.get(i);
			if(isContainer(child)) {
				Container container = (Container)child;
				IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
				if(policy != null) {
					target = policy.getLastComponent(container);
				} else {
					target = getLastComponent(container);
				}
				
				if(target == null) {
					//表明children为空,还要判断是否重写过子children
					if(isCustomContainer(child)) {
						if(!isFocusTraversableOverridden(child)) {
							//需要特殊处理一下,父容器没有重写子children,需要继续寻找
							continue;
						}
					}
				}
			}
			
			if(target == null) {
				target = child;
			}
			break;
		}
		return target;
	}

	public Component getComponentBefore(Container aContainer, Component aComponent) {
		return getNeighbourComponent(aContainer, aComponent, false, true);
	}

	public Component getComponentAfter(Container aContainer, Component aComponent) {
		return getNeighbourComponent(aContainer, aComponent, true, true);
	}

	/**
	 * Collects the candidates that come before aComponent. First come those before it inside the
	 * sorted entry that holds it, then every sorted entry ahead of that entry, in order, each
	 * passed to addCandidates. Returns null when aComponent is not under aContainer or its entry
	 * is not in the sorted list.
	 */
	public List<Component> getComponentsBefore(Container aContainer, Component aComponent) {
		//排除aComponent就是aContainer这种异常情况
		if(aContainer == aComponent) {
			return null;
		}
		
		if(aContainer instanceof JScrollPane) {//滚动面板,scroll情况需要特殊处理
			Component view = ((JScrollPane)aContainer).getViewport().getView();
			if(!(view instanceof Container)) {
				return null;
			}
			Container container = (Container)view;
			if(aComponent == aContainer) {
				aComponent = container;
			}
			aContainer = container;
		}
		
		// Climbs from aComponent to aContainer, keeping the highest focusable ancestor below
		// aContainer; that ancestor, or aComponent itself, is what appears in the sorted list.
		Component target = aComponent;
		Component parent = target.getParent();
		//一级一级往上找
		while(parent != null) {
			if(parent == aContainer) {
				break;
			}
			if(isFocusable(parent)) {
				target = parent;
			}
			parent = parent.getParent();
		}
		//先检查,使用不属于aContainer的其它组件
		if(parent == null) {
			return null;
		}
		List<Component> sortedChildren = new ArrayList<Component>();
		Map<Component, Point> locationMap = new HashMap<Component, Point>();
		// A disabled aComponent is not focusable and would be left out of the list; passing it as
		// privilegeComponent keeps it there so its position can still be found.
		Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
		getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
		int size = sortedChildren.size();
		int index = -1;
		List<Component> components = new ArrayList<Component>();
		for(int i = 0; i < size; i++) {
			Component component = sortedChildren.get(i);
			if(component == target) {
				index = i;
				break;
			}
		}
		if(index == -1) {//该组件可能是不可聚焦的
			return null;
		}
		// Here target is a focusable ancestor and so a Container; the recursion gathers what lies
		// before aComponent inside it.
		if(aComponent != target) {
			Container container = (Container)target;
			List<Component> subList = getComponentsBefore(container, aComponent);
			if(subList != null && subList.size() > 0) {
				components.addAll(subList);
			}
		}
		for(int i = 0; i < index; i++) {
			addCandidates(components, sortedChildren.get(i));
		}
		return components;
	}

	/**
	 * The same walk as getComponentsBefore, run forward. When aComponent is aContainer itself,
	 * every sorted entry is a candidate, and a nested entry's own policy is consulted if it has
	 * one.
	 */
	public List<Component> getComponentsAfter(Container aContainer, Component aComponent) {
		if(aContainer instanceof JScrollPane) {//滚动面板,scroll情况需要特殊处理
			Component view = ((JScrollPane)aContainer).getViewport().getView();
			if(!(view instanceof Container)) {
				return null;
			}
			Container container = (Container)view;
			if(aComponent == aContainer) {
				aComponent = container;
			}
			aContainer = container;
		}
		
		Component target = aComponent;
		if(aComponent != aContainer) {
			Component parent = target.getParent();
			//一级一级往上找
			while(parent != null) {
				if(parent == aContainer) {
					break;
				}
				if(isFocusable(parent)) {
					target = parent;
				}
				parent = parent.getParent();
			}
			//先检查,使用不属于aContainer的其它组件
			if(parent == null) {
				return null;
			}
		}
		List<Component> sortedChildren = new ArrayList<Component>();
		Map<Component, Point> locationMap = new HashMap<Component, Point>();
		Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
		getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
		int size = sortedChildren.size();
		
		//aComponent本身就是容器
		int index = -1;
		List<Component> components = new ArrayList<Component>();
		if(aComponent != aContainer) {
			//组件不是容器,需要查找,检查其后面是否有满足条件的组件数组
			for(int i = 0; i < size; i++) {
				Component component = sortedChildren.get(i);
				if(component == target) {
					index = i;
					break;
				}
			}
			if(index == -1) {//该组件可能是不可聚焦的
				return null;
			}
			//继续进一步查找更深一级的子容器
			if(aComponent != target) {
				Container container = (Container)target;
				List<Component> subList = null;
				IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
				if(policy != null) {
					subList = policy.getComponentsAfter(container, aComponent);
				} else {
					subList = getComponentsAfter(container, aComponent);
				}
				if(subList != null && subList.size() > 0) {
					components.addAll(subList);
				}
			}
			// Steps past the entry holding aComponent so only later entries are added.
			index++;
		} else {//否则,该container已经直接就是目标容器了
			index = 0;
		}
		for(int i = index; i < size; i++) {
			addCandidates(components, sortedChildren.get(i));
		}
		return components;
	}

	/**
	 * Finds the next component (direction true) or previous component from aComponent within
	 * aContainer. Nested calls pass circle false, so a null from them means the end of that
	 * container was reached and the caller moves on to its own next entry. Passing aContainer as
	 * aComponent asks for its first (forward) or last (backward) component.
	 */
	public Component getNeighbourComponent(Container aContainer, Component aComponent, boolean direction, boolean circle) {
		// A scroll pane is traversed through its viewport view; a view that is not a container
		// yields null.
		if(aContainer instanceof JScrollPane) {//滚动面板,scroll情况需要特殊处理
			Component view = ((JScrollPane)aContainer).getViewport().getView();
			if(!(view instanceof Container)) {
				return null;
			}
			Container container = (Container)view;
			if(aComponent == aContainer) {
				aComponent = container;
			}
			aContainer = container;
		}
		
		Component target = aComponent;
		if(aComponent != aContainer) {
			Component parent = target.getParent();
			//一级一级往上找
			while(parent != null) {
				if(parent == aContainer) {
					break;
				}
				if(isFocusable(parent)) {
					target = parent;
				}
				parent = parent.getParent();
			}
			//先检查,使用不属于aContainer的其它组件
			if(parent == null) {
				return null;
			}
		}
		
		List<Component> sortedChildren = new ArrayList<Component>();
		Map<Component, Point> locationMap = new HashMap<Component, Point>();
		Component privilegeComponent = aComponent.isEnabled() ? null : aComponent;
		getSortedChildren(aContainer, aContainer, sortedChildren, locationMap, privilegeComponent);
		int size = sortedChildren.size();
		Component neighbour = null;
		int index = -1;
		//aComponent本身就是容器
		if(aComponent != aContainer) {
			for(int i = 0; i < size; i++) {
				Component component = sortedChildren.get(i);
				if(component == target) {
					index = i;
					break;
				}
			}
			if(index == -1) {//该组件可能是不可聚焦的
				return null;
			}
			//继续进一步查找更深一级的子容器
			if(target != aComponent) {
				Container container = (Container)target;
				
				IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
				if(policy != null) {
					neighbour = policy.getNeighbourComponent(container, aComponent, direction, false);
				} else {
					neighbour = getNeighbourComponent(container, aComponent, direction, false);
				}
				//找到了相邻组件,则返回,否则说明该container已经属于末尾或者开始
				if(neighbour != null) {
					return neighbour;
				}
			}
		} else {//否则,该container已经直接就是目标容器了
			if(size == 0) {
				return null;
			}
		}
		if(direction) {//向后查找
			if(aComponent == aContainer) {
				index = 0;
			} else {
				// Example: with three entries and aComponent at index 2, index becomes 3. It wraps
				// to 0 only when circle is true; otherwise the loop is skipped and null is
				// returned.
				index++;
				//顶层越边界时,循环
				if(index >= size && circle) {
					index = 0;
				}
			}
			int i = index;
			Component child = null;
			// Each container entry is asked for its first component. An IContainer that yields
			// nothing and whose children are not overridden is skipped; any other container with
			// nothing inside becomes the neighbour itself.
			while(i < size) {
				child = sortedChildren.get(i);
				if(isContainer(child)) {
					Container container = (Container)child;
					IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
					if(policy != null) {
						neighbour = policy.getNeighbourComponent(container, container, direction, false);
						if(neighbour == null) {
							if(isCustomContainer(child)) {
								if(!isFocusTraversableOverridden(child)) {
									//重新继续寻找
									i++;
									continue;
								}
							}
						}
					} else {
						neighbour = getNeighbourComponent(container, container, direction, false);
						if(neighbour == null) {
							if(isCustomContainer(child)) {
								if(!isFocusTraversableOverridden(child)) {
									//重新继续寻找
									i++;
									continue;
								}
							}
						}
					}
				}
				break;
			}
			//没有找到可用的组件
			if(i >= size) {
				return neighbour;
			}
			if(neighbour == null) {
				neighbour = child;
			}
		} else {//向前查找
			if(aComponent == aContainer) {
				index = size - 1;
			} else {
				// Backward step; an index of -1 wraps to the last entry only when circle is true.
				index--;
				//把index作为边界处理
				if(index < 0 && circle) {//顶层越边界时,循环
					index = size - 1;
				}
			}
			int i = index;
			// Same skipping rules as the forward loop, walking toward index 0.
			while(i >= 0) {
				Component child = sortedChildren.get(i);
				if(isContainer(child)) {
					Container container = (Container)child;
					IFocusTraversalPolicy policy = getFocusTraversalPolicy(container);
					if(policy != null) {
						neighbour = policy.getNeighbourComponent(container, container, direction, false);
					} else {
						neighbour = getNeighbourComponent(container, container, direction, false);
					}
					if(neighbour == null) {
						//需要特殊处理一下,父容器没有重写子children,需要继续寻找
						if(isCustomContainer(child)) {
							if(!isFocusTraversableOverridden(child)) {
								//重新继续寻找
								i--;
								continue;
							}
						}
					}
				}
				if(neighbour == null) {
					neighbour = child;
				}
				break;
			}
		}
		return neighbour;
	}

	/**
	 * Inserts each showing child of aContainer into sortedList by its position in root's
	 * coordinates, top to bottom and then left to right. pages is non-null only during a tab page
	 * walk: hidden pages then still count as showing, and nested containers stay in this
	 * page-aware walk, except scroll panes, which go through getSortedChildren.
	 */
	private void sortedChildren(Container root, Container aContainer, List<Component> sortedList, Map<Component, Point> locationMap,
			Component privilegeComponent, Component[] children, List<Container> pages) {
		for(int i = 0; i < children.length; i++) {
			Component component = children[i];
			boolean showing = isShowing(component, pages);
			if(!showing) {
				continue;
			}
			// A non-focusable child is not listed itself unless it is privilegeComponent; if it is
			// a container, its children are merged into the same list instead.
			if(!isFocusable(component)) {
				if(privilegeComponent == null || privilegeComponent != component) {
					if(isContainer(component)) {
						Container subContainer = (Container)component;
						if(pages != null && !(subContainer instanceof JScrollPane)) {
							Component[] subChildren = LayoutUtil.getComponents(subContainer);
							if(subChildren != null) {
								sortedChildren(root, subContainer, sortedList, locationMap, privilegeComponent, subChildren, pages);
							}
						} else {
							getSortedChildren(root, subContainer, sortedList, locationMap, privilegeComponent);
						}
					}
					continue;
				}
			}
			int index = 0;
			Point location = component.getLocation();
			// Direct children of root already report locations in root's coordinates; deeper ones
			// are converted and cached for the comparisons below.
			if(aContainer != root) {
				location = convertPoint(aContainer, location, root);
				locationMap.put(component, location);
			}
			// Scans from the end for the last entry that lies before this component and inserts
			// right after it. Example: with entries at (0,0) and (50,0) and a new one at (10,0),
			// j=1 fails because 10 is not past 50 and j=0 succeeds, so it goes in at index 1. If
			// no entry lies before it, index stays 0 and it goes first.
			for(int j = sortedList.size()-1; j >= 0; j--) {
				Component compareComp = sortedList.get(j);
				Point point = locationMap.get(compareComp);
				// An entry without a cached point has its own location converted from its parent
				// to root when that parent is not root.
				if(point == null) {
					point = compareComp.getLocation();
					Component parent = compareComp.getParent();
					if(parent != root) {
						point = convertPoint(parent, point, root);
					    locationMap.put(component, location);
					}
				}
				
				if(location.y > point.y) {
					index = j + 1;
					break;
				} else if(location.y == point.y) {
					if(location.x > point.x) {
						index = j + 1;
						break;
					}
				}
			}
			// Inserting at the end is done with a plain add.
			if(index >= sortedList.size()) {//表明是最后一个元素
				index = -1;
			}
			if(index != -1) {
				sortedList.add(index, component);
			} else {
				sortedList.add(component);
			}
		}
	}
    
	/**
	 * Builds the position-ordered list. root is the container whose coordinates are used for
	 * sorting, and locationMap caches converted points across recursive calls.
	 */
	public void getSortedChildren(Container root, Container aContainer, 
			List<Component> sortedList, Map<Component, Point> locationMap, Component privilegeComponent) {
		if(aContainer instanceof JScrollPane) {//滚动面板,scroll情况需要特殊处理
			Component view = ((JScrollPane)aContainer).getViewport().getView();
			if(!isContainer(view)) {
				if(isFocusable(view)) {
					sortedList.add(view);
				}
				return;
			}
			Container container = (Container)view;
			// When the scroll pane is root, its view becomes root so positions are measured inside
			// the scrolled content.
			if(root == aContainer) {//JScrollPane是root的情况,此时需要从JViewport的view中进行遍历
				root = container;
			}
			aContainer = container;
		}
		
		// Each tab page is sorted on its own and appended in tab order, so pages never interleave
		// even though they occupy the same area.
		if(aContainer == tabContainer) {
			//TabContainer需要先获取其组件
			List<Container> pages = new ArrayList<Container>();
			int count = tabContainer.getTabCount();
			for(int i = 0; i < count; i++) {
				Component page = tabContainer.getComponentAt(i);
				if(page instanceof Container) {
					pages.add((Container)page);
				}
			}
			
			for(Container page : pages) {
				// A page wrapped in a scroll pane is read through its view; a view that is not a
				// container is listed directly when focusable.
				if(page instanceof JScrollPane) {//滚动面板,scroll情况需要特殊处理
					Component view = ((JScrollPane)page).getViewport().getView();
					if(!isContainer(view)) {
						if(isFocusable(view)) {
							sortedList.add(view);
						}
						continue;
					}
					Container container = (Container)view;
					page = container;
				}
				Component[] children = LayoutUtil.getComponents(page);
				if(children == null || children.length == 0) {
					continue;
				}
				List<Component> subList = new ArrayList<Component>();
				Map<Component, Point> subLocationMap = new HashMap<Component, Point>();
				
				sortedChildren(root, page, subList, subLocationMap, privilegeComponent, children, pages);
				sortedList.addAll(subList);
			}
			return;
		}
		
		Component[] children = LayoutUtil.getComponents(aContainer);
		if(children == null || children.length == 0) {
			return;
		}
		sortedChildren(root, aContainer, sortedList, locationMap, privilegeComponent, children, null);
	}
	
	/**
	 * 获取焦点策略控制器
	 * @param container
	 * @return
	 */
	private IFocusTraversalPolicy getFocusTraversalPolicy(Container container) {
		// Delegates only when the container reports a policy implementing IFocusTraversalPolicy;
		// otherwise callers recurse with this policy.
		FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
		if(policy instanceof IFocusTraversalPolicy) {
			return (IFocusTraversalPolicy)policy;
		}
		return null;
	}
	
	/**
	 * 调用全局焦点管理器的方法,判断组件所属的容器(父容器)是否重写了childComponents的获取方法
	 * @param component
	 * @return
	 */
	private boolean isFocusTraversableOverridden(Component component) {
		return PheGlobalFocusManager.getInstance().isFocusTraversableOverridden(component);
	}
	
	/**
	 * 判断是否是自定义容器
	 * @param component
	 * @return
	 */
	private boolean isCustomContainer(Component component) {
		if(component instanceof IContainer) {//需要把IContainer相关的容器全部Tab容器也包括进来
		    return true;
		}
		return false;
	}
	
	/**
	 * 判断是否存在可以有焦点的组件组件(不可聚焦但是包含可聚焦的组件)
	 * @param component
	 * @return
	 */
	private boolean isContainer(Component component) {
		// IContainer types count as containers before any other test. Among other Containers, the
		// listed component types are treated as single focus targets and never searched inside.
		if(component == null) {
			return false;
		}
		if(isCustomContainer(component)) {//需要把IContainer相关的容器全部Tab容器也包括进来
		    return true;
		}
		if(!(component instanceof Container)) {
			return false;
		}
		if(component instanceof ICombination) {//组合组件何总组合组件直接当做普通组件处理
			return false;
		}
		if(component instanceof IPart) {
			return false;
		}
		if(component instanceof JLabel) {//无法聚焦,且Jlabel也是Container
			return false;
		}
		
		if(component instanceof JTextComponent) {//当做普通组件处理
			return false;
		}
		if(component instanceof AbstractButton) {//当做普通组件处理
			return false;
		}
		
		if(component instanceof JScrollBar) {//无法聚焦的组件
			return false;
		}
		if(component instanceof JTable) {//可聚焦,但是目前不是
			return false;
		}
		return true;
	}
	
	/**
	 * 坐标点转换
	 * @param container
	 * @param location
	 * @param root
	 * @return
	 */
	private Point convertPoint(Component container, Point location, Component root) {
		// Adds the locations of container and its ancestors strictly below root. root and anything
		// above it add nothing.
		int x = location.x;
		int y = location.y;
		Component parent = container;
		while(parent != null) {
			if(parent == root) {
				break;
			}
			Point point = parent.getLocation();
			x += point.x;
			y += point.y;
			parent = parent.getParent();
		}
		return new Point(x, y);
	}
	
	/**
	 * 是否可以获得焦点
	 * @param component
	 * @return
	 */
	private boolean isFocusable(Component component) {
		// Viewports are never focus targets; otherwise the component must be both focusable and
		// enabled, so disabled components drop out of traversal.
		if(component == null) {
			return false;
		}
		if(component instanceof JViewport) {
			return false;
		}
		return component.isFocusable() && component.isEnabled();
	}
	
	/**
	 * 是否处于显示状态
	 * @param component
	 * @return
	 */
	private boolean isShowing(Component component, List<Container> pages) {
		if(component == null) {
			return false;
		}
		// A non-null pages marks a tab page walk, where Component.isShowing is not required
		// because components on unselected tabs are not showing.
		if(pages == null) {
			if(!component.isShowing()) {
				return false;
			}
		}
		if(!component.isVisible() || !component.isDisplayable()) {
			return false;
		}
		Dimension size = component.getSize();
		if(size.width == 0 || size.height == 0) {
			return false;
		}
		Point location = component.getLocation();
		
		// The component must reach into positive coordinates; for example, x = -100 with width 80
		// ends at -20 and is treated as not showing.
		if(!(location.x + size.width > 0 && location.y + size.height > 0)) {
			return false;
		}
		// In a tab walk, an invisible or undisplayable ancestor below tabContainer hides the
		// component unless that ancestor is one of the tab pages.
		if(pages != null) {
			Container parent = component.getParent();
			while(parent != null && parent != tabContainer) {
				if(!parent.isVisible() || !parent.isDisplayable()) {
					if(!pages.contains(parent)) {
						return false;
					}
				}
				parent = parent.getParent();
			}
		}
		
		return true;
	}
}
