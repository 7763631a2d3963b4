/*
 * Mutable block holding a name and an ordered list of items. getItems returns the live list, so
 * changes a caller makes to it show up here.
 */
package cn.com.renberia.phoenix.device.message.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设报文中的Data块：名称和若干Item。
 */
public class Data {
	private String name;
	private List<String> items = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addItem(String item) {
		items.add(item);
	}

	public List<String> getItems() {
		return items;
	}
}
