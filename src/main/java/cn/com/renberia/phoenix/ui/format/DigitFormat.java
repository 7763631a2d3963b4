/*
 * Accepts only text made entirely of the digits 0-9, while verify and unFormat differ on empty
 * input. verify returns false for null and for "", but unFormat returns null and "" unchanged.
 * format runs the same check on the event's new value. Valid text always comes back unaltered:
 * "123" passes, and "12a" throws IllegalFormatException.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.util.regex.Pattern;

/**
 * <code>{@link IFormat}</code>的数字格式化实现类，只允许输入0-9
 */
public class DigitFormat implements IFormat<ITexted> {

	/**
	 * The plus needs at least one digit, so "" fails here; signs, spaces and points also fail,
	 * e.g. "-1" or "1.5".
	 */
	private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

	public DigitFormat() {

	}

	@Override
	public String getName() {
		return "digit";
	}

	@Override
	public boolean verify(ITexted source, String inputValue) {
		if(inputValue == null) {
			return false;
		}
		return DIGITS.matcher(inputValue).matches();
	}

	@Override
	public String format(FormatEvent formatEvent) throws IllegalFormatException {
		// Formatting never changes a value; it only rejects non-digit input by throwing.
		return unFormat(formatEvent.newValue);
	}

	@Override
	public String unFormat(String text) throws IllegalFormatException {
		// 空值原样返回，其余必须全部为数字
		if(text == null || text.length() == 0) {
			return text;
		}
		if(!DIGITS.matcher(text).matches()) {
			throw new IllegalFormatException("格式化错误，只允许输入数字:" + text);
		}
		return text;
	}

}
