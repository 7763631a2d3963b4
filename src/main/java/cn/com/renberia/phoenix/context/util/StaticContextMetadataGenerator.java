/*
 * Turns Metadata and MetadataGroup annotations into ContextMetadata lists and ContextField arrays.
 * getFieldsFromAnnotations scans a class's public methods and collects each annotated method's
 * pairs through getMetadataFromAnnotations. It then appends the method's return type and names the
 * field from the method name via getContextFieldId.
 */
package cn.com.renberia.phoenix.context.util;

import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.annotation.Metadata;
import cn.com.renberia.phoenix.context.annotation.MetadataGroup;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StaticContextMetadataGenerator {

	private static final String METHOD_SPLITOR = "_";

	/**
	 * Accepts a Method, a Class, or any other object, whose class is then read. A lone Metadata
	 * adds its pair before those of a MetadataGroup. Always returns a new modifiable list, empty
	 * when nothing is annotated.
	 */
	public static List<ContextMetadata> getMetadataFromAnnotations(Object object) {
		List<ContextMetadata> contextMetadataList = new ArrayList<ContextMetadata>();

		MetadataGroup metaDataGroup = null;

		if (object instanceof Method) {
			metaDataGroup = ((Method) object).getAnnotation(MetadataGroup.class);
		} else if (object instanceof Class) {

			Class<?> clazz = (Class<?>) object;
			metaDataGroup = clazz.getAnnotation(MetadataGroup.class);
		} else {
			metaDataGroup = object.getClass().getAnnotation(MetadataGroup.class);
		}

		// A Method or Class is read directly; any other object is read through its class, the same
		// way the group annotation was found above.
		AnnotatedElement element = object instanceof AnnotatedElement ? (AnnotatedElement) object : object.getClass();
		Metadata single = element.getAnnotation(Metadata.class);
		if (single != null) {
			contextMetadataList.add(new ContextMetadata(single.key(), single.value()));
		}

		if (metaDataGroup != null) {
			for (Metadata metaData : metaDataGroup.value()) {
				ContextMetadata contextMetadata = new ContextMetadata(metaData.key(), metaData.value());
				contextMetadataList.add(contextMetadata);
			}
			return contextMetadataList;
		} else {
			return contextMetadataList;
		}
	}

	public static ContextField[] getFieldsFromAnnotations(Object obj) {
		Class<?> clazz = obj.getClass();
		return StaticContextMetadataGenerator.getFieldsFromAnnotations(clazz);
	}

	/**
	 * getMethods yields public methods, inherited ones included, in no particular order, so
	 * callers should not rely on the order of the array. A method needs at least one of the two
	 * annotations to count. Each field also gets a "数据类型" entry holding the method's return Class,
	 * added after the annotation pairs.
	 */
	public static ContextField[] getFieldsFromAnnotations(Class<?> clazz) {
		List<ContextField> contextFieldList = new ArrayList<ContextField>();

		// 只把Public并且具有注解的方法，作为一个 ContextField
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(Metadata.class) || method.isAnnotationPresent(MetadataGroup.class)) {
				List<ContextMetadata> contextMetadatas = StaticContextMetadataGenerator
						.getMetadataFromAnnotations(method);

				// 自动增加一个数据类型的metadata
				contextMetadatas.add(new ContextMetadata("数据类型", method.getReturnType()));
				String contextFieldId = getContextFieldId(method.getName());
				ContextField contextField = new ContextField(contextFieldId, contextMetadatas);
				contextFieldList.add(contextField);
			}
		}

		return contextFieldList.toArray(new ContextField[0]);
	}

	/**
	 * Keeps everything after the first underscore: get_orgNo gives orgNo and a_b_c gives b_c.
	 * Names without an underscore are returned unchanged.
	 */
	private static String getContextFieldId(String methodName) {
		// 只需要返回第一个_后面的内容
		int index = methodName.indexOf(METHOD_SPLITOR);
		if (index != -1) {

			return new String(methodName.substring(index + 1));
		} else {
			return methodName;
		}
	}
}
