/*
 * A Swing date field that shows a date in the display pattern dateFormater (default yyyy-MM-dd)
 * and lets the user edit it in a compact input form taken from getDateStringFormater. Gaining
 * focus or the first keystroke turns the display text into the input form. Leaving the field, or
 * the post-input validator, parses the input form back and shows it in the display pattern,
 * opening a bubble tip when parsing fails. Keystrokes pass through formatValidator, which by
 * default asks dateTextFormat to allow only digits, backspace and separators registered by
 * setInputDateFormat. getDateType classifies text and drives the branches in doFormat, unFormat,
 * setValue and setDateString, while the field value keeps the last accepted input-form text that
 * getDate and getDateString read.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.layout.LayoutType;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.gui.part.PartTextField;
import cn.com.renberia.phoenix.ui.swing.custom.input.Formater;
import cn.com.renberia.phoenix.ui.swing.custom.input.ValidateEvent;
import cn.com.renberia.phoenix.ui.swing.custom.input.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PheDateText extends AbstractInputEditor<JTextField> implements IControl {
	private static final long serialVersionUID = -83728638965536622L;
	/**
	 * Set by bindMControl and returned by mControl(); no other code here reads it.
	 */
	protected MObject mControl;
	private static Logger logger = LoggerFactory.getLogger(PheDateText.class);
	/** 输入校验器 **/
	protected Formater formater;
	/** 输入日期format **/
	protected String dateFormater = "yyyy-MM-dd";
	/** 可输入日期string format yyyyMMdd && yyyy-MM-dd && MM-dd-yyyy **/
	protected String[] inputDateFormater;
	/** 提示框字体 **/
	public static Font TIP_FONT = new Font("宋体", Font.PLAIN, 12);
	/** 提示框字体颜色 **/
	public static Color TIP_FONT_COLOR = new Color(190, 101, 57);
	/** 提示框渐变填充色起始颜色 **/
	public static Color TIP_FILL_COLOR_START = new Color(255, 253, 227);
	/** 提示框渐变填充色终了颜色 **/
	public static Color TIP_FILL_COLOR_END = new Color(249, 233, 164);
	/** 提示框填充色色边框色 **/
	public static Color TIP_BORDER_COLOR = new Color(253, 205, 113);
	/**
	 * The one bubble tip open now; each place that opens a tip closes this one first, so at most
	 * one is shown.
	 */
	private PheBubbleToolTip tipPane = null;
	/**
	 * Last accepted input-form text, as typed or derived, not necessarily what the field shows;
	 * focusLost and the doFormat validator store the text before it is reformatted.
	 */
	protected String value = "";
	/** 输入格式化状态 true：未格式化 false:已格式化 **/
	private boolean unFormated = false;
	/** 当前输入的分隔符字符数 **/
	private int tempLength = 0;
	/** 可输入特殊字符 **/
	private Map<String, Integer> saveSpecialCharMap = new HashMap<>();
	/**
	 * 校验接口实现类 功能：限定字符
	 **/
	protected Formater dateTextFormat = new Formater() {

		@Override
		public String format(FormatEvent formatEvent) throws Exception {
			return null;
		}

		// Backspace always passes; every character of the input is checked, and a non-digit passes
		// only if the whole input equals a registered separator, so a pasted "2024-01-05" is
		// refused.
		@Override
		public boolean verify(Object source, String value) {

			if ("\b".equals(value)) {
				return true;
			}
			char[] numTempArray = value.toCharArray();
			// 只能输入数字
			for (char numChar : numTempArray) {
				if (numChar < '0' || numChar > '9') { // 非数字
					for (String str : saveSpecialCharMap.keySet()) {
						if (str.equals(value)) {
							// Remembers the separator count from setInputDateFormat, e.g. 2 for
							// yyyy-MM-dd, which raises the length limit below from 8 to 10.
							tempLength = saveSpecialCharMap.get(str);
							return true;
						}
					}
					return false;
				}
			}
			// 录入字符总数大于当前设置格式8位时
			String text = ((PheDateText) source).getValue();
			int selectedLength = ((PheDateText) source).getSelectionEnd() - ((PheDateText) source).getSelectionStart();
			// Once eight digits plus tempLength characters are present, new input is refused
			// unless a selection exists, since typing then replaces selected text.
			if (text.length() >= 8 + tempLength && selectedLength == 0) {
				return false;
			}

			return true;
		}
	};
	/** 输入合法性校验器 **/
	protected Validator formatValidator = new Validator() {

		// Delegates to whatever setFormat installed (dateTextFormat from the constructor); with no
		// formater every input passes.
		@Override
		public boolean validate(ValidateEvent event) {
			boolean res = true;
			if (formater != null) {
				res = formater.verify(event.component, event.inputValue);
			}
			return res;
		}
	};
	/** 反格式化校验器 **/
	protected Validator originalPattern = new Validator() {

		// Pre-input step: on the first keystroke while the field still shows the display form, it
		// rewrites the text to input form once and sets unFormated so later keystrokes skip this;
		// parse errors are only logged and input still goes on.
		public boolean validate(ValidateEvent event) {
			if (dateFormater == null) {
				return true;
			}
			if (unFormated) {
				return true;
			}
			final String originDate = event.inputValue;
			try {
				final String changedDate = unFormat(originDate);
				unFormated = true;

				// Writes straight to the editor rather than through setValue, so no value-change
				// notification fires here.
				inputEditor.setText(changedDate);
			} catch (final ParseException e1) {
				logger.error(e1.getMessage(), e1);
			}
			return true;
		}
	};
	/** 日期反格式化 **/
	protected FocusAdapter focusUnFormater = new FocusAdapter() {

		@Override
		public void focusGained(FocusEvent event) {
			if (dateFormater == null) {
				return;
			}
			if (unFormated) {
				// Text is already in input form, so only select it so typing replaces it.
				inputEditor.selectAll();
				return;
			}
			final String originDate = inputEditor.getText();
			try {
				final String changedDate = unFormat(originDate);
				unFormated = true;
				// Example: "2024-01-05" becomes "20240105" with the default patterns, then is
				// selected.
				setValue(changedDate);
				inputEditor.selectAll();
			} catch (final ParseException e1) {
				logger.error(e1.getMessage(), e1);
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			try {
				if (inputEditor instanceof JTextField) {
					final String originDate = inputEditor.getText();
					if (originDate.trim().length() > 0) {
						final String formatText = doFormat(originDate);
						// doFormat returns "" only for the literal text "null", which is reported
						// as a bad date here.
						if (formatText == null || "".equals(formatText)) {
							throw new ParseException(originDate, 0);
						}
						value = originDate;
						setValue(formatText);
						// Marks the field as showing the display form again, so the next focus
						// gain converts it back.
						unFormated = false;
					}
				}
				if (tipPane != null) {
					PheBubbleToolTip.close(tipPane);
				}
			} catch (final ParseException e) {
				final String tip = "输入日期格式有误:" + e.getLocalizedMessage();
				if (tipPane != null) {
					PheBubbleToolTip.close(tipPane);
				}
				tipPane = PheBubbleToolTip.open(inputEditor, new String[] { tip }, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START, TIP_FILL_COLOR_END, TIP_BORDER_COLOR,
						LayoutType.RightTop);
			}
		}

	};
	/**
	 * 执行日期格式化校验 功能：将当前输入日期按指定格式进行格式化
	 **/
	protected Validator doFormat = new Validator() {

		// Post-input step; returning false on a parse failure rejects the input and leaves a tip
		// beside the field.
		@Override
		public boolean validate(ValidateEvent event) {
			try {
				if (inputEditor instanceof JTextField) {
					final String originDate = inputEditor.getText();
					if (originDate.trim().length() > 0) {
						final String formatText = doFormat(originDate);
						if (formatText == null || "".equals(formatText)) {
							throw new ParseException(originDate, 0);
						}
						value = originDate;
						setValue(formatText);
						unFormated = false;
					}
				}
				if (tipPane != null) {
					PheBubbleToolTip.close(tipPane);
				}
				return true;
			} catch (final ParseException e) {
				final String tip = "输入日期格式有误:" + e.getLocalizedMessage();
				if (tipPane != null) {
					PheBubbleToolTip.close(tipPane);
				}
				tipPane = PheBubbleToolTip.open(inputEditor, new String[] { tip }, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START, TIP_FILL_COLOR_END, TIP_BORDER_COLOR,
						LayoutType.RightTop);
				return false;
			}
		}

	};

	/**
	 * Wires the three input stages in order: originalPattern converts to input form,
	 * formatValidator filters the keystroke, doFormat reformats; the focus listener handles
	 * entering and leaving the field.
	 */
	public PheDateText() {
		setFormat(dateTextFormat);
		addPreInputValidator(originalPattern);
		addInputValidator(formatValidator);
		addPostInputValidator(doFormat);
		addFocusListener(focusUnFormater);

	}

	/**
	 * FORMAT text is checked strictly and returned unchanged; UNFORMAT text is matched against the
	 * input patterns and rendered in dateFormater; NULL gives "" and FORMAT_ERROR ends in a
	 * ParseException.
	 */
	public String doFormat(String text) throws ParseException {
		final DateTpye dateType = getDateType(text);
		final SimpleDateFormat SDF = new SimpleDateFormat(dateFormater);
		switch (dateType) {
		case FORMAT:
			// getDateType parses leniently, so "2024-13-05" counts as FORMAT there but is rejected
			// here with a ParseException to the caller.
			SDF.setLenient(false);
			SDF.parse(text);
			return text;
		case UNFORMAT:
			final SimpleDateFormat[] unFormaters = getDateStringFormater();
			Date date = null;
			for (int i = 0; date == null && i < unFormaters.length; i++) {
				final SimpleDateFormat sf = unFormaters[i];
				try {
					date = sf.parse(text);
					final String s = sf.format(date);
					// Requires an exact round trip: "20241305" parses leniently to 2025-01-05 but
					// formats as "20250105", so it is discarded and the next pattern is tried.
					if (!s.equals(text)) {
						date = null;
					}
				} catch (final ParseException e) {
				}
			}
			if (date != null) {
				return SDF.format(date);
			}
			break;
		case NULL:
			return "";
		}
		throw new ParseException(text, 0);
	}

	/**
	 * Turns display-form text into input form, e.g. "2024-01-05" into "20240105"; input-form text
	 * comes back unchanged and empty or "null" gives "".
	 */
	public String unFormat(String originDate) throws ParseException {
		if (originDate == null || "".equals(originDate) || "null".equals(originDate)) {
			return "";
		}
		final DateTpye dateType = getDateType(originDate);
		final SimpleDateFormat SDF = new SimpleDateFormat(dateFormater);
		SimpleDateFormat sdf;
		Date date;
		switch (dateType) {
		case FORMAT:
			date = null;
			try {
				date = SDF.parse(originDate);
				if (tipPane != null) {
					PheBubbleToolTip.close(tipPane);
				}
			} catch (final ParseException e) {
			}
			if (date != null) {
				final SimpleDateFormat[] formaters = getDateStringFormater();
				String s = null;
				// format never returns null, so the loop stops after the first pattern and its
				// output is the result.
				for (int i = 0; s == null && i < formaters.length; i++) {
					sdf = formaters[i];
					s = sdf.format(date);
				}
				return s;
			}
		// If the display parse above fails, control falls through here and the text is returned as
		// given.
		case UNFORMAT:
			if (tipPane != null) {
				PheBubbleToolTip.close(tipPane);
			}
			return originDate;
		case NULL:
			return "";
		}
		// Reached only for FORMAT_ERROR text.
		throw new ParseException(originDate, 0);
	}

	/** 判断当前输入日期类型 **/
	public DateTpye getDateType(String text) {
		// Empty, null and the literal "null" are all treated as no date.
		if (text == null || "".equals(text) || "null".equals(text)) {
			return DateTpye.NULL;
		}
		Date date = null;
		try {
			// A lenient parse that succeeds on the start of the text is enough for FORMAT, so
			// trailing characters do not stop it.
			date = new SimpleDateFormat(dateFormater).parse(text);
		} catch (final ParseException e) {
		}
		if (date != null) {
			return DateTpye.FORMAT;
		} else {
			final SimpleDateFormat[] sdfs = getDateStringFormater();
			for (int i = 0; i < sdfs.length; i++) {
				try {
					String regEx = sdfs[i].toPattern().indexOf(' ') >= 0 ? "[^0-9 ]" : "[^0-9]";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(text);
					// Non-digits, except spaces the pattern needs, are stripped first, so "2024/01/05" is tried as "20240105". Text
					// is reassigned, so later patterns also see the stripped text.
					text = m.replaceAll("");
					date = sdfs[i].parse(text);
					final String s = sdfs[i].format(date);
					// Only an exact round trip counts as UNFORMAT; otherwise the next pattern is
					// tried.
					if (!s.equals(text)) {
						continue;
					}
					return DateTpye.UNFORMAT;
				} catch (final ParseException e) {
				}
			}
			// No pattern matched, after stripping, with an exact round trip.
			return DateTpye.FORMAT_ERROR;
		}
	}

	public void setDate(Date date) {
		// Focus is read first because a focused field shows input form and an unfocused one shows
		// display form.
		boolean isFocus = inputEditor.isFocusOwner();
		if (date == null) {
			value = "";
			setValue(value);
			return;
		}
		final SimpleDateFormat[] unformaters = getDateStringFormater();
		if (unformaters.length > 0) {
			// Example: a 2024-01-05 date stores "20240105" in the field value with the default
			// patterns.
			value = unformaters[0].format(date);
		}
		final SimpleDateFormat SDF = new SimpleDateFormat(dateFormater);
		if (isFocus) {
			setValue(value);
		} else {
			setValue(SDF.format(date));
		}
	}

	public Date getDate() {
		// Reads the field value, not the field text, so it reflects the last accepted input-form
		// string.
		if (value == null || "".equals(value)) {
			return null;
		}
		final SimpleDateFormat[] formaters = getDateStringFormater();
		for (int i = 0; i < formaters.length; i++) {
			try {
				final Date date = formaters[i].parse(value);
				final String s = formaters[i].format(date);
				// Patterns are tried in order and the first exact round trip wins; null if none
				// matches.
				if (!s.equals(value)) {
					continue;
				}
				return date;
			} catch (final ParseException e) {
			}
		}
		return null;
	}

	public void setDateString(String dateString) {
		final boolean isFocus = inputEditor.isFocusOwner();
		// The literal "null" is mapped to empty the same way as null.
		if (dateString == null || "".equals(dateString) || "null".equals(dateString)) {
			dateString = "";
		}
		Date date;
		final DateTpye dateType = getDateType(dateString);
		switch (dateType) {
		case FORMAT:
			final SimpleDateFormat SDF = new SimpleDateFormat(dateFormater);
			date = null;
			try {
				date = SDF.parse(dateString);
			} catch (final ParseException e) {
			}
			final SimpleDateFormat[] formaters = getDateStringFormater();
			if (formaters.length > 0) {
				// Converts display form to the first input pattern, e.g. "2024-01-05" to
				// "20240105".
				value = formaters[0].format(date);
			}
			if (isFocus) {
				setValue(value);
			} else {
				try {
					// A failed reformat is ignored, so the field keeps its previous text.
					setValue(doFormat(value));
				} catch (final ParseException e) {
				}
			}
			break;
		case UNFORMAT:
			// Stored as given, including any separators that getDateType stripped while
			// classifying it.
			value = dateString;
			if (isFocus) {
				setValue(value);
			} else {
				try {
					setValue(doFormat(value));
				} catch (final ParseException e) {
				}
			}
			break;
		case NULL:
			value = "";
			setValue("");
			break;
		}
	}

	public String getDateString() {
		return value;
	}

	/**
	 * Returns new instances on each call: one per setInputDateFormat entry in order, or else a
	 * single pattern derived from dateFormater.
	 */
	public SimpleDateFormat[] getDateStringFormater() {
		if (inputDateFormater != null && inputDateFormater.length > 0) {
			final SimpleDateFormat[] sdfs = new SimpleDateFormat[inputDateFormater.length];
			for (int i = 0; i < inputDateFormater.length; i++) {
				sdfs[i] = new SimpleDateFormat(inputDateFormater[i]);
			}
			return sdfs;
		}
		// Keeps only the letters Y y M m D d H h S s and spaces, so "yyyy-MM-dd" yields
		// "yyyyMMdd"; the first pass counts them to size the array the second pass fills.
		final char[] dateFormatChars = dateFormater.toCharArray();
		int formatSize = 0;
		for (int i = 0; i < dateFormatChars.length; i++) {
			if (dateFormatChars[i] == 'Y' || dateFormatChars[i] == 'y' || dateFormatChars[i] == 'M' || dateFormatChars[i] == 'm' || dateFormatChars[i] == 'D' || dateFormatChars[i] == 'd' || dateFormatChars[i] == 'H' || dateFormatChars[i] == 'h' || dateFormatChars[i] == 'S' || dateFormatChars[i] == 's' || dateFormatChars[i] == ' ') {
				formatSize++;
			}
		}
		int index = 0;
		final char[] dateFormat = new char[formatSize];
		for (int i = 0; i < dateFormatChars.length; i++) {
			if (dateFormatChars[i] == 'Y' || dateFormatChars[i] == 'y' || dateFormatChars[i] == 'M' || dateFormatChars[i] == 'm' || dateFormatChars[i] == 'D' || dateFormatChars[i] == 'd' || dateFormatChars[i] == 'H' || dateFormatChars[i] == 'h' || dateFormatChars[i] == 'S' || dateFormatChars[i] == 's' || dateFormatChars[i] == ' ') {
				dateFormat[index] = dateFormatChars[i];
				index++;
			}
		}
		final SimpleDateFormat sdf = new SimpleDateFormat(new String(dateFormat));
		return new SimpleDateFormat[] { sdf };
	}

	@Override
	protected JTextField createInputEditor() { return new PartTextField(); }

	@Override
	public String getValue() { return inputEditor.getText(); }

	@Override
	public void setValue(String value) {
		// The parameter shadows the field value; only the NULL case clears the field value.
		final String oldValue = inputEditor.getText();
		final DateTpye dateType = getDateType(value);
		String newValue = null;
		switch (dateType) {
		case FORMAT:
			newValue = value;
			inputEditor.setText(value);
			break;
		case UNFORMAT:
			newValue = value;
			inputEditor.setText(value);
			break;
		// Invalid text is not written and the field keeps its old text; newValue stays null for
		// the notification below.
		case FORMAT_ERROR:
			final String tip = "格式化出错(doformat):" + value;
			if (tipPane != null) {
				PheBubbleToolTip.close(tipPane);
			}
			tipPane = PheBubbleToolTip.open(inputEditor, new String[] { tip }, TIP_FONT, TIP_FONT_COLOR, TIP_FILL_COLOR_START, TIP_FILL_COLOR_END, TIP_BORDER_COLOR,
					LayoutType.RightTop);
			break;
		case NULL:
			this.value = "";
			newValue = "";
			inputEditor.setText(this.value);
			break;
		}
		// Runs for every case, with the previous editor text as the old value.
		notifyValueChanged(oldValue, newValue);
	}

	@Override
	public void setEditable(boolean editable) { inputEditor.setEditable(editable); }

	@Override
	public boolean isEditable() { return inputEditor.isEditable(); }

	public void setHorizontalAlignment(int alignment) { inputEditor.setHorizontalAlignment(alignment); }

	public int getHorizontalAlignment() { return inputEditor.getHorizontalAlignment(); }

	/**
	 * Replaces the keystroke filter that formatValidator consults; null lets all input through.
	 */
	public void setFormat(Formater formater) {
		this.formater = formater;
	}

	public Formater getFormat() { return formater; }

	/**
	 * Also changes the derived input pattern when no input formats are set.
	 */
	public void setDateFormat(String dateFormat) { dateFormater = dateFormat; }

	public String getDateFormat() { return dateFormater; }

	/**
	 * Every non-letter in one pattern must be the same character, else IllegalFormatException;
	 * that separator and its count are recorded, keeping the larger count on duplicates, e.g.
	 * "yyyy-MM-dd" gives "-" with 2 and "yyyy/MM-dd" throws. The array is stored before the
	 * checks, so it stays set even when an entry throws, and map entries accumulate across calls.
	 */
	public void setInputDateFormat(String[] inputDateFormat) throws IllegalFormatException { this.inputDateFormater = inputDateFormat; for (String inputDateFormatTemp
			: inputDateFormater) { char[] tempArray = inputDateFormatTemp.toCharArray();
		StringBuilder tempSave = new StringBuilder();
		for(char c:tempArray){
			if((c>='A'&&c<='Z')||(c>='a'&&c<='z')){
				continue;
			}else{
				if(tempSave.length()==0){
					tempSave.append(c);
				}else if(tempSave.toString().contains(c+"")){
					tempSave.append(c);
				}else{
					throw new IllegalFormatException("inputDateFormat格式有误。");
				}
			}
		}
		if(tempSave.length()!=0){
			String keyTemp = new String(tempSave.substring(0,1));
		if(saveSpecialCharMap.keySet().contains(keyTemp)){
			if(tempSave.length()>saveSpecialCharMap.get(tempSave.substring(0,1).toString())){
				saveSpecialCharMap.put(keyTemp, tempSave.length());
			}
		}else{
			saveSpecialCharMap.put(keyTemp, tempSave.length());
		}
		}
	}
	}

	public String[] getInputDateFormat() { return inputDateFormater; }

	@Override
	public void setSelectionStart(int selectionStart) { inputEditor.setSelectionStart(selectionStart); }

	@Override
	public int getSelectionStart() { return inputEditor.getSelectionStart(); }

	@Override
	public void setSelectionEnd(int selectionEnd) { inputEditor.setSelectionEnd(selectionEnd); }

	@Override
	public int getSelectionEnd() { return inputEditor.getSelectionEnd(); }

	/**
	 * Selects the whole text; with empty text the selection is left as it was.
	 */
	public void selectAll() { final String s = inputEditor.getText(); if (s != null && s.length() > 0) { final
			int start = 0;
			final int end = s.length();
			inputEditor.setSelectionStart(start);
			inputEditor.setSelectionEnd(end);
		} }

	@Override
	public void setBorder(Border border) { inputEditor.setBorder(border); }

	@Override
	public void replaceSelection(String content) { inputEditor.replaceSelection(content); }

	@Override
	public String getSelectedText() { return inputEditor.getSelectedText(); }

	@Override
	public void bindMControl(MObject mControl) { this.mControl = mControl; }

	@Override
	public MObject mControl() { return mControl; }

	/**
	 * Classification from getDateType: FORMAT parses in the display pattern, UNFORMAT matches an
	 * input pattern after stripping, FORMAT_ERROR matches neither, NULL is empty or "null".
	 */
	public enum DateTpye {
		/**
		 * 完全格式化
		 */
		FORMAT,
		/**
		 * 未完全格式化
		 */
		UNFORMAT,
		/**
		 * 格式化出错
		 */
		FORMAT_ERROR,
		/**
		 * 空字符串
		 */
		NULL
	}

}
