/*
 * Splits text on any of the given characters using StringTokenizer, so adjacent separators never
 * produce empty entries.
 */
package cn.com.renberia.phoenix.commons.util;

import java.util.StringTokenizer;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 按separatorChars中任一字符拆分,不含空串
	 */
	public static String[] split(String text, String separatorChars) {
		StringTokenizer st = new StringTokenizer(text, separatorChars);
		String[] res = new String[st.countTokens()];
		for (int i = 0; i < res.length; i++) {
			res[i] = st.nextToken();
		}
		return res;
	}
}
