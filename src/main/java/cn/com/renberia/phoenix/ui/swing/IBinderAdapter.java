/*
 * Contract for building a native control from a model object, sending it commands, and checking or
 * performing its disposal through a binder context.
 */
package cn.com.renberia.phoenix.ui.swing;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;

public interface IBinderAdapter {
	Object create(MObject container, MObject mControl, Object[] args, IBinderContext context);
	
	Object command(MObject mControl, Object command, Object[] args, IBinderContext context);
	
	boolean isDisposed(MObject mControl, IBinderContext context);
	
	boolean dispose(MObject mControl, IBinderContext context);
}
