/*
 * Binds a framework tree control to a Swing checkable tree held in a scroll pane, then maps
 * framework commands, attributes and listeners onto that tree. create builds a tree with a hidden
 * root over a DefaultTreeModel, wraps it in a JScrollPane and attaches the pane to the parent
 * container; command then dispatches on a command constant to add, move, remove, search, expand,
 * select and check nodes. Each Swing node carries a TreeNodeVO with display text and a value, and
 * framework TreeNode wrappers are built around Swing nodes when needed. initTree keeps the tree's
 * selected and checked node lists in step with Swing events, and getAttribute reads those lists
 * back. Geometry attributes go to the scroll pane, reached as the tree's parent's parent, since
 * the viewport sits between them.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;
import cn.com.renberia.phoenix.ui.listener.Listener;
import cn.com.renberia.phoenix.ui.swing.IConvert;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheCheckableTree;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.CheckBoxMutableTreeNode;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingEvent;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingListener;
import cn.com.renberia.phoenix.ui.swing.custom.gui.tree.TreeCheckingModel;
import cn.com.renberia.phoenix.ui.widget.Tree;
import cn.com.renberia.phoenix.ui.widget.TreeNode;

import icons.ImagePathFinder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeBinderAdapter extends ControlBinderAdapter {

	/**
	 * Creates the tree control and returns the tree itself, not the pane; command later casts the
	 * context's native object to PheCheckableTree. The icon keys are written into the shared
	 * look-and-feel defaults, so they reach every tree whose UI is installed after this point;
	 * updateUI below makes this tree pick them up. getImage returns null when reading an icon
	 * fails.
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		defaults.put("Tree.openIcon", getImage("treeIcon1.png"));
		defaults.put("Tree.leafIcon", getImage("treeIcon4.png"));
		defaults.put("Tree.closedIcon", getImage("treeIcon3.png"));
		JScrollPane treePane = new JScrollPane();
		Container parent = (Container) context.getNativeObject(container);
		// With no args the root's user object is the empty string; TREE_ADD_NODE with two args
		// later replaces it with a TreeNodeVO.
		Object userObject = "";
		if (args != null && args.length > 0 ) {
			userObject = args[0];
		}
		PheCheckableTree tree = new PheCheckableTree(false);
		tree.setSelectsByChecking(false);//用Checking方式选中则不会改变选择状态, 仅改变Checking状态. 
		// The root stays hidden and root handles are shown, so the root's children appear as
		// top-level rows with their own expand handles.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultMutableTreeNode rootNode = new CheckBoxMutableTreeNode(userObject);
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		// The checkable flag must be set before initTree, because initTree picks its listeners
		// from it; TREE_SET_MULTI_SELECTION changes the flag and calls initTree again.
		tree.setCheckable(false);
		initTree(tree);
		tree.updateUI();

		treePane.setViewportView(tree);
		bindContainer(parent, treePane);
		// 与mcontrol做绑定
		bindMControl(treePane, mControl);

		return tree;
	}

	/**
	 * Dispatches on the command constant; each branch reads its own args array by position, and
	 * unknown commands fall through to the superclass. Many branches take Swing nodes returned by
	 * earlier calls, such as the node TREE_ADD_NODE returns.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object command(MObject mControl, Object command, Object[] args,
			IBinderContext context) {
		Container container = (Container) context.getNativeObject(mControl);
		PheCheckableTree tree = (PheCheckableTree) container;
		if (container == null) {
			logger.error("[" + mControl.toString() + "]swing object not found");
			return null;
		}
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// Two args (text, value) append under the hidden root; three args (parent Swing node,
		// text, value) append under that parent; any other count throws. The two-arg form also
		// resets the root's user object to a TreeNodeVO with value "@ROOT", so searchNode can then
		// match the root by that value.
		if (command.equals(PHE.ACTIONS.TREE_ADD_NODE)) {
			DefaultMutableTreeNode childNode = null;
			MutableTreeNode parent;
			if (args.length == 2 ) {
				parent = (MutableTreeNode)model.getRoot();
				TreeNodeVO rootNodeVO = new TreeNodeVO();
				rootNodeVO.setText("");
				rootNodeVO.setValue("@ROOT");
				parent.setUserObject(rootNodeVO);
				
				TreeNodeVO vo = new TreeNodeVO();
				vo.setText((String)args[0]);
				vo.setValue(args[1]);
				childNode = new CheckBoxMutableTreeNode(vo);
			}
			else if ( args.length == 3 ) {
				parent = (MutableTreeNode) args[0];
				TreeNodeVO vo = new TreeNodeVO();
				vo.setText((String)args[1]);
				vo.setValue(args[2]);
				childNode = new CheckBoxMutableTreeNode(vo);
			}
			else {
				throw new RuntimeException("args not fit");
			}
			// insertNodeInto appends after the parent's last child and fires the model's insert
			// event.
			model.insertNodeInto(childNode, parent, parent.getChildCount());
			//根节点特殊处理，因为根节点不显示.
			if ( args.length == 2 ) {
				tree.updateUI();
			}
			//模拟从上到下滚动
			tree.makeVisible(new TreePath(childNode.getPath()));
			//树处于搜索状态时重新过滤
			if ( tree.originalTreeModel != null && tree.originalRoot != null && model.getRoot() != tree.originalRoot ) {
				// The tree counts as filtered when an original model and root were recorded by
				// TREE_SEARCH and the current root is not that original root; refiltering applies
				// the current search term again after the insert.
				logger.debug("Now the tree is in searching mode ! filterTreeAgain");
				tree.filterTreeAgain();
			}
			return childNode;
		} else if (command.equals(PHE.ACTIONS.TREE_ADD_NODE2)) {
			// Inserts a copy of addingNode's text and value relative to targetNode. In appends as
			// the target's last child; Before uses the target's own index in its parent, pushing
			// the target down; After uses that index plus one. For example, with a target at index
			// 2 of 3 children, After gives 3, which is the append position. The Math.min below
			// keeps the index within the child count.
			TreeNode addingNode = (TreeNode) args[0];
			TreeNode targetNode = (TreeNode) args[1];
			Tree.Type type = (Tree.Type) args[2];
			MutableTreeNode parent = null;
			int index = 0;
			if ( type == Tree.Type.In ) {
				parent = (MutableTreeNode) targetNode.getSwingTreeNode();
				index = parent.getChildCount();
			} else if ( type == Tree.Type.Before ) {
				parent = (MutableTreeNode) ((MutableTreeNode) targetNode.getSwingTreeNode()).getParent();
				index = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
			} else if ( type == Tree.Type.After ) {
				parent = (MutableTreeNode) ((MutableTreeNode) targetNode.getSwingTreeNode()).getParent();
				index = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode()) + 1;
			} 
			TreeNodeVO vo = new TreeNodeVO();
			vo.setText(addingNode.getText());
			vo.setValue(addingNode.getValue());
			DefaultMutableTreeNode childNode = new CheckBoxMutableTreeNode(vo);
			model.insertNodeInto(childNode, parent,  Math.min(index, parent.getChildCount()) );
			//模拟从上到下滚动
			tree.makeVisible(new TreePath(childNode.getPath()));
			// Links the caller's wrapper to the new Swing node, so later commands that take this
			// wrapper reach the node.
			addingNode.setSwingTreeNode(childNode);
			if ( tree.originalTreeModel != null && tree.originalRoot != null && model.getRoot() != tree.originalRoot ) {
				logger.debug("Now the tree is in searching mode ! filterTreeAgain");
				tree.filterTreeAgain();
			}
			return addingNode;
		} else if (command.equals(PHE.ACTIONS.TREE_REMOVE_NODE)) {
			// The argument's string form is the value to match. searchNode compares it with equals
			// against each TreeNodeVO value, so a value stored as the Integer 5 is not found by
			// "5". Only the first match in breadth-first order is removed.
			String treeNodeName = args[0].toString();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree
					.getModel().getRoot();
			MutableTreeNode mNode = searchNode(rootNode, treeNodeName);
			if (mNode != null) {
				model.removeNodeFromParent(mNode);
			}
			//与过滤树的工作关联
			if ( tree.originalTreeModel != null && tree.originalRoot != null && rootNode != tree.originalRoot ) {
				//本模型不是内容树
				//从内容树中删除该节点
				mNode = searchNode( tree.originalRoot, treeNodeName );
				// While filtered, the same value is also removed from the recorded content tree,
				// so the node does not come back when the search is cleared.
				if (mNode != null) {
					tree.originalTreeModel.removeNodeFromParent(mNode);
				}
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_EXPAND_TO_LV)) {
			// 展开指定层级
			int expectedLevel = Integer.parseInt(args[0].toString());
			// Expands only the nodes whose depth equals the given level, with the root at level 0;
			// expanding a path also expands its ancestors, and expanding a leaf has no effect.
			expand2LV(expectedLevel, tree);
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_EXPAND_ALL)) {
			// 展开全部层级
			javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
			// Starts from a one-element path holding only the root, so the paths built in
			// expandAll are full paths from the root.
			expandAll(tree, new TreePath(root));
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_COLLAPSE_ALL)) {
			// 关闭所有节点
			javax.swing.tree.TreeNode rootNode = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
			// Collapses every descendant of the root but not the root itself, so top-level rows
			// stay shown.
			collapseAll(tree, (DefaultMutableTreeNode) rootNode);
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_REMOVE_ALL)) {
			// 清除树
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree
					.getModel().getRoot();
			// removeAllChildren changes the nodes directly and fires no model event, so updateUI
			// is needed to redraw; the recorded content tree of a search is not touched here.
			rootNode.removeAllChildren();
			tree.updateUI();
			return null;
		}  else if (command.equals(PHE.ACTIONS.TREE_GET_CHILDREN)) {
			// 获取指定节点的子节点
			List<TreeNode> result = new ArrayList<TreeNode>();
			// args[0] is a node value, not a node; the parent is found with searchNode. The result
			// is empty when the value is null or not found. Children with a null user object are
			// skipped, and the wrappers are given a null parent.
			Object parentTreeNodeValue = args[0];
			MutableTreeNode parentSwingTreeNode = searchNode( (DefaultMutableTreeNode) tree.getModel().getRoot(), parentTreeNodeValue );
			if ( parentSwingTreeNode == null ) {
				return result;
			}
			for ( int i=0; i< parentSwingTreeNode.getChildCount(); i++ ) {
				DefaultMutableTreeNode childSwingTreeNode = (DefaultMutableTreeNode) parentSwingTreeNode.getChildAt(i);
				TreeNodeVO vo = (TreeNodeVO)childSwingTreeNode.getUserObject();
				if ( vo == null ) {
					continue;
				}
				TreeNode treeNode = new TreeNode(null, vo.getText(), vo.getValue());
				treeNode.setSwingTreeNode(childSwingTreeNode);
				result.add( treeNode );
			}
			return result;
		} else if (command.equals(PHE.ACTIONS.TREE_SCROLL_PATH)) {
			// 滚动到指定节点
			if (args.length == 1) {
				// Scrolls so that the given Swing node's row is visible, and returns the same
				// node.
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) args[0];
				tree.scrollPathToVisible(new TreePath(childNode.getPath()));
				return childNode;
			} else {
				throw new RuntimeException("参数不正确");
			}
		} else if (command.equals(PHE.ACTIONS.TREE_SET_SELECTED)) {
			// 选择指定节点
			if (args.length == 1) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) args[0];
				// A checkable tree adds the path to the current selection; otherwise the path
				// replaces the whole selection.
				if (tree.isCheckable()) {
					tree.addSelectionPath(new TreePath(childNode.getPath()));
				}
				else {
					tree.setSelectionPath(new TreePath(childNode.getPath()));
				}
				return childNode;
			} else {
				throw new RuntimeException("参数不正确");
			}
		} else if (command.equals(PHE.ACTIONS.TREE_SET_CHECK)) {
			// 勾选或取消勾选指定节点
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) args[0];
			// State defaults to checked when only the node is given. On a tree that is not
			// checkable the call does nothing but still returns the node.
			boolean state = true;
			if ( args.length > 1 ) {
				state = (Boolean)args[1];
			}
			if ( tree.isCheckable()) {
				if ( state ) {
					tree.addCheckingPath(new TreePath(childNode.getPath()));
				} else {
					tree.removeCheckingPath(new TreePath( childNode.getPath()));					
				}
			}
			return childNode;
		} else if (command.equals(PHE.ACTIONS.TREE_SET_ALL_CHECK)) {
			// 选择或取消所有节点
			TreeNode treeNodes[] = (TreeNode[]) args[0];
			// With state true each given wrapper's Swing node is checked and earlier checks stay.
			// With state false all checking is cleared, whatever the array holds. Neither case
			// does anything unless the tree is checkable.
			boolean state = (Boolean) args[1];
			// 选择
			if (tree.isCheckable()) {
				if (state) {
					for (TreeNode treeNode : treeNodes) {
						DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode.getSwingTreeNode();
						tree.addCheckingPath(new TreePath(childNode.getPath()));
					}
				}
				else {
					// 取消
					tree.setCheckingPaths(new TreePath[0]);
				}
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_SET_MULTI_SELECTION)) {
			// 单选、多选的设置
			if (args.length == 1) {
				Boolean multiSelection = (Boolean) args[0];
				tree.setCheckable(multiSelection);// 设置多选
				// Calls initTree again so the listeners match the new checkable mode.
				initTree(tree);
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_CLEAR_SELECTION)) {
			// 清除已选择节点
			tree.getSelectedTreeNodes().clear();
			// The tracked list is cleared as well as the Swing selection, so getSelectedTreeNodes
			// is empty even before any listener runs.
			tree.clearSelection();
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_CLEAR_CHECK)) {
			// 清除已勾选节点
			tree.getCheckedTreeNodes().clear();
			// Clears the tracked checked list and the tree's checking, in the same way as
			// TREE_CLEAR_SELECTION.
			tree.clearChecking();
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_SET_NODE_TEXT)) {
			// 编辑指定节点文本
			if (args.length == 2) {
				// Changes the node's TreeNodeVO in place, then calls nodeChanged so the model
				// tells its listeners and the row is drawn again; any argument count other than
				// two is ignored.
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) args[0];
				String text = (String) args[1];
				TreeNodeVO treeNodeVo = (TreeNodeVO)treeNode.getUserObject();
				treeNodeVo.setText(text);
				model.nodeChanged(treeNode);
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_SET_NODE_VALUE)) {
			// 编辑指定节点值
			if (args.length == 2) {
				// Same pattern as TREE_SET_NODE_TEXT, but for the value; the displayed text does
				// not change.
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) args[0];
				Object value = args[1];
				TreeNodeVO treeNodeVo = (TreeNodeVO)treeNode.getUserObject();
				treeNodeVo.setValue(value);
				model.nodeChanged(treeNode);
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_SEARCH)) {
			// 搜索
			if (args.length == 1) {
				String searchTerm = (String) args[0];
				javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
				//初始化“内容树”
				if ( tree.originalRoot == null ) {
					// Only the first search records the root and model as the content tree; later
					// searches keep them. The filtered checks elsewhere depend on this record.
					tree.originalRoot = (DefaultMutableTreeNode) root;
				}
				if ( tree.originalTreeModel == null ) {
					tree.originalTreeModel = (DefaultTreeModel) tree.getModel();
				}
				tree.filterTree(searchTerm);
			}
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_CLEAR_SEARCH_RESULT)) {
			//恢复树
			tree.filterTree("");
			// Filters with an empty term to bring the tree back.
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_EXPAND_LEVEL)) {
			//设置树的展开层级
			int expectedLevel = Integer.parseInt(args[0].toString());
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Expands from the root down to the given depth. For example, level 2 expands the root
			// and each top-level node, so their children become visible; level 0 or less does
			// nothing.
			setExpandLevel( tree, new TreePath(rootNode), expectedLevel );
			return null;
		} else if (command.equals(PHE.ACTIONS.TREE_GET_NODE_BY_PATH)) {
			//根据路径获取节点
			String nodePath = (String) args[0];
			// The path is a string of child indices such as "/1/5"; getNodeByPath returns null
			// when an index runs past the children.
			return getNodeByPath(tree,nodePath);
		} else if (command.equals(PHE.ACTIONS.TREE_MOVE_NODE2)) {
			//插入
			TreeNode selectedNode = (TreeNode) args[0];
			// Moves the existing Swing node of selectedNode. DefaultMutableTreeNode.insert first
			// detaches a node from its old parent, so the Before and After branches adjust the
			// index for the removal that happens before the insert.
			TreeNode targetNode = (TreeNode) args[1];
			Tree.Type type = (Tree.Type) args[2];
			MutableTreeNode parent = null;
			int index = 0;
			if ( type == Tree.Type.In ) {
				parent = (MutableTreeNode) targetNode.getSwingTreeNode();
				index = parent.getChildCount();
				// Only the In case updates the wrapper's parent; Before and After keep the node
				// under its current parent.
				selectedNode.internalSetParent(targetNode);
			} else if ( type == Tree.Type.Before ) {
				// Before and After work inside the selected node's current parent, and the
				// target's index is looked up in that same parent.
				parent = (MutableTreeNode) ((MutableTreeNode) selectedNode.getSwingTreeNode()).getParent();
				index = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
				int selectedIndex = parent.getIndex((javax.swing.tree.TreeNode) selectedNode.getSwingTreeNode());
				int targetIndex = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
				// The node already sits just before the target, so nothing moves.
				if ( (targetIndex-1) == selectedIndex ) {
					return selectedNode;
				}
				// Example with children [A,B,C,D]: moving D (3) before B (1) gives index 1 and
				// [A,D,B,C]; moving A (0) before C (2) gives index 1, which after A's removal from
				// [B,C,D] lands as [B,A,C,D].
				if ( selectedIndex >= 0 ) {
					if ( selectedIndex > targetIndex ) {
						index = targetIndex;
					} else {
						index = targetIndex - 1;
					}
				} else {
					index = targetIndex +1;
				}
			} else if ( type == Tree.Type.After ) {
				parent = (MutableTreeNode) ((MutableTreeNode) selectedNode.getSwingTreeNode()).getParent();
				index = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
				int selectedIndex = parent.getIndex((javax.swing.tree.TreeNode) selectedNode.getSwingTreeNode());
				int targetIndex = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
				// The node already sits just after the target, so nothing moves.
				if ( (targetIndex+1) == selectedIndex ) {
					return selectedNode;
				}
				// Example with [A,B,C,D]: moving A (0) after C (2) keeps index 2, which after A's
				// removal from [B,C,D] gives [B,C,A,D]; moving D (3) after A (0) gives index 1 and
				// [A,D,B,C].
				if ( selectedIndex >= 0 ) {
					if ( selectedIndex > targetIndex ) {
						index = targetIndex+1;
					}
				} else {
					index = targetIndex +1;
				}
			} 
			// Clamps the index into 0..childCount, for example when a lookup returned -1.
			index = Math.max(0, index);
			parent.insert( (MutableTreeNode) selectedNode.getSwingTreeNode(), Math.min(index, parent.getChildCount()));
			// insert works on the nodes directly and fires no model event, so updateUI is needed
			// to redraw.
			tree.updateUI();
			return selectedNode;
		} else if (command.equals(PHE.ACTIONS.TREE_GET_NODE_PATH)) {
			//获取节点索引路径
			TreeNode selectedNode = (TreeNode) args[0];
			// Returns the node's index path from the root, such as "/0/2", in the format
			// getNodeByPath reads.
			return getTreeNodePath((DefaultMutableTreeNode) selectedNode.getSwingTreeNode());
		} else if (command.equals(PHE.ACTIONS.TREE_GET_NODE_BY_TYPE)) {
			//获取某个节点的前、后兄节点
			TreeNode targetNode = (TreeNode) args[0];
			Tree.Type type = (Tree.Type) args[1];
			// Returns a wrapper for the sibling before or after the target. At either end the
			// index is clamped, so the first child's Before or the last child's After gives the
			// target itself.
			MutableTreeNode parent = (MutableTreeNode) ((MutableTreeNode) targetNode.getSwingTreeNode()).getParent();
			int targetIndex = parent.getIndex((javax.swing.tree.TreeNode) targetNode.getSwingTreeNode());
			if ( type == Tree.Type.Before ) {
				targetIndex--;
			} else if ( type == Tree.Type.After ) {
				targetIndex++;
			}
			if ( targetIndex >= parent.getChildCount() ) {
				targetIndex = parent.getChildCount()-1;
			} else if ( targetIndex <0 ) {
				targetIndex = 0;
			}
			javax.swing.tree.TreeNode treeNode = parent.getChildAt(targetIndex);
			TreeNodeVO treeNodeVo = (TreeNodeVO)((DefaultMutableTreeNode)treeNode).getUserObject();
			// The new wrapper gets the target wrapper's parent, because the sibling shares it.
			TreeNode currentNode = new TreeNode(targetNode.getParent(), treeNodeVo.getText(), treeNodeVo.getValue());
			currentNode.setSwingTreeNode(treeNode);
			return currentNode;
		} else if (command.equals(PHE.ACTIONS.TREE_SET_LEVEL_CHECKED)) {
			//勾上某一层的所有节点
			int level = (Integer) args[0];
			// Walks the whole tree in preorder with getNextNode. Each node at the given depth is
			// checked, and then its direct children's paths are unchecked. Nothing happens on a
			// tree that is not checkable.
			if ( tree.isCheckable() ) {
				DefaultMutableTreeNode currentNode = ( DefaultMutableTreeNode ) tree.getModel().getRoot();
				do {
					if ( currentNode.getLevel() == level ) {
						tree.addCheckingPath( new TreePath(currentNode.getPath()) );
						Enumeration<?> e = currentNode.children();
						while ( e.hasMoreElements() ) {
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
							tree.removeCheckingPath( new TreePath(child.getPath()) );
						}
					}
					currentNode = currentNode.getNextNode();
				} while ( currentNode != null );
			}
			return null;
		} else if ( command.equals(PHE.ACTIONS.LOCK)) {
			// While locked, the listeners added by addListener return before sending any framework
			// event.
			tree.lockEvent();
			return null;
		} else if ( command.equals(PHE.ACTIONS.UNLOCK) ) {
			tree.unLockEvent();
			return null;
		}
		return super.command(mControl, command, args, context);
	}

	/**
	 * 根据路径获取treeNode, 路径以 / 分隔，
	 * 如：要获取根节点下，索引为1的节点中的索引为5的节点， 那么 nodePath为 "/1/5"
	 * @param tree
	 * @param nodePath
	 * @return
	 */
	private TreeNode getNodeByPath(PheCheckableTree tree, String nodePath) {
		// Strips one leading slash and splits on "/". For "/1/5" it takes root child 1, then that
		// node's child 5. Empty or non-digit segments are skipped, so "1//x/5" gives the same
		// node, and an empty path returns null. Each step wraps the child with the wrapper before
		// it as parent, so the returned wrapper's parent chain follows the path.
		if ( nodePath.startsWith("/") ) {
			nodePath = nodePath.substring(1);
		}
		String nodePaths[] = nodePath.split("/");
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree
				.getModel().getRoot();
		javax.swing.tree.TreeNode treeNode = rootNode;
		TreeNode parentNode = null;
		for ( String indexStr : nodePaths ) {
			// isNumeric accepts the empty string, so the length check is what skips empty
			// segments.
			if ( indexStr.length() == 0 || !isNumeric(indexStr) ) {
				continue;
			}
			// A digit string beyond int range makes Integer.valueOf throw NumberFormatException.
			int index = Integer.valueOf(indexStr);
			if ( index >= treeNode.getChildCount() ) {
				return null; //不存在
			}
			treeNode = treeNode.getChildAt(index);
			if ( treeNode instanceof DefaultMutableTreeNode ) {
				TreeNodeVO treeNodeVo = (TreeNodeVO)((DefaultMutableTreeNode)treeNode).getUserObject();
				parentNode = new TreeNode(parentNode, treeNodeVo.getText(), treeNodeVo.getValue());
				parentNode.setSwingTreeNode(treeNode);
			}
		}
		return parentNode;
	}

	/**
	 * matches needs the whole string to be digits; because of the * quantifier the empty string
	 * also returns true. The pattern is compiled again on every call.
	 */
	public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
	}
	/**
	 * Size, location and bounds go to the scroll pane so that the pane, not the tree, takes the
	 * layout space. Colours, tooltip, editability and check policy go to the tree. enable and
	 * visible are applied to both. Other keys go to the superclass with the pane as the target.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void setAttribute(MObject mInstance, Object instance,
			String attrKey, Object attrValue) {
		PheCheckableTree tree = (PheCheckableTree) instance;
		JScrollPane parent = (JScrollPane)tree.getParent().getParent();

		if ("size".equals(attrKey)) {
			IConvert convert = getConvert(Point.class);
			Point size = (Point) convert.m2u(attrValue);
			parent.setSize(size.x, size.y);
			parent.setPreferredSize(new Dimension(size.x, size.y));
		} else if ("location".equals(attrKey)) {
			IConvert convert = getConvert(Point.class);
			Point location = (Point) convert.m2u(attrValue);
			parent.setLocation(location);
		} else if ("foreground".equals(attrKey)) {
			IConvert convert = getConvert(Color.class);
			java.awt.Color color = (java.awt.Color) convert.m2u(attrValue);
			tree.setForeground(color);
		} else if ("background".equals(attrKey)) {
			IConvert convert = getConvert(Color.class);
			java.awt.Color color = (java.awt.Color) convert.m2u(attrValue);
			tree.setBackground(color);
		} else if ("enable".equals(attrKey)) {
			tree.setEnabled((Boolean) attrValue);
			parent.setEnabled((Boolean) attrValue);
		} else if ("visible".equals(attrKey)) {
			tree.setVisible((Boolean) attrValue);
			parent.setVisible((Boolean) attrValue);
		} else if ("focus".equals(attrKey)) {
			// The focus key ignores its value and only asks for focus.
			tree.requestFocus();
		} else if ("bounds".equals(attrKey)) {
			IConvert convert = getConvert(Rectangle.class);
			java.awt.Rectangle bounds = (Rectangle) convert.m2u(attrValue);
			parent.setBounds(bounds);
			parent.setPreferredSize(new Dimension(bounds.width, bounds.height));
		} else if ("toolTipText".equals(attrKey)) {
			tree.setToolTipText((String) attrValue);
		} else if ("editable".equals(attrKey)) {
			tree.setEditable((Boolean) attrValue);
		} else if ("checkPolicy".equals(attrKey)) {
			IConvert convert = getConvert(TreeCheckingModel.CheckingMode.class);
			TreeCheckingModel.CheckingMode mode = (TreeCheckingModel.CheckingMode) convert.m2u(attrValue);
			tree.setCheckPolicy(mode);
		} else {
			super.setAttribute(mInstance, parent, attrKey, attrValue);
		}
	}

	@Override
	protected Object getAttribute(MObject mInstance, Object instance,
			String attrKey) {
		// Tree-specific keys are answered from the tree. Checked nodes come from the list kept by
		// the initTree listener, selected nodes from the tree's current selection; both are wrapped
		// with a null parent, and entries without a TreeNodeVO are skipped.
		if ( instance instanceof PheCheckableTree ) {
			PheCheckableTree tree = (PheCheckableTree) instance;
			if ( "editable".equals(attrKey) ) {
				return tree.isEditable();
			} 
			else if ( "checkedNodes".equals(attrKey) ) {
				List<DefaultMutableTreeNode> checkedSwingTreeNodes = tree.getCheckedTreeNodes();
				List<TreeNode> checkedTreeNodes = new ArrayList<TreeNode>();
				for (DefaultMutableTreeNode swingTreeNode : checkedSwingTreeNodes) {
					TreeNodeVO vo = (TreeNodeVO) swingTreeNode.getUserObject();
					if (vo == null) {
						continue;
					}
					TreeNode treeNode = new TreeNode(null, vo.getText(),
							vo.getValue());
					treeNode.setSwingTreeNode(swingTreeNode);
					checkedTreeNodes.add(treeNode);
				}
				return checkedTreeNodes;
			}
			else if ( "selectedNodes".equals(attrKey) ) {
				TreePath[] selectedPaths = tree.getSelectionPaths();
				List<TreeNode> selectedTreeNodes = new ArrayList<TreeNode>();
				for (TreePath selectedPath : selectedPaths == null ? new TreePath[0] : selectedPaths) {
					DefaultMutableTreeNode swingTreeNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
					TreeNodeVO vo = (TreeNodeVO) swingTreeNode.getUserObject();
					if (vo == null) {
						continue;
					}
					TreeNode treeNode = new TreeNode(null, vo.getText(),
							vo.getValue());
					treeNode.setSwingTreeNode(swingTreeNode);
					selectedTreeNodes.add(treeNode);
				}
				return selectedTreeNodes;
			} 
			else if ( "checkPolicy".equals(attrKey) ) {
				TreeCheckingModel.CheckingMode mode = tree.getCheckPolicy();
				@SuppressWarnings({ "unchecked", "rawtypes" })
				IConvert convert = getConvert(TreeCheckingModel.CheckingMode.class);
				@SuppressWarnings("unchecked")
				Tree.CheckPolicy checkPolicy = (Tree.CheckPolicy) convert.u2m(mode);
				return checkPolicy;
			}
		}
		// Returns the selection's index path such as "/0/2", or the empty string when nothing is
		// selected.
		if ("selectedPath".equals(attrKey)) {
			PheCheckableTree tree = (PheCheckableTree) instance;
			TreePath treePath = tree.getSelectionPath();
			if(treePath==null){
				return "";
			}
			DefaultMutableTreeNode defaultTreeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			return getTreeNodePath(defaultTreeNode);

		}

		PheCheckableTree tree = (PheCheckableTree) instance;
		// Keys not handled above are read from the scroll pane, which setAttribute also uses for
		// geometry.
		JScrollPane parent = (JScrollPane)tree.getParent().getParent();

		return super.getAttribute(mInstance, parent, attrKey);
	}

	/**
	 * Walks up until a node has no parent. For a node that is child 2 of the root's child 0 the
	 * result is "/0/2". The root gives the empty string, and null gives null.
	 */
	private String getTreeNodePath(DefaultMutableTreeNode defaultTreeNode) {
		if (defaultTreeNode == null) { return null; }
		StringBuilder sb = new StringBuilder();
		while (defaultTreeNode.getParent() != null) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) defaultTreeNode.getParent();
			int position = parent.getIndex(defaultTreeNode);
			// 从叶子向根拼接，每段前插以保持多位索引的数字顺序
			sb.insert(0, position).insert(0, "/");
			defaultTreeNode = (DefaultMutableTreeNode) defaultTreeNode.getParent();
		}
		return sb.toString();
	}

	/**
	 * 搜索节点值，找到后返回第一个找到的节点对象或null(未找到)
	 * 
	 * @param m_rootNode
	 * @param nodeValue
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private DefaultMutableTreeNode searchNode(DefaultMutableTreeNode m_rootNode, Object nodeValue) {
		// Uses breadth-first order, so a match nearer the root wins over a deeper one, and among
		// siblings the earlier one wins. The root is checked too, but it matches only once it
		// holds a TreeNodeVO. A null value returns null at once.
		if ( nodeValue == null ) {
			return null;
		}
      DefaultMutableTreeNode node = null;
      // 按广度优先遍历整个树
      Enumeration enumeration = m_rootNode.breadthFirstEnumeration();
		while (enumeration.hasMoreElements()) {
			node = (DefaultMutableTreeNode) enumeration.nextElement();
			if ( !(node.getUserObject() instanceof TreeNodeVO) ) {
				continue;
			}
			TreeNodeVO nodeVO = (TreeNodeVO) node.getUserObject();
			if ( nodeValue.equals( nodeVO.getValue() ) ) {
				return node;
			}
		}
      return null;
   }

	/**
	 * User object of every Swing node this adapter creates, holding display text and the value
	 * that searchNode and the node commands use.
	 */
	public static class TreeNodeVO {
		private String text;
		private Object value;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		/**
		 * JTree gets row text from the node's toString, which for DefaultMutableTreeNode is the
		 * user object's toString, so rows show this text.
		 */
		@Override
		public String toString() {
			return this.getText();
		}
	}

	/**
	 * Wraps each framework listener in the matching Swing listener and returns it; each wrapper
	 * does nothing while the tree's events are locked. Unknown event types go to the superclass.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected Object addListener(final MObject mObject, Object swingObject,
			Object eventType, Object listener) {
		final PheCheckableTree jTree = (PheCheckableTree) swingObject;
		final Listener mListener = (Listener) listener;
		Object swingListener = null;

		if (PHE.EVENTS.Selection.equals(eventType)) {
			TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					if ( jTree.isLockEvent() ) {
						return;
					}
					// A null new lead path, as when the selection is cleared, sends no event.
					TreePath path = e.getNewLeadSelectionPath();
					if (path != null) {
						Event event = new Event();
						event.source = mObject;
						event.type = PHE.EVENTS.Selection;
						mListener.handleEvent(event);
					}
				}

			};
			jTree.addTreeSelectionListener(treeSelectionListener);
			swingListener = treeSelectionListener;
		} else if (eventType.equals(PHE.EVENTS.OnChecking)) {
			TreeCheckingListener treeCheckingListener = new TreeCheckingListener() {
				@Override
				public void valueChanged( TreeCheckingEvent e ) {
					if ( jTree.isLockEvent() ) {
						return;
					}
					Event event = new Event();
					event.source = mObject;
					event.type = PHE.EVENTS.OnChecking;
					mListener.handleEvent(event);
				}
			};
			jTree.addTreeCheckingListener(treeCheckingListener);
			swingListener = treeCheckingListener;
		} else if (eventType.equals(PHE.EVENTS.MouseDoubleClick)) {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if ( jTree.isLockEvent() ) {
						return;
					}
					// Fires only for a left double-click while the tracked selection list is not
					// empty and the row nearest the click is a leaf.
					if (e.getClickCount() == 2
							&& SwingUtilities.isLeftMouseButton(e)) {
						TreePath treePath = jTree.getClosestPathForLocation(e.getX(), e.getY());
						DefaultMutableTreeNode swingTreeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
						List<DefaultMutableTreeNode> selectedSwingTreeNodesList = jTree.getSelectedTreeNodes();
						if (selectedSwingTreeNodesList.size() == 0) {
							return;
						}
						if (swingTreeNode.isLeaf()) {
							Event event = new Event();
							event.source = mObject;
							event.button = e.getButton();
							event.x = e.getX();
							event.y = e.getY();
							event.type = PHE.EVENTS.MouseDoubleClick;
							mListener.handleEvent(event);
						}
					}
				}

			};
			jTree.addMouseListener(mouseAdapter);
			swingListener = mouseAdapter;
			
		} else if (PHE.EVENTS.MouseRightClick.equals(eventType)) {
			MouseAdapter mouseRightClickAdapter = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if ( jTree.isLockEvent() ) {
						return;
					}
					try {
						// A single click of the third mouse button sends an event whose type is
						// MouseClick, although the listener is registered under MouseRightClick.
						if (e.getButton() == MouseEvent.BUTTON3) {
							SwingUtilities.isRightMouseButton(e);
							if (e.getClickCount() == 1) {
								Event event = new Event();
								event.source = mObject;
								event.type = PHE.EVENTS.MouseClick;
								event.button = e.getButton();
								event.x = e.getX();
								event.y = e.getY();
								mListener.handleEvent(event);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			};
			jTree.addMouseListener(mouseRightClickAdapter);
			swingListener = mouseRightClickAdapter;

		} else {
			swingListener = super.addListener(mObject, swingObject, eventType,
					mListener);
		}
		return swingListener;
	}

	/**
	 * Installs the tree's own bookkeeping listeners. In checkable mode, selection paths are
	 * mirrored into getSelectedTreeNodes and checking paths into getCheckedTreeNodes; otherwise
	 * only the selection is mirrored. Each listener clears its list and then refills it from the
	 * tree's current paths, so the list always matches the latest event.
	 */
	private void initTree(final PheCheckableTree jTree) {
		TreeSelectionListener treeSelectionListener = null;
		TreeCheckingListener treeCheckingListener = null;
		if (jTree.isCheckable()) {
			treeSelectionListener = new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					TreePath selectedTreePath[] = null;
					selectedTreePath = jTree.getSelectionPaths();
					List<DefaultMutableTreeNode> selectedSwingTreeNodesList = jTree
							.getSelectedTreeNodes();
					selectedSwingTreeNodesList.clear();
					if (selectedTreePath == null) {
						return;
					}
					for (TreePath treePath : selectedTreePath) {
						DefaultMutableTreeNode swingTreeNode = (DefaultMutableTreeNode) treePath
								.getLastPathComponent();
						selectedSwingTreeNodesList.add(swingTreeNode);
					}
				}
			};
			treeCheckingListener = new TreeCheckingListener() {
                @Override
				public void valueChanged(TreeCheckingEvent e) {
					TreePath checkedTreePath[] = null;
					checkedTreePath = jTree.getCheckingPaths();
                    List<DefaultMutableTreeNode> checkedSwingTreeNodesList = jTree.getCheckedTreeNodes();
                    checkedSwingTreeNodesList.clear();
					if (checkedTreePath == null) {
						return;
					}
					for (TreePath treePath : checkedTreePath) {
						DefaultMutableTreeNode swingTreeNode = (DefaultMutableTreeNode) treePath
								.getLastPathComponent();
						checkedSwingTreeNodesList.add(swingTreeNode);
					}
				}
			};
		} else {
			treeSelectionListener = new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					TreePath selectedTreePath[] = jTree.getSelectionPaths();
					List<DefaultMutableTreeNode> selectedSwingTreeNodesList = jTree.getSelectedTreeNodes();
					selectedSwingTreeNodesList.clear();
					if (selectedTreePath == null) {
						return;
					}
					for (TreePath treePath : selectedTreePath) {
						DefaultMutableTreeNode swingTreeNode = (DefaultMutableTreeNode) treePath
								.getLastPathComponent();
						selectedSwingTreeNodesList.add(swingTreeNode);
					}
				}
			};
		}		
		// A single click on empty space, where getRowForLocation returns -1, clears the tracked
		// list and the selection.
		MouseAdapter treeSelectionMonitor = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					int row = jTree.getRowForLocation(e.getX(), e.getY());
					if (row == -1) {
						List<DefaultMutableTreeNode> selectedSwingTreeNodesList = jTree.getSelectedTreeNodes();
						selectedSwingTreeNodesList.clear();
						jTree.clearSelection();
					}
				}
			};
		};
		jTree.addMouseListener(treeSelectionMonitor);
		jTree.addTreeSelectionListener(treeSelectionListener);
		jTree.addTreeCheckingListener(treeCheckingListener);
		
		// When focus arrives from another component and nothing is selected, the first row is
		// selected once; the flag is cleared first, so later focus changes do not select again
		// until it is set again.
		jTree.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if ( jTree.getSelectionCount() == 0
						&& e.getOppositeComponent() != null ) {
					if ( jTree.isNeedSelectFirsNode() ) {
						jTree.setNeedSelectFirsNode(false);
						jTree.setSelectionRow(0);
					}
				}
			}
		});
	}
	
	/**
	 * For Selection events the Swing listener comes from the framework listener's mNativeObject
	 * and is removed from the tree; other types go to the superclass.
	 */
	@Override
	protected void removeListener(MObject mObject, Object swingObject, Object eventType,
			Object listener) {
		Listener mListener = (Listener) listener;
		Object swingListener = mListener.mNativeObject();
		if ( PHE.EVENTS.Selection.equals( eventType ) ) {
			((PheCheckableTree) swingObject).removeTreeSelectionListener((TreeSelectionListener) swingListener);
		} else {
			super.removeListener(mObject, swingObject, eventType, listener);
		}
	}

	/**
	 * Walks every node in preorder with getNextNode, whether it is shown or not, and expands those
	 * whose depth equals the level.
	 */
	private void expand2LV(int expectedLevel,JTree tree) {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) tree
				.getModel().getRoot();
		do {
			if (currentNode.getLevel() == expectedLevel) {
				tree.expandPath(new TreePath(currentNode.getPath()));
			}
			currentNode = currentNode.getNextNode();
		} while (currentNode != null);
	}
	
	/**
	 * Expands recursively, taking one off the level for each depth; a node reached with level 0
	 * returns without expanding.
	 */
	private void setExpandLevel( JTree tree, TreePath parent, int level) {
	    if ( level <= 0 ) {
	    	return;
	    }
	    javax.swing.tree.TreeNode node = (javax.swing.tree.TreeNode) parent.getLastPathComponent();
        tree.expandPath(new TreePath(node));
        level--;
        if (node.getChildCount() >= 0) {
            for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
                javax.swing.tree.TreeNode n = (javax.swing.tree.TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                setExpandLevel(tree, path, level);
            }
        }
        // Expands the full path from the root last, after the children have been handled.
        tree.expandPath(parent);
	}
	
	/**
	 * Recurses into the children first and expands the parent after, so every node with children
	 * ends up expanded.
	 */
	private void expandAll(JTree tree, TreePath parent) {
		javax.swing.tree.TreeNode node = (javax.swing.tree.TreeNode) parent
				.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (@SuppressWarnings("rawtypes")
			Enumeration e = node.children(); e.hasMoreElements();) {
				javax.swing.tree.TreeNode n = (javax.swing.tree.TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path);
			}
		}
		tree.expandPath(parent);
	}
	
	/**
	 * Collapses depth-first, with children before their parent; the node passed in is not
	 * collapsed itself.
	 */
	private void collapseAll(JTree tree, DefaultMutableTreeNode parentNode) {

		for (Enumeration<?> e = parentNode.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e
					.nextElement();
			collapseAll(tree, childNode);
			tree.collapsePath(new TreePath(childNode.getPath()));
		}
	}
	
	/**
	 * Loads the icon from the classpath relative to ImagePathFinder's package. The stream is
	 * closed in the finally block, and an IOException is printed and gives a null icon.
	 */
	private ImageIcon getImage(String fileName) {
		try {
			InputStream in = ImagePathFinder.class.getResourceAsStream(fileName);
			BufferedImage bi;
			try {
				bi = ImageIO.read(in);
			} finally {
				if (in != null) {
					in.close();
				}
			}
			return new ImageIcon(bi);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
