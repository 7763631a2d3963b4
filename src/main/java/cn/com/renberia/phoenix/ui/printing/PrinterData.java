/*
 * Options a Printer passes to its UI context at creation; a null context makes Printer use the
 * current one.
 */
package cn.com.renberia.phoenix.ui.printing;

import cn.com.renberia.phoenix.ui.widget.UIContext;

public class PrinterData {
	public UIContext context;
	public String name;
	public String driver;
	public boolean printToFile = false;
	public String fileName;
}
