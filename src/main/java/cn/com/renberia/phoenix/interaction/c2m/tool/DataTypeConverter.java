/*
 * Turns lists of maps into BipTable objects. convertValueTo accepts only lists and passes them to
 * convertListTo, which accepts only BipTable as the target. convertListToBipTable takes the column
 * layout from the first map and feeds every map to the table. The depth overload then replaces
 * list-valued cells with nested tables, one level at a time.
 */
package cn.com.renberia.phoenix.interaction.c2m.tool;

import cn.com.renberia.phoenix.commons.datatype.BipTable;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DataTypeConverter
{
    /**
     * A null value gives null for any target type; every non-null value that is not a List ends in
     * a RuntimeException naming both the value and the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T convertValueTo(Object value, Class<T> type)
    {
        if (value == null)
        {
            return null;
        }
        if (value instanceof List)
        {
            return convertListTo((List<?>) value, type);
        }
        else
        {
            throw new RuntimeException("convert " + value + " to " + type + " fail !");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertListTo(List<?> list, Class<T> type)
    {
        if (type == BipTable.class)
        {
            return (T) convertListToBipTable(list);
        }
        else
        {
            throw new RuntimeException("convert " + list + " to " + type + " fail !");
        }
    }

    /**
     * Each element must be a Map or the whole call fails, and an empty list gives a table with no
     * columns and no rows. Checked exceptions from addByColumnNameKey are rethrown wrapped in
     * RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static BipTable convertListToBipTable(List<?> list)
    {
        BipTable ret = new BipTable();
        for (Object item : list)
        {
            if (!(item instanceof Map))
            {
                throw new RuntimeException("item should be Map but it is " + item);
            }

            Map<String, Object> map = (Map<String, Object>) item;
            // 初始化列名 <=> 列序号映射
            if (ret.columnNameMap.isEmpty())
            {
                int i = 0;
                for (String key : map.keySet())
                {
                    ret.columnNameMap.put(key, i++);
                }
            }
            try
            {
                ret.addByColumnNameKey(map);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        return ret;
    }

    /**
     * depth counts the levels to convert: 1 converts only the outer list, 2 also converts List
     * cells of each row, and so on. Each recursive call receives the already decremented depth.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BipTable convertListToBipTable(List<?> list, int depth)
    {
        if (depth < 1)
        {
            throw new RuntimeException("depth should >= 1");
        }

        BipTable ret = convertListToBipTable(list);
        if (--depth > 0)
        {
            int rowCount = ret.vector.size();
            for (int i = 0; i < rowCount; i++)
            {
                Vector<Object> vector = ret.vector.get(i);
                int columnCount = vector.size();
                for (int j = 0; j < columnCount; j++)
                {
                    Object value = vector.get(j);
                    if (value instanceof List)
                    {
                        List l = (List) value;
                        // The cell is replaced in place in the row's Vector, and the items of the
                        // nested list must also be Maps.
                        vector.set(j, convertListToBipTable(l, depth));
                    }
                }
            }
            return ret;
        }
        else
        {
            return ret;
        }
    }
}
