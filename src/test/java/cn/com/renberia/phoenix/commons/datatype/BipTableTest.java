/*
 * Checks BipTable change notifications and DataTypeConverter's list-to-table conversion.
 */
package cn.com.renberia.phoenix.commons.datatype;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.renberia.phoenix.interaction.c2m.tool.DataTypeConverter;
import cn.com.renberia.phoenix.notification.NotificationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BipTableTest {

	@Test
	public void changesReachTheObserverOfTheTableTopicOnceItHasAnId() throws Exception {
		BipTable table = new BipTable();
		table.addColumn("name");
		table.addColumn("amt");
		final List<Object> got = new ArrayList<Object>();
		// The observer topic is TYPE_Add followed by the table id.
		NotificationManager.getSubject().addObserver(BipTable.TYPE_Add + "t1", (topic, msg) -> got.add(msg));
		// This row is added before the table has an id, so no notification is expected; that is
		// why exactly one event is collected.
		table.add(new Object[] { "a", 1 });
		table.mSetId("t1");
		table.add(new Object[] { "b", 2 });
		assertEquals(1, got.size());
		Map<?, ?> event = (Map<?, ?>) got.get(0);
		assertArrayEquals(new Object[] { "b", 2 }, (Object[]) event.get(BipTable.DATA));
		// The single event carries the second row, and its ROW value is -1, as asserted.
		assertEquals(-1, event.get(BipTable.ROW));
		// Both rows are counted, including the one added before the id was set.
		assertEquals(2, table.getTotalRowCount());
	}

	@Test
	public void listOfMapsBecomesATableNestedToTheGivenDepth() {
		Map<String, Object> row1 = new LinkedHashMap<String, Object>();
		row1.put("name", "a");
		row1.put("items", new ArrayList<Object>(List.of(Map.of("no", 1))));
		Map<String, Object> row2 = new LinkedHashMap<String, Object>();
		row2.put("items", new ArrayList<Object>());
		List<Map<String, Object>> list = List.of(row1, row2);

		// Depth 2 turns the nested list of maps into a BipTable; the last assertion shows that
		// depth 1 leaves it as the original list. row2 has no "name", so its cell is null.
		BipTable table = DataTypeConverter.convertListToBipTable(list, 2);
		assertEquals(2, table.getTotalRowCount());
		assertEquals("a", table.get(0, "name"));
		assertEquals(null, table.get(1, "name"));
		assertEquals(1, ((BipTable) table.get(0, "items")).get(0, "no"));
		assertEquals(List.of(Map.of("no", 1)), DataTypeConverter.convertListToBipTable(list, 1).get(0, "items"));
	}
}
