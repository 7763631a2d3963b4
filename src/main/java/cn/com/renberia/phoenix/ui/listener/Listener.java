/*
 * Base for event listeners bound to a native peer: it stores the handle set through
 * mSetNativeObject, reports the listener class, and leaves event handling to subclasses.
 */
package cn.com.renberia.phoenix.ui.listener;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.Event;

public abstract class Listener implements MObject {
	private Object nativeObject;

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.LISTENER;
	}

	@Override
	public final Object mNativeObject() {
		return nativeObject;
	}

	@Override
	public final void mSetNativeObject(Object nativeObject) {
		this.nativeObject = nativeObject;
	}
	
	public abstract void handleEvent(Event event);
}
