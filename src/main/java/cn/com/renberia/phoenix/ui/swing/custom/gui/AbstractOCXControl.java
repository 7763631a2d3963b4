/*
 * Base for controls driven through SWT OLE automation. invoke(auto, name, params) stores the
 * automation object and then reflectively calls the subclass's public methods of that name. Those
 * methods can build Variants and call invokeOCX, which needs auto to be set first.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public abstract class AbstractOCXControl {
	protected OleAutomation auto;

	public Variant createVarient(String source) {
		return new Variant(source);
	}

	/**
	 * Makes one Variant per string, in the same order.
	 */
	public Variant[] createVarients(String[] parmas) {
		Variant[] variants = new Variant[parmas.length];
		for (int i = 0; i < parmas.length; i++) {
			variants[i] = new Variant(parmas[i]);
		}

		return variants;
	}

	public void invoke(OleAutomation auto, String methodName, Object[] params) {
		this.auto = auto;
		this.invoke(methodName, params);
	}

	/**
	 * Calls every public method with a matching name, overloads included. With arguments, the
	 * whole params array is passed as the single argument. Reflection errors are printed and the
	 * loop continues.
	 */
	private void invoke(String method, Object... params) {
		for (Method m : getClass().getMethods()) {
			if (method.equals(m.getName()))
				try {
					if (params.length == 0)
						m.invoke(this);
					else
						m.invoke(this, new Object[] { params });
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Resolves the names to dispatch ids and invokes only the first one with the given Variants;
	 * the call's result is dropped.
	 */
	public void invokeOCX(final String[] methods, final Variant[] variants) {
		int[] methodIDs = null;
		methodIDs = auto.getIDsOfNames(methods);
		auto.invoke(methodIDs[0], variants);

	}
}
