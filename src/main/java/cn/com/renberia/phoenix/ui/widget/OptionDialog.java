package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.international.platform.InternationalMessages;
import cn.com.renberia.phoenix.international.trade.TradeInternationalUtil;
import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.printing.PrinterData;

import java.util.HashMap;
import java.util.Map;

/**
 * All dialogs share one lazily created instance. Each show method builds a fresh parameter map and
 * sends it as the single argument of command 33; OPTION_TYPE tells the dialog kinds apart.
 */
public class OptionDialog extends Container {

	/**
	 * These are keys of that parameter map. A key a show method does not put is absent from the
	 * map, while text and combo input put BUTTON_VALUES as an explicit null.
	 */
	public final static String OPTION_TYPE = "OptionType";// 窗口类型
	public final static String TITLE = "title";// 窗口标题
	public final static String MESSAGE = "message";// 窗口提示信息
	public final static String BUTTON_TEXTS = "buttonTexts";// 按钮文本
	public final static String BUTTON_VALUES = "buttonValues";// 按钮值
	public final static String DEFAULT_BUTTON = "defaultButton";// 默认按钮索引
	public final static String PARENT_CONTAINER = "parentContainer";// 父容器
	public final static String INITIAL_VALUE = "initialValue";// 初始值
	public final static String BLOCK = "block";// 是否模态
	// 下拉列表
	public final static String ITEMS = "items";// 用当前风格分割符缓存列表项
	public final static String SEPARATOR = "separator";// 分割符
	public final static String INITIAL_SELECTION_INDEX = "initialSelectionIndex";// 初始选择项
	// 保存文件对话框
	public final static String FILE_NAME = "fileName";// 文件名称
	public final static String EXTENDSION_FILTER = "extensionFilter";// 扩展名过滤器

	/**
	 * Each constant holds the button text shown and the value reported for that button when the
	 * value arrays are built from it: YES 1, NO 2, AFFIRM 3, CANCEL 4.
	 */
	public enum DefaultButtonType {
		YES(InternationalMessages.Yes, 1), NO(
				InternationalMessages.No, 2), AFFIRM(
				InternationalMessages.Confirm, 3), CANCEL(
				InternationalMessages.Cancel,
				4);

		private final String text;
		private final Object value;

		DefaultButtonType(String text, Object value) {
			this.text = text;
			this.value = value;
		}

		public String text() {
			return text;
		}

		public Object value() {
			return value;
		}
	}

	public enum OptionType {
		ERROR, WARNING, INFORMATION, QUESTION, TEXT_INPUT, COMBO_BOX_INPUT, SAVE_DIALOG, OPEN_DIALOG, PRINT_DIALOG
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.OPTION_DIALOG;
	}

	/**
	 * 窗口构造函数
	 * 
	 * @param context
	 */
	OptionDialog(UIContext context) {
		super(context, null);
	}

	OptionDialog(Control container) {
		super(container, null);
	}

	@Override
	public UIContext getUIContext() {
		return this.uiContext;
	}

	/** 窗口实例 */
	private static OptionDialog instance;

	static OptionDialog getInstance() {

		// This is not synchronized, and a new instance is created when the current UIContext
		// differs from the one the kept instance uses.
		if (instance == null
				|| instance.getUIContext() != UIContext.getCurrentUIContext()) {

			UIContext context = UIContext.getCurrentUIContext();
			instance = new OptionDialog(context);

		}
		return instance;
	}

	static OptionDialog getInstance(Control parentContainer) {
		// The parent only matters on first creation. Once an instance exists it is returned as is
		// and the argument is ignored.
		if (instance == null) {
			instance = new OptionDialog(parentContainer);
		}
		return instance;
	}

	/**
	 * 显示选项对话框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 * @param optionType
	 *            选项类型
	 * @param buttonTexts
	 *            按钮文本
	 * @param buttonValues
	 *            按钮值
	 * @param defaultButton
	 *            默认按钮索引
	 * @return 按钮值
	 */
	public static Object showMessageOptionDialog(String title, String message,
			OptionDialog.OptionType optionType, String[] buttonTexts,
			Object[] buttonValues, int defaultButton) {
		return showMessageOptionDialog(null, title, message, optionType,
				buttonTexts, buttonValues, defaultButton);
	}

	/**
	 * 显示选项对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 * @param optionType
	 *            选项类型
	 * @param buttonTexts
	 *            按钮文本
	 * @param buttonValues
	 *            按钮值
	 * @param defaultButton
	 *            默认按钮索引
	 * @return 按钮值
	 */
	public static Object showMessageOptionDialog(Control parentContainer,
			String title, String message, OptionDialog.OptionType optionType,
			String[] buttonTexts, Object[] buttonValues, int defaultButton) {
		return showMessageOptionDialog(parentContainer, title, message,
				optionType, buttonTexts, buttonValues, defaultButton, true);
	}

	public static Object showMessageOptionDialog(Control parentContainer,
			String title, String message, OptionDialog.OptionType optionType,
			String[] buttonTexts, Object[] buttonValues, int defaultButton,
			boolean block) {
		// This always uses the no-argument getInstance, so parentContainer reaches the dialog only
		// through the PARENT_CONTAINER entry.
		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();
		// 国际化
		title = TradeInternationalUtil.getProperties(title);
		message = TradeInternationalUtil.getProperties(message);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE, optionType);
		params.put(OptionDialog.TITLE, title);
		params.put(OptionDialog.MESSAGE, message);
		params.put(OptionDialog.BUTTON_TEXTS, buttonTexts);
		params.put(OptionDialog.BUTTON_VALUES, buttonValues);
		params.put(OptionDialog.DEFAULT_BUTTON, defaultButton);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);
		params.put(OptionDialog.BLOCK, block);
		return context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
	}

	/**
	 * 消息对话框
	 * 
	 * @param title
	 * @param message
	 * @param optionType
	 */
	public static void showMessageDialog(String title, String message,
			OptionType optionType) {
		// This goes through the blocking path with a single AFFIRM button at index 0.
		showMessageOptionDialog(title, message, optionType, new String[] {
				DefaultButtonType.AFFIRM.text(), }, new Object[] {
				DefaultButtonType.AFFIRM.value() }, 0);

	}

	/**
	 * 消息对话框
	 * 
	 * @param parentContainer
	 *            父控件
	 * @param title
	 * @param message
	 * @param optionType
	 */
	public static void showMessageDialog(Control parentContainer, String title,
			String message, OptionType optionType) {
		showMessageDialog(parentContainer, title, message, optionType, true);
	}

	/**
	 * 消息对话框
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @param optionType
	 * @param block
	 * @return
	 */
	public static Object showMessageDialog(Control parentContainer,
			String title, String message, OptionType optionType, boolean block) {
		// A blocking message gets one AFFIRM button. A non-blocking one gets no buttons and
		// default index -1.
		if (block) {
			return showMessageOptionDialog(parentContainer, title, message,
					optionType, new String[] { DefaultButtonType.AFFIRM.text(), },
					new Object[] { DefaultButtonType.AFFIRM.value() }, 0, block);
		} else {
			return showMessageOptionDialog(parentContainer, title, message,
					optionType, new String[] {}, new Object[] {}, -1, block);
		}
	}

	/**
	 * 确认对话框
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @return
	 */
	public static int showConfirmDialog(Control parentContainer, String title,
			String message) {
		// Default index 1 selects NO. The result is unboxed to int, so a null from the command
		// throws NullPointerException; otherwise YES gives 1 and NO gives 2.
		return (Integer) showMessageOptionDialog(parentContainer, title,
				message, OptionType.QUESTION, new String[] {
						DefaultButtonType.YES.text(), DefaultButtonType.NO.text() },
				new Object[] { DefaultButtonType.YES.value(),
						DefaultButtonType.NO.value() }, 1);
	}

	/**
	 * 确认对话框
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @param defaultButton
	 * @return
	 */
	public static int showConfirmDialog(Control parentContainer, String title,
			String message, int defaultButton) {
		// The buttons are the same as above, but the caller picks the default: 0 for YES, 1 for
		// NO.
		return (Integer) showMessageOptionDialog(parentContainer, title,
				message, OptionType.QUESTION, new String[] {
						DefaultButtonType.YES.text(), DefaultButtonType.NO.text() },
				new Object[] { DefaultButtonType.YES.value(),
						DefaultButtonType.NO.value() }, defaultButton);
	}

	/**
	 * 确认对话框
	 * 
	 * @param parentContainer
	 * @param title
	 * @param message
	 * @param buts
	 * @param defaultButton
	 * @return
	 */
	public static int showConfirmDialog(Control parentContainer, String title,
			String message, String[] buts, int defaultButton) {
		return (Integer) showMessageOptionDialog(parentContainer, title,
				message, OptionType.QUESTION, buts, buts, defaultButton);
	}

	/**
	 * 显示文本输入对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param buttonTexts
	 *            按钮文本
	 * @param defaultButton
	 *            默认按钮索引
	 * @param initialValue
	 *            初始值
	 * @return 输入的文本或者按钮的索引
	 */
	public static Object showTextInputDialog(Control parentContainer,
			String title, String message, String[] buttonTexts,
			int defaultButton, Object initialValue) {

		// No BLOCK entry is sent, unlike the message dialogs.
		OptionDialog instance = getInstance();

		UIContext context = instance.getUIContext();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE, OptionDialog.OptionType.TEXT_INPUT);
		params.put(OptionDialog.TITLE, title);
		params.put(OptionDialog.MESSAGE, message);
		params.put(OptionDialog.BUTTON_TEXTS, buttonTexts);
		params.put(OptionDialog.BUTTON_VALUES, null);
		params.put(OptionDialog.DEFAULT_BUTTON, defaultButton);
		params.put(OptionDialog.INITIAL_VALUE, initialValue);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);
		return context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
	}

	/**
	 * 显示文本输入对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param initialValue
	 *            初始值
	 * @return 输入文本或者null
	 */
	public static Object showTextInputDialog(Control parentContainer,
			String title, String message, Object initialValue

	) {

		// Default index 1 is CANCEL.
		return showTextInputDialog(parentContainer, title, message,
				new String[] { DefaultButtonType.AFFIRM.text(),
						DefaultButtonType.CANCEL.text() }, 1, initialValue);
	}

	/**
	 * 显示下拉列表对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param items
	 *            列表项
	 * @param separator
	 *            分割符
	 * @param initialSelectionPrefix
	 *            初始选择前缀
	 * @param buttonTexts
	 *            按钮文本
	 * @param defaultButton
	 *            默认按钮索引
	 * @return 选择的值
	 */
	public static String showComboBoxInputDialog(Control parentContainer,
			String title, String message, String[] items, String separator,
			String initialSelectionPrefix, String[] buttonTexts,
			int defaultButton) {

		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();
		// The first item starting with the prefix is preselected.
		// With no match, index 0 is used. items and initialSelectionPrefix must be non-null or the
		// loop throws NullPointerException.
		int initialSelectionIndex = 0;
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (item.startsWith(initialSelectionPrefix)) {
				initialSelectionIndex = i;
				break;
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE,
				OptionDialog.OptionType.COMBO_BOX_INPUT);
		params.put(OptionDialog.TITLE, title);
		params.put(OptionDialog.MESSAGE, message);
		params.put(OptionDialog.BUTTON_TEXTS, buttonTexts);
		params.put(OptionDialog.BUTTON_VALUES, null);
		params.put(OptionDialog.DEFAULT_BUTTON, defaultButton);
		params.put(OptionDialog.ITEMS, items);
		params.put(OptionDialog.SEPARATOR, separator);
		params.put(OptionDialog.INITIAL_SELECTION_INDEX, initialSelectionIndex);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);

		String res = (String) context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
		// The result is cut at the first separator, so "Text1-Value1" with "-" yields "Text1". A
		// result without the separator is returned whole, and null stays null.
		if (res == null) {
			return null;
		} else {
			if (res.indexOf(separator) != -1) {
				return res.substring(0, res.indexOf(separator));
			}
		}
		return res;
	}

	/**
	 * 显示下拉列表对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param items
	 *            列表项
	 * @param initialSelectionPrefix
	 *            初始选择前缀
	 * @param buttonTexts
	 *            按钮文本
	 * @param defaultButton
	 *            默认按钮索引
	 * @return 选择的值
	 */
	public static String showComboBoxInputDialog(Control parentContainer,
			String title, String message, String[] items,
			String initialSelectionPrefix, String[] buttonTexts,
			int defaultButton

	) {

		// "-" matches RadioGroup.DEFAULT_SEPARATOR, so items built for a radio group fit here too.
		return showComboBoxInputDialog(parentContainer, title, message,
				items, "-", initialSelectionPrefix, buttonTexts, defaultButton);
	}

	/**
	 * 显示保存文件对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param filename
	 *            文件名称
	 * @param extensionFilter
	 *            文件名过滤
	 * @return 文件路径
	 */
	public static String showSaveFileDialog(String filename,
			Control parentContainer, String... extensionFilter) {
		// Only this overload sends FILE_NAME; the other save overload leaves that key out. With no
		// filter arguments, the varargs array is empty rather than null.
		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE, OptionDialog.OptionType.SAVE_DIALOG);
		params.put(OptionDialog.FILE_NAME, filename);
		params.put(OptionDialog.EXTENDSION_FILTER, extensionFilter);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);

		return (String) context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
	}

	/**
	 * 显示保存文件对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param extensionFilter
	 *            文件名过滤
	 * @return 文件路径
	 */
	public static String showSaveFileDialog(Control parentContainer,
			String... extensionFilter

	) {
		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE, OptionDialog.OptionType.SAVE_DIALOG);
		params.put(OptionDialog.EXTENDSION_FILTER, extensionFilter);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);
		return (String) context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
	}

	/**
	 * 显示读取文件对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @param extensionFilter
	 *            文件名过滤
	 * @return 文件路径
	 */
	public static String showOpenFileDialog(Control parentContainer,
			String... extensionFilter) {
		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE, OptionDialog.OptionType.OPEN_DIALOG);
		params.put(OptionDialog.EXTENDSION_FILTER, extensionFilter);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);

		return (String) context.command(instance, PHE.ACTIONS.SHOW,
				new Object[] { params });
	}

	/**
	 * 显示打印对话框
	 * 
	 * @param parentContainer
	 *            父容器
	 * @return 打印属性
	 */
	public static PrinterData showPrintDialog(Control parentContainer) {
		OptionDialog instance = getInstance();
		UIContext context = instance.getUIContext();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(OptionDialog.OPTION_TYPE,
				OptionDialog.OptionType.PRINT_DIALOG);
		params.put(OptionDialog.PARENT_CONTAINER, parentContainer);

		return (PrinterData) context.command(instance,
				PHE.ACTIONS.SHOW, new Object[] { params });
	}

	/**
	 * This uses the current UIContext, not the one kept by the instance, and sends the id with
	 * command 76.
	 */
	public static void closeDialog(int id) {
		OptionDialog instance = getInstance();

		UIContext.getCurrentUIContext().command(instance,
				PHE.ACTIONS.CLOSE, new Object[] { id });
	}

	/**
	 * The value is stored on the shared instance, so the limit applies to every later dialog until
	 * it is changed.
	 */
	public static void setMaxLength(int length) {
		OptionDialog instance = getInstance();
		instance.setData("maxLength", length);
	}

	public static int getMaxLength() {
		OptionDialog instance = getInstance();
		// This is unboxed, so if no value is stored the null throws NullPointerException.
		return (Integer) instance.getData("maxLength");
	}

}
