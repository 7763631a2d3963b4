/*
 * Reflection helpers that turn values into text and back, and that make deep copies. objectToStr
 * writes floats and doubles in plain decimal rather than exponent form, and strToObject parses
 * text back according to the target type. clone copies object graphs recursively: it shares the
 * values isBaseType accepts and rebuilds collections, maps, arrays and plain objects, walking
 * fields through getFields.
 */
package cn.com.renberia.phoenix.context.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectUtil {
	private static Logger logger = LoggerFactory.getLogger(ObjectUtil.class);

	// 基本类型和包装类型，根据不同的规则转换为String类型。
	public static String objectToStr(Object param) throws Exception {
		// Every type except float and double simply uses toString. Float and double pass through
		// converExponentFormatStr, because their toString switches to exponent form for very large
		// or very small magnitudes.
		if (param == null)
			return null;

		Class<?> clazz = param.getClass();

		String res = null;
		if (byte.class == clazz || Byte.class == clazz) {
			res = param.toString();

		} else if (short.class == clazz || Short.class == clazz) {
			res = param.toString();

		} else if (int.class == clazz || Integer.class == clazz) {
			res = param.toString();

		} else if (long.class == clazz || Long.class == clazz) {
			res = param.toString();

		} else if (float.class == clazz || Float.class == clazz) {

			String s = param.toString();
			res = converExponentFormatStr(s);

		} else if (double.class == clazz || Double.class == clazz) {

			String s = param.toString();
			res = converExponentFormatStr(s);

		} else if (char.class == clazz || Character.class == clazz) {
			res = param.toString();

		} else if (boolean.class == clazz || Boolean.class == clazz) {
			res = param.toString();
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			res = param.toString();
		} else {
			res = param.toString();
		}
		return res;
	}

	/**
	 * 将底层类toString所产生的指数的字符串转换为十进制的数字字符串
	 */
	private static String converExponentFormatStr(String s) {
		// Shifts the decimal point by the exponent. For 1.5E3, intPart is 1 and doitPart is 5; the
		// exponent 3 exceeds doitPart's one digit, so two zeros are padded, giving 1500. For
		// 1.2345E2 the result is 123.45.
		String res = s;
		int index = s.toUpperCase().indexOf('E');
		if (index != -1) {
			// 符号单独处理，避免混入数字部分
			String sign = "";
			// For -1.5E3, sign becomes "-", s becomes 1.5E3, and index moves one place left so it
			// still points at E.
			if (s.charAt(0) == '-') {
				sign = "-";
				s = s.substring(1);
				index--;
			}

			int exponent = Integer.parseInt(s.substring(index + 1));

			int doitIndex = s.indexOf('.');// 小数点

			String intPart = s.substring(0, doitIndex);
			String doitPart = "";
			if (doitIndex != -1) {
				doitPart = s.substring(doitIndex + 1, index);
			}

			StringBuilder sb = new StringBuilder();
			if (exponent > 0) {
				sb.append(intPart);
				int size = doitPart.length();
				if (exponent == size) {
					sb.append(doitPart);
				} else if (exponent >= size) {
					sb.append(doitPart);
					for (int i = 0; i < exponent - size; i++) {
						sb.append("0");
					}

				} else {
					String numPart = doitPart.substring(0, exponent);
					sb.append(numPart);
					sb.append(".");
					String decPart = doitPart.substring(exponent);
					sb.append(decPart);
				}

			} else {

				// A negative exponent moves the point left across intPart. For 1.234E-5, the
				// exponent 5 exceeds intPart's one digit, so the result is "0." plus four zeros,
				// then 1 and 234, giving 0.00001234.
				int size = intPart.length();

				exponent = exponent * -1;
				if (exponent == size) {
					sb.append(intPart);
					sb.append(doitPart);
				} else if (exponent >= size) {
					sb.append("0.");
					for (int i = 0; i < exponent - size; i++) {
						sb.append("0");
					}
					sb.append(intPart);
					sb.append(doitPart);

				} else {
					// For 123.4E-1, splitIndex is 2, giving 12.34.
					int splitIndex = size - exponent;
					sb.append(intPart.substring(0, splitIndex));
					sb.append(".");
					sb.append(intPart.substring(splitIndex));
					sb.append(doitPart);
				}
			}
			res = sign + sb.toString();
		}
		return res;
	}

	// 字符串转换为指定类型；空字符串不转换，日期类型按毫秒数解析
	public static Object strToObject(String param, Class<?> clazz) throws Exception {
		// Null gives null. For number, char and boolean targets an empty string also gives null.
		// Non-numeric text throws NumberFormatException from valueOf. Booleans are true only for
		// "true" in any letter case; anything else gives false.
		if (param == null)
			return null;

		Object res = null;
		if (byte.class == clazz || Byte.class == clazz) {
			if (param.length() > 0) {
				res = Byte.valueOf(param);
			}
		} else if (short.class == clazz || Short.class == clazz) {
			if (param.length() > 0) {
				res = Short.valueOf(param);
			}
		} else if (int.class == clazz || Integer.class == clazz) {
			if (param.length() > 0) {
				res = Integer.valueOf(param);
			}
		} else if (long.class == clazz || Long.class == clazz) {
			if (param.length() > 0) {
				res = Long.valueOf(param);
			}
		} else if (float.class == clazz || Float.class == clazz) {
			if (param.length() > 0) {
				res = Float.valueOf(param);
			}
		} else if (double.class == clazz || Double.class == clazz) {
			if (param.length() > 0) {
				res = Double.valueOf(param);
			}
		} else if (char.class == clazz || Character.class == clazz) {
			if (param.length() > 0) {
				res = param.charAt(0);
			}
		} else if (boolean.class == clazz || Boolean.class == clazz) {
			if (param.length() > 0) {
				res = Boolean.parseBoolean(param);
			}
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			// CharSequence targets get the string itself, including an empty one.
			res = param;
		} else if (BigDecimal.class == clazz || BigInteger.class == clazz) {
			if (param.length() > 0) {
				res = clazz.getConstructor(String.class).newInstance(param);
			}
		} else if (Date.class.isAssignableFrom(clazz)) {
			// Date types are built from epoch milliseconds through their long constructor, so "0"
			// gives the start of the epoch. Non-numeric text, or a type without that constructor,
			// surfaces as a RuntimeException.
			if (param.length() > 0) {
				try {
					long time = Long.valueOf(param);
					Constructor<?> constructor = clazz.getConstructor(long.class);
					res = constructor.newInstance(time);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

			}
		} else {
			// Any other target type ignores param and gets a fresh no-arg instance.
			res = clazz.newInstance();
		}
		return res;
	}

	/**
	 * Null and base types are returned as they are; everything else is rebuilt, recursing into
	 * elements, values and fields.
	 */
	public static Object clone(Object obj) throws Exception {
		if (obj == null) {
			return null;
		}

		if (isBaseType(obj)) {
			return obj;
		}

		Class<?> clazz = obj.getClass();

		if (Collection.class.isAssignableFrom(clazz)) {
			@SuppressWarnings("unchecked")
			Collection<Object> collection = (Collection<Object>) obj;

			// Keeps the source's concrete class when it has an accessible no-arg constructor.
			// Otherwise a Set becomes a LinkedHashSet and any other collection an ArrayList, both
			// of which keep iteration order.
			@SuppressWarnings("unchecked")
			Collection<Object> cloneCollection = (Collection<Object>) newInstance(clazz,
					obj instanceof Set ? new LinkedHashSet<Object>() : new ArrayList<Object>());
			for (Object element : collection) {
				if (isBaseType(element)) {
					cloneCollection.add(element);
				} else {
					Object cloneElement = clone(element);
					cloneCollection.add(cloneElement);
				}
			}
			return cloneCollection;
		} else if (Map.class.isAssignableFrom(clazz)) {
			@SuppressWarnings("rawtypes")
			Map map = (Map) obj;
			@SuppressWarnings("rawtypes")
			Map cloneMap = (Map) newInstance(clazz, new LinkedHashMap<Object, Object>());
			// Keys are shared; only the values are deep copied.
			for (Object key : map.keySet()) {
				Object value = map.get(key);
				if (isBaseType(value)) {
					cloneMap.put(key, value);
				} else {
					Object cloneValue = clone(value);
					cloneMap.put(key, cloneValue);
				}
			}
			return cloneMap;
		} else if (Object[].class.isAssignableFrom(clazz)) {
			Object[] objects = (Object[]) obj;
			return objects.clone();
		} else if (clazz.isArray()) {
			int size = Array.getLength(obj);
			Class<?> componentType = clazz.getComponentType();
			Object newArray = Array.newInstance(componentType, size);
			for (int i = 0; i < size; i++) {
				Object value = Array.get(obj, i);
				Object cloneValue = clone(value);
				Array.set(newArray, i, cloneValue);
			}
			return newArray;
		} else {
			// Needs an accessible no-arg constructor. Every non-static, non-transient field of the
			// class and its superclasses is deep copied into the new object. Any reflection
			// failure is logged and null is returned. A failure deep in the graph therefore leaves
			// a null field in the parent's copy.
			try {
				Object cloneObj = clazz.newInstance();
				Collection<Field> fields = getFields(clazz);
				for (Field field : fields) {
					field.setAccessible(true);
					Object value = field.get(obj);
					Object cloneValue = clone(value);
					field.set(cloneObj, cloneValue);
				}
				return cloneObj;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			return null;
		}
	}

	/**
	 * A new instance through the class's no-arg constructor, or the fallback when it has none (as
	 * with immutable and JDK-internal collections).
	 */
	private static Object newInstance(Class<?> clazz, Object fallback) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Collects non-static, non-transient fields from the class up through Object, subclass fields
	 * first. A subclass field that shares a name with a superclass field throws, because the
	 * name-keyed map can hold only one of them.
	 */
	private static Collection<Field> getFields(Class<?> clazz) {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();

		Class<?> c = clazz;
		do {
			for (Field field : c.getDeclaredFields()) {
				if ((field.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) == 0) {
					if (fields.put(field.getName(), field) != null) {
						throw new RuntimeException("duplicate field exception");
					}
				}
			}
			c = c.getSuperclass();
		} while (c != null);

		return fields.values();
	}

	/**
	 * True for null, boxed primitives, CharSequence, Date, BigDecimal, BigInteger and enums. clone shares these values instead of
	 * copying them.
	 */
	public static boolean isBaseType(Object obj) {

		if (obj == null) {
			return true;
		}

		Class<?> clazz = obj.getClass();

		if (clazz.isPrimitive()) {
			return true;
		}

		// Boxed types match by exact class, but CharSequence and Date also match their subclasses.
		// A StringBuilder is therefore treated as a base type and shared rather than copied.
		if (clazz == Byte.class || clazz == byte.class) {
			return true;
		} else if (clazz == Short.class || clazz == short.class) {
			return true;
		} else if (clazz == Integer.class || clazz == int.class) {
			return true;
		} else if (clazz == Long.class || clazz == long.class) {
			return true;
		} else if (clazz == Float.class || clazz == float.class) {
			return true;
		} else if (clazz == Double.class || clazz == double.class) {
			return true;
		} else if (clazz == Character.class || clazz == char.class) {
			return true;
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			return true;
		} else if (Date.class.isAssignableFrom(clazz)) {
			return true;
		} else if (clazz == Boolean.class) {
			return true;
		} else if (clazz == BigDecimal.class || clazz == BigInteger.class || clazz.isEnum()) {
			return true;
		} else {
			return false;
		}
	}
}
