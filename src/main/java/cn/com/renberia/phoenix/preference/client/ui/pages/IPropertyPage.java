/*
 * Contract for a preference page: build its content inside a parent, then handle OK, cancel and
 * restore-defaults actions.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.ui.widget.Composite;

public interface IPropertyPage {
	
	Composite createContent(Composite parent);

	Composite getContent();
	
	boolean performOk();

	boolean performCancel();
	
	void performDefaults();
}
