/*
 * Reads and writes an object's properties by name through reflection, and lists the instance
 * fields of a class and its superclasses. The get and set paths first try a public bean accessor
 * whose name is built by getGetter or getSetter, and fall back to the field declared on the given
 * class. Failures on the accessor path are only logged at warn level. FieldNotExistException is
 * thrown only when both paths fail. Values being written pass through ObjectCovert.convert so they
 * match the target type.
 */
package cn.com.renberia.phoenix.jdbc;

import cn.com.renberia.phoenix.jdbc.exception.FieldNotExistException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类反射的工具类
 */
public class ClassRefletUtil{
	private static Logger logger = LoggerFactory.getLogger(ClassRefletUtil.class);

	/**
	 * 根据fieldName得到对应的getter方法名称
	 * @param fieldName
	 * @return
	 */
	private static String getGetter(String fieldName) {
		StringBuilder sb = new StringBuilder();
		sb.append("get");
		// An empty name makes charAt throw; in setFieldValue and getFieldValue that happens inside
		// the try, so the field fallback runs and then fails.
		char c = fieldName.charAt(0);
		if( c >= 'a' && c <='z'){
			// Subtracting 32 turns an ASCII lower-case letter into upper case, e.g. 'n' (110)
			// becomes 'N' (78), so "name" gives "getName"; any other first character is kept as
			// is.
			sb.append((char)(c -32));
		}else{
			sb.append(c);
		}
		if( fieldName.length()> 1){
			sb.append(fieldName.substring(1));
		}
		return sb.toString();
	}

	/**
	 * 根据fieldName得到对应的setter方法名称
	 * @param fieldName
	 * @return
	 */
	private static String getSetter(String fieldName) {
		StringBuilder sb = new StringBuilder();
		sb.append("set");
		char c = fieldName.charAt(0);
		if( c >= 'a' && c <='z'){
			sb.append((char)(c -32));
		}else{
			sb.append(c);
		}
		if( fieldName.length()> 1){
			sb.append(fieldName.substring(1));
		}
		return sb.toString();
	}
	/**
	 * 利用反射给对象设置值
	 * @param instance 对象
	 * @param name     字段名字
	 * @param value    字段值
	 * @throws FieldNotExistException
	 */
	public static void setFieldValue(Class<?> clazz, Object instance, String name, Object value) throws FieldNotExistException{
		boolean flag = false;

		try {
			Class<?>[] parameterTypes = new Class<?>[1];
			String getter = getGetter(name);
			Method getterMethod = clazz.getMethod(getter);
			if( getterMethod != null ){
				// The getter's return type picks the setter overload, e.g. int getMaxActive()
				// leads to setMaxActive(int); with no public getter, getMethod throws and the
				// field fallback is used.
				parameterTypes[0] = getterMethod.getReturnType();
				String setter = getSetter(name);
				Method setterMethod = clazz.getMethod(setter, parameterTypes);
				Object arg = ObjectCovert.convert(value, parameterTypes[0]);
				setterMethod.invoke(instance, arg);
				flag = true;
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
		if( ! flag){
			try {
				// getDeclaredField sees only fields declared on clazz itself, not inherited ones.
				Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				Class<?> parameterType = field.getType();
				Object arg = ObjectCovert.convert(value, parameterType);
				field.set(instance, arg);
				flag = true;
			} catch (Exception e) {
				logger.warn(e.getMessage(), e);
			}
		}
		if( ! flag ){
			throw new FieldNotExistException("field[" + name + "] not exist");
		}
	}
	/**
	 * 利用反射得到字段对应的值
	 * @param instance 对象
	 * @param name     字段名字
	 * @throws FieldNotExistException
	 */
	public static Object getFieldValue(Class<?> clazz, Object instance, String name) throws FieldNotExistException{
		try {
			String getter = getGetter(name);
			Method getterMethod = clazz.getMethod(getter);
			if( getterMethod != null ){
				// An exception thrown by the getter itself is caught too, and the field is then
				// read directly.
				return getterMethod.invoke(instance);
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(instance);
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			throw new FieldNotExistException("field[" + name + "] not exist");
		} 
	}
	/**
	 * 获得类的字段列表
	 * @param clazz
	 * @return
	 */
	public static Map<String, Field> getFields(Class<?> clazz){
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		Class<?> c = clazz;
		do{
			for( Field field : c.getDeclaredFields()){
				// Transient and static fields are skipped.
				if( (field.getModifiers() & Modifier.TRANSIENT) != 0 || (field.getModifiers() & Modifier.STATIC ) != 0){
					continue;
				}
				// Subclass fields are inserted first and the LinkedHashMap keeps that order; a
				// superclass field with a name already seen raises the exception.
				if( fields.put(field.getName(), field) != null){
					throw new RuntimeException("duplicate field exception");
				}
			}
			c = c.getSuperclass();
		}while(c != null);

		return fields;
	}
}
