/*
 * Abstract task: subclasses implement run() and may read the parameter array passed at
 * construction through getParams(). It also keeps one native object behind final accessors and
 * reports PHE.MCLASSES.ACTION as its MClass.
 */
package cn.com.renberia.phoenix.ui.action;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

/**
 * 任务对象抽象类
 */
public abstract class Action {

	private Object nativeObject;

	/**
	 * 任务参数
	 */
	private Object[] params;

	public MClass mClass() {
		return PHE.MCLASSES.ACTION;
	}

	public final Object mNativeObject() {
		return nativeObject;
	}

	public final void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}

	public Action() {

	}

	public Action(Object[] params) {
		this.params = params;
	}

	/**
	 * 获取任务参数
	 */
	protected Object[] getParams() {
		return params;
	}

	/**
	 * 执行任务
	 */
	public abstract void run();
}
