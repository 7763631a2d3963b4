/*
 * Holds one scheduled job's settings as an ordered string map plus its Quartz key, and converts
 * the map to and from the semicolon-separated k=v text.
 */
package cn.com.renberia.phoenix.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.quartz.JobKey;

/**
 * 一个计划任务的配置:job_config表的列与attributes列中的键值(格式"k1=v1;k2=v2")
 */
public class JobConfig {

	public Map<String, String> attributes = new LinkedHashMap<String, String>();

	public JobKey jobKey;

	public static Map<String, String> stringToMap(String s) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s != null) {
			for (String entry : s.split(";")) {
				int index = entry.indexOf('=');
				// Example: "a = 1; b=2;x;=3" gives {a=1, b=2}; pieces with no = or with = first
				// are dropped, and a later duplicate key overwrites.
				if (index > 0) {
					map.put(entry.substring(0, index).trim(), entry.substring(index + 1).trim());
				}
			}
		}
		return map;
	}

	public static String mapToString(Map<String, String> map) {
		// A null map gives null, and an empty map gives "".
		if (map == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "JobConfig" + attributes;
	}
}
