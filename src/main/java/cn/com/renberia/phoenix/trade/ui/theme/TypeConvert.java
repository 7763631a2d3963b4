/*
 * Turns a theme value string into an object chosen by a type name matched case-insensitively. A
 * null value or type, an unknown type name, or a missing image resource gives null, but malformed
 * numbers or too few parts throw an exception instead.
 */
package cn.com.renberia.phoenix.trade.ui.theme;

import java.io.File;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.resource.Color;
import cn.com.renberia.phoenix.ui.resource.Font;
import cn.com.renberia.phoenix.ui.resource.Image;

/**
 * 系统主题(system-theme.xml)取值的类型转换:type为string、int、boolean、color("r,g,b")、
 * font("family,size,bold,italic,strikeout,underline")或image(工程资源路径);无法转换时返回null
 */
public class TypeConvert {

	public static Object convert(String value, String type, Trade trade) throws Exception {
		if (value == null || type == null) {
			return null;
		}
		if ("string".equalsIgnoreCase(type)) {
			return value;
		} else if ("int".equalsIgnoreCase(type)) {
			// Surrounding spaces are trimmed; a value that is not a number throws
			// NumberFormatException.
			return Integer.valueOf(value.trim());
		} else if ("boolean".equalsIgnoreCase(type)) {
			// Any text other than true, in any letter case, yields false.
			return Boolean.valueOf(value.trim());
		} else if ("color".equalsIgnoreCase(type)) {
			String[] ss = value.split(",");
			// Example: "255, 0,128" gives red 255, green 0, blue 128; fewer than three parts
			// throws.
			return new Color(Integer.parseInt(ss[0].trim()), Integer.parseInt(ss[1].trim()), Integer.parseInt(ss[2].trim()));
		} else if ("font".equalsIgnoreCase(type)) {
			String[] ss = value.split(",");
			// The family is not trimmed, while the other parts are, so "Arial,
			// 12,true,false,false,false" gives Arial, size 12, bold.
			return new Font(ss[0], Integer.parseInt(ss[1].trim()), Boolean.valueOf(ss[2].trim()), Boolean.valueOf(ss[3].trim()),
					Boolean.valueOf(ss[4].trim()), Boolean.valueOf(ss[5].trim()));
		} else if ("image".equalsIgnoreCase(type)) {
			// Looked up among the trade's project resources; a missing file gives null.
			File file = trade.getProjectResource(value);
			if (file == null) {
				return null;
			}
			String name = file.getName();
			// The text after the last dot becomes the format, for example logo.png gives png; a
			// name with no dot passes the whole name.
			return new Image(file.getAbsolutePath(), name.substring(name.lastIndexOf('.') + 1));
		}
		return null;
	}
}
