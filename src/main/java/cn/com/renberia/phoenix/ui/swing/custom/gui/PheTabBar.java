/*
 * Strip of tab items whose order, selection and spacing come from a PheTabItemLayout. Adding,
 * closing and selecting an item each fire a StateChangeEvent carrying the item's id: code 1 on
 * add, 2 on close and 3 on select. Registered listeners see each event in order until one consumes
 * it. A consumed add event stops the item from being added, and a consumed select event puts the
 * previous selection back. Index and selected-state lookups walk the layout's component list.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.swing.custom.layout.PheTabItemLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class PheTabBar extends PheComposite implements DocContainerSetting {
    private static final long serialVersionUID = -3880406256936830501L;
    /**
     * Holds both the item list that index lookups use and the direction, margin, spacing and
     * bar-position settings this class only delegates to.
     */
    private PheTabItemLayout layout = new PheTabItemLayout(0);
    private List<StateChangeListener> stateChangeListeners = new ArrayList<StateChangeListener>();
    public PheTabBar(){
        setLayout(layout);
    }
    
    /**
     * Walks the list by index and rereads its size each time, so a listener appended during
     * dispatch is called in the same pass. Dispatch stops at the first listener that consumes the
     * event, and a listener exception stops it and propagates.
     */
    protected void fireStateChangeListener(StateChangeEvent event) throws Exception{
        for(int i=0; i<stateChangeListeners.size(); i++){
            StateChangeListener listener = stateChangeListeners.get(i);
            listener.stateChanged(event);
            if(event.isConsumed())
                break;
        }
    }
    
    public void addStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.add(stateChangeListener);
    }
    
    public void removeStateChangeListener(StateChangeListener stateChangeListener) {
        stateChangeListeners.remove(stateChangeListener);
    }
    
    /**
     * @param item 选项卡
     */
    public void addItem(final PheTabItem item) {
        try{
            // Fired before the item is attached. If a listener consumes it, the item gets no
            // listeners and is never added.
            StateChangeEvent event = new StateChangeEvent(this, 1, item.getId());
            fireStateChangeListener(event);
            if(!event.isConsumed()){
                item.addSelectionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        PheTabItem item = (PheTabItem) e.getSource();
                        // Clicking an item routes through setSelectedId, so the select event and
                        // its veto apply to clicks too.
                        setSelectedId(item.getId());
                    }
                });
                item.addCloseListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        PheTabItem source = (PheTabItem) e.getSource();
                        // The close event only notifies listeners; it does not remove the item, so
                        // a listener must call removeItem. Its source is the item rather than the
                        // bar.
                        StateChangeEvent event = new StateChangeEvent(source, 2, item.getId());
                        try {
                            fireStateChangeListener(event);
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    }
                });
                add(item);
                doLayout();
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        
    }

    public void removeItem(PheTabItem item) {
        // The index is found before removal so the item that moves into that slot can be selected.
        // With A, B, C, removing B (index 1) selects C. Removing the last item passes an index no
        // item has, which deselects every item and fires nothing.
        int count = layout.getComponentCount();        
        int index = -1;
        for (int i = 0; i < count; i++) {
            Component comp = layout.getComponent(i);
            if (comp.equals(item)) {
                index = i;
                break;
            }
        }       
        remove(item);
        //选中被删除组件原位置上的组件
        if (index != -1){
            setSelectedIndex(index);
        }        
        doLayout();
    }

    /**
     * The first pass selects the target and clears every other selected item, keeping the last one
     * cleared as the one to restore. Then the select event is fired. If it is consumed, the target
     * is cleared and that item reselected. If the target was already selected, nothing is
     * remembered, so a veto leaves no item selected. An out-of-range index just clears the
     * selection.
     */
    public void setSelectedIndex(int index) {
        int count = layout.getComponentCount();
        PheTabItem selectedItem = null;
        PheTabItem oldSelectedItem = null;
        for (int i = 0; i < count; i++) {
            PheTabItem item = layout.getComponent(i);
            if (i == index) {
                item.setSelected(true);
                selectedItem = item;
            } else if (item.isSelected()) {
                item.setSelected(false);
                oldSelectedItem = item;
            }
        }
        if (selectedItem != null){
                try {
                    StateChangeEvent event = new StateChangeEvent(this, 3, selectedItem.getId());
                    fireStateChangeListener(event);
                    if(event.isConsumed()){
                        selectedItem.setSelected(false);
                        if(oldSelectedItem != null)
                            oldSelectedItem.setSelected(true);
                    }else{
                        selectedItem.setSelected(true);
                        if(oldSelectedItem != null)
                            oldSelectedItem.setSelected(false);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
        }
        doLayout();
    }

    /**
     * 获得当前选中的索引
     */
    public int getSelectedIndex() {
        // Returns the position of the first selected item, or -1 when none is selected or the bar
        // is empty.
        int index = -1;
        int count = layout.getComponentCount();
        for (int i = 0; i < count; i++) {
            PheTabItem item = layout.getComponent(i);
            if (item.isSelected()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same select, fire and veto steps as setSelectedIndex, matched by id. The id must not be
     * null, since equals is called on it.
     */
    public void setSelectedId(String id) {
        int count = layout.getComponentCount();
        PheTabItem oldSelectedItem = null;
        PheTabItem selectedItem = null;
        for (int i = 0; i < count; i++) {
            PheTabItem item = layout.getComponent(i);
            if (id.equals(item.getId())) {
                item.setSelected(true);
                selectedItem = item;
            } else if (item.isSelected()) {
                item.setSelected(false);
                oldSelectedItem = item;
            }
        }
        if(selectedItem != null){
            try {
                StateChangeEvent event = new StateChangeEvent(this, 3, selectedItem.getId());
                fireStateChangeListener(event);
                if(event.isConsumed()){
                    selectedItem.setSelected(false);
                    if(oldSelectedItem != null)
                        oldSelectedItem.setSelected(true);
                }else{
                    selectedItem.setSelected(true);
                    if(oldSelectedItem != null)
                        oldSelectedItem.setSelected(false);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        doLayout();
    }

    /**
     * Returns the id of the first selected item, or null when none is selected.
     */
    public String getSelectedId() {
        String id = null;
        int count = layout.getComponentCount();
        for (int i = 0; i < count; i++) {
            PheTabItem item = layout.getComponent(i);
            if (item.isSelected()) {
                id = item.getId();
                break;
            }
        }
        return id;
    }

    /**
     * @return Returns the direction.
     */
    public int getDirection() {
        // These accessors only read or write the layout's fields. Setters do not call doLayout, so
        // a change shows on the next layout pass.
        return layout.getDirection();
    }

    /**
     * @param direction
     *            The direction to set.
     */
    public void setDirection(int direction) {
        layout.setDirection(direction);
    }

    /**
     * @return Returns the space.
     */
    public int getSpace() {
        return layout.getSpace();
    }

    /**
     * @param space
     *            The space to set.
     */
    public void setSpace(int space) {
        layout.setSpace(space);
    }

    /**
     * @return Returns the leftMargin.
     */
    public int getLeftMargin() {
        return layout.getLeftMargin();
    }

    /**
     * @param leftMargin
     *            The leftMargin to set.
     */
    public void setLeftMargin(int leftMargin) {
        layout.setLeftMargin(leftMargin);
    }

    /**
     * @return Returns the rightMargin.
     */
    public int getRightMargin() {
        return layout.getRightMargin();
    }

    /**
     * @param rightMargin
     *            The rightMargin to set.
     */
    public void setRightMargin(int rightMargin) {
        layout.setRightMargin(rightMargin);
    }

    /**
     * @return Returns the topMargin.
     */
    public int getTopMargin() {
        return layout.getTopMargin();
    }

    /**
     * @param topMargin
     *            The topMargin to set.
     */
    public void setTopMargin(int topMargin) {
        layout.setTopMargin(topMargin);
    }

    /**
     * @return Returns the bottomMargin.
     */
    public int getBottomMargin() {
        return layout.getBottomMargin();
    }

    /**
     * @param bottomMargin
     *            The bottomMargin to set.
     */
    public void setBottomMargin(int bottomMargin) {
        layout.setBottomMargin(bottomMargin);
    }
    

    /**
     * 设置tabBar的位置
     * @param location
     */
    public void setTabBarPosition(int location){
        layout.setTabBarPosition(location);
    }
    
    public int getTabBarPosition(){
        return layout.getTabBarPosition();
    }
    
    /**
     * 位置为1或2时将标题改为竖排显示
     */
    public void updateTitle(){
    	// Bar positions 1 and 2 get vertical titles and every other position gets the plain title
    	// back, so this must be called again after setTabBarPosition.
    	for(int i=0; i<layout.getComponentCount(); i++){
    		PheTabItem item = layout.getComponent(i);
    		if(1 == getTabBarPosition() || 
    				2 == getTabBarPosition()){
    			// Text that already starts with <html> is skipped, so repeated calls do not wrap
    			// it twice. For example, "Tab" becomes "<html>T<br>a<br>b<br></html>".
    			if(item.getText() != null && !item.getText().startsWith("<html>")){
    				String html = "<html>";
    				for(char c: item.getText().toCharArray()){
    					html += c+"<br>";
    				}
    				html += "</html>";
    				item.setText(html);
    			}
    		}else{
    			// Restores the text from getTitle, which undoes the HTML wrapping done for
    			// vertical positions.
    			item.setText(item.getTitle());
    		}
    	}
    }

}
