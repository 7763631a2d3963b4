/*
 * Treats the text as the name of a public static field of InternationalMessages, such as
 * "Confirm", and returns that field's current-language string. A null text, an unknown name or a
 * non-String field gives back the input unchanged.
 */
package cn.com.renberia.phoenix.international.trade;

import cn.com.renberia.phoenix.international.platform.InternationalMessages;

import java.lang.reflect.Field;

/**
 * 交易界面文字的国际化：以文字为键在平台文字中查找当前语言的文字，找不到时原样返回
 */
public class TradeInternationalUtil {

	public static String getProperties(String text) {
		if (text == null) {
			return text;
		}
		try {
			Field field = InternationalMessages.class.getField(text);
			Object value = field.get(null);
			return value instanceof String ? (String) value : text;
		} catch (Exception e) {
			return text;
		}
	}
}
