/*
 * Text formatting contract: verify screens typed input for a source, format builds the display
 * text from a FormatEvent, unFormat strips the formatting back out, and getName gives the format's
 * key.
 */
package cn.com.renberia.phoenix.ui.format;

import cn.com.renberia.phoenix.ui.event.FormatEvent;
import cn.com.renberia.phoenix.ui.format.exception.IllegalFormatException;

/**
 * 格式化接口，用于对文本进行格式化
 * 
 */
public interface IFormat<T> {

	public String getName();


	public boolean verify(T source, String inputValue);

	public String format( FormatEvent formatEvent) throws IllegalFormatException;

	public String unFormat(String text) throws IllegalFormatException;
}
