package cn.com.renberia.phoenix.commons.serializable.avro;

import org.apache.avro.ext.SimpleAvroUtil;

public class AvroSerializableUtil {

	/**
	 * 将avro格式的字节对象直接转换为具体的对象类型，如果有复杂类型，则需要指定ClassLoader，以加载相应的class
	 * @param buffer
	 * @param classLoader
	 * @return
	 * @throws Exception
	 */
	public static Object avroBytesToObject(byte[] buffer, ClassLoader classLoader) throws Exception {
		// The classLoader resolves the classes of complex values while decoding. Encoding needs no
		// loader.
		return SimpleAvroUtil.getInstance().decode(buffer, classLoader);
	}
	
	/**
	 * 将java一般的对象转换为avro格式的字节对象
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static byte[] objectToAvroBytes(Object obj) throws Exception {
		return SimpleAvroUtil.getInstance().encode(obj);
	}
}
