/*
 * Runs DataTypeConverter on small lists of maps and prints the resulting tables; the tests make no
 * assertions, so they fail only when a conversion throws.
 */
package cn.com.renberia.phoenix.interaction.c2m.tool;

import cn.com.renberia.phoenix.commons.datatype.BipTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DataTypeConverterTest
{
    /**
     * Builds two rows with the same keys, key1 holding a String and key2 an Integer, so both rows
     * share one column layout.
     */
    private List<Map<String, Object>> buildList()
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key1", "111");
        map1.put("key2", 222);
        list.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("key1", "111");
        map2.put("key2", 222);
        list.add(map2);

        return list;
    }

    @Test
    public void test01()
    {
        List<Map<String, Object>> list = buildList();
        System.out.println(DataTypeConverter.convertListTo(list, BipTable.class).toStringWithRowData());
    }

    @Test
    public void test02()
    {
        List<Map<String, Object>> list = buildList();
        list.get(0).put("key1", buildList());
        list.get(1).put("key2", buildList());
        // Depth 1 leaves the nested lists as plain List cells, while depth 2 turns each of them
        // into its own BipTable.
        System.out.println(DataTypeConverter.convertListToBipTable(list, 1).toStringWithRowData());
        System.out.println(DataTypeConverter.convertListToBipTable(list, 2).toStringWithRowData());
    }
}
