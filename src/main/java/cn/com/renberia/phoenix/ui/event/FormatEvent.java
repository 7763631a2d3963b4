/*
 * Input for IFormat.format: the kind of change, the old, new and typed text, the key code, the
 * selection range and the ITexted target.
 */
package cn.com.renberia.phoenix.ui.event;

import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.widget.ITexted;

/**
 * <code>{@link IFormat}</code>格式化事件对象，用于格式化
 * 
 */
public class FormatEvent extends Event {

	/**
	 * Hides Event.type, and keyCode below likewise hides Event.keyCode, so both must be read
	 * through a FormatEvent reference.
	 */
	public FormatType type;

	public IFormat<ITexted> srcFormat;

	public String oldValue;
	public String newValue;
	public String inputValue;
	public int keyCode;

	public  int selectionStart;

	public  int selectionEnd;
	
	public ITexted formatSource;

	public enum FormatType {
		SET_TEXT, KEY_TYPE, ON_FOCUS, ON_BLUR
	}

}
