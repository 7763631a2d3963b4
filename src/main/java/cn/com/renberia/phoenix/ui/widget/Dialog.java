/*
 * Dialog window built on Frame. Its constructors differ only in the argument array handed to
 * native creation: four window flags in the order resizable, closable, maximizable, minimizable; a
 * single override flag; or a caller-supplied array.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 对话框控件.
 * 
 */
public class Dialog extends Frame {

    public Dialog(UIContext uiContext, boolean resizable, boolean closable, boolean maximizable, boolean minimizable) {
        super(uiContext, new Object[] { resizable, closable, maximizable, minimizable });
    }

    public Dialog(Container container) {
        // With only a container, all four flags are true.
        this(container, true, true, true, true);
    }

    public Dialog(Container container,boolean override) {
        super(container, new Object[] { override });
    }

    public Dialog(Container container, boolean resizable, boolean closable, boolean maximizable, boolean minimizable) {
        super(container, new Object[] { resizable, closable, maximizable, minimizable });
    }
    
    /**
     * Package-private; passes the caller's array through unchanged.
     */
    Dialog(Container container,Object[] args){
    	super(container, args);
    }

    
    @Override
    public MClass mClass() {
        return PHE.MCLASSES.DIALOG;
    }

}
