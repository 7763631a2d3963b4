/*
 * Exposes SWT's OLE control site under this name, passing parent, style, program id and an
 * optional file straight to the superclass.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import java.io.File;

import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.widgets.Composite;

public class OLESite extends OleControlSite {

	public OLESite(Composite parent, int style, String progId) {
		super(parent, style, progId);
	}
	
	public OLESite(Composite parent, int style, String progId, File file) {
		super(parent, style, progId, file);
	}
}
