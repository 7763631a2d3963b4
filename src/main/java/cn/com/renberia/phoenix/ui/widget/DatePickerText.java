/*
 * Date-picker text field that keeps its date, the date's text, its display format and its accepted
 * input formats as model attributes of the Text it extends. Each getter casts what the model
 * returns.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.Date;

/**
 * 日期输入文本框
 *
 */
public class DatePickerText extends Text {

	public  DatePickerText(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.DATE_PICKER_TEXT;
	}

	public void setDate(Date date) {
		setAttribute("date", date);
	}

	public Date getDate() {
		return (Date) getAttribute("date");
	}

	public void setDateString(String dateString) {
		// Null is stored as "", so getDateString does not return null after this call.
		if(dateString == null){
			dateString = "";
		}
		setAttribute("dateString", dateString);
	}

	public String getDateString() {
		return (String) getAttribute("dateString");
	}

	public void setDateFormat(String dateFormat) {
		// The key is spelled "dateFormater", and getDateFormat reads the same key, so the two must
		// change together.
		setAttribute("dateFormater", dateFormat);
	}

	public String getDateFormat() {
		return (String) getAttribute("dateFormater");
	}

	public void setInputDateFormat(String[] inputDateFormats) {
		setAttribute("inputDateFormat", inputDateFormats);
	}

	public String[] getInputDateFormat() {
		return (String[]) getAttribute("inputDateFormat");
	}
}
