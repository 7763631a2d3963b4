/*
 * Loads named lists of items from an XML data-source file in the trade's project and fills combo
 * boxes or lists with them. dataSources parses the file into a map from each DataSource name to
 * its Item attribute maps. It caches the result per file path until the file's modification time
 * changes, and every public method reads through it. The render helpers first clear the target and
 * then add one entry per item, choosing by whether the target is a ComboBox or the widget List. A
 * List gets only the display text, while a ComboBox also gets an id and the item map.
 */
package cn.com.renberia.phoenix.view;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.delegate.IComboUtil;
import cn.com.renberia.phoenix.ui.widget.ComboBox;

/**
 * 下拉列表与列表的数据源:交易所属工程的resource/dataSource.xml
 * (&lt;DataSourceProvider&gt;&lt;DataSource name&gt;&lt;Item id text .../&gt;),按文件修改时间缓存.
 * 每项为其属性的Map.
 */
public class ComboUtil implements IComboUtil {

	public static final String DATA_SOURCE_FILE = "resource/dataSource.xml";

	/**
	 * Shared by all instances and keyed by absolute file path. Each value is a pair of the Long
	 * modification time and the parsed map.
	 */
	private static final Map<String, Object[]> cache = new ConcurrentHashMap<String, Object[]>();

	private final Trade trade;

	public ComboUtil(Trade trade) {
		this.trade = trade;
	}

	@SuppressWarnings("unchecked")
	private Map<String, List<Map<String, Object>>> dataSources() throws Exception {
		File file = trade.getProjectResource(DATA_SOURCE_FILE);
		if (file == null) {
			return Collections.emptyMap();
		}
		Object[] cached = cache.get(file.getAbsolutePath());
		// Any difference in time triggers a reparse, so replacing the file with an older copy also
		// reloads it.
		if (cached != null && (Long) cached[0] == file.lastModified()) {
			return (Map<String, List<Map<String, Object>>>) cached[1];
		}
		Map<String, List<Map<String, Object>>> res = new LinkedHashMap<String, List<Map<String, Object>>>();
		Document document = new SAXReader().read(file);
		for (Element dataSource : document.getRootElement().elements("DataSource")) {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Element item : dataSource.elements("Item")) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (Attribute attribute : item.attributes()) {
					map.put(attribute.getName(), attribute.getValue());
				}
				items.add(map);
			}
			// A repeated DataSource name replaces the earlier items but keeps the first position
			// in the LinkedHashMap. A missing name attribute is stored under a null key.
			res.put(dataSource.attributeValue("name"), items);
		}
		cache.put(file.getAbsolutePath(), new Object[] { file.lastModified(), res });
		return res;
	}

	@Override
	public List<Map<String, Object>> getDataSource(String key) throws Exception {
		List<Map<String, Object>> items = dataSources().get(key);
		// An unknown name yields a new empty list. A known name returns the cached list itself, so
		// changes to it last until the file is reparsed.
		return items == null ? new ArrayList<Map<String, Object>>() : items;
	}

	@Override
	public Map<String, Object> getDataSourceItemById(String dataSource, String itemKey) throws Exception {
		for (Map<String, Object> item : getDataSource(dataSource)) {
			// Attribute values are strings, so itemKey must equal the id attribute exactly. A null
			// itemKey throws NullPointerException once the source has any item.
			if (itemKey.equals(item.get("id"))) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void renderDataSource(Object target, String dataSource) throws Exception {
		renderDataSource(target, dataSource, "text", Collections.singletonList("id"));
	}

	/**
	 * 显示showField,数据为valueFields各值以"|"连接
	 */
	@Override
	public void renderDataSource(Object target, String dataSource, String showField, List<String> valueFields) throws Exception {
		render(target, getDataSource(dataSource), showField, valueFields, null);
	}

	/**
	 * 显示valueFields各值以"|"连接,数据为keyField值
	 */
	@Override
	public void renderDataSourceWithOutKeys(Object target, String dataSource, String keyField, List<String> valueFields)
			throws Exception {
		clear(target);
		for (Map<String, Object> item : getDataSource(dataSource)) {
			// Unlike render, the key field becomes the entry id and the joined value fields become
			// its text. A missing key field gives the id "null" through String.valueOf.
			add(target, String.valueOf(item.get(keyField)), join(item, valueFields), item);
		}
	}

	@Override
	public void renderDataSource(Object target, String dataSource, String showField, int selectionIndex, int selectionCount)
			throws Exception {
		renderDataSourceByIndex(target, dataSource, showField, selectionIndex, selectionCount);
	}

	/**
	 * 下拉列表选中第selectionIndex项;列表选中前selectionCount项
	 */
	@Override
	public void renderDataSourceByIndex(Object target, String dataSource, String showField, int selectionIndex, int selectionCount)
			throws Exception {
		render(target, getDataSource(dataSource), showField, Collections.singletonList("id"), null);
		if (target instanceof ComboBox) {
			((ComboBox) target).setSelectedIndex(selectionIndex);
		} else {
			// Selects the first selectionCount rows, capped at the item count; a count of 5 over 3
			// items selects 0, 1 and 2. A negative count makes the array size negative and throws
			// NegativeArraySizeException.
			int[] indices = new int[Math.min(selectionCount, ((cn.com.renberia.phoenix.ui.widget.List) target).getItemCount())];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = i;
			}
			((cn.com.renberia.phoenix.ui.widget.List) target).setSelectedIndices(indices);
		}
	}

	/**
	 * 只显示id在values中的项
	 */
	@Override
	public void renderDataSourceByValues(Object target, String dataSource, String showField, List<String> values) throws Exception {
		render(target, getDataSource(dataSource), showField, Collections.singletonList("id"), values);
	}

	private static void render(Object target, List<Map<String, Object>> items, String showField, List<String> valueFields,
			List<String> ids) {
		clear(target);
		for (Map<String, Object> item : items) {
			// ids is matched only against the id attribute, whatever valueFields holds. A null ids
			// keeps every item.
			if (ids == null || ids.contains(item.get("id"))) {
				// The joined value fields become the entry id and the showField value becomes its
				// text.
				add(target, join(item, valueFields), String.valueOf(item.get(showField)), item);
			}
		}
	}

	private static String join(Map<String, Object> item, List<String> fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields) {
			// Separators go between fields, and a missing field appears as "null". For fields [id,
			// code] and the item {id=01, code=A}, the result is 01|A. An empty field list gives an
			// empty string.
			sb.append(sb.length() == 0 ? "" : "|").append(item.get(field));
		}
		return sb.toString();
	}

	private static void clear(Object target) {
		if (target instanceof ComboBox) {
			((ComboBox) target).clear();
		} else {
			((cn.com.renberia.phoenix.ui.widget.List) target).clear();
		}
	}

	private static void add(Object target, String id, String text, Map<String, Object> item) {
		// Any target that is not a ComboBox is cast to the widget List, so other types throw
		// ClassCastException.
		if (target instanceof ComboBox) {
			((ComboBox) target).addItem(id, text, item);
		} else {
			((cn.com.renberia.phoenix.ui.widget.List) target).addItem(text);
		}
	}
}
