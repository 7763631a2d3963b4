/*
 * Offers JSON, Avro and JDK-serialization-plus-gzip conversions, plus hex text for byte arrays.
 * JSON and Avro are delegated to their own utilities. The JDK path writes an object, closes the
 * stream and gzips the bytes. Reading unzips and deserializes through a class filter, wrapping any
 * failure in a RuntimeException.
 */
package cn.com.renberia.phoenix.commons.serializable;

import cn.com.renberia.phoenix.commons.serializable.avro.AvroSerializableUtil;
import cn.com.renberia.phoenix.commons.serializable.json.JsonSerializableUtil;
import cn.com.renberia.phoenix.commons.util.GZIPUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具：json、avro、jdk序列化+gzip，以及字节与16进制字符串的转换
 */
public class SerializableUtil {

	/** decode_jdk_gzip只还原JDK的值与集合类及平台的数据类型,其他类在构造前即被拒绝 */
	private static final ObjectInputFilter JDK_GZIP_FILTER = ObjectInputFilter.Config
			.createFilter("java.lang.*;java.util.*;java.math.*;java.sql.*;cn.com.renberia.phoenix.commons.datatype.*;!*");

	public static String objectToJson(Object obj) {
		return JsonSerializableUtil.objectToJson(obj);
	}

	/**
	 * T is inferred from the caller's assignment, so a mismatch with clazz surfaces there as a
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T jsonToObject(String json, Class<?> clazz) throws ClassNotFoundException {
		return (T) JsonSerializableUtil.jsonToObject(json, clazz);
	}

	public static byte[] objectToAvroBytes(Object obj) throws Exception {
		return AvroSerializableUtil.objectToAvroBytes(obj);
	}

	public static Object avroBytesToObject(byte[] buffer, ClassLoader classLoader) throws Exception {
		return AvroSerializableUtil.avroBytesToObject(buffer, classLoader);
	}

	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Each byte becomes two uppercase digits as an unsigned value, so -1 gives "FF".
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] hexString2Bytes(String hex) {
		// An odd trailing character is dropped. For example, "0aFF" gives {10, -1}, because the
		// cast wraps 255 to -1; a non-hex pair throws NumberFormatException.
		byte[] res = new byte[hex.length() / 2];
		for (int i = 0; i < res.length; i++) {
			res[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return res;
	}

	/**
	 * jdk序列化后gzip压缩，出错时抛出RuntimeException
	 */
	public static byte[] encode_jdk_gzip(Object obj) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			// Closing flushes the object stream's buffer into out; calling toByteArray before that
			// could miss data.
			oos.close();
			byte[] bytes = out.toByteArray();
			return GZIPUtil.zip(bytes, 0, bytes.length);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * gzip解压后jdk反序列化，出错时抛出RuntimeException
	 */
	public static Object decode_jdk_gzip(byte[] bytes) {
		try {
			byte[] content = GZIPUtil.unzip(bytes, 0, bytes.length);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(content));
			// The filter must be set before readObject so rejected classes fail before any
			// instance is built.
			ois.setObjectInputFilter(JDK_GZIP_FILTER);
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
