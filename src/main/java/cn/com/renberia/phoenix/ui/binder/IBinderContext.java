package cn.com.renberia.phoenix.ui.binder;

import cn.com.renberia.phoenix.ui.core.MObject;

/**
 * 系统实现<code>{@link MObject}</code>原生对象绑定上下文接口
 * 
 */
public interface IBinderContext {

	/**
	 * 获取根<code>{@link MObject}</code>对象的原生对象.
	 * 
	 * @return the rootContext
	 */
	public Object getRootContext();

	/**
	 * Returns the native object bound to the given MObject.
	 */
	public Object getNativeObject(MObject binder);

}
