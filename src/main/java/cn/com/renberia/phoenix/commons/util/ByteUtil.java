/*
 * Converts an int to four big-endian bytes and back, and a string map to UTF-8 "key=value" lines
 * and back.
 */
package cn.com.renberia.phoenix.commons.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 字节工具类:整数与字节数组(高位在前,同MINA的IoBuffer.putInt)、键值表与字节数组的互转
 */
public class ByteUtil {

	public static byte[] int2byteArray(int value) {
		// For example, 258 gives {0, 0, 1, 2}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int byteArray2Int(byte[] bytes, int off) {
		// Masking with 0xFF stops sign extension of negative bytes; four bytes starting at off
		// must exist.
		return ((bytes[off] & 0xFF) << 24) | ((bytes[off + 1] & 0xFF) << 16) | ((bytes[off + 2] & 0xFF) << 8)
				| (bytes[off + 3] & 0xFF);
	}

	/**
	 * 每项一行"键=值",UTF-8编码
	 */
	public static byte[] map2Bytes(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The line format has no escaping, so a value containing '\n' is split into extra
			// lines when read back.
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static Map<String, String> bytes2Map(byte[] bytes) {
		Map<String, String> map = new HashMap<String, String>();
		// Without this check, splitting "" would yield one empty line with no '=' and throw.
		if (bytes.length == 0) {
			return map;
		}
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
			int index = line.indexOf('=');
			if (index == -1) {
				throw new IllegalArgumentException("格式错误:" + line);
			}
			// Splitting at the first '=' keeps '=' in values; a duplicate key keeps its last
			// value; split drops the trailing empty string.
			map.put(line.substring(0, index), line.substring(index + 1));
		}
		return map;
	}
}
