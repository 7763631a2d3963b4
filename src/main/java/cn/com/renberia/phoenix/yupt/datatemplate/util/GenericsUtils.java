/*
 * Filters a list down to the elements of a given type, keeping their order.
 */
package cn.com.renberia.phoenix.yupt.datatemplate.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 泛型工具类
 */
public class GenericsUtils {

	/**
	 * 按类型筛选列表中的元素，保持原有顺序
	 *
	 * @param list
	 * @param clazz
	 * @return List<T>
	 */
	public static <T> List<T> select(List<?> list, Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		for (Object item : list) {
			// A null element is dropped because isInstance(null) is false; an empty list gives an
			// empty result.
			if (clazz.isInstance(item)) {
				result.add(clazz.cast(item));
			}
		}
		return result;
	}
}
