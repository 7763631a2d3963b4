/*
 * Builds nested maps and lists of strings, integers and timestamps and prints what
 * ObjectToStringTool produces for them, with no assertions. test01 and test02 each set one key in
 * the map returned by ObjectToStringTool.config.get() before rendering. test03 prints a source map
 * and a match map of the same shape before and after ObjectToStringTool.replaceAll.
 */
package cn.com.renberia.phoenix.commons.serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * ObjectToStringTool测试类
 */
public class ObjectToStringToolTest {
	
	// 构建list
	private List<Object> buildList() {
		List<Object> list =  new ArrayList<Object>();

		list.add("111");
		list.add(Integer.valueOf(1));
		list.add(Integer.valueOf(2));
		list.add(Integer.valueOf(3));
		list.add(Integer.valueOf(4));
		list.add(Integer.valueOf(5));
		list.add(Integer.valueOf(6));
		// An autoboxed Long timestamp, so the printed output differs between runs.
		list.add(System.currentTimeMillis());
		
		return list;
	}
	
	// 构建map
	private Map<String, Object> buildMap() {
		Map<String, Object> map =  new HashMap<String, Object>();
		
		map.put("key1", "111");
		map.put("key2", 2);
		map.put("key3", 3);
		map.put("key4", 4);
		map.put("key5", 5);
		map.put("key6", 6);
		map.put("key7", 7);
		map.put("key8", 8);
		// Overwrites the integer under key3 with a Long timestamp, leaving eight entries.
		map.put("key3", System.currentTimeMillis());
		
		return map;
	}

	// 构建list2（封装了map）
	private List<Object> buildList2() {
		List<Object> list =  buildList();

		// The list ends with its eight plain elements followed by two separately built maps.
		list.add(buildMap());
		list.add(buildMap());
		
		return list;
	}
	
	// 构建map2（封装了map和list）
	private Map<String, Object> buildMap2() {
		Map<String, Object> map = buildMap();
		
		map.put("list1", buildList());
		map.put("list2", buildList2());
		map.put("list3", buildList2());
		
		return map;
	}
	
	// 测试用例1
	@Test
	public void test01() {
		Map<String, Object> map = buildMap2();
		
		ObjectToStringTool.config.get().put("config_maxOneLineSize", 5);
		System.out.println(ObjectToStringTool.toString(map));
	}
	
	// 测试用例2
	@Test
	public void test02() {
		Map<String, Object> map = buildMap2();
		
		ObjectToStringTool.config.get().put("config_appendType", true);
		System.out.println(ObjectToStringTool.toString(map));
	}
	
	/**
	 * 测试用例3
	 */
	@Test
	public void test03() {
		//构建源map
		Map<String, Object> srcMap = new HashMap<String, Object>();
		srcMap.put("k1", "v1");
		srcMap.put("k2", "v2");
		
		//子接合map
		Map<String, Object> srcMap2 = new HashMap<String, Object>();
		// srcMap holds the reference, so entries added to srcMap2 below still appear under k3.
		srcMap.put("k3", srcMap2);
		srcMap2.put("k4", "v4");
		srcMap2.put("k5", "v5");
		
		//子接合list
		List<String> srcList = new ArrayList<String>();
		srcList.add("1");
		srcList.add("2");
		srcList.add("3");
		srcMap2.put("list", srcList);
		
		//构建匹配map
		Map<String, Object> matchMap = new HashMap<String, Object>();
		matchMap.put("k1", "***");
		
		//子接合map
		Map<String, Object> matchMap2 = new HashMap<String, Object>();
		matchMap.put("k3", matchMap2);
		matchMap2.put("k5", "****");
		
		//子接合list
		List<String> matchList = new ArrayList<String>();
		// A null at index 0 next to "222***" at index 1 keeps positions aligned with the first two
		// elements of srcList.
		matchList.add(null);
		matchList.add("222***");
		matchMap2.put("list", matchList);
		
		//显示
		System.out.println(srcMap);
		System.out.println(matchMap);
		System.out.println("\t" + ObjectToStringTool.replaceAll(srcMap, matchMap));
		// Printing both maps again shows whether replaceAll changed either one.
		System.out.println(srcMap);
		System.out.println(matchMap);
	}
}
