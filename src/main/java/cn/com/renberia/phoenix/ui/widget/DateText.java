/*
 * Date text field that keeps its date, raw date text, display format and input formats as model
 * attributes of the Text it extends. It also has deprecated setData and getData aliases that work
 * on the same date attribute.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.core.MClass;
import cn.com.renberia.phoenix.ui.core.PHE;

import java.util.Date;

/**
 * 日期输入文本框
 *
 */
public class DateText extends Text {

	public DateText(Container container) {
		super(container);
	}

	@Override
	public MClass mClass() {
		return PHE.MCLASSES.DATETEXT;
	}

	/**
	 * This overloads Control.setData(String, Object) but writes the "date" model attribute, the
	 * same one setDate writes, not the control's key-value data map.
	 */
	@Deprecated
	public void setData(Date date) {
		setAttribute("date", date);
	}
	public void setDate(Date date) {
		setAttribute("date", date);
	}

	/**
	 * With no arguments this reads the "date" attribute, the same one as getDate, unlike
	 * Control.getData(String).
	 */
	@Deprecated
	public Date getData() {
		return (Date) getAttribute("date");
	}
	
	public Date getDate() {
		return (Date) getAttribute("date");
	}
	
	

	/**
	 * 设置原生文本内容
	 * 
	 * @param dateString
	 */
	public void setDateString(String dateString) {
		// Null becomes "", so the stored text is never null after this setter.
		if (dateString == null) {
			dateString = "";
		}
		setAttribute("dateString", dateString);
	}

	/**
	 * 获得原生文本内容
	 * 
	 * @return
	 */
	public String getDateString() {
		return (String) getAttribute("dateString");
	}

	/**
	 * 设置显示日期格式
	 * 
	 * @param dateFormat
	 */
	public void setDateFormat(String dateFormat) {
		// Stored under "dateFormater", the key getDateFormat reads back.
		setAttribute("dateFormater", dateFormat);
	}

	/**
	 * 获得显示日期格式
	 * 
	 * @return
	 */
	public String getDateFormat() {
		return (String) getAttribute("dateFormater");
	}

	/**
	 * 设置输入日期格式
	 * 
	 * @param inputDateFormats
	 */
	public void setInputDateFormat(String[] inputDateFormats) {
		setAttribute("inputDateFormat", inputDateFormats);
	}

	/**
	 * 获得输入日期格式
	 * 
	 * @return
	 */
	public String[] getInputDateFormat() {
		return (String[]) getAttribute("inputDateFormat");
	}
}
