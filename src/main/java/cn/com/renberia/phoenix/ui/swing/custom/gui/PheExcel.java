/*
 * Drives an ActiveX control through AbstractOCXControl. init casts each argument to String, builds
 * Variants with createVarients and invokes the "PreScan" method, disposing every Variant in a
 * finally block even if the call throws. open invokes dispatch id OPEN_ID with a fixed file path,
 * and init only reports an SWTError.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.ole.win32.Variant;

public class PheExcel extends AbstractOCXControl {
	private static final int OPEN_ID = 1923;

	public void init(Object... params) {
		try {
			String[] source = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				// A non-String argument throws ClassCastException, which the SWTError handler
				// below does not catch.
				source[i] = (String) params[i];
			}
			Variant[] variants = createVarients(source);
			try {
				invokeOCX(new String[] { "PreScan" }, variants);
			} finally {
				for (int i = 0; i < variants.length; i++) {
					variants[i].dispose();
				}
			}
		} catch (SWTError error) {
			System.out.println("Unable to open activeX control");
			error.printStackTrace();
			return;
		}
	}

	public void open() {
		Variant path = new Variant("D:\\11.xlsx");
		try {
			auto.invoke(OPEN_ID, new Variant[] { path });
		} finally {
			path.dispose();
		}
	}
}
