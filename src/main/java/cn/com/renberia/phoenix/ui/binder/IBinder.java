/*
 * Contract for the native side of an MObject: creating it under a parent, sending it commands, and
 * checking or carrying out its disposal, with each call given an IBinderContext.
 */
package cn.com.renberia.phoenix.ui.binder;

import cn.com.renberia.phoenix.ui.core.MObject;

/**
 * 系统实现<code>{@link MObject}</code>原生对象绑定接口
 * 
 */
public interface IBinder {

	public Object create(MObject object, MObject parent, Object[] args,
			IBinderContext context);

	public Object command(MObject object, Object command, Object[] args,
			IBinderContext context);

	public boolean isDisposed(MObject object, IBinderContext context);

	public boolean dispose(MObject object, Object[] args, IBinderContext context);

}
