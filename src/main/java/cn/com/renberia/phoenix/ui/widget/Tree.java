package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Class Tree.
 *
 */
public class Tree extends Control {

    /**
     * The check policies of a tree with checkboxes: how checking or unchecking
     * a node affects its parent and children nodes.
     */
    public enum CheckPolicy {
        /**
         * Checking a node propagates the state to its children nodes.
         */
        PROPAGATE_CHILDREN("propagateChildren"),
        /**
         * The state propagates both ways; the parent node is checked only
         * when all its children nodes are checked.
         */
        PROPAGATE_BOTHWAY_AND_FATHER_CHECKED_ONLY_WHEN_ALL_CHILDREN_CHECKED(
            "propagateBothwayAndFatherCheckedOnlyWhenAllChildrenChecked"),
        /**
         * The state propagates both ways; the parent node is unchecked only
         * when all its children nodes are unchecked.
         */
        PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_ONLY_WHEN_ALL_CHILDREN_UNCHECKED(
            "propagateBothwayAndFatherUncheckedOnlyWhenAllChildrenUnchecked"),
        /**
         * The state propagates both ways; the parent node is unchecked
         * when any of its children nodes is unchecked.
         */
        PROPAGATE_BOTHWAY_AND_FATHER_UNCHECKED_WHEN_EACH_CHILDREN_UNCHECKED(
            "propagateBothwayAndFatherUncheckedWhenEachChildrenUnchecked"),
        /**
         * There is no relationship between the state of a node and its children.
         */
        UNPROPAGATE("unpropagate"),
        /**
         * No propagation, and only one node may be checked at a time.
         */
        UNPROPAGATE_AND_ONLY_ONE_CHECKED("unpropagateAndOnlyOneChecked");
        /**
         * The policy text.
         */
        public String text;

        CheckPolicy(final String text) {
            // text is the name the policy is stored under, in lower camel case.
            this.text = text;
        }
    }

    /**
     *
     * The position of a node relative to a target node.
     *
     */
    public enum Type {
        /**
         * The node is inserted as a child of the target node.
         */
        In(0),
        /**
         * The node is inserted in front of the target node.
         */
        Before(1),
        /**
         * The node is inserted after the target node.
         */
        After(2);
        /**
         * The type.
         */
        public int type;

        Type(final int type) {
            // In, Before and After map to 0, 1 and 2.
            this.type = type;
        }
    }

    /**
     * The tree node pool, for search tree node more fast.
     */
    private Map<Object, TreeNode> treeNodePool = new HashMap<Object, TreeNode>();

    /**
     * The first level tree nodes.
     */
    private java.util.List<TreeNode> firstLevelTreeNodes = new ArrayList<TreeNode>();

    /**
     * Check if it is multi selection tree or not.
     */
    private boolean multiSelection;

    /**
     * Constructs a new instance of this tree given its parent.
     * The object is actually an component,
     * belonging to the parent.
     *
     * @param parent
     *            The parent control
     */
    public Tree(final Control parent) {
        super(parent, null);
    }

    /**
     * Constructs a new tree given its parent and additional arguments.
     *
     * @param parent
     *            The parent control
     * @param args
     *            The tree arguments
     */
    public Tree(final Control parent, final Object[] args) {
        super(parent, args);
    }

    /**
     * Constructs a new instance of this tree given is UiContext.
     *
     * @param uiContext
     *            The UIContext
     * @param args
     *            The tree arguments
     */
    public Tree(final UIContext uiContext, final Object[] args) {
        super(uiContext, args);
    }

    @Override
    public MClass mClass() {
        return PHE.MCLASSES.TREE;
    }



    /**
     * Add root node for tree.
     *
     * @param text  the text of node
     * @param value the value of node
     * @return the tree node
     * the TreeNode, point to node
     */
    public TreeNode addRootNode(final String text,
        final Object value) {
        return this.addNode(null, text, value);
    }

    /**
     * Add node for tree with UIContext.
     *
     * @param addingNode 要添加的节点
     * @param targetNode 作为目标节点
     * @param type       插入的方式，分为前、后、内部插入
     * @return the tree node
     * the TreeNode, point to inserting node
     */
    public TreeNode addNode(final TreeNode addingNode, final TreeNode targetNode,
        final Type type) {
        // value is the pool key, so a node without a value or with a value already pooled is
        // rejected before anything is sent to the binder.
        if (addingNode == null) {
            throw new RuntimeException("树节点不能为空！");
        }
        if (addingNode.getValue() == null) {
            throw new RuntimeException("树节点的value值不能为空！");
        }
        if (treeNodePool.containsKey(addingNode.getValue())) {
            throw new RuntimeException("树节点的value值不能重复！");
        }
        final UIContext uiContext = getUIContext();
        // The binder creates the node; the returned node, not addingNode, is pooled and returned.
        final TreeNode treeNode = (TreeNode) uiContext.command(this, PHE.ACTIONS.TREE_ADD_NODE2,
            new Object[]{addingNode, targetNode, type});
        treeNodePool.put(treeNode.getValue(), treeNode);
        return treeNode;
    }

    /**
     * Move node for tree with UIContext.
     *
     * @param addingNode 要添加的节点
     * @param targetNode 作为目标节点
     * @param type       插入的方式，分为前、后、内部插入
     * @return the tree node
     * the TreeNode, point to moving node
     */
    public TreeNode moveNode(final TreeNode addingNode, final TreeNode targetNode,
        final Type type) {
        // addingNode must be non-null. A value not yet pooled is added rather than moved, so null
        // or duplicate values are rejected the same way as in addNode.
        if (!treeNodePool.containsKey(addingNode.getValue())) {
            return addNode(addingNode, targetNode, type);
        }
        final UIContext uiContext = getUIContext();
        final TreeNode treeNode = (TreeNode) uiContext.command(this, PHE.ACTIONS.TREE_MOVE_NODE2,
            new Object[]{addingNode, targetNode, type});
        // The pool entry is replaced with the node the binder returns, so later lookups by value
        // give the moved instance.
        treeNodePool.put(treeNode.getValue(), treeNode);
        return treeNode;
    }

    /**
     * Append node for tree, together with all its descendants.
     *
     * @param addingNode the adding node
     */
    protected void appendNode(final TreeNode addingNode) {
        // A node with no children adds nothing here, not even itself; addNode(node, false) covers
        // single nodes.
        if (addingNode == null
            || addingNode.getChildren() == null || addingNode.getChildren().length == 0) {
            return;
        }
        final TreeNode[] children = addingNode.getChildren();
        TreeNode newNode = null;
        if (addingNode.getParent() == null) {
            newNode = this.addRootNode(addingNode.getText(), addingNode.getValue());
        } else {
            newNode = this.addNode(addingNode.getParent(),
                addingNode.getText(), addingNode.getValue());
        }
        // Children are added from last to first; with three children the add calls run for
        // children[2], children[1], then children[0].
        for (int n = children.length - 1; n >= 0; n--) {
            final TreeNode child = children[n];
            if (child.getChildren() != null && child.getChildren().length > 0) {
                // The child is re-parented to the node just created before recursing, so the
                // recursive addNode call attaches it under newNode and not under its old parent.
                child.internalSetParent(newNode);
                appendNode(child);
            } else {
                this.addNode(newNode, child.getText(), child.getValue());
            }
        }
    }

    /**
     * Add node for tree by the parent, text and value of the given node.
     *
     * @param addingNode the adding node
     * @return the tree node
     */
    public TreeNode addNode(final TreeNode addingNode) {
        // Only parent, text and value are taken over; the given node is not pooled itself, a new
        // TreeNode is.
        return addNode(addingNode.getParent(), addingNode.getText(), addingNode.getValue());
    }

    /**
     * Add node for tree, optionally together with all its descendants.
     *
     * @param addingNode the adding node
     * @param iteration  the iteration
     * @return the tree node
     */
    public TreeNode addNode(final TreeNode addingNode, final boolean iteration) {
        // With iteration false the created node is returned; with iteration true the argument
        // itself is returned and its copies are pooled.
        if (!iteration) {
            return addNode(addingNode);
        } else {
            appendNode(addingNode);
        }
        return addingNode;
    }

    /**
     * Get the node before or after the target node.
     *
     * @param targetNode the target node
     * @param type       the type of node position, Before or After
     * @return the tree node
     */
    public TreeNode getTreeNode(final TreeNode targetNode, Type type) {
        // In has no single neighbour node, so only Before and After are accepted.
        if (type != Type.Before && type != Type.After) {
            throw new RuntimeException("不支持节点位置类型");
        }
        final UIContext uiContext = getUIContext();
        return (TreeNode) uiContext.command(this, PHE.ACTIONS.TREE_GET_NODE_BY_TYPE,
            new Object[]{targetNode, type});
    }

    /**
     * Add node for tree under the given parent.
     *
     * @param parent the parent
     * @param text  the text
     * @param value the value
     * @return the tree node
     */
    public TreeNode addNode(final TreeNode parent, final String text,
                            final Object value) {
        // Checked before the binder call, so no binder node is created for a duplicate value.
        if (treeNodePool.containsKey(value)) {
            throw new RuntimeException("树节点的value值不能重复！-" + value);
        }
        final UIContext uiContext = getUIContext();
        Object swingTreeNodeObject = null;
        // The binder receives three arguments when a parent is given and two for a root node.
        if (parent != null) {
            swingTreeNodeObject = uiContext.command(this, PHE.ACTIONS.TREE_ADD_NODE,
                    new Object[]{parent.getSwingTreeNode(), text, value});
        } else {
            swingTreeNodeObject = uiContext.command(this, PHE.ACTIONS.TREE_ADD_NODE,
                    new Object[]{text, value});
        }
        final TreeNode treeNode = new TreeNode(parent, text, value);
        // Only nodes added without a parent are tracked as first-level nodes.
        if (parent == null) {
            firstLevelTreeNodes.add(treeNode);
        }
        // The binder's node is kept on the TreeNode; the check, select, text and value commands
        // pass it back.
        treeNode.setSwingTreeNode(swingTreeNodeObject);
        treeNodePool.put(treeNode.getValue(), treeNode);
        return treeNode;
    }

    /**
     * Gets tree node value.
     *
     * @param treeNodeValue the tree node value
     * @return the node by value
     */
    public TreeNode getNodeByValue(final Object treeNodeValue) {
        return treeNodePool.get(treeNodeValue);
    }

    /**
     * Gets nodes text.
     *
     * @param text the text
     * @return the nodes by text
     */
    public java.util.List<TreeNode> getNodesByText(final String text) {
        java.util.List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        // Matches are in HashMap iteration order, not tree order. A substring match: an empty text
        // matches every node with text, and a null text fails once a node has non-null text.
        Iterator<Map.Entry<Object, TreeNode>> it = treeNodePool.entrySet().iterator();
        while (it.hasNext()) {
            TreeNode treeNode = it.next().getValue();
            if (treeNode != null && treeNode.getText() != null && treeNode.getText().contains(text)) {
                treeNodes.add(treeNode);
            }
        }
        return treeNodes;
    }


    /**
     * Gets tree node by path.
     *
     * @param treeNodePath the tree node path
     * @return the tree node by path
     */
    public TreeNode getTreeNodeByPath(final String treeNodePath) {
        final UIContext uiContext = getUIContext();
        return (TreeNode) uiContext.command(this, PHE.ACTIONS.TREE_GET_NODE_BY_PATH,
            new Object[]{treeNodePath});
    }

    /**
     *  Gets the path of a tree node.
     * @param node the tree node
     * @return the path of the tree node
     */
    public String getTreeNodePath(final TreeNode node) {
        final UIContext uiContext = getUIContext();
        return (String) uiContext.command(this, PHE.ACTIONS.TREE_GET_NODE_PATH,
            new Object[]{node});
    }

    /**
     * Makes sure all the items in the path are expanded.
     * @param node the tree node
     */
    public void scrollPathToVisible(TreeNode node) {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SCROLL_PATH,
                new Object[]{node.getSwingTreeNode()});
    }

    /**
     * Sets set checked node by value.
     *
     * @param treeNodeValue the tree node value
     */
    @Deprecated
    public void setCheckedNodeByValue(final String treeNodeValue) {
        // The value must be pooled; otherwise treeNode is null and reading its binder node throws
        // NullPointerException.
        TreeNode treeNode = treeNodePool.get(treeNodeValue);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_CHECK,
            new Object[]{treeNode.getSwingTreeNode(), true});
    }
    /**
     * Sets set checked node by value.
     *
     * @param treeNodeValue the tree node value
     */
    public void setCheckedNodeByValue(final Object treeNodeValue) {
        // The value must be pooled; otherwise treeNode is null and reading its binder node throws
        // NullPointerException.
        TreeNode treeNode = treeNodePool.get(treeNodeValue);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_CHECK,
                new Object[]{treeNode.getSwingTreeNode(), true});
    }

    /**
     * Sets all checked.
     *
     * @param checked the checked
     */
    public void setAllChecked(final boolean checked) {
        final UIContext uiContext = getUIContext();
        // Sends every pooled node, including nodes at every level.
        uiContext.command(this, PHE.ACTIONS.TREE_SET_ALL_CHECK,
                new Object[]{treeNodePool.values().toArray(new TreeNode[0]), checked});
    }

    /**
     * Set this treeNode checked or not checked.
     *
     * @param treeNode the treeNode you want to set checked or not checked
     * @param checked  true or false
     */
    public void setChecked(final TreeNode treeNode, final boolean checked) {
        // The pooled node with the same value is used, so the argument only needs a matching
        // value; that value must be pooled.
        TreeNode pooledNode = treeNodePool.get(treeNode.getValue());
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_CHECK,
                new Object[]{pooledNode.getSwingTreeNode(), checked});
    }

    /**
     * Sets all treeNodes checked of subtree.
     *
     * @param treeNode the root treeNode of the subtree, included
     * @param checked  true or false
     * @return true
     */
    public boolean setSubtreeChecked(final TreeNode treeNode, boolean checked) {
        TreeNode currNode = treeNodePool.get(treeNode.getValue());
        // The binder's list is added to and sent as is, so it must be a mutable, non-null list;
        // the root node goes at its end.
        java.util.List<TreeNode> nodes = getChildren(currNode);
        nodes.add(currNode);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_ALL_CHECK,
                new Object[]{nodes.toArray(new TreeNode[0]), checked});
        return true;
    }

    /**
     * Set level for tree checked.
     *
     * @param level the tree level
     * @return true
     */
    public boolean setLevelChecked(final int level) {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_LEVEL_CHECKED,
                new Object[]{level});
        return true;
    }


    /**
     * Sets set selected node by value.
     *
     * @param treeNodeValue the tree node value
     */
    @Deprecated
    public void setSelectedNodeByValue(final String treeNodeValue) {
        TreeNode treeNode = treeNodePool.get(treeNodeValue);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_SELECTED,
            new Object[]{treeNode.getSwingTreeNode()});
    }
    /**
     * Sets set selected node by value.
     *
     * @param treeNodeValue the tree node value
     */
    public void setSelectedNodeByValue(final Object treeNodeValue) {
        TreeNode treeNode = treeNodePool.get(treeNodeValue);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_SELECTED,
                new Object[]{treeNode.getSwingTreeNode()});
    }

    /**
     * Clear selection of nodes for tree.
     */
    public void clearSelection() {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_CLEAR_SELECTION,
            new Object[]{});
    }

    /**
     * Clear check state of nodes for tree.
     */
    public void clearCheck() {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_CLEAR_CHECK,
                new Object[]{});
    }

    /**
     * Sets editable.
     *
     * @param editable the editable
     */
    public void setEditable(final boolean editable) {
        this.setAttribute("editable", editable);
    }

    /**
     * Expansions for all.
     */
    public void expandAll() {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_EXPAND_ALL,
            new Object[]{});
    }

    /**
     * Expansions for to level.
     *
     * @param level the level
     */
    public void expand2Level(final int level) {
        // Collapses first, so the result depends only on level and not on what was expanded
        // before.
        collapseAll();
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_EXPAND_TO_LV,
            new Object[]{level});
    }

    /**
     * Sets expand level.
     * @param level the level
     */
    public void setExpandLevel(final int level) {
        // Collapses first, so the result depends only on level and not on what was expanded
        // before.
        collapseAll();
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_EXPAND_LEVEL,
                new Object[]{level});
    }
    /**
     * Collapse all.
     */
    public void collapseAll() {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_COLLAPSE_ALL,
            new Object[]{});
    }

    /**
     * Clear all tree nodes from this Tree.
     */
    public void clear() {
        // Local bookkeeping is emptied before the binder clears its nodes, so value uniqueness
        // restarts from an empty pool.
        treeNodePool.clear();
        firstLevelTreeNodes.clear();
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_REMOVE_ALL,
                new Object[]{});
    }

    /**
     * Get selected treeNode, the first one if several are selected.
     * @return the selected treeNode or NULL if none is selected
     */
    public TreeNode getSelectedTreeNode() {
        java.util.List<TreeNode> treeNodes = getSelectedTreeNodes();
        // Returns the first of several selected nodes, or null when none is selected.
        if (treeNodes.size() == 0) {return null;}
        return treeNodes.get(0);
    }

    /**
     * Get selected treeNodes, looked up in the node pool by their values.
     * @return the selected treeNodes
     */
    public java.util.List<TreeNode> getSelectedTreeNodes() {
        // Each selected node is swapped for the pooled node with the same value; a value not in
        // the pool gives a null entry.
        java.util.List<TreeNode> selectedTreeNodes = (java.util.List<TreeNode>) this
            .getAttribute("selectedNodes");
        java.util.List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        for(TreeNode treeNode : selectedTreeNodes) {
            treeNodes.add(treeNodePool.get(treeNode.getValue()));
        }
        return treeNodes;
    }

    /**
     * Get selected path.
     * @return the selected path
     */
    public String getSelectedPath() {
        return (String) this.getAttribute("selectedPath");
    }

    /**
     * Get CheckedTreeNodes.
     * @return the checked treelist
     */
    public java.util.List<TreeNode> getCheckedTreeNodes() {
        java.util.List<TreeNode> checkedNodes = (java.util.List<TreeNode>) this
                .getAttribute("checkedNodes");

        java.util.List<TreeNode> treeNodes = new ArrayList<TreeNode>();
        for (TreeNode treeNode : checkedNodes) {
            // Unlike getSelectedTreeNodes, checked nodes whose value is not pooled are left out.
            if (treeNodePool.get(treeNode.getValue()) != null) {
                treeNodes.add(treeNodePool.get(treeNode.getValue()));
            }
        }
        return treeNodes;
    }

    /**
     * Remove node.
     *
     * @param treeNodeValue the treeNodeValue
     */
    public void removeNodeByValue(final Object treeNodeValue) {
        // The value must be pooled; a null lookup fails in removeNode.
        TreeNode treeNode = treeNodePool.get(treeNodeValue);
        removeNode(treeNode);
    }

    /**
     * Remove node.
     *
     * @param treeNode the treeNode to remove
     */
    public void removeNode(final TreeNode treeNode) {
        // This node and its descendants leave the pool, and the node leaves firstLevelTreeNodes.
        firstLevelTreeNodes.remove(treeNodePool.get(treeNode.getValue()));
        unpoolSubtree(treeNode);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_REMOVE_NODE,
                new Object[] {treeNode.getValue()});
    }

    private void unpoolSubtree(final TreeNode node) {
        for (TreeNode child : getChildren(node)) {
            unpoolSubtree(child);
        }
        treeNodePool.remove(node.getValue());
    }
    /**
     * Get children treeNodes of the parentNode.
     *
     * @param parentNode the parent treeNode
     * @return the treeNode list, maybe null when this is an end node
     */
    public java.util.List<TreeNode> getChildren(final TreeNode parentNode) {
        final UIContext uiContext = getUIContext();
        return (java.util.List<TreeNode>)
                uiContext.command(this, PHE.ACTIONS.TREE_GET_CHILDREN, new Object[]
                        {parentNode.getValue()});
    }
    /**
     * Checks if multi selection.
     *
     * @return the boolean
     */
    public boolean isMultiSelection() {
        return multiSelection;
    }

    /**
     * Make multiSelection true or false.
     * @param multiSelection true to make multi select
     *                       false to make single select
     */
    public void setMultiSelection(final boolean multiSelection) {
        // The flag is cached here; isMultiSelection reads the cache and does not ask the binder.
        this.multiSelection = multiSelection;
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_MULTI_SELECTION,
            new Object[]{multiSelection});
    }

    /**
     * Set treeNode's text.
     * @param treeNode the treenode to set text
     * @param text the text of the treenode
     */
    public void setTreeNodeText(TreeNode treeNode, final String text) {
        treeNode.setText(text);
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_NODE_TEXT,
            new Object[]{treeNode.getSwingTreeNode(), text});
    }

    /**
     * Set treeNode's value.
     * @param treeNode the treeNode to set value
     * @param value the value of the treeNode
     */
    public void setTreeNodeValue(final TreeNode treeNode, final Object value) {
        final TreeNode pooled = treeNodePool.remove(treeNode.getValue());
        treeNode.setValue(value);
        if (pooled != null) {
            pooled.setValue(value);
            treeNodePool.put(value, pooled);
        }
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SET_NODE_VALUE,
            new Object[]{treeNode.getSwingTreeNode(), value});
    }

    /**
     * Search the treeNode by the value,
     *        then the path to the treeNode will be highlighted.
     * @param value the value of treeNode
     */
    public void search(final Object value) {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_SEARCH,
            new Object[]{value});
    }

    /**
     * Clear the search results of this tree.
     */
    public void clearSearchResult() {
        final UIContext uiContext = getUIContext();
        uiContext.command(this, PHE.ACTIONS.TREE_CLEAR_SEARCH_RESULT,
            new Object[]{});
    }

    /**
     * Get the first level treeNodes of this tree.
     * @return the list of the treeNode(s)
     */
    public java.util.List<TreeNode> getFirstLevelTreeNodes() {
        // Returns the internal list itself, so changes by callers affect this tree's bookkeeping.
        return firstLevelTreeNodes;
    }



    /**
     * Locks the events of this tree.
     *
     */
    public void lockEvent() {
        final UIContext uiContext = this.getUIContext();
        uiContext
            .command(this, PHE.ACTIONS.LOCK, new Object[]{});
    }

    /**
     * Unlocks the events of this tree.
     *
     */
    public void unLockEvent() {
        UIContext uiContext = this.getUIContext();
        uiContext
            .command(this, PHE.ACTIONS.UNLOCK, new Object[]{});
    }

    /**
     * Sets check policy.
     *
     * @param policy the policy
     */
    public void setCheckPolicy(final CheckPolicy policy) {
        // The policy is stored as an attribute; getCheckPolicy returns null until one is set.
        setAttribute("checkPolicy", policy);
    }

    /**
     * Gets check policy.
     *
     * @return the check policy
     */
    public CheckPolicy getCheckPolicy() {
        return (CheckPolicy) getAttribute("checkPolicy");
    }

}
