/*
 * Popup menu that gives each added PheMenu or PheMenuItem a path built from root plus its id, and
 * sends every added item's action events through one shared callback. Callers subscribe once at
 * the menu level instead of on each item. When an item fires, the callback first stores that
 * item's path in selectedPath and then calls the registered listeners in order, so getSelectedPath
 * is valid inside those calls and after them. show(x, y) always uses the component given to the
 * constructor as the invoker.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PhePopupMenu extends JPopupMenu implements IControl{

    private static final long serialVersionUID = 7530153033205275600L;
    
    protected MObject mControl;
    
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    protected String selectedPath;
    private Component parent;
    
    /**
     * When true, menuSelectionChanged skips the JPopupMenu handling, which would otherwise hide a
     * visible popup once the selection leaves it, so the popup stays open.
     */
    protected boolean scrollable = false;
    /**
     * Prefix for item paths; with "/" an item whose id is "open" gets the path "/open".
     */
    protected String root = "/";
    
    public PhePopupMenu(Component parent) {
        this.parent = parent;
        // A heavyweight popup is a native window, so it can show above heavyweight or native
        // components that would cover a lightweight popup.
        this.setLightWeightPopupEnabled(false);
    }
    
    @Override
    public void menuSelectionChanged(boolean isIncluded) {
        if(!scrollable){
            super.menuSelectionChanged(isIncluded);
        }
    }
    
    
    
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private ActionListener actionCallback = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Sources other than a PheMenuItem have no path. selectedPath is set before the listeners
            // run so they can read it through getSelectedPath().
            Object source = e.getSource();
            selectedPath = source instanceof PheMenuItem ? ((PheMenuItem) source).getPath() : null;
            
            // Runs every listener in order of registration; a non-PheMenuItem source leaves
            // selectedPath null for them.
            for (int i = 0; i<actionListeners.size(); i++) {
                ActionListener listener = actionListeners.get(i);
                listener.actionPerformed(e);
            }
        }
    };
    
    /**
     * Sets the path on a PheMenu, then goes through add(JMenuItem) so the menu also receives the
     * shared action callback.
     */
    public JMenu add(JMenu menu) {
        if(menu instanceof PheMenu) {
            PheMenu pheMenu = (PheMenu) menu;
            String id = pheMenu.getId();
            String path = root + id;
            pheMenu.setPath(path);
        }
        return (JMenu) add((JMenuItem)menu);
    }
    
    @Override
    public JMenuItem add(JMenuItem menuItem) {
        if(menuItem instanceof PheMenuItem) {
            PheMenuItem pheMenuItem = (PheMenuItem) menuItem;
            String id = pheMenuItem.getId();
            String path = root + id;
            pheMenuItem.setPath(path);
        }
        JMenuItem res =  super.add(menuItem);
        // Each added item gets the same callback; adding one item twice registers it twice, and
        // its listeners then run twice per click.
        res.addActionListener(actionCallback);
        return res;
    }

    @Override
    public Component add(Component comp) {
        // JMenu is tested first because a JMenu is also a JMenuItem; swapping the branches would
        // skip the PheMenu path handling.
        if (comp instanceof JMenu) {
            return this.add((JMenu)comp);
        } else if (comp instanceof JMenuItem) {
            return this.add((JMenuItem)comp);
        } else {
            return super.add(comp);
        }
    }

    public void addActionListener(ActionListener listener) {
        this.actionListeners.add(listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        this.actionListeners.remove(listener);
    }
    
    public String getSelectedPath() {
        return selectedPath;
    }
    
    public void show(int x, int y){
        super.show(parent, x, y);
    }

    @Override
    public void bindMControl(MObject mControl) {
        this.mControl = mControl;
    }

    @Override
    public MObject mControl() {
        return this.mControl;
    }
}
