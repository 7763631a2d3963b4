/*
 * Converts Java values to and from JSON strings with fastjson, choosing a path by runtime type.
 * objectToJson and jsonToObject are the public pair. They write scalars, strings and dates as bare
 * text, and dates as epoch milliseconds. They send maps, collections and arrays to helpers and
 * leave other classes to fastjson's bean mapping. Decoding needs the target Class, because the
 * text alone does not show which path wrote it.
 */
package cn.com.renberia.phoenix.commons.serializable.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonSerializableUtil {
	/**
	 * Used as a null marker in both directions: objectToJson(null) returns this text, and
	 * jsonToObject returns null when given exactly this text.
	 */
	private static String NULL_OBJECT = "{}";	//空对象

	/**
	 * 指定类型的Json字符串对象
	 * @param json		json字符串
	 * @param clazz		json中的值所对印的Java类型
	 * @return
	 * @throws ClassNotFoundException 
	 */
	public static Object jsonToObject(String json, Class<?> clazz) throws ClassNotFoundException {
		if (NULL_OBJECT.equals(json)) return null;
		
		Object res = null;
		// Scalars, strings and dates all pass isBaseType, so all of them are parsed from bare text
		// here.
		if (isBaseType(clazz)) {
			res = jsonToBaseObject(json, clazz);
		} else if (Date.class.isAssignableFrom(clazz)) {
			res = jsonToBaseObject(json, clazz);
		} else if (Collection.class.isAssignableFrom(clazz)) {
			res = jsonToCollection(json, clazz);
		} else if (clazz.isArray()) {
			res = jsonToArray(json, clazz);
		} else if (Map.class.isAssignableFrom(clazz)) {
			res = jsonToMap(json, clazz);
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			res = json;
		} else {
			// fastjson parses the text into a JSONObject and then maps its fields onto clazz.
			res = JSON.toJavaObject(JSON.parseObject(json), clazz);
		}
		return res;
	}
	
	/**
	 * 判定类型是不是基类类型
	 * @param clazz
	 * @return
	 */
	private static boolean isBaseType(Class<?> clazz) {
		if (clazz.isPrimitive()) return true;
		if (clazz == Byte.class) return true;
		if (clazz == Short.class) return true;
		if (clazz == Integer.class) return true;
		if (clazz == Long.class) return true;
		if (clazz == Float.class) return true;
		if (clazz == Double.class) return true;
		if (clazz == Boolean.class) return true;
		if (Character.class == clazz) return true;
		if (CharSequence.class.isAssignableFrom(clazz)) return true;
		if (Date.class.isAssignableFrom(clazz)) return true;
		return false;
	}
	
	/**
	 * 直接将指定对象转换为Json字符串
	 * @param obj
	 * @return
	 */
	public static String objectToJson(Object obj) {
		if (obj == null) return NULL_OBJECT;

		String res = null;
		res = baseObjectToJson(obj);
		// baseObjectToJson returns null for every non-scalar type, which passes the object on to
		// the structural checks below.
		if (res != null) return res;
		Class<?> clazz = obj.getClass();
		if (Map.class.isAssignableFrom(clazz)) {
			// The cast is unchecked, so maps with non-String keys also reach mapToJson.
			res = mapToJson((Map<String, Object>)obj);
		} else if (Collection.class.isAssignableFrom(clazz)) {
			res = collectionToJson((Collection<Object>)obj);
		} else if (clazz.isArray()) {
			res = arrayToJson(obj);
		} else {
			res = JSON.toJSON(obj).toString();
		}
		return res;
	}
	
	/**
	 * Json对应基本类型的对象
	 * @param json		Json字符串
	 * @param clazz		Json字符串对应的java类型
	 * @return
	 */
	private static Object jsonToBaseObject(String json, Class<?> clazz) {
		Object res = null;
		// Each branch parses the bare text with the wrapper's valueOf. For example, "42" with
		// Integer.class gives 42, while non-numeric text throws NumberFormatException.
		if (byte.class == clazz || Byte.class == clazz) {
			res = Byte.valueOf(json);
		} else if (short.class == clazz || Short.class == clazz) {
			res = Short.valueOf(json);
		} else if (int.class == clazz || Integer.class == clazz) {
			res = Integer.valueOf(json);
		} else if (long.class == clazz || Long.class == clazz) {
			res = Long.valueOf(json);
		} else if (float.class == clazz || Float.class == clazz) {
			res = Float.valueOf(json);
		} else if (double.class == clazz || Double.class == clazz) {
			res = Double.valueOf(json);
		} else if (boolean.class == clazz || Boolean.class == clazz) {
			res = Boolean.valueOf(json);
		} else if (char.class == clazz || Character.class == clazz) {
			// Only the first character is kept, so "ab" yields 'a' and an empty string throws
			// StringIndexOutOfBoundsException.
			res = json.charAt(0);
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			res = json;
		} else if (Date.class.isAssignableFrom(clazz)) {
			try {
				// For example, "1000" with Date.class calls new Date(1000L) reflectively, so a
				// Date subtype with a public long constructor also works; any failure is rethrown
				// as a RuntimeException.
				long time = Long.valueOf(json);
				Constructor<?> constructor = clazz.getConstructor(long.class);
				res = constructor.newInstance(time);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return res;
	}
	
	/**
	 * 基本对象转换为Json字符串
	 * @param obj
	 * @return
	 */
	private static String baseObjectToJson(Object obj) {
		String res = null;
		Class<?> clazz = obj.getClass();
		// Scalars are written as their toString text without JSON quoting, so the string abc
		// becomes abc rather than "abc", which is the unquoted form jsonToBaseObject reads back.
		if (byte.class == clazz || Byte.class == clazz) {
			res = obj.toString();
		} else if (short.class == clazz || Short.class == clazz) {
			res = obj.toString();
		} else if (int.class == clazz || Integer.class == clazz) {
			res = obj.toString();
		} else if (long.class == clazz || Long.class == clazz) {
			res = obj.toString();
		} else if (float.class == clazz || Float.class == clazz) {
			res = obj.toString();
		} else if (double.class == clazz || Double.class == clazz) {
			res = obj.toString();
		} else if (char.class == clazz || Character.class == clazz) {
			res = obj.toString();
		} else if (CharSequence.class.isAssignableFrom(clazz)) {
			res = obj.toString();
		} else if (Date.class.isAssignableFrom(clazz)) {
			long time = ((Date)obj).getTime();
			res = Long.toString(time);
		}
		return res;
	}
	
	/**
	 * 指定类型的Json字符串对象
	 * @param json
	 * @param clazz
	 * @return
	 */
	private static Object jsonToArray(String json, Class<?> clazz) {
		JSONArray jsonArray = JSONArray.parseArray(json);
		int size = jsonArray.size();
		Object res = null;
		Class<?> componentType = clazz.getComponentType();
		res = Array.newInstance(componentType, size);
		for (int i=0;i<size;i++) {
			// Elements are stored as fastjson parsed them. Array.set unboxes and widens them for
			// primitive component types, so an Integer can go into a long[], and it throws
			// IllegalArgumentException when a value does not fit, such as a String into an int[].
			Array.set(res, i, jsonArray.get(i));
		}
		return res;
	}
	
	/**
	 * 直接将Array转换为json字符串
	 * @param array
	 * @return
	 */
	private static String arrayToJson(Object array) {
		return JSONArray.toJSON(array).toString();
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * 通过Json来构建相应的collection集合对象，此时构建的值、健、元素都是原
	 * 生的基本数据类型
	 * @param json
	 * @param clazz <every extends Collection>
	 * @return
	 */
	private static Collection<Object> jsonToCollection(String json, Class<?> clazz) {
		// Elements are not converted to any element type; nested objects, for example, stay
		// JSONObject.
		JSONArray jsonArray = JSONArray.parseArray(json);
		int size = jsonArray.size();
		Collection<Object> collection = null;
		// List and Set targets get an ArrayList or a HashSet. Any other class is built through its
		// no-argument constructor, which fails with a RuntimeException for an interface or
		// abstract class.
		if (List.class.isAssignableFrom(clazz)) {
			collection = new ArrayList<>();
		} else if (Set.class.isAssignableFrom(clazz)) {
			collection = new HashSet<>();
		} else {
			try {
				collection = (Collection<Object>) clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		for (int i=0;i<size;i++) {
			collection.add(jsonArray.get(i));
		}
		return collection;
	}
	
	/**
	 * 直接将Collection对象转换为Json对象
	 * @param collection
	 * @return
	 */
	private static String collectionToJson(Collection<Object> collection) {
		return JSONArray.toJSON(collection).toString();
	}
	
	/**
	 * 直接将Map对象转换为Json字符串对象
	 * @param map
	 * @return
	 */
	private static String mapToJson(Map<String,Object> map) {
		return JSONArray.toJSON(map).toString();
	}
	
	/**
	 * 将Json字符串对象转换为Map的java对象
	 * @param json
	 * @return
	 * @throws ClassNotFoundException 
	 */
	@SuppressWarnings("rawtypes")
	private static Map<String, Object> jsonToMap(String json, Class<?> clazz) throws ClassNotFoundException {
		// 获取到JSONObject对象
		JSONObject object = JSON.parseObject(json);
		// 新建一个Map<String,Object>对象
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.putAll(object);// 复制object中的值到新建的Map中
		Object value;
		// Nested arrays and objects are replaced by their JSON text, so a caller can decode them
		// later with jsonToObject. Replacing the value of an existing key is not a structural
		// change, so it does not trigger ConcurrentModificationException during keySet iteration.
		for (String key : map.keySet()) {
			value = map.get(key);
			if (value instanceof JSONArray) {
				// 如果获取到的值又是一个JSONArray类型
				// 将获取的值转换为Json字符串
				map.put(key, value.toString());
			} else if (value instanceof JSONObject) {
				// 如果获取到的值又是一个JSONObject类型
				// 将获取的值转换为Json字符串
				map.put(key, value.toString());
			}
		}
		return map;
	}
	
}
