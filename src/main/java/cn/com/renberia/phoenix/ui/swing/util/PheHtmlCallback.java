/*
 * Collects plain text from HTML parser callbacks as one string per line, starting a new line at
 * each BR tag. Text between tags is appended to the current line, and getData returns the lines in
 * order, with one empty line before any input.
 */
package cn.com.renberia.phoenix.ui.swing.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * 从HTML中获取文本内容
 */
public class PheHtmlCallback extends HTMLEditorKit.ParserCallback {
	private List<StringBuilder> strList = new ArrayList<StringBuilder>();
	private int  index;

	public PheHtmlCallback() {
		strList.add(new StringBuilder(""));
		index = 0;
	}

	@Override
	public void handleText(char[] data, int pos) {
		String item = new String(data);
		StringBuilder sb = strList.get(index);
		sb.append(item);
	}

	@Override
	public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {		
		if (HTML.Tag.BR.equals(t)) {
			strList.add(new StringBuilder(""));
			// index always points at the newest builder, so later text goes to the new line.
			index++;
		}
	}
	
	public String[] getData(){
		String[] items = new String[strList.size()];
		for (int i = 0; i < strList.size(); i++) {
			StringBuilder sb = strList.get(i);
			items[i] = sb.toString();
		}
		return items;
	}
	
}
