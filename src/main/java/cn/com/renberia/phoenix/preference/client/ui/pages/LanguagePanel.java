/*
 * Shows a scrolled panel with a label and a read-only combo box of three locale choices,
 * preselected from the stored language preference. createContent builds the widgets and then calls
 * initialize, so the other methods need it to have run first. performOk writes the chosen value to
 * the preference node from getScopeContext and flushes it. performDefaults only moves the
 * selection, so nothing is saved until OK.
 */
package cn.com.renberia.phoenix.preference.client.ui.pages;

import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.layout.GridLayout;
import cn.com.renberia.phoenix.ui.layout.GridLayoutData;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.Panel;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Page for the UI language, stored as "language" under "cn.com.renberia.phoenix.international".
 */
public class LanguagePanel extends AbstractPropertyPage {

	private Panel container;

	private ComboBox comboBox;

	@Override
	public Composite createContent(Composite parent) {
		container = new Panel(parent);
		container.setScrolled(true);
		GridLayout gridLayout = new GridLayout(1);
		container.setLayout(gridLayout);
		Composite composite = new Composite(container);
		gridLayout.addControl(composite, new GridLayoutData(PHE.LAYOUT.FILL, PHE.LAYOUT.TOP, false, false, 1, 1));
		GridLayout comGridLayout = new GridLayout(2);
		comGridLayout.horizontalSpacing = 5;
		composite.setLayout(comGridLayout);
		Label themeLabel = new Label(composite);
		themeLabel.setText("多语言");
		comGridLayout.addControl(themeLabel, new GridLayoutData(PHE.LAYOUT.LEFT, PHE.LAYOUT.TOP, false, false, 1, 1));
		comboBox = new ComboBox(composite);
		// Not writable, so only the three listed values can be chosen and saved.
		comboBox.setWritable(false);
		initialize();
		return container;
	}

	@Override
	protected void initialize() {
		// The last argument of each item is the locale string held in the preference, matching the
		// "zh_CN" fallback used below and in performDefaults.
		comboBox.addItem("0", InternationalMessages.Language_CN, "zh_CN");
		comboBox.addItem("1", InternationalMessages.Language_US, "en_US");
		comboBox.addItem("2", InternationalMessages.Language_HK, "zh_HK");
		// A null context array uses the preferences service's default scope lookup; when no scope
		// holds the key, "zh_CN" is returned.
		String value = Platform.getPreferencesService().getString("cn.com.renberia.phoenix.international",
				"language", "zh_CN", null);
		comboBox.setSelectedValue(value);
	}

	@Override
	public Composite getContent() {
		return container;
	}

	@Override
	public boolean performOk() {
		IScopeContext scopeContext = getScopeContext();
		IEclipsePreferences mlClientPreference = scopeContext.getNode("cn.com.renberia.phoenix.international");

		mlClientPreference.put("language", String.valueOf(comboBox.getSelectedValue()));
		try {
			// If the flush fails, the stack trace is printed and false is returned, though the
			// value has already been put into the node.
			mlClientPreference.flush();
		} catch (BackingStoreException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean performCancel() {
		return true;
	}

	@Override
	public void performDefaults() {
		comboBox.setSelectedValue("zh_CN");
	}
}
