/*
 * Passes the given arguments, each cast to String, as Variants to the control's PreScan call,
 * disposing every Variant afterwards even if the call fails; SWT errors are printed, not rethrown.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.ole.win32.Variant;

public class PheScanOCX extends AbstractOCXControl {
	public void init(Object... params) {
		try {
			String[] source = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				source[i] = (String) params[i];
			}

			Variant[] variants = createVarients(source);
			try {
				invokeOCX(new String[] { "PreScan" }, variants);
			} finally {
				// 销毁对象
				for (int i = 0; i < variants.length; i++) {
					variants[i].dispose();
				}
			}
		} catch (SWTError e) {
			System.out.println("Unable to open activeX control"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}
}
