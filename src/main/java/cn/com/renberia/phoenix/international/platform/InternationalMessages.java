/*
 * Binds the public static String fields below to a properties file chosen by language, using
 * Eclipse NLS. At class load the language preference is read, a missing file falls back to zh_CN,
 * and NLS fills each field whose name matches a key.
 */
package cn.com.renberia.phoenix.international.platform;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * 平台界面文字的国际化 <br>
 * 语言取自首选项 cn.com.renberia.phoenix.international/language(由语言设置页保存)，默认zh_CN；
 * 文字在同包的 messages_语言.properties 中
 */
public class InternationalMessages extends NLS {

	private static final String BUNDLE_NAME = "cn.com.renberia.phoenix.international.platform.messages";

	public static String Yes;
	public static String No;
	public static String Confirm;
	public static String Cancel;

	public static String Panel_Communication;
	public static String Panel_SeviceList;
	public static String Label_ClientStrategy;
	public static String Toggle_Hotkey;
	public static String Order_Conn;
	public static String Random_Conn;
	public static String Conn_Setting;
	public static String Interface;
	public static String Elegant;
	public static String Enthusiasm;
	public static String Zhiyuan;
	public static String Theme_Selection;
	public static String Server_Ip;
	public static String Server_Port;
	public static String Agreement;
	public static String Font_Color;
	public static String Auxiliary_PortOne;
	public static String Auxiliary_PortTwo;
	public static String Auxiliary_PortThree;
	public static String Auxiliary_PortFour;
	public static String Peripheral;
	public static String Open_PeripheralSet;
	public static String Multi_language;
	public static String Select_Language;
	public static String Language_CN;
	public static String Language_US;
	public static String Language_HK;
	public static String Button_Submit;
	public static String Button_Application;
	public static String Button_Cancel;

	static {
		// Runs once at class initialization, so a language changed later takes effect only when
		// load is called again.
		load(getLanguage());
	}

	/** 当前语言，首选项服务不可用时为zh_CN */
	public static String getLanguage() {
		try {
			// The null scope list uses the service's default lookup order, and zh_CN is also
			// returned when the key is unset.
			return Platform.getPreferencesService().getString("cn.com.renberia.phoenix.international", "language",
					"zh_CN", null);
		} catch (Exception e) {
			return "zh_CN";
		}
	}

	/** 按语言装入文字，没有该语言的文件时用zh_CN */
	static void load(String language) {
		// The name is resolved relative to this class's package, so a language such as en_US needs
		// messages_en_US.properties beside this class.
		if (InternationalMessages.class.getResource("messages_" + language + ".properties") == null) {
			language = "zh_CN";
		}
		initializeMessages(BUNDLE_NAME + "_" + language, InternationalMessages.class);
	}
}
