/*
 * Key filter for ICombination components that lets a key through to default handling (true) only
 * where the component needs it: ENTER for multi-line, search and rich text, up and down for
 * multi-line or text-area and rich text and for a search field while its input tip shows, and left
 * and right for all of them. TAB on a JTextArea is consumed; every other case returns false.
 */
package cn.com.renberia.phoenix.ui.swing.filter.action;

import cn.com.renberia.phoenix.ui.swing.custom.base.ICombination;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheMultiLineText;
import cn.com.renberia.phoenix.ui.swing.custom.gui.PheSearchText;
import cn.com.renberia.phoenix.ui.swing.custom.gui.richtext.PheRichText;
import cn.com.renberia.phoenix.ui.swing.filter.IComponentKeyFilter;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * 文本键盘过滤器
 */
public class TextComponentKeyFilter implements IComponentKeyFilter {

	@Override
	public boolean isNeedFilter(Component component) {
		if (component instanceof ICombination) {
			return true;
		}
		return false;
	}

	@Override
	public boolean filter(String key, Component source, KeyEvent event) {
		// 不过滤ENTER按键
		if ("ENTER".equals(key)) {
			// 输入框、多行输入框可以使用ENTER换行。
			if (source instanceof PheMultiLineText) {
				return true;
			} else if (source instanceof PheSearchText) {
				return true;
			} else if (source instanceof PheRichText) {
				return true;
			}
		}
		// 不过滤ArrowUp按键
		else if ("ARROW_UP".equals(key)) {
			if (source instanceof PheSearchText) {
				PheSearchText searchText = (PheSearchText) source;
				// 下拉列表供用户选择
				if (searchText.isInputTipShowing()) {
					return true;
				}
			}
			// 多行输入框可以使用UP按键。
			if (source instanceof PheMultiLineText) {
				return true;
			} else if (source instanceof PheRichText) {
				return true;
			}
			// Up on any other source, or on a search field without its tip showing, returns false.
			return false;
		}
		// 不过滤ArrowDown按键
		else if ("ARROW_DOWN".equals(key)) {
			// JTextArea可以使用DOWN按键。
			if (source instanceof JTextArea) {
				return true;
			} else if (source instanceof PheRichText) {
				return true;
			} else if (source instanceof PheSearchText) {
				PheSearchText searchText = (PheSearchText) source;
				// 下拉列表供用户选择
				if (searchText.isInputTipShowing()) {
					return true;
				}
				// A search field with a null or empty value also takes down through default
				// handling; e.g. an empty field with no tip showing returns true here, while one
				// holding text falls through to false.
				String value = searchText.getValue();
				if (value == null || value.length() == 0) {
					return true;
				}
			}
		}
		// 不过滤左右方向按键
		else if ("ARROW_RIGHT".equals(key) || "ARROW_LEFT".equals(key)) {
			return true;
		}
		// 消除Tab按键
		else if ("TAB".equals(key) && source instanceof JTextArea) {
			event.consume();
			return false;
		}
		return false;
	}

}
