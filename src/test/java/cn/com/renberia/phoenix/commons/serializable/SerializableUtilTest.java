/*
 * Round-trips maps through the JSON, Avro-as-hex and JDK-gzip serializers, and checks that
 * ObjectToStringTool masking changes only a copy.
 */
package cn.com.renberia.phoenix.commons.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SerializableUtilTest {

	/**
	 * Covers string, int, long, double, a null value, a nested map with a mixed list and a
	 * boolean, and a BigDecimal. The map is built fresh on each call, so comparisons use separate
	 * but equal objects.
	 */
	private static Map<String, Object> mixedMap() {
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("list", new ArrayList<Object>(Arrays.asList("a", 2, 3L)));
		inner.put("flag", true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "张三");
		map.put("count", 7);
		map.put("time", 123456789012L);
		map.put("rate", 1.25d);
		map.put("none", null);
		map.put("inner", inner);
		map.put("other", new HashMap<String, Object>(Map.of("amount", new BigDecimal("99.01"))));
		return map;
	}

	@Test
	public void roundTripsThroughJsonAvroHexAndJdkGzip() throws Exception {
		Map<String, Object> json = new HashMap<String, Object>(Map.of("a", "x", "n", 1));
		assertEquals(json, SerializableUtil.jsonToObject(SerializableUtil.objectToJson(json), Map.class));

		// as Trade stores its custom data: avro bytes in hex
		String hex = SerializableUtil.bytesToHexString(SerializableUtil.objectToAvroBytes(mixedMap()));
		// The Avro bytes go through a hex string and back, then are decoded with this class's
		// loader.
		Object back = SerializableUtil.avroBytesToObject(SerializableUtil.hexString2Bytes(hex), getClass().getClassLoader());
		assertEquals(mixedMap(), back);

		assertEquals(mixedMap(), SerializableUtil.decode_jdk_gzip(SerializableUtil.encode_jdk_gzip(mixedMap())));
		try {
			// A File encodes but is refused on decode: the RuntimeException must wrap an
			// InvalidClassException.
			SerializableUtil.decode_jdk_gzip(SerializableUtil.encode_jdk_gzip(new File("a.txt")));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof InvalidClassException);
		}
	}

	@Test
	public void maskReplacesOnlyTheMarkedLeavesOfACopy() {
		Map<String, Object> src = new HashMap<String, Object>(Map.of("user", "u1", "pwd", "secret",
				"rows", List.of(Map.of("card", "6222", "pin", "1234"), Map.of("card", "6223", "pin", "4321"))));
		Map<String, Object> mask = new HashMap<String, Object>();
		mask.put("pwd", "***");
		// The mask mirrors the source: a null list position leaves the first row as it is, and
		// only the second row's "pin" is replaced.
		mask.put("rows", Arrays.asList(null, Map.of("pin", "***")));
		Object masked = ObjectToStringTool.replaceAll(src, mask);
		assertEquals(Map.of("user", "u1", "pwd", "***", "rows",
				List.of(Map.of("card", "6222", "pin", "1234"), Map.of("card", "6223", "pin", "***"))), masked);
		assertFalse(ObjectToStringTool.toString(masked).contains("secret"));
		// The source map still holds its original value, so replaceAll worked on a copy.
		assertEquals("secret", src.get("pwd"));
	}
}
