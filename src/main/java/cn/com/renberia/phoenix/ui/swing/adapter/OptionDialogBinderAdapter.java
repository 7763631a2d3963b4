/*
 * Turns model-side dialog requests into Swing option panes, native file dialogs and an SWT print
 * dialog, and returns the user's answer. create gives each dialog control an empty JComponent as
 * its native object, and all the work happens in command. A SHOW call reads a parameter map
 * through getDialogParams, picks the dialog kind from its OptionType and stores the answer in a
 * one-element array that a Runnable passed to the UI context's syncExecute fills in. A CLOSE call
 * disposes a dialog looked up by integer id in MessageDialogManager.
 */
package cn.com.renberia.phoenix.ui.swing.adapter;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JFileDialog;

import cn.com.renberia.phoenix.ui.binder.IBinderContext;
import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheOptionPane;
import cn.com.renberia.phoenix.ui.swing.util.MessageDialogManager;
import cn.com.renberia.phoenix.ui.swing.util.PheUIUtil;
import cn.com.renberia.phoenix.ui.swing.util.SWTWidgetManager;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.OptionDialog;
import cn.com.renberia.phoenix.ui.widget.UIContext;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class OptionDialogBinderAdapter extends ControlBinderAdapter {

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.com.renberia.phoenix.ui.binder.IBinderAdapter#create(cn.com.renberia
	 * .phoenix.ui.core.MObject, cn.com.renberia.phoenix.ui.core.MObject,
	 * java.lang.Object[], cn.com.renberia.phoenix.ui.binder.IBinderContext)
	 */
	@Override
	public Object create(MObject container, MObject mControl, Object[] args,
			IBinderContext context) {
		// The returned component is an empty placeholder; each SHOW command builds its dialog
		// afresh from the parameter map instead of using this object.
		return new JComponent() {

			private static final long serialVersionUID = -8207350191266395L;
		};
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * cn.com.renberia.phoenix.ui.binder.IBinderAdapter#command(cn.com.renberia
	 * .phoenix.ui.core.MObject, java.lang.Object, java.lang.Object[],
	 * cn.com.renberia.phoenix.ui.binder.IBinderContext)
	 */
	@Override
	public Object command(MObject mControl, Object command, final Object[] args,
			IBinderContext context) {
		// A one-element array lets the anonymous Runnable, which cannot assign to a local of
		// command, pass its answer out; it stays null for CLOSE, for an unrecognised OptionType
		// and for a cancelled file or print dialog.
		final Object[] result = new Object[1];

		UIContext.getCurrentUIContext().syncExecute(new Runnable() {

			@SuppressWarnings("unchecked")
			public void run() {
				if (command.equals(PHE.ACTIONS.SHOW)) {
					// For SHOW, args[0] must be the parameter map; missing keys and keys mapped to
					// null take the defaults given here, so defaultButton is 0 and block is true
					// unless set.
					Map<String, Object> params = (Map<String, Object>) args[0];
					OptionDialog.OptionType optionType = (OptionDialog.OptionType) getDialogParams(
							params, "OptionType", null);
					String title = (String) getDialogParams(params, "title",
							null);
					String message = (String) getDialogParams(params, "message",
							null);
					Object[] buttonTexts = (Object[]) getDialogParams(params,
							"buttonTexts", null);
					int defaultButton = (Integer) getDialogParams(params,
							"defaultButton", 0);
					Boolean block = (Boolean) getDialogParams(params, "block",
							true);
					// 设置默认的parentComponent

					Component defaultParentComponent = PheUIUtil.getDeskTop();
					Control mParentContainer = (Control) getDialogParams(
							params, "parentContainer", null);
					Component parentContainer = null;
					// Without a parentContainer entry, the dialog control itself acts as the model
					// parent and the desktop from PheUIUtil as the Swing parent; otherwise the
					// Swing parent is that control's native object.
					if (mParentContainer == null) {
						mParentContainer = (Control) mControl;
						parentContainer = defaultParentComponent;
					} else {
						parentContainer = (Component) mParentContainer
								.mNativeObject();
					}
					// The ERROR, WARNING and QUESTION branches index buttonTexts with
					// defaultButton directly, so they need an array holding that index; with
					// {"Yes","No"} and defaultButton 1, "No" is the default.
					if (OptionDialog.OptionType.ERROR.equals(optionType)) {
						result[0] = PheOptionPane.showOptionDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE, null, buttonTexts,
								buttonTexts[defaultButton], block);
					} else if (OptionDialog.OptionType.WARNING.equals(optionType)) {
						result[0] = PheOptionPane.showOptionDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null,
								buttonTexts, buttonTexts[defaultButton], block);
					} else if (OptionDialog.OptionType.INFORMATION.equals(optionType)) {
						// Only the INFORMATION branch accepts an empty buttonTexts array, passing
						// a null default button in that case.
						Object defaultBtn = null;
						if (buttonTexts.length > 0) {
							defaultBtn = buttonTexts[defaultButton];
						}
						result[0] = PheOptionPane.showOptionDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE, null,
								buttonTexts, defaultBtn, block);
					} else if (OptionDialog.OptionType.QUESTION.equals(optionType)) {
						result[0] = PheOptionPane.showOptionDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null,
								buttonTexts, buttonTexts[defaultButton], block);
					} else if (OptionDialog.OptionType.TEXT_INPUT.equals(optionType)) {
						Object initialSelectionValue = getDialogParams(params,
								"initialValue", null);
						// The OK and Cancel labels come from buttonTexts[0] and [1], so two
						// entries are needed; they go into the application-wide UIManager defaults
						// and stay in effect for later option panes until overwritten.
						UIManager.getDefaults().put("OptionPane.okButtonText",
								buttonTexts[0]);
						UIManager.getDefaults().put(
								"OptionPane.cancelButtonText", buttonTexts[1]);
						result[0] = PheOptionPane.showInputDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.WARNING_MESSAGE, null,
								null, initialSelectionValue);
					} else if (OptionDialog.OptionType.COMBO_BOX_INPUT.equals(optionType)) {
						String[] items = (String[]) getDialogParams(params,
								"items", null);
						// items[initialSelectionIndex] is the preselected choice, so the index
						// must be in range; with items {"A","B","C"} and no index given, "A" is
						// preselected.
						int initialSelectionIndex = (Integer) getDialogParams(
								params, "initialSelectionIndex", 0);
						UIManager.getDefaults().put("OptionPane.okButtonText",
								buttonTexts[0]);
						UIManager.getDefaults().put(
								"OptionPane.cancelButtonText", buttonTexts[1]);
						result[0] = PheOptionPane.showInputDialog(
								mParentContainer, parentContainer, message,
								title, JOptionPane.WARNING_MESSAGE, null,
								items, items[initialSelectionIndex]);

					} else if (OptionDialog.OptionType.SAVE_DIALOG.equals(optionType)) {
						NativeInterface.open();
						JFileDialog fileDialog = new JFileDialog();
						String[] extensionFilter = (String[]) getDialogParams(
								params, "extensionFilter", null);
						String filename = (String) getDialogParams(params,
								"fileName", null);
						fileDialog
								.setDialogType(JFileDialog.DialogType.SAVE_DIALOG_TYPE);
						if (extensionFilter != null) {
							// A catch-all "*.*" entry is put in front of the caller's filters and
							// index 1 is selected, so the caller's first filter is active:
							// {"*.txt"} becomes {"*.*","*.txt"} with names {"All
							// Files","Multimedia file (*.txt)"}.
							String[] extensionFilters = new String[extensionFilter.length + 1];
							String[] extensionFilterNames = new String[extensionFilter.length + 1];
							extensionFilters[0] = "*.*";
							extensionFilterNames[0] = "All Files";
							for (int i = 1; i < extensionFilters.length; i++) {
								extensionFilters[i] = extensionFilter[i - 1];
								extensionFilterNames[i] = "Multimedia file ("
										+ extensionFilter[i - 1] + ")";
							}
							fileDialog.setExtensionFilters(extensionFilters,
									extensionFilterNames, 1);
						}
						if (filename != null) {
							fileDialog.setSelectedFileName(filename);
						}
						fileDialog.setConfirmedOverwrite(true);
						fileDialog.show(defaultParentComponent);
						String selectFileName = fileDialog
								.getSelectedFileName();
						if (selectFileName == null) {
							result[0] = null;
						} else {
							// A null file name means no file was chosen and gives null. Otherwise
							// the directory and name are joined with the file separator.
							result[0] = fileDialog.getParentDirectory() + java.io.File.separator
									+ selectFileName;
						}

					} else if (OptionDialog.OptionType.OPEN_DIALOG.equals(optionType)) {
						NativeInterface.open();
						String[] extensionFilter = (String[]) getDialogParams(
								params, "extensionFilter", null);
						JFileDialog fileDialog = new JFileDialog();
						// Same filter layout as the save branch, but the open dialog sets no
						// initial file name and no overwrite confirmation.
						if (extensionFilter != null) {
							String[] extensionFilters = new String[extensionFilter.length + 1];
							String[] extensionFilterNames = new String[extensionFilter.length + 1];
							extensionFilters[0] = "*.*";
							extensionFilterNames[0] = "All Files";
							for (int i = 1; i < extensionFilters.length; i++) {
								extensionFilters[i] = extensionFilter[i - 1];
								extensionFilterNames[i] = "Multimedia file ("
										+ extensionFilter[i - 1] + ")";
							}
							fileDialog.setExtensionFilters(extensionFilters,
									extensionFilterNames, 1);
						}

						fileDialog.show(defaultParentComponent);
						String selectFileName = fileDialog
								.getSelectedFileName();
						if (selectFileName == null) {
							result[0] = null;
						} else {
							result[0] = fileDialog.getParentDirectory() + java.io.File.separator
									+ selectFileName;
						}

					} else if (OptionDialog.OptionType.PRINT_DIALOG.equals(optionType)) {

						// The print dialog is an SWT one, so a temporary Shell on the current
						// thread's Display serves as its parent after SWTWidgetManager has set up
						// DJ Native Swing.
						SWTWidgetManager swtWidgetManager = SWTWidgetManager
								.getInstance();
						swtWidgetManager.openDJNativeSwing();
						Display display = Display.getCurrent();
						Shell shell = new Shell(display);
						Rectangle rec = UIContext.getCurrentUIContext()
								.getClientArea();
						try {
							Point size = shell.getSize();
							// The shell is centred on the client area: with rec.x 0, width 1000
							// and shell width 200, x = (0 + 0 + 1000) / 2 - 200 / 2 = 400; y is
							// worked out the same way from the heights.
							int x = (rec.x + rec.x + rec.width) / 2 - size.x
									/ 2;
							int y = (rec.y + rec.y + rec.height) / 2 - size.y
									/ 2;
							shell.setLocation(x, y);
							PrintDialog printDialog = new PrintDialog(shell);
							PrinterData swtPd = printDialog
									.open();
							// A null PrinterData means the user cancelled; otherwise driver, name,
							// print-to-file flag and file name are copied into the framework's own
							// PrinterData, so the result carries no SWT type.
							if (swtPd != null) {
								cn.com.renberia.phoenix.ui.printing.PrinterData pd = new cn.com.renberia.phoenix.ui.printing.PrinterData();
								pd.driver = swtPd.driver;
								pd.name = swtPd.name;
								pd.printToFile = swtPd.printToFile;
								pd.fileName = swtPd.fileName;
								result[0] = pd;
							}
						} finally {
							// Disposing in finally releases the shell whether the dialog returns,
							// is cancelled or throws.
							shell.dispose();
						}
					}
				} else if (command.equals(PHE.ACTIONS.CLOSE)) {
					// For CLOSE, args[0] must be the Integer id under which MessageDialogManager
					// holds the dialog.
					int id = (Integer) args[0];
					MessageDialogManager.getInstance().getDialog(id).dispose();
				}
			}
		});
		return result[0];
	}

	/**
	 * Returns defaultValue when the key is absent or maps to null, so an explicit null in the map
	 * acts like a missing entry.
	 */
	public static Object getDialogParams(Map<String, Object> properties,
			String key, Object defaultValue) {
		Object value = properties.get(key);
		if (value == null) {
			return defaultValue;
		}
		return value;
	}

}
