/*
 * Abstract MObject base for borders that reports PHE.MCLASSES.BORDER as its MClass and keeps one
 * native object, whose final getter and setter subclasses cannot override.
 */
package cn.com.renberia.phoenix.ui.border;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;

public abstract class Border implements MObject {

	private Object nativeObject;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.BORDER;
	}

	@Override
	public final Object mNativeObject() {
		return nativeObject;
	}

	@Override
	public final void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}

}
