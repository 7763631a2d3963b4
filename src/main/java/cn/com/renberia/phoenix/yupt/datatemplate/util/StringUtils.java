package cn.com.renberia.phoenix.yupt.datatemplate.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 返回最后一个'.'之前的部分，如 "a.b.C" 返回 "a.b"
	 *
	 * @param name
	 * @return String
	 */
	public static String qualify(String name) {
		if (name == null) {
			return null;
		}
		int index = name.lastIndexOf('.');
		return index < 0 ? name : name.substring(0, index);
	}

	/**
	 * 返回最后一个分隔符之后的部分，如 ("a/b/c", '/') 返回 "c"
	 *
	 * @param name
	 * @param separator
	 * @return String
	 */
	public static String unqualify(String name, char separator) {
		return name.substring(name.lastIndexOf(separator) + 1);
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}
}
