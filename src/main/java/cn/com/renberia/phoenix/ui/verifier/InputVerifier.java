/*
 * Base for input checks: subclasses implement verify to accept or reject an InputVerifyEvent,
 * while final accessors hold the native object and mClass reports INPUT_VERIFIER.
 */
package cn.com.renberia.phoenix.ui.verifier;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

public abstract class InputVerifier {

	private Object nativeObject;
	
	public MClass mClass() {
		return PHE.MCLASSES.INPUT_VERIFIER;
	}

	public final Object mNativeObject() {
		return this.nativeObject;
	}

	public final void mSetNativeObject(Object obj) {
		this.nativeObject = obj;
	}

	public abstract boolean verify(InputVerifyEvent ive);
}
