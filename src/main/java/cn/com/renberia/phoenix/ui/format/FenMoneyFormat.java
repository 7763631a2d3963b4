/*
 * Formats money text against a pattern in which each 'd' takes one digit and other characters,
 * such as ',' and '.', are literal. For SET_TEXT and ON_BLUR, format pads or cuts the decimals.
 * For KEY_TYPE, it rebuilds the text after a delete, backspace or typed character, passes it to
 * doFormat and moves the ITexted caret. unFormat removes the separators again. A pattern must be
 * given to the constructor before format, doFormat or unFormat run.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.core.PHE;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.widget.ITexted;

/**
 * 分位金额格式化类
 * 
 */
public class FenMoneyFormat implements IFormat<ITexted> {

	/**
	 * verify passes input only when every character is in this set; ',' is absent, so "1,000"
	 * fails.
	 */
	protected static char[] LEGALITY_INPUT_CHAES = { '-', '+', '0', '1', '2',
			'3', '4', '5', '6', '7', '8', '9', '.' };

	protected static char NUMBER_MARK = 'd';

	protected String ZERO = "0";

	protected static char[] LEGALITY_SEPARATIONS = { ',' };

	protected String format;

	public FenMoneyFormat() {

	}

	public FenMoneyFormat(String format) {
		this.format = format;
	}

	@Override
	public String getName() {
		return "fenMoney";
	}

	public String getFormat() {
		return this.format;
	}

	protected boolean isLegalitySeparation(char c) {
		for (int i = 0; i < LEGALITY_SEPARATIONS.length; i++) {
			if (c == LEGALITY_SEPARATIONS[i]) {
				return true;
			}
		}
		return false;
	}

	protected boolean isLegalityInputChar(char c) {
		for (int i = 0; i < LEGALITY_INPUT_CHAES.length; i++) {
			if (c == LEGALITY_INPUT_CHAES[i]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean verify(ITexted source, String inputValue) {
		if (inputValue == null) {
			return false;
		}
		char[] chars = inputValue.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (!isLegalityInputChar(c)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String format(FormatEvent formatEvent) throws IllegalFormatException {
		StringBuilder result = new StringBuilder();
		// formatSource is used only when source is null, and the KEY_TYPE branches need one of
		// them to read the selection and move the caret.
		ITexted source = (ITexted) formatEvent.source;
		if(source == null) {
			source = formatEvent.formatSource;
		}
		String oldValue = formatEvent.oldValue;
		FormatEvent.FormatType formatType = formatEvent.type;
		switch (formatType) {
		case SET_TEXT:
		case ON_BLUR:
			String newValue = formatEvent.newValue;
			if (newValue.length() == 0) {
				return newValue;
			}
			int len = 0;
			int decimalLen = 0;
			// The pattern's digits after '.' give the decimal count, e.g. 2 for "d,ddd.dd", so
			// "12" becomes "12.00".
			int index = format.indexOf(".");
			if (index != -1) {
				decimalLen = format.length() - index - 1;
				index = newValue.indexOf(".");
				StringBuilder sb = new StringBuilder(newValue);
				if(index == -1) {
					sb.append(".");
				}
				else {
					len = newValue.length() - index - 1;
				}
				// 如果小数部分不足，补0
				if (len  < decimalLen) {
					for (int i = len ; i < decimalLen; i++) {
						sb.append("0");
					}
					newValue = sb.toString();
				} 
				else if(len > decimalLen) {
					// Extra decimals are cut, not rounded: "1.234" has len 3, so endIndex is
					// 5-3+2=4, giving "1.23".
					int endIndex = newValue.length() - len + decimalLen;
					newValue = newValue.substring(0, endIndex);
				}
			}
			String s = doFormat(oldValue, newValue);
			result.append(s);
			break;
		case KEY_TYPE:
			if (formatEvent.keyCode == PHE.VK_KEY_CODE.VK_DELETE) {
				int start = source.getSelectionStart();
				int end = source.getSelectionEnd();
				if (start == end && start == oldValue.length()) {
					return oldValue;
				}
				if (start == 0 && end == oldValue.length()) {
					return "";
				}
				String prePart;
				String postPart;
				index = oldValue.indexOf(".");
				String fixNewValue = null;
				// A deletion that starts at the point moves past it, so caret 2 in "12.50" removes
				// the '5'.
				if (start == index) {
					if (end < ++start) {
						end = start;
					}
				}
				if (end > start) {
					prePart = oldValue.substring(0, start);
					postPart = oldValue.substring(end);
					fixNewValue = prePart + postPart;
				} else {
					prePart = oldValue.substring(0, start);
					postPart = oldValue.substring(end + 1);
					fixNewValue = prePart + postPart;
				}
				if (fixNewValue.length() == 0) {
					return fixNewValue;
				}
				s = doFormat(oldValue, fixNewValue);
				result.append(s);
				// The caret keeps its distance from the end: deleting at 0 in "12.50" gives
				// "2.50", distance 4, caret 0; a negative position is not applied.
				int distance = oldValue.length() - Math.max(end, start + 1);
				int fixCaretPosition = s.length() - distance;
				if (fixCaretPosition >= 0){
					source.setCaretPosition(fixCaretPosition);
				}
			} 
			else if (formatEvent.keyCode == PHE.VK_KEY_CODE.VK_BACK_SPACE) {
				int start = source.getSelectionStart();
				int end = source.getSelectionEnd();
				if (start == end && start == 0) {
					return oldValue;
				}
				if (start == 0 && end == oldValue.length()) {
					return "";
				}
				String prePart;
				String postPart;
				int fixStart;
				int fixEnd;
				index = oldValue.indexOf(".");
				String fixNewValue = null;
				fixEnd = end;
				fixStart = start;
				// An end just after the point moves before it, so caret 3 in "12.50" removes the
				// '2', giving "1.50" with the caret at 4-3=1.
				if (end == index + 1) {
					fixEnd = end - 1;
				}
				if (fixEnd > start) {
					prePart = oldValue.substring(0, start);
					postPart = oldValue.substring(fixEnd);
					fixNewValue = prePart + postPart;
				}
				else {
					// A separator before the caret goes together with the character ahead of it:
					// caret 2 in "1,234.00" leaves "234.00".
					fixStart = fixEnd - 1;
					char deleteChar = oldValue.charAt(fixStart);
					if(deleteChar == '-' || (deleteChar >= '0' && deleteChar <= '9')) {
					}
					else {
						--fixStart;
					}
					prePart = oldValue.substring(0, fixStart);
					postPart = oldValue.substring(fixEnd);
					fixNewValue = prePart + postPart;
				}
				// A leading point gets a '0' in front; otherwise leading characters other than '-'
				// and digits are stripped.
				if (fixNewValue.length() > 0 && fixNewValue.charAt(0) == '.') {
					fixNewValue = "0" + fixNewValue;
				} else {
					while (fixNewValue.length() > 0
							&& (fixNewValue.charAt(0) != '-')
							&& (fixNewValue.charAt(0) < '0' || fixNewValue.charAt(0) > '9')) {
						fixNewValue = fixNewValue.substring(1);
					}
				}

				if (fixNewValue.length() == 0) {
					return fixNewValue;
				}
				s = doFormat(oldValue, fixNewValue);
				result.append(s);
				int distance = oldValue.length() - fixEnd;
				int fixCaretPosition = s.length() - distance;
				if (fixCaretPosition != -1) {
					source.setCaretPosition(fixCaretPosition);
				}
			} 
			else {
				int inputLen = formatEvent.inputValue.length();
				String inputValue = formatEvent.inputValue;
				// 小数点的处理
				if (inputValue.equals(".")) {
					// On empty text, '.' gives "0." plus one zero per pattern decimal, with the
					// caret right after the point.
					if (oldValue.length() == 0 && format.indexOf('.') != -1) {
						result.append("0.");
						int decimalDigits = format.length() - format.indexOf(".") - 1;
						for (int i = 0; i < decimalDigits; i++) {
							result.append("0");
						}
						source.setCaretPosition(result.indexOf(".") + 1);
						return result.toString();
					}
					// Otherwise two zeros are appended, so "12" under "d,ddd.dd" becomes "12.00",
					// with the caret at the end.
					String newOldValue = oldValue + "00";
					s = doFormat(oldValue, newOldValue);
					result.append(s);
					source.setCaretPosition(result.length());
					break;
				}
				int start = source.getSelectionStart();
				int end = source.getSelectionEnd();
				char sign = '+';
				if (inputValue.equals("-")) {
					// A typed minus is ignored unless the pattern itself contains '-'.
					if(format.indexOf('-') == -1) {
						result.append(oldValue);
						break;
					}
					if (oldValue.length() == 0) {
						result.append("-");
						break;
					}
					sign = '-';
					inputValue = "";
				}
				String prePart = oldValue.substring(0, start);
				String postPart = oldValue.substring(end);
				String fixNewValue = prePart + inputValue + postPart;
				// A minus toggles the sign; when one is removed, inputLen becomes -1 so the caret
				// still keeps its distance from the end.
				if (sign == '-') {
					// 减号的处理
					if (fixNewValue.length() > 0 && fixNewValue.charAt(0) == '-') {
						fixNewValue = fixNewValue.substring(1);
						inputLen = -1;
					} else {
						fixNewValue = sign + fixNewValue;
					}
				}
				// Typing '3' at the end of "1.20" gives "1.203", which doFormat turns into
				// "12.03"; distance 5-4-1=0 puts the caret at 5.
				int distance = fixNewValue.length() - start - inputLen;
				s = doFormat(oldValue, fixNewValue);
				int fixCaretPosition = s.length() - distance;
				source.setCaretPosition(fixCaretPosition);
				result.append(s);
			}
			break;
		default:
			return oldValue;
		}
		// The early returns above skip this write-back to formatEvent.newValue.
		formatEvent.newValue = result.toString();
		return formatEvent.newValue;
	}

	public String doFormat(String oldValue, String fixNewValue) throws IllegalFormatException {
		char sign = '+';
		if (fixNewValue == null || fixNewValue.length() == 0) {
			return fixNewValue;
		}
		// A leading '-' is kept aside as the sign and re-added at the end.
		if (fixNewValue.charAt(0) == '-') {
			if (fixNewValue.length() == 1) {
				return fixNewValue;
			}
			fixNewValue = fixNewValue.substring(1);
			sign = '-';
		}
		// Leading zeros are dropped unless a point follows: "007" becomes "7", and "00.5" becomes
		// "0.5".
		while (fixNewValue.indexOf(ZERO) == 0
				&& fixNewValue.length() > 1
				&& fixNewValue.indexOf('.') != 1) {
			fixNewValue = fixNewValue.substring(1);
		}
		char[] valueChars = fixNewValue.toCharArray();
		char[] formatChars = format.toCharArray();
		int i = formatChars.length - 1;
		int j = valueChars.length - 1;
		if (j > i) {
			return oldValue;
		}
		StringBuilder sb = new StringBuilder();
		// Walks both strings from the right. A 'd' takes the next digit, skipping other value
		// characters and flipping the sign at each '-'. A matching literal is copied, and any
		// other literal is inserted, which is how separators appear.
		while (i >= 0 && j >= 0) {
			if (formatChars[i] == NUMBER_MARK) {
				if (valueChars[j] == '-') {
					if (sign == '-') {
						sign = '+';
					} else {
						sign = '-';
					}
					j--;
					continue;
				}
				if (valueChars[j] == '+') {
					j--;
					continue;
				}
				if (valueChars[j] >= '0' && valueChars[j] <= '9') {
					sb.insert(0, valueChars[j]);
					i--;
					j--;
				}
				else {
					j--;
				}
			} 
			else if (formatChars[i] == valueChars[j]) {
				sb.insert(0, valueChars[j]);
				j--;
				i--;
			} 
			else {
				sb.insert(0, formatChars[i]);
				i--;
			}
		}
		// Value left over means it does not fit: "12345.00" under "d,ddd.dd" leaves the '1'
		// unplaced, so the old text is returned.
		if(i < 0 && j >= 0) {
			return oldValue;
		}
		// 小数点后补0
		int index = format.indexOf('.');
		// Digits that do not exceed the decimal count are zero-padded and prefixed with "0.", so
		// "5" becomes "0.05".
		if(index != -1) {
			int decimalLen = format.length() - (index + 1);
			if(decimalLen < sb.length()) {
			}
			else {
				while(sb.length() < decimalLen){
					sb.insert(0, '0');
				}
				sb.insert(0, "0.");
			}
		}
		if (sb.charAt(0) == '.') {
			sb.insert(0, '0');
		}
		else if((sb.charAt(0) == '.' || sb.charAt(0) == '-' || (sb.charAt(0) >= '0' && sb.charAt(0) <= '9'))) {
			if(sb.length() >= 2) {
				while(sb.length() >= 2 
						&& sb.charAt(0) == '0'
						&& sb.charAt(1) != '.') {
					sb = new StringBuilder(sb.substring(1));
				}
			}
		}
		else {
			sb.deleteCharAt(0);
		}
		if (sign == '-') {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	/**
	 * Walks text and pattern from the right in step, copying each character unless its pattern
	 * position is a separator, though a '-' is always kept: "1,234.00" under "d,ddd.dd" gives
	 * "1234.00".
	 */
	@Override
	public String unFormat(String text) throws IllegalFormatException {
		if (text == null || text.length() == 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		int j = text.length() - 1;
		int i = format.length() - 1;
		while (i >= 0) {
			char c = format.charAt(i);
			if (!(isLegalitySeparation(c)) || text.charAt(j) == '-') {
				sb.insert(0, text.charAt(j));
			}
			j--;
			if (j < 0) {
				break;
			}
			i--;
		}
		return sb.toString();
	}
}
