/*
 * Reads an XML file fully into memory and parses it with VTD-XML. Small helpers then read the
 * label, attribute values and text at a navigator's current cursor. getProperties, getMap and
 * getList walk the child elements of the current element and move that navigator's cursor.
 * getProperties hands clones to getMap and getList so that its own sibling walk stays in place. A
 * missing attribute comes back as null and missing text as an empty string.
 */
package cn.com.renberia.phoenix.plugin.util;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XmlUtil {

	public static VTDNav parse(File file) throws Exception {
		InputStream in = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			in = new BufferedInputStream(new FileInputStream(file));
			int len = -1;
			byte[] buffer = new byte[1024];
			// Copies the file in 1024-byte chunks until end of stream, because VTDGen parses from
			// a byte array held in memory.
			while ((len = in.read(buffer)) != -1) {
				byteOut.write(buffer, 0, len);
			}
			VTDGen vtdGen = new VTDGen();
			vtdGen.setDoc(byteOut.toByteArray());
			// true turns on namespace awareness.
			vtdGen.parse(true);
			return vtdGen.getNav();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static String getLabel(VTDNav vn) throws Exception {
		int index = vn.getCurrentIndex();
		if (index == -1) {
			return null;
		}
		return vn.toString(index);
	}

	public static String getAttribute(VTDNav vn, String name) throws Exception {
		int index = vn.getAttrVal(name);
		String value = null;
		if (index != -1) {
			value = vn.toString(index);
		}
		return value;
	}

	public static String getText(VTDNav vn) throws Exception {
		int index = vn.getText();
		String text = "";
		if (index != -1) {
			text = vn.toString(index);
		}
		return text;
	}

	public static Map<String, Object> getProperties(VTDNav vn) throws Exception {
		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		VTDNav cloneVn;
		boolean hasMore = false;
		hasMore = vn.toElement(VTDNav.FIRST_CHILD);
		while (hasMore) {
			// Each child becomes one entry keyed by its "name" attribute; a repeated name
			// overwrites the value but keeps its first position in the LinkedHashMap.
			String name = XmlUtil.getAttribute(vn, "name");
			String type = XmlUtil.getAttribute(vn, "type");
			if ("map".equalsIgnoreCase(type)) {
				cloneVn = vn.cloneNav();
				Map<String, String> map = XmlUtil.getMap(cloneVn);
				properties.put(name, map);
			} else if ("list".equalsIgnoreCase(type)) {
				cloneVn = vn.cloneNav();
				List<String> list = XmlUtil.getList(cloneVn);
				properties.put(name, list);
			} else {
				String text = XmlUtil.getText(vn);
				properties.put(name, text);
			}
			hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
		}
		return properties;
	}

	public static Map<String, String> getMap(VTDNav vn) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		boolean hasMore = false;
		hasMore = vn.toElement(VTDNav.FIRST_CHILD);
		while (hasMore) {
			String key = XmlUtil.getAttribute(vn, "key");
			String value = XmlUtil.getText(vn);
			// Children without a "key" attribute are skipped, so <entry>v</entry> adds nothing.
			if (key != null) {
				map.put(key, value);
			}
			hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
		}
		return map;
	}

	public static List<String> getList(VTDNav vn) throws Exception {
		List<String> list = new ArrayList<String>();
		boolean hasMore = false;
		hasMore = vn.toElement(VTDNav.FIRST_CHILD);
		while (hasMore) {
			// Every child element contributes its text, whatever its tag name.
			String value = XmlUtil.getText(vn);
			list.add(value);
			hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
		}
		return list;
	}

}
