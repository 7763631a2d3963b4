/*
 * IFormat that keeps text lower case: verify accepts only ASCII letters, format lower-cases the
 * event's new value, and unFormat passes text through.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;
import cn.com.renberia.phoenix.ui.widget.ITexted;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>{@link IFormat}</code>的小写格式化实现类
 * 
 */
public class LowPerFormat implements IFormat<ITexted> {

	protected String foramt;

	public LowPerFormat() {

	}

	@Override
	public String getName() {
		return "lowper";
	}


	public LowPerFormat(String format) {
		foramt = format;
	}

	@Override
	public boolean verify(ITexted source, String inputValue) {
		if(inputValue == null) {
			return false;
		}
		// The anchored pattern with + rejects empty input and any digit, space or non-ASCII
		// letter, so "abC" passes and "ab1" fails; the pattern is compiled again on each call.
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(inputValue);
		return matcher.matches();
	}

	@Override
	public String  format( FormatEvent formatEvent) throws IllegalFormatException {
		// newValue must be non-null here, and toLowerCase() without an argument uses the default
		// locale.
		return formatEvent.newValue.toLowerCase();
	}

	@Override
	public String  unFormat( String text) throws IllegalFormatException {
		if(text == null) {
			return text;
		}
		// The text comes back unchanged, so a value this format lower-cased stays lower case.
		return text;
	}

}
