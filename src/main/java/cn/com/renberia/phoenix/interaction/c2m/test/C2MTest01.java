/*
 * Builds two contexts on the shared ContextBus, a global one with three string fields and a trade
 * data context holding string, integer, long, double, boolean and BipTable fields, and then runs
 * C2M mapping between those fields and message maps. setUp calls init before every test, so both
 * contexts are unmounted and mounted again with their default values, and then registers
 * GlobalContext with C2M.one for automatic search. test01 names the message by an absolute file
 * path plus a message id. test02 names it by the bare id, edits the decoded map and the contexts,
 * writes the map back with m2c and prints field values before and after.
 */
package cn.com.renberia.phoenix.interaction.c2m.test;

import cn.com.renberia.phoenix.commons.datatype.BipTable;
import cn.com.renberia.phoenix.commons.serializable.ObjectToStringTool;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.bus.ContextBus;
import cn.com.renberia.phoenix.interaction.c2m.C2M;
import cn.com.renberia.phoenix.interaction.c2m.handler.BipTableTypeHandler;
import cn.com.renberia.phoenix.interaction.c2m.handler.MapTypeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class C2MTest01 extends C2MTestBaseTrade {

    /**
     * Unmounts any context already mounted as GlobalContext before mounting a new one under the
     * same id, so each test sees the three default strings rather than values an earlier test
     * wrote.
     */
    public void initGlobalContext() {
	ContextBus.getInstance().unmount("GlobalContext");

	List<ContextField> fields = new ArrayList<>();
	fields.add(
		new ContextField("GlobalContext_ContextField_A1", Arrays.asList(new ContextMetadata[] {
			new ContextMetadata("默认值", "GC_CF_A1-111"), new ContextMetadata("数据类型", String.class) })));
	fields.add(
		new ContextField("GlobalContext_ContextField_A2", Arrays.asList(new ContextMetadata[] {
			new ContextMetadata("默认值", "GC_CF_A2-222"), new ContextMetadata("数据类型", String.class) })));
	fields.add(
		new ContextField("GlobalContext_ContextField_A3", Arrays.asList(new ContextMetadata[] {
			new ContextMetadata("默认值", "GC_CF_A3-333"), new ContextMetadata("数据类型", String.class) })));

	// The fields carry the data; the context is given an empty list as its second argument.
	IContext context = new Context("GlobalContext", //
		new ArrayList<>(), //
		fields.toArray(new ContextField[0]), //
		IContext.SynchronizePolicy.NEVER_SYNCHONIZE);

	ContextBus.getInstance().mount(context);
    }

    /**
     * Default value shared by ContextField_A1 to ContextField_A6.
     */
    public static String NA = "N/A";

    /**
     * Both map arguments are ignored; setUp passes null for each.
     */
    @Override
    public void init(Map<String, Object> importVar, Map<String, Object> exportVar) throws Exception {
	initGlobalContext();

	// Removes whatever context the inherited dataContext currently names, then replaces
	// dataContext with a new context under the literal id MyTrade_dataContext, which test02 uses
	// to read fields back.
	ContextBus.getInstance().unmount(dataContext.getContextId());

	List<ContextField> fields = new ArrayList<>();
	// Each field gets two metadata entries, a default value and the Java class of that value, and
	// the two must agree, for example 1234 with Integer.class.
	fields.add(new ContextField("ContextField_A1", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_A2", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_A3", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_A4", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_A5", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_A6", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", NA), //
			new ContextMetadata("数据类型", String.class) })));

	// B1 and B3 default to Integer 1234, B2 to true, B4 to Long 1234 and B5 to Double 12.34, which
	// gives test02 typed values to cast and change.
	fields.add(new ContextField("ContextField_B1", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Integer.valueOf(1234)), //
			new ContextMetadata("数据类型", Integer.class) })));
	fields.add(new ContextField("ContextField_B2", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Boolean.valueOf(true)), //
			new ContextMetadata("数据类型", Boolean.class) })));
	fields.add(new ContextField("ContextField_B3", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Integer.valueOf(1234)), //
			new ContextMetadata("数据类型", Integer.class) })));
	fields.add(new ContextField("ContextField_B4", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Long.valueOf(1234L)), //
			new ContextMetadata("数据类型", Long.class) })));
	fields.add(new ContextField("ContextField_B5", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Double.valueOf(12.34)), //
			new ContextMetadata("数据类型", Double.class) })));

	fields.add(new ContextField("ContextField_B6", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", "Hello"), //
			new ContextMetadata("数据类型", String.class) })));
	// B7 and B8 hold the same number 12.34, once as a String and once as a Double.
	fields.add(new ContextField("ContextField_B7", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", "12.34"), //
			new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_B8", //
		Arrays.asList(new ContextMetadata[] { //
			new ContextMetadata("默认值", Double.valueOf(12.34)), //
			new ContextMetadata("数据类型", Double.class) })));

	fields.add(new ContextField("ContextField_C", Arrays.asList(new ContextMetadata[] { //
		new ContextMetadata("默认值", "CC"), //
		new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_D", Arrays.asList(new ContextMetadata[] { //
		new ContextMetadata("默认值", "DD"), //
		new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_E", Arrays.asList(new ContextMetadata[] { //
		new ContextMetadata("默认值", "EE"), //
		new ContextMetadata("数据类型", String.class) })));
	fields.add(new ContextField("ContextField_F", Arrays.asList(new ContextMetadata[] { //
		new ContextMetadata("默认值", "FF"), //
		new ContextMetadata("数据类型", String.class) })));

	// Two columns at indexes 0 and 1 and three rows, each row given as a two-element array; this
	// table becomes the default value of ContextField_BipTable.
	BipTable bipTable = new BipTable();

	bipTable.addColumn("column_A", 0);
	bipTable.addColumn("column_B", 1);

	bipTable.add(new String[] { "row1_A", "row1_B" });
	bipTable.add(new String[] { "row2_A", "row2_B" });
	bipTable.add(new String[] { "row3_A", "row3_B" });

	fields.add(new ContextField("ContextField_BipTable", Arrays.asList(new ContextMetadata[] { //
		new ContextMetadata("默认值", bipTable), //
		new ContextMetadata("数据类型", BipTable.class) })));

	dataContext = new Context("MyTrade_dataContext", //
		new ArrayList<>(), //
		fields.toArray(new ContextField[0]), //
		IContext.SynchronizePolicy.NEVER_SYNCHONIZE);
	ContextBus.getInstance().mount(dataContext);
    }

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
	// Rebuilding the contexts first means the GlobalContext id registered next refers to the newly
	// mounted context.
	init(null, null);
	C2M.one.addAutoToSearchContextID("GlobalContext");
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void test01() {
	// File(".").getAbsolutePath() ends in ".", so with a working directory of /w the path becomes
	// /w/./src/.../C2MTest01.c2m.xml; the text after the pipe picks the message mID_1 inside that
	// file.
	String messageURL = new StringBuilder().append(new File(".").getAbsolutePath()).//
		append("/src/main/java/cn/com/renberia/phoenix/interaction/c2m/test/C2MTest01.c2m.xml|mID_1").//
		toString();
	Map<String, Object> map = C2M.one.c2m(this, messageURL);
	System.out.println(map);
    }

    @Test
    public void test02() throws Exception {
	// With the file suffix set, the message can be named by its bare id instead of a path.
	C2M.one.c2mConfig.get().put("c2mConfig_fileSuffix", ".c2m.xml");
	// Turns off merging of message maps for both the encode and decode directions.
	MapTypeHandler.config.get().put("config_map_encode_mergeMessageMap", false);
	MapTypeHandler.config.get().put("config_map_decode_mergeMessageMap", false);

	String messageURL = "mID_1";
	Map<String, Object> map = C2M.one.c2m(this, messageURL);
	System.out.println(ObjectToStringTool.toString(map));
	System.out.println("");
	System.out.println("---------------------------------------------------------------------------");
	System.out.println("");

	C2M.one.decode.set(false);

	// The HashMap copy is shallow: only top-level entries are copied, so the nested group_A map,
	// its lists and CF_BipTable_A edited below are the same objects held by map.
	Map<String, Object> retMap = new HashMap<>(map);

	// Concatenation turns a value "x" into "x---new", and a missing value into "null---new".
	retMap.put("CF_A3", retMap.get("CF_A3") + "---new");
	retMap.put("CF_A5", retMap.get("CF_A5") + "---new");

	Map<String, Object> group_A = (Map<String, Object>) retMap.get("group_A");
	// The casts require the decoded values to be Integer, Boolean and Double; a null here throws
	// on unboxing. If CF_B1, CF_B2 and CF_B5 carry the defaults of ContextField_B1, B2 and B5,
	// they become 1334, false and 112.34.
	group_A.put("CF_B1", ((Integer) group_A.get("CF_B1")) + 100);
	group_A.put("CF_B2", !((Boolean) group_A.get("CF_B2")));
	group_A.put("CF_B5", ((Double) group_A.get("CF_B5")) + 100.0);

	// Only the first row is changed; an empty list would make get(0) throw.
	List<Map<String, Object>> group_A_B = (List<Map<String, Object>>) group_A.get("group_A_B");
	group_A_B.get(0).put("CF_E", group_A_B.get(0).get("CF_E") + "---New");

	Map<String, Object> group_A_ref_mID_2 = (Map<String, Object>) group_A.get("group_A_ref_mID_2");
	group_A_ref_mID_2.put("ref_CF_A1", new StringBuilder().append((String) group_A_ref_mID_2.get("ref_CF_A1")).append("---RefNew").toString());
	group_A_ref_mID_2.put("ref_CF_A3", new StringBuilder().append((String) group_A_ref_mID_2.get("ref_CF_A3")).append("---RefNew").toString());

	// Changes the global field directly, so the prints before m2c already show "Here 333".
	C2M.one.setContextFieldValue("GlobalContext", "GlobalContext_ContextField_A3", "Here 333");

	List<Map<String, Object>> CF_BipTable_A = (List<Map<String, Object>>) retMap.get("CF_BipTable_A");
	CF_BipTable_A.get(0).put("CF_BT_column_A_key", CF_BipTable_A.get(0).get("CF_BT_column_A_key") + "---BipTableNew");

	// Replaces the row at index 1, appends a fourth row and stores the table back in the field.
	BipTable bipTable = (BipTable) C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_BipTable");
	bipTable.set(1, new String[] { "111", "222" });
	bipTable.add(new String[] { "333", "444" });
	C2M.one.setContextFieldValue("MyTrade_dataContext", "ContextField_BipTable", bipTable);

	// All three puts use the same key, so only the last value, clearThenAdd, is in effect when m2c
	// runs.
	BipTableTypeHandler.config.get().put("config_bipTable_decode_updateStyle", "config_bipTable_decode_updateStyle_justAdd");
	BipTableTypeHandler.config.get().put("config_bipTable_decode_updateStyle", "config_bipTable_decode_updateStyle_overWriteByRowIndex");
	BipTableTypeHandler.config.get().put("config_bipTable_decode_updateStyle", "config_bipTable_decode_updateStyle_clearThenAdd");

	// These prints show the context values before m2c; the same set is printed again after it for
	// comparison.
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A1"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A3"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A5"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B1"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B2"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B5"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_E"));

	System.out.println(C2M.one.getContextFieldValue("GlobalContext", "GlobalContext_ContextField_A1"));
	System.out.println(C2M.one.getContextFieldValue("GlobalContext", "GlobalContext_ContextField_A3"));

	System.out.println(((BipTable) C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_BipTable")).toStringWithRowData());

	// Maps the edited retMap back into the context fields, using the same message id that produced
	// map.
	C2M.one.m2c(this, messageURL, retMap);

	System.out.println();
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A1"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A3"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_A5"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B1"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B2"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_B5"));
	System.out.println(C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_E"));

	System.out.println(C2M.one.getContextFieldValue("GlobalContext", "GlobalContext_ContextField_A1"));
	System.out.println(C2M.one.getContextFieldValue("GlobalContext", "GlobalContext_ContextField_A3"));

	System.out.println(((BipTable) C2M.one.getContextFieldValue("MyTrade_dataContext", "ContextField_BipTable")).toStringWithRowData());
    }
}
