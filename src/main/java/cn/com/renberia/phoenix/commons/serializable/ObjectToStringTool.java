/*
 * Renders nested Maps and Collections as indented text under a per-thread configuration, and
 * copies a nested structure while overlaying leaf values from a mask of the same shape.
 */
package cn.com.renberia.phoenix.commons.serializable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把嵌套的Map/List转换为便于阅读的字符串（用于日志），以及按掩码替换其中的值（如密码）
 */
public class ObjectToStringTool {
	/** 单行显示的最大元素个数，超过则每个元素一行 */
	public static final String config_maxOneLineSize = "config_maxOneLineSize";
	/** 是否在值后附加类型 */
	public static final String config_appendType = "config_appendType";

	/**
	 * Each thread gets its own map; callers change settings through config.get().put, and the
	 * change affects only that thread.
	 */
	public static final ThreadLocal<Map<String, Object>> config = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(config_maxOneLineSize, 10);
			map.put(config_appendType, false);
			return map;
		}
	};

	public static String toString(Object obj) {
		StringBuilder sb = new StringBuilder();
		append(sb, obj, "");
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object obj, String indent) {
		if (obj instanceof Map || obj instanceof Collection) {
			boolean isMap = obj instanceof Map;
			Collection<?> items = isMap ? ((Map<?, ?>) obj).entrySet() : (Collection<?>) obj;
			// The limit must be an Integer or the cast throws. With the default 10, a list of 11
			// items puts each item on its own line, indented with one more tab per level; an empty
			// collection prints as [] or {}.
			boolean oneLine = items.size() <= (Integer) config.get().get(config_maxOneLineSize);
			sb.append(isMap ? "{" : "[");
			String sep = "";
			for (Object item : items) {
				sb.append(sep);
				if (!oneLine) {
					sb.append("\n").append(indent).append("\t");
				}
				if (isMap) {
					// Keys are printed with their plain toString and are not expanded even if they
					// are maps.
					sb.append(((Map.Entry<?, ?>) item).getKey()).append("=");
					item = ((Map.Entry<?, ?>) item).getValue();
				}
				append(sb, item, indent + "\t");
				sep = ", ";
			}
			if (!oneLine) {
				sb.append("\n").append(indent);
			}
			sb.append(isMap ? "}" : "]");
		} else {
			sb.append(obj);
			// null prints as "null" and never gets a type suffix.
			if (obj != null && Boolean.TRUE.equals(config.get().get(config_appendType))) {
				sb.append("(").append(obj.getClass().getSimpleName()).append(")");
			}
		}
	}

	/**
	 * 返回src的副本，mask中非null的叶子值替换src中同一位置（Map按key，List按下标）的值；src与mask不变
	 */
	@SuppressWarnings("unchecked")
	public static Object replaceAll(Object src, Object mask) {
		if (mask == null) {
			// A null mask keeps the src subtree as the same object, not a copy.
			return src;
		}
		if (src instanceof Map && mask instanceof Map) {
			Map<Object, Object> res = new LinkedHashMap<Object, Object>((Map<Object, Object>) src);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) mask).entrySet()) {
				// Mask keys that are absent from src are ignored, so the mask cannot add entries.
				if (res.containsKey(entry.getKey())) {
					res.put(entry.getKey(), replaceAll(res.get(entry.getKey()), entry.getValue()));
				}
			}
			return res;
		}
		if (src instanceof List && mask instanceof List) {
			List<Object> res = new ArrayList<Object>((List<Object>) src);
			List<?> maskList = (List<?>) mask;
			// Only indexes present in both lists are overlaid; extra src items are kept and extra
			// mask items are ignored.
			for (int i = 0; i < res.size() && i < maskList.size(); i++) {
				res.set(i, replaceAll(res.get(i), maskList.get(i)));
			}
			return res;
		}
		// Any other pairing, including a Map mask over a non-Map src, returns the mask itself. For
		// example, src {user=a, pwd=1} with mask {pwd=***} gives {user=a, pwd=***}.
		return mask;
	}
}
