/*
 * Declares the contract for editable text widgets: content and maximum length, selection range and
 * caret, a focus tip, a required flag, and a length-counting strategy. It also covers opening and
 * closing an input tip styled by InputTipStyle. It extends IVerified, so implementers also carry
 * input verifiers.
 */
package cn.com.renberia.phoenix.ui.widget;

import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;

public interface ITexted extends IVerified {

	void setEditable(boolean editable);

	boolean isEditable();

	void setText(String text);

	String getText();

	void setMaximumLength(int length);

	int getMaximumLength();

	void setSelectionStart(int selectionStart);

	int getSelectionStart();

	void setSelectionEnd(int selectionEnd);

	int getSelectionEnd();

	void selectAll();

	void setCaretPosition(int caretPosition);

	int getCaretPosition();

	String getFocusTip();

	void setFocusTip(String focusTip);

	void setRequisite(boolean requisite);

	boolean isRequisite();

	void setCountStrategy(CountStrategy cs);

	CountStrategy getCountStrategy();

	void openInputTip(InputTipStyle style);

	void closeInputTip();

	static class InputTipStyle {

		public Font font;

		public Color fontColor;

		public Color[] fillColors;

		public Color borderColor;

		public int[] splitLengths;

		public String splitor;
	}

	public enum CountStrategy {
		ByChar("ByChar"), // 按字符数计数
		ByByte("ByByte"); // 按字节数计数

		private final String text;

		CountStrategy(String text) {
			this.text = text;
		}

		public String text() {
			return text;
		}

		/**
		 * Finds the constant by a linear scan of values() with a case-sensitive equals. An unknown
		 * text such as "bychar", or null, returns null rather than a constant.
		 */
		public static CountStrategy getValue(String text) {
			for (CountStrategy cs : CountStrategy.values()) {
				if (cs.text().equals(text)) {
					return cs;
				}
			}
			return null;
		}
	}
}
