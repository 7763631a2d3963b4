/*
 * Saves and restores the state of a Trade screen, and renders that screen as plain text.
 * getTradeData walks the control tree by name and turns each accepted control into a map of string
 * properties: type, parent, bounds, flags and a type-specific value. It also adds a map of the
 * trade's own non-control fields, and an optional filter map switches each part on or off.
 * setTradeData reads such a map back, building any control it cannot find under its recorded
 * parent before applying the properties. getTradeScreenData instead paints the showing controls
 * into a GBK byte grid measured in character cells and returns the trimmed grid as text lines.
 */
package cn.com.renberia.phoenix.trade.ui.utils;

import cn.com.renberia.phoenix.commons.serializable.SerializableUtil;
import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.FieldMetadata;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.format.IFormat;
import cn.com.renberia.phoenix.ui.graphics.Point;
import cn.com.renberia.phoenix.ui.graphics.Rectangle;
import cn.com.renberia.phoenix.ui.widget.AbstractButton;
import cn.com.renberia.phoenix.ui.widget.CardContainer;
import cn.com.renberia.phoenix.ui.widget.CheckBox;
import cn.com.renberia.phoenix.ui.widget.ComboBox;
import cn.com.renberia.phoenix.ui.widget.Control;
import cn.com.renberia.phoenix.ui.widget.DateText;
import cn.com.renberia.phoenix.ui.widget.ITexted;
import cn.com.renberia.phoenix.ui.widget.Label;
import cn.com.renberia.phoenix.ui.widget.MultiLineText;
import cn.com.renberia.phoenix.ui.widget.PasswordText;
import cn.com.renberia.phoenix.ui.widget.Radio;
import cn.com.renberia.phoenix.ui.widget.RadioGroup;
import cn.com.renberia.phoenix.ui.widget.TabContainer;
import cn.com.renberia.phoenix.ui.widget.Table;
import cn.com.renberia.phoenix.ui.widget.Text;
import cn.com.renberia.phoenix.ui.widget.Tree;
import cn.com.renberia.phoenix.ui.widget.TreeNode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradeUtil {
	private static Logger logger = LoggerFactory.getLogger(TradeUtil.class);
	/**
	 * Separator for the "x,y,width,height" bounds string; recoverControlData splits on the same
	 * value.
	 */
	private static final String SPLITOR = ",";
	/**
	 * TYPE and PARENT are keys inside each control's property map, and createControl reads them to
	 * rebuild a missing control. TRADE is the name used for the root trade when its own name is
	 * null.
	 */
	private static final String TYPE = "#type";
	private static final String PARENT = "#parent";
	public static final String CUSTOM_DATA = "#customData";
	private static final String TRADE = "#trade";
	/**
	 * Keys of the optional filter map read through getFilterConfig. A missing key or a null map
	 * falls back to each call's default, which is true for every key except GET_NULLVALUE_CONTROL.
	 */
	public static final String GET_VISIBLE_PROPERTY = "#getVisibleProperty";
	public static final String GET_VISIBLE_CONTROL = "#getVisibleControl";
	public static final String GET_CUSTOM_FIELD = "#getCustomField";
	public static final String GET_ENABLE_PROPERTY = "#getEnableProperty";
	public static final String GET_ENABLE_CONTROL = "#getEnableControl";
	public static final String GET_BOUNDS_PROPERTY = "#getBoundsProperty";
	public static final String GET_ALPHA_PROPERTY = "#getAlphaProperty";
	public static final String GET_REQUISITE_PROPERTY = "#getRequisiteProperty";
	
	public static final String GET_NULLVALUE_CONTROL = "#getNullValueControl";
	
	public static final String GET_LABEL_PROPERTIES = "#getLabelProperties";
	public static final String GET_CHECKBOX_PROPERTIES = "#getCheckBoxProperties";
	public static final String GET_COMBOBOX_PROPERTIES = "#getComboBoxProperties";
	public static final String GET_DATETEXT_PROPERTIES = "#getDateTextProperties";
	public static final String GET_MULTILINETEXT_PROPERTIES = "#getMultiLineTextProperties";
	public static final String GET_TABLE_PROPERTIES = "#getTableProperties";
	public static final String GET_TEXT_PROPERTIES = "#getTextProperties";
	
	public static final String GET_RADIO_PROPERTIES = "#getRadioProperties";
	public static final String GET_RADIOGROUP_PROPERTIES = "#getRadioGroupProperties";
	public static final String GET_CARDCONTAINER_PROPERTIES = "#getCardContainerProperties";
	public static final String GET_TABCONTAINER_PROPERTIES = "#getTabContainerProperties";
	public static final String GET_TREE_PROPERTIES = "#getTreeProperties";
	
	public static final String GET_BINDCONTEXT_CONTROL_PROPERTIES="#getBindContextControlProperties";

	//Tree
	public static final String ROOT_NODE = "rootNode";
	public static final String CHILDREN = "children";

	//Table
	public static final String COLUMN_METADATA = "column_metadata";
	public static final String INDEX = "index";
	public static final String WIDTH_RATIO = "widthRatio";
	public static final String EDITOR_TYPE = "editorType";
	public static final String EDITOR_LIMIT = "editorLimit";
	public static final String DEPEND_FORMAT_COLUMN_NAME = "dependFormatColumnName";
	public static final String SEPARATOR = "separator";
	
	//打印屏幕内容的默认宽度和高度
	public static int DEFAULT_CHAR_WIDTH = 8;
	public static int DEFAULT_CHAR_HEIGHT = 15;
	
	/**
	 * Fill byte for empty cells of the screen grid; trimScreenData also treats it as blank.
	 */
	private static byte BLACK_SPACE = ' ';
	/**
	 * Charset used for every byte-length measurement and for turning grid rows back into strings,
	 * so a character counts as one or two cells depending on its encoded length.
	 */
	private static String ENCODING = "GBK";


	/**
	 * Fills componentMap with the whole subtree in pre-order, keyed by control name. A later
	 * control with the same name, including a second unnamed one, overwrites the earlier entry.
	 */
	private static void getComponents(Control control, Map<String, Control> componentMap) {
		String name = control.getName();
		if (name == null && control instanceof Trade) {
			name = TRADE;
		}
		componentMap.put(name, control);
		List<Control> children = control.getChildren();
		for (Control child : children) {
			getComponents(child, componentMap);
		}
	}

	/**
	 * Builds the property map for one control, or returns null when the control is excluded. The
	 * type-specific branch produces "value", and the tables and trees add extra keys. The common
	 * properties follow, each switched by its filter key. The instanceof chain is ordered, so a
	 * control matching several types only takes the first branch.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> extractControlData(Control control, Map<String, Boolean> filterMap, Trade trade) {
		//如果不接受控件序列化，则直接返回null
		if(!isControlAccepted(control, trade)){
			return null;
		}

		String value = null;
		Map<String, Object> properties = new HashMap<String, Object>();

		// With the bind-context filter off, any control carrying a non-empty context id is skipped
		// entirely.
		if(!getFilterConfig(filterMap, GET_BINDCONTEXT_CONTROL_PROPERTIES, true)){
			//绑定ContextID的控件不进行存储
			String contextID = control.getContextId();
			if(contextID!=null&&!"".equals(contextID)){
				return null;
			}
		}
		
		if (control instanceof CheckBox) {
			if(getFilterConfig(filterMap, GET_CHECKBOX_PROPERTIES, true)){
				CheckBox checkBox = (CheckBox)control;
				value = Boolean.toString(checkBox.getSelection());
			}
		}else if(control instanceof ComboBox){
			if(getFilterConfig(filterMap, GET_COMBOBOX_PROPERTIES, true)){
				ComboBox comboBox = (ComboBox)control;
				 value = comboBox.getSelectedId();
			}
		}else if(control instanceof DateText){
			if(getFilterConfig(filterMap, GET_DATETEXT_PROPERTIES, true)){
				DateText dateText = (DateText)control;
				value = dateText.getDateString();
			}
		}else if(control instanceof MultiLineText){
			if(getFilterConfig(filterMap, GET_MULTILINETEXT_PROPERTIES, true)){
				MultiLineText multiLineText = (MultiLineText)control;
				value = multiLineText.getText();
			}
		}else if(control instanceof Table){
			// Each row is serialized to JSON on its own, and the list of those strings is
			// serialized again. recoverControlData undoes both levels.
			if(getFilterConfig(filterMap, GET_TABLE_PROPERTIES, true)){
				Table table = (Table)control;
				Vector vector = table.getData();
				List dataList = new ArrayList();
				for(int i=0;i<vector.size();i++){
					String s = SerializableUtil.objectToJson(vector.get(i));	
					dataList.add(s);
				}
				value = SerializableUtil.objectToJson(dataList);
				//处理ColumnMetadatas
				List<String> columnMetadataList = new ArrayList<String>();
				// The same map is reused for every column, but each pass overwrites all keys
				// before serializing it, so every JSON string describes only its own column.
				Map<String, Object> columnMetadataProperties = new HashMap<String, Object>();
				List<Table.ColumnMetadata> columnMetadatas = table.getColumnMetadatas();
				Iterator<Table.ColumnMetadata> iter = columnMetadatas.iterator();
				while (iter.hasNext()) {
					Table.ColumnMetadata columnMetadata = iter.next();
					columnMetadataProperties.put("name", columnMetadata.name);
					columnMetadataProperties.put("text", columnMetadata.text);
					columnMetadataProperties.put("index", columnMetadata.index);
					columnMetadataProperties.put("widthRatio", columnMetadata.widthRatio);
					columnMetadataProperties.put("width", columnMetadata.width);
					columnMetadataProperties.put("data", SerializableUtil.objectToJson(columnMetadata.data));
					columnMetadataProperties.put("editorType", columnMetadata.editor.getName());
					columnMetadataProperties.put("editorLimit", columnMetadata.editorLimit);
					columnMetadataProperties.put("isCheckShow", columnMetadata.isCheckShow);
					columnMetadataProperties.put("visible", columnMetadata.visible);
					// The format object is stored as Avro bytes in hex. If serialization throws,
					// the error is logged and an empty string is stored, which recovery reads as
					// "no format".
					byte[] formatBytes = null;
					try {
						formatBytes = SerializableUtil.objectToAvroBytes(columnMetadata.format);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					String formatStr = "";
					if(formatBytes!=null){
						formatStr = Bytes2HexString(formatBytes);
					}
					columnMetadataProperties.put("format", formatStr);
					columnMetadataProperties.put("dependFormatColumnName", columnMetadata.dependFormatColumnName);
					columnMetadataProperties.put("alignment", columnMetadata.alignment);
					
					columnMetadataProperties.put("separator", columnMetadata.separator);
					columnMetadataProperties.put("fixWidth", columnMetadata.fixWidth);
					columnMetadataProperties.put("editable", columnMetadata.editable);
					columnMetadataProperties.put("sortable", columnMetadata.sortable);
					// Key spelled "dateFormater" on purpose to match the key read back in
					// recoverControlData.
					columnMetadataProperties.put("dateFormater", columnMetadata.dateFormat);
					
					columnMetadataList.add(SerializableUtil.objectToJson(columnMetadataProperties));
				}
				properties.put(COLUMN_METADATA, SerializableUtil.objectToJson(columnMetadataList));

				//获取选中行索引
				int selectedRowIndex = table.getSelectRowIndex();
				properties.put("selectedIndex", selectedRowIndex);
			}
		}else if(control instanceof Text){
			//密码框控件不保存内容
			if(control instanceof PasswordText){
				// A password field's value is always stored as "", whatever the text-properties
				// filter says, so the null-value filter will drop it.
				value = "";
			}else{
				if(getFilterConfig(filterMap, GET_TEXT_PROPERTIES, true)){
					Text text = (Text)control;
					value = text.getText();
				}
			}

		}else if(control instanceof Radio){
			if(getFilterConfig(filterMap, GET_RADIO_PROPERTIES, true)){
				Radio radio = (Radio)control;
				value = Boolean.toString(radio.isSelected());
			}
		}else if(control instanceof RadioGroup){
			if(getFilterConfig(filterMap, GET_RADIOGROUP_PROPERTIES, true)){
				RadioGroup radioGroup = (RadioGroup)control;
				value = Integer.toString(radioGroup.getSelectedIndex());
			}
		}else if(control instanceof CardContainer){
			if(getFilterConfig(filterMap, GET_CARDCONTAINER_PROPERTIES, true)){
				CardContainer cardContainer = (CardContainer)control;
				value = Integer.toString(cardContainer.getSelectedIndex());
			}
		}else if(control instanceof TabContainer){
			if(getFilterConfig(filterMap, GET_TABCONTAINER_PROPERTIES, true)){
				TabContainer tabContainer = (TabContainer)control;
				value = Integer.toString(tabContainer.getSelectedIndex());
			}
		}else if(control instanceof Label){
			if(getFilterConfig(filterMap, GET_LABEL_PROPERTIES, true)){
				Label label = (Label)control;
				value = label.getText();
			}
		}else if(control instanceof Tree){
			if(getFilterConfig(filterMap, GET_TREE_PROPERTIES, true)){
				Tree tree = (Tree)control;
				// Each top-level node becomes a recursive JSON string (see treeNodeToJson), and
				// the list of them is the value. Checked and selected nodes are stored by node
				// value, not by position.
				List<TreeNode> firstLevelrootNode = tree.getFirstLevelTreeNodes();

				List<String> treeData = new ArrayList<String>();
				for(int i=0;i<firstLevelrootNode.size();i++){
					treeData.add(treeNodeToJson(firstLevelrootNode.get(i)));
				}
				value = SerializableUtil.objectToJson(treeData);
				if(tree.isMultiSelection()){
					properties.put("multiSelection", true);
					
					List<TreeNode> checkedTreeNodes = tree.getCheckedTreeNodes();
					List<Object> checkedTreeValues = new ArrayList<>();
					Iterator<TreeNode> iter = checkedTreeNodes.iterator();
					while (iter.hasNext()) {
						checkedTreeValues.add(iter.next().getValue());
					}
					properties.put("checkedNodes", SerializableUtil.objectToJson(checkedTreeValues));
				}else{
					properties.put("multiSelection", false);
				}

				TreeNode selectedNode = tree.getSelectedTreeNode();
				if(selectedNode!=null){
					properties.put("selectedPath", selectedNode.getValue());
				}
			}
		}

		// Only controls whose value is exactly "" are dropped. A null value, as when the type
		// filter is off or the type is unhandled, still yields a map.
		boolean getNullValueControl = getFilterConfig(filterMap, GET_NULLVALUE_CONTROL, false);
		if(getNullValueControl&&value!=null&&"".equals(value)){
			//如果没有值，则认为是空值控件，不保存数据
			return null;
		}
		
		// Controls flagged with data "staticControl" equal to true get no type or parent entries,
		// so on restore they can only be matched to a control already present under that name.
		if(control.getData("staticControl")==null||(!control.getData("staticControl").equals(true))){
			//如果不是静态控件的场合，才需要添加该类型属性
			String type = control.getClass().getName();
			properties.put(TYPE, type);

			//添加Parent路径
			Control parent = control.getContainer();
			if(parent!=null){
				String name = parent.getName();
				if(name==null){
					name = TRADE;
				}
				properties.put(PARENT, name);
			}
		}

		//控件通用属性
		if(getFilterConfig(filterMap, GET_BOUNDS_PROPERTY, true)){
			Rectangle rec = control.getBounds();
			StringBuilder sb = new StringBuilder();
			sb.append(rec.x);
			sb.append(SPLITOR);
			sb.append(rec.y);
			sb.append(SPLITOR);
			sb.append(rec.width);
			sb.append(SPLITOR);
			sb.append(rec.height);
			properties.put("bounds", sb.toString());
		}

		if(getFilterConfig(filterMap, GET_ALPHA_PROPERTY, true)){
			float alpha = control.getAlpha();
			properties.put("alpha", String.valueOf(alpha));
		}

		if(getFilterConfig(filterMap, GET_ENABLE_PROPERTY, true)){
			boolean isEnable = control.isEnable();
			properties.put("enable", String.valueOf(isEnable));
		}

		if(getFilterConfig(filterMap, GET_VISIBLE_PROPERTY, true)){
			boolean visible = control.isVisible();
			properties.put("visible", String.valueOf(visible));
		}

		if(getFilterConfig(filterMap, GET_REQUISITE_PROPERTY, true)){
			if(control instanceof ITexted){
				boolean requisite = ((ITexted)control).isRequisite();
				properties.put("requisite", String.valueOf(requisite));
			}
		}

		// "value" is always put, even as null, so any non-null result has at least one entry.
		properties.put("value", value);
		return properties;
	}

	/**
	 * Returns the filter map's entry for condition, or defaultValue when the map is null or has no
	 * entry for it.
	 */
	private static boolean getFilterConfig(Map<String, Boolean> filterConfig, String condition, boolean defaultValue){
		if(filterConfig!=null){
			Boolean res = filterConfig.get(condition);
			if(res!=null){
				return res.booleanValue();
			}
		}
		return defaultValue;
	}

	/**
	 * Each node becomes a JSON map of text, value and children, where children is itself a JSON
	 * list of child node strings, built recursively depth-first.
	 */
	private static String treeNodeToJson(TreeNode node) {
		Map<String, Object> treeNodeMap = new HashMap<String, Object>();
		treeNodeMap.put("text", node.getText());
		treeNodeMap.put("value", node.getValue());

		List<String> children = new ArrayList<String>();

		for(TreeNode treeNode:node.getChildren()){
			String childrenStr = treeNodeToJson(treeNode);
			children.add(childrenStr);
		}
		treeNodeMap.put("children", SerializableUtil.objectToJson(children));
		return SerializableUtil.objectToJson(treeNodeMap);
	}

	/**
	 * Entry point for restoring a tree: the outer JSON list holds one string per top-level node,
	 * each added with a null parent.
	 */
	private static void recoverTreeData(Tree tree, String treeNodeStr) throws Exception {
		List<String> treeDataStr = SerializableUtil.jsonToObject(treeNodeStr, List.class);
		for(int i=0;i<treeDataStr.size();i++){
			recoverTreeData(tree, treeDataStr.get(i), null);
		}
		return;
	}

	/**
	 * Adds one node under parentTreeNode, then recurses into its children with the new node as
	 * parent, so nodes are added parent-first in stored order. A string that parses to null adds
	 * nothing.
	 */
	private static void recoverTreeData(Tree tree, String treeNodeStr, TreeNode parentTreeNode) throws Exception {
		Map<String, Object> treeNodeMap = (Map<String, Object>)SerializableUtil.jsonToObject(treeNodeStr, Map.class);
		if(treeNodeMap==null){
			return;
		}
		TreeNode parent = null;
		parent = tree.addNode(parentTreeNode, (String)treeNodeMap.get("text"), treeNodeMap.get("value"));
		if(treeNodeMap.get("children")!=null){
			List<String> children = (List<String>)SerializableUtil.jsonToObject((String)treeNodeMap.get("children"), List.class);
			for(int i=0;i<children.size();i++){
				recoverTreeData(tree, children.get(i), parent);
			}
		} else {
			return;
		}
	}

	/**
	 * Reads the trade's non-control fields by reflection. Only fields declared on the runtime
	 * class itself are seen, not inherited ones. Values go into the map as the objects themselves.
	 * A field that cannot be read is logged and left out.
	 */
	private static Map<String, Object> extractCustomData(Trade trade){
		Map<String, Object> tradeCustomFieldsMap = new HashMap<String, Object>();
		Field[] fields = trade.getClass().getDeclaredFields();
		int length = fields.length;
		for(int i=0; i<length; i++){
			boolean isCustomFieldAccepted = isCustomFieldAccepted(fields[i]);
			if(isCustomFieldAccepted){
				try{
					fields[i].setAccessible(true);
					tradeCustomFieldsMap.put(fields[i].getName(), fields[i].get(trade));
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return tradeCustomFieldsMap;
	}

	/**
	 * A named control is excluded only when the trade class declares a field of that name whose
	 * FieldMetadata has serializable false. Unnamed controls, names with no matching field
	 * (logged) and unannotated fields are all accepted.
	 */
	private static boolean isControlAccepted(Control control, Trade trade){
		String name = control.getName();
		if(name == null)
		{
			return true;
		}
		Class<?> clazz = trade.getClass();
		Field field;
		try {
			field = clazz.getDeclaredField(name);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return true;
		}
		if(field==null){
			return true;
		}
		field.setAccessible(true);
		FieldMetadata fieldMetadata = field.getAnnotation(FieldMetadata.class);
		if(fieldMetadata==null){
			return true;
		}
		return fieldMetadata.serializable();
	}

	/**
	 * 判断自定义属性是否被接受
	 * 当属性继承自Control或IDelegate时返回false,
	 * 否则按FieldMetadata的serializable决定,没有FieldMetadata时返回true
	 * @param field
	 * @return
	 */
	private static boolean isCustomFieldAccepted(Field field){
		Class<?> clazz = field.getType();
		if(Control.class.isAssignableFrom(field.getType()) || IDelegate.class.isAssignableFrom(clazz)){
			return false;
		}
		FieldMetadata fieldMetadata = field.getAnnotation(FieldMetadata.class);
		if(fieldMetadata==null){
			return true;
		}
		return fieldMetadata.serializable();
	}

	/**
	 * Writes back each declared field whose name appears in the map, skipping control and delegate
	 * fields. FieldMetadata is not consulted here. A failing assignment, such as a value of the
	 * wrong type, is logged and the remaining fields still get restored.
	 */
	private static void recoverCustomData(Trade trade, Map<String, Object> tradeCustomFieldsMap){
		Field[] fields = trade.getClass().getDeclaredFields();
		int length = fields.length;
		for(int i=0; i<length; i++){
			Class<?> clazz = fields[i].getType();
			if(Control.class.isAssignableFrom(fields[i].getType()) || IDelegate.class.isAssignableFrom(clazz)){
				//Field继承Control或IDelegate时直接跳过,不做处理.
				continue;
			}
			try{
				String name = fields[i].getName();
				if(tradeCustomFieldsMap.keySet().contains(name)){
					Object value = tradeCustomFieldsMap.get(name);
					fields[i].setAccessible(true);
					fields[i].set(trade, value);
				}
			}catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns true for primitive types as well as for maps, lists, other collections and arrays.
	 */
	public static boolean isCollection(Class<?> clazz){
		//变量clazz是原始类型的场合,直接返回true
		if(clazz.isPrimitive()){
			return true;
		}
		if(Map.class.isAssignableFrom(clazz)){
			return true;
		}
		if(List.class.isAssignableFrom(clazz)){
			return true;
		}
		//若clazz是数组的场合
		if(clazz.isArray()){
			return true;
		}
		//检查clazz继承关系中是否包含Collection接口
		if(Collection.class.isAssignableFrom(clazz)){
			return true;
		}
		return false;
	}

	/**
	 * Builds the control stored under name by first making sure its parent exists. If the parent
	 * is not in componentMap, the parent is created the same way, so a chain of missing containers
	 * is built from the top down. The new control is registered in componentMap so later lookups
	 * reuse it. Returns null when the parent or the control cannot be built.
	 */
	private static Control createControl(String name, Map<String, Map<String, Object>> componentData, Map<String, Control> componentMap, ClassLoader classLoader){
		Map<String, Object> properties = componentData.get(name);
		String parentName = (String)properties.get(TradeUtil.PARENT);
		Control parent = componentMap.get(parentName);
		if(parent==null){
			parent = createControl(parentName, componentData, componentMap, classLoader);
		}
		if(parent==null){
			//创建组件失败
			logger.error("组件创建失败，parent为空");
			return null;
		}
		String type = (String)properties.get(TradeUtil.TYPE);

		Class<?> clazz = null;
		Control control  = null;
		try{
			clazz = classLoader.loadClass(type);
			// First tries a constructor taking exactly the parent's runtime class. If that fails,
			// the catch scans for any single-argument public constructor whose parameter type
			// accepts the parent, for example one declared for a superclass of the parent.
			Constructor<?> constructor = clazz.getConstructor(parent.getClass());
			clazz.getConstructors();
			control = (Control)constructor.newInstance(parent);
		}catch (Exception e) {
			if(clazz!=null){
				Constructor<?>[] constructors = clazz.getConstructors();
				for(Constructor<?> constructor : constructors){
					try{
						Class<?>[] parameterTypes = constructor.getParameterTypes();
						if(parameterTypes!=null
								&&parameterTypes.length==1
										&&parameterTypes[0].isAssignableFrom(parent.getClass())){
							control = (Control)constructor.newInstance(parent);
							break;
						}
					}catch (Exception _e) {
					}
				}
				if(control==null){
					logger.error(e.getMessage(), e);
				}
			}
		}
		if(control!=null){
			control.setName(name);
			componentMap.put(name, control);
		}
		return control;
	}

	/**
	 * Applies the common properties first, each only when its key is present, then the
	 * type-specific value. A null "value" leaves the control's content untouched. Numbers cast to
	 * Integer below rely on the JSON parser producing Integer for small whole numbers.
	 */
	private static void recoverControlData(Control control, Map<String, Object> properties) throws Exception{
		String s = (String)properties.get("bounds");
		if(s!=null){
			// Expects exactly four comma-separated integers, as written by extractControlData.
			String[] segment = s.split(SPLITOR);
			int x = Integer.parseInt(segment[0]);
			int y = Integer.parseInt(segment[1]);
			int width = Integer.parseInt(segment[2]);
			int height = Integer.parseInt(segment[3]);
			control.setBounds(x, y, width, height);
		}


		s = (String)properties.get("alpha");
		if(s!=null){
			control.setAlpha(Float.parseFloat(s));
		}

		s = (String)properties.get("enable");
		if(s!=null){
			control.setEnabled(Boolean.parseBoolean(s));
		}

		s = (String)properties.get("visible");
		if(s!=null){
			control.setVisible(Boolean.parseBoolean(s));
		}

		if(control instanceof ITexted){
			s = (String)properties.get("requisite");
			if(s!=null){
				((ITexted)control).setRequisite(Boolean.parseBoolean(s));
			}
		}

		String value = (String)properties.get("value");


		if(value!=null){
			if(control instanceof CheckBox){
				((CheckBox)control).setSelection(Boolean.parseBoolean(value));
			}else if(control instanceof ComboBox){
				((ComboBox)control).setSelectedId(value);
			}else if(control instanceof DateText){
				((DateText)control).setDateString(value);
			}else if(control instanceof MultiLineText){
				((MultiLineText)control).setText(value);
			}else if(control instanceof Table){
				/*------Table数据处理部分------------*/
				Table table = (Table)control;
				// Columns are rebuilt from their JSON strings and installed with setColumns, and
				// each index is refreshed with updateColumnMetadata before the rows are set. The
				// saved selection is applied last.
				List<Table.ColumnMetadata> columnMetadatas = new ArrayList<>();
				List<String> columnMetadataList = SerializableUtil.jsonToObject((String)properties.get(COLUMN_METADATA), List.class);
				for(int i=0;i<columnMetadataList.size();i++){
					String columnMetadataStr = columnMetadataList.get(i);
					Map<String, Object> columnMetadataProperties = SerializableUtil.jsonToObject(columnMetadataStr, Map.class);
					Table.ColumnMetadata columnMetadata = new Table.ColumnMetadata();
					columnMetadata.name = (String)columnMetadataProperties.get("name");
					columnMetadata.text = (String)columnMetadataProperties.get("text");
					columnMetadata.index = (Integer)columnMetadataProperties.get("index");
					columnMetadata.widthRatio = (Integer)columnMetadataProperties.get("widthRatio");
					columnMetadata.width = (Integer)columnMetadataProperties.get("width");
					// A LinkedHashMap is requested so the column's data keeps its stored entry
					// order.
					columnMetadata.data = SerializableUtil.jsonToObject((String)columnMetadataProperties.get("data"), LinkedHashMap.class);
					columnMetadata.editor = Table.EditorType.getEditorType((String)columnMetadataProperties.get("editorType"));
					columnMetadata.editorLimit = (Integer)columnMetadataProperties.get("editorLimit");
					columnMetadata.isCheckShow = (Boolean)columnMetadataProperties.get("isCheckShow");
					columnMetadata.fixWidth = (Boolean)columnMetadataProperties.get("fixWidth");
					columnMetadata.visible = (Boolean)columnMetadataProperties.get("visible");
					if((String)columnMetadataProperties.get("format")!=null
							&&!"".equals((String)columnMetadataProperties.get("format"))){
						// Hex text back to Avro bytes, read with the class loader of the widget
						// library.
						columnMetadata.format = (IFormat)SerializableUtil.avroBytesToObject(HexString2Bytes((String)columnMetadataProperties.get("format")), Tree.class.getClassLoader());
					}else{
						columnMetadata.format = null;
					}
					columnMetadata.dependFormatColumnName = (String)columnMetadataProperties.get("dependFormatColumnName");
					columnMetadata.alignment = (Integer)columnMetadataProperties.get("alignment");

					columnMetadata.editable = (Boolean)columnMetadataProperties.get("editable");
					columnMetadata.sortable = (Boolean)columnMetadataProperties.get("sortable");
					columnMetadata.dateFormat = (String)columnMetadataProperties.get("dateFormater");

					columnMetadatas.add(columnMetadata);
				}
				table.setColumns(columnMetadatas);
				for(int i=0;i<columnMetadataList.size();i++){
					table.updateColumnMetadata(i);
				}

				Vector<Vector<Object>> vector = new Vector<>();
				// A failure while parsing or setting rows is only logged, so columns and the
				// selected row are still applied.
				try{
					List<String> dataList = SerializableUtil.jsonToObject(value, List.class);
					for(int i=0;i<dataList.size();i++){
						List<String> itemList = SerializableUtil.jsonToObject(dataList.get(i), List.class);
						Vector<Object> itemVector = new Vector<>();
						for(int j=0;j<itemList.size();j++){
							itemVector.add((Object)itemList.get(j));
						}
						vector.add(itemVector);
					}
					table.setData(vector);
				}catch (Exception e){
					logger.error(e.getMessage(), e);
				}
				//从配置中获取选中行索引，并将表格选中行设置为该行
				Integer selectedRowIndex = (Integer)properties.get("selectedIndex");
				if(selectedRowIndex!=null){
					table.selectRow(selectedRowIndex);
				}

				return;
			}else if(control instanceof Text){
				((Text)control).setText(value);
			}else if(control instanceof Radio){
				((Radio)control).setSelected(Boolean.parseBoolean(value));
			}else if(control instanceof RadioGroup){
				((RadioGroup)control).setSelectedIndex(Integer.parseInt(value));
			}else if(control instanceof CardContainer){
				((CardContainer)control).setSelectedIndex(Integer.parseInt(value));
			}else if(control instanceof TabContainer){
				((TabContainer)control).setSelectedIndex(Integer.parseInt(value));
			}else if(control instanceof Label){
				((Label)control).setText(value);
			}else if(control instanceof Tree){
				/*---------Tree数据处理部分---------*/
				Tree tree = (Tree)control;
				try{
					// Events are locked while the tree is cleared and rebuilt and its checks and
					// selection are set. The finally unlocks them even if parsing throws, which
					// happens for example when "multiSelection" is missing and the unboxing cast
					// fails.
					tree.lockEvent();
					tree.clear();
					recoverTreeData(tree, (String)properties.get("value"));
					boolean isMultiSelection = (boolean)properties.get("multiSelection");
					tree.setMultiSelection(isMultiSelection);
					
					if(isMultiSelection){
						try{
							// Checked nodes are matched by value. A parse failure here is logged
							// without undoing the rebuilt tree.
							List<Object> checkedTreeNodeValuse = SerializableUtil.jsonToObject((String)properties.get("checkedNodes"), List.class);
							Iterator<Object> iter = checkedTreeNodeValuse.iterator();
							while (iter.hasNext()) {
								tree.setCheckedNodeByValue(iter.next());
							}
						}catch (Exception e) {
							logger.error("反序列化出错", e);
						}
					}
					
					Object selectedValue = properties.get("selectedPath");
					if(selectedValue!=null){
						tree.setSelectedNodeByValue(selectedValue);
					}
				}finally{
					tree.unLockEvent();
				}
			}
		}
	}

	/**
	 * 获取渲染后的Trade界面数据
	 * Map<String, Object>
	 * 		key:控件name
	 * 		value:控件数据
	 * @param trade
	 * @param filterMap
	 * 			可以指定过滤行为：是否保存或不保存某控件属性
	 * @return
	 */
	public static Map<String, Map<String, Object>> getTradeData(Trade trade, Map<String, Boolean> filterMap){
		// Keys of the result are control names plus, when the filter allows it, CUSTOM_DATA for
		// the trade's own fields. This is the shape setTradeData expects.
		Map<String, Map<String, Object>> tradeData = new HashMap<String, Map<String, Object>>();

		Map<String, Control> componentMap = new HashMap<String, Control>();
		getComponents(trade, componentMap);
		for(String name: componentMap.keySet()){
			// The root trade itself is not stored, only its descendants.
			if(TRADE.equals(name)){
				continue;
			}
			Control control = componentMap.get(name);
			Map<String, Object> controlDataMap = extractControlData(control, filterMap, trade);
			if(controlDataMap!=null&&controlDataMap.size()>0){
				tradeData.put(name, controlDataMap);
			}
		}

		boolean isStoreCustomField = getFilterConfig(filterMap, CUSTOM_DATA, true);
		if(isStoreCustomField){
			Map<String, Object> customData = extractCustomData(trade);
			tradeData.put(CUSTOM_DATA, customData);
		}

		return tradeData;
	}

	/**
	 * Restores in the map's iteration order. Unknown names are rebuilt through createControl,
	 * which creates any missing parents first. Each control's failure is logged separately, so one
	 * bad entry does not stop the others. A null trade or map does nothing.
	 */
	public static void setTradeData(Trade trade, Map<String, Map<String, Object>> tradeData){
		if(trade == null || tradeData == null){
			return;
		}

		ClassLoader classLoader = trade.getClass().getClassLoader();


		Map<String, Control> componentMap = new HashMap<String, Control>();
		getComponents(trade, componentMap);

		for(String name:tradeData.keySet()){
			if(CUSTOM_DATA.equals(name)){
				Map<String, Object> customFieldMap = tradeData.get(name);
				recoverCustomData(trade, customFieldMap);
				continue;
			}
			Control control = componentMap.get(name);
			if(control==null){
				control = createControl(name, tradeData, componentMap, classLoader);
			}
			if(control!=null){
				Map<String, Object> properies = tradeData.get(name);
				try{
					recoverControlData(control, properies);
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	    * 将二进制转换成16进制 
	    *  
	    * @param b 
	    * @return 
	    */
    public static String Bytes2HexString(byte[] b) { 
        // Each byte is masked with 0xFF so negative bytes give two digits rather than a
        // sign-extended value. For example, {0x0A, (byte)0xFF} gives "0A" + "FF" = "0AFF".
        String ret = ""; 
        for (int i = 0; i < b.length; i++) { 
                String hex = Integer.toHexString(b[i] & 0xFF); 
                if (hex.length() == 1) { 
                        hex = '0' + hex; 
                } 
                ret += hex.toUpperCase(); 
        } 
        return ret; 
    } 

	/**
	    * 将16进制转换为二进制 
	    *  
	    * @param src 
	    * @return 
	    */ 
    public static byte[] HexString2Bytes(String src){ 
        // Reads two hex digits per byte, so "0AFF" gives {10, -1}. With an odd length, the last
        // digit is ignored.
        byte[] b2 = new byte[src.length() / 2]; 
        for (int i = 0; i < b2.length; i++) { 
            b2[i] = (byte)Integer.parseInt(src.substring(i * 2, i * 2 + 2),16); 
        } 
        return b2; 
    } 
    
    public static String getTradeScreenData(Trade trade){
		return getTradeScreenData(trade, -1,-1);
	}

	/**
	 * -1 selects the default cell size. The grid is the trade size divided by the cell size,
	 * rounded to nearest: 400x300 pixels with 8x15 cells gives 300/15+0.5 = 20 rows and 400/8+0.5
	 * = 50 columns.
	 */
	public static String getTradeScreenData(Trade trade, int charWidth, int charHeight){
		if(charWidth==-1){
			charWidth = DEFAULT_CHAR_WIDTH;
		}
		if(charHeight==-1){
			charHeight = DEFAULT_CHAR_HEIGHT;
		}
		Point size = trade.getSize();
		int rowCount = (int)(size.y*1.0/charHeight+0.5);
		int colCount = (int)(size.x*1.0/charWidth+0.5);
		byte[][] buffer = new byte[rowCount][colCount];
		//初始化buffer
		for(int i=0;i<rowCount;i++){
			for(int j=0;j<colCount;j++){
				buffer[i][j]=BLACK_SPACE;
			}
		}

		// Controls are painted in pre-order, so a child written after its container overwrites it
		// where they overlap.
		List<Control> components = getScreenComponents(trade);
		for(int i=0;i<components.size();i++){
			Control control = components.get(i);
			fillControlData(trade, control, buffer, charWidth, charHeight);
		}

		byte[][] newBuffer = trimScreenData(buffer);
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<newBuffer.length;i++){
			try {
				String s = new String(newBuffer[i], ENCODING);
				sb.append(s);
				sb.append("\n");
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getMessage(), e);
			}
		}
		//除去最后一个换行符
		return sb.length()==0 ? "" : sb.substring(0, sb.length()-1);
	}

	/**
	 * Cuts the grid down to the smallest rectangle holding every non-blank byte. For example,
	 * content only at rows 2-3 and columns 5-9 yields a 2x5 grid. An all-blank grid gives an empty
	 * array.
	 */
	private static byte[][] trimScreenData(byte[][] buffer){
		int startRow = -1;
		int endRow = -1;
		int startCol = -1;
		int endCol = -1;
		for(int i=0;i<buffer.length;i++){
			// Finds the first non-blank byte of this row to extend startRow, endRow and startCol.
			// The break leaves j below the row length only when the row has content.
			int j=0;
			while(j<buffer[i].length){
				if(buffer[i][j]==BLACK_SPACE){
					j++;
					continue;
				}
				if(startRow==-1){
					startRow = i;
					endRow = i;
				}else{
					endRow = i;
				}
				if(startCol==-1){
					startCol = j;
				}else if(j<startCol){
					startCol = j;
				}
				break;
			}
			if(j<buffer[i].length){
				// Scans from the right edge down to the current startCol for the row's last
				// non-blank byte, widening endCol.
				for(j=buffer[i].length-1;j>=startCol;j--){
					if(buffer[i][j]!=BLACK_SPACE){
						if(endCol==-1){
							endCol = j;
						}else if(j>endCol){
							endCol = j;
						}
						break;
					}
				}
			}
		}

		if(startRow==-1){
			return new byte[0][0];
		}
		int rowCount = endRow - startRow + 1;
		int colCount = endCol - startCol + 1;
		byte[][] newBuffer = new byte[rowCount][colCount];
		for(int i=0;i<rowCount;i++){
			for(int j=0;j<colCount;j++){
				newBuffer[i][j] = buffer[startRow+i][startCol+j];
			}
		}
		return newBuffer;
	}

	/**
	 * 处理表格数据，超长时截断并加"..."，右侧以空格填充
	 * @param content
	 * @param byteCount
	 * @return
	 */
	private static String formatContent(String content, int byteCount){
		if(content==null){
			content = "";
		}
		byte[] data = content.getBytes(Charset.forName(ENCODING));
		if(data.length>byteCount){
			//如果字符串长度已经大于最大字节数，则尝试截取content
			int endIndex = content.length() - 3;
			String s = null;
			while(endIndex>0){
				s = content.substring(0, endIndex) + "...";
				try {
					data = s.getBytes(ENCODING);
				} catch (UnsupportedEncodingException e) {
					s = "";
					break;
				}
				if(data.length<=byteCount){
					break;
				}
				endIndex--;
			}
			if(endIndex<=0){
				data = new byte[0];
				s = "";
			}
			content = s;
		}
		// The loop runs from n down to 0 inclusive, adding n+1 spaces, so "abc..." above becomes
		// "abc... " and every cell ends with at least one space.
		int n = byteCount - data.length;
		for(;n>=0;n--){
			content += " ";
		}
		return content;
	}

	/**
	 * 处理输入控件数据，截断或以空格填充到指定字节数，并用"[]"括起
	 * @param content
	 * @param byteCount
	 * @return
	 */
	private static String formatInputContent(String content, int byteCount){
		if(content==null){
			content = "";
		}
		byte[] data = null;
		try {
			data = content.getBytes(ENCODING);
		} catch (Exception e) {
			data = new byte[0];
		}
		while(data.length>byteCount){
			int endIndex = content.length() - 1;
			content = content.substring(0, endIndex);
			try {
				data = content.getBytes(ENCODING);
			} catch (Exception e) {
				data = new byte[0];
				break;
			}
		}
		int n = byteCount - data.length;
		StringBuilder sb = new StringBuilder(content);
		while(n>0){
			sb.append(" ");
			try {
				data = sb.toString().getBytes(ENCODING);
			} catch (Exception e) {
				data = new byte[0];
				break;
			}
			n = byteCount - data.length;
		}
		content = sb.toString();
		return "[" + content + "]";
	}

	/**
	 * Picks the text to paint for one control, then writes its bytes into the grid at the
	 * control's absolute cell position. Rows or columns past the grid edge are dropped. A control
	 * yielding null text is not painted, for example an unchecked checkbox or an unselected radio.
	 */
	private static void fillControlData(Trade trade, Control control, byte[][] buffer, int charWidth, int charHeight){
		String text = null;
		if(control instanceof Table){
			Table table = (Table)control;
			StringBuilder sb = new StringBuilder();
			int rows = table.getRowCount();
			int cols = table.getColumnCount();
			
			// Records which columns were drawn in the header (visible and at least one cell wide),
			// so each data row uses the same columns in the same order.
			List<Integer> columnIndexs = new ArrayList<>();
			
			for(int i=0;i<cols;i++){
				Table.ColumnMetadata metadata = table.getColumnMetadata(i);
				if(metadata.visible == false){
					continue;
				}
				
				
				int colWidth = (int)(metadata.width*1.0/charWidth+0.5);
				if(colWidth==0){
					continue;
				}
				String name = metadata.text;
				name = formatContent(name, colWidth);
				sb.append(name);
				
				columnIndexs.add(i);
			}
			sb.append("\n");
			for(int i=0;i<rows;i++){
				for(int j:columnIndexs){
					Table.ColumnMetadata metadata = table.getColumnMetadata(j);
					int colWidth = (int)(metadata.width*1.0/charWidth+0.5);
					String content = (String)table.getCellContentAt(i, j);
					content = formatContent(content, colWidth);
					sb.append(content);
				}
				sb.append("\n");
			}
			// Drops the trailing newline after the last row.
			text = sb.substring(0, sb.length()-1);
		}else if(control instanceof Label){
			Label label = (Label)control;
			text = label.getText();
		}else if(control instanceof CheckBox){
			CheckBox checkBox = (CheckBox)control;
			if(checkBox.getSelection()){
				text = checkBox.getText();
			}
		}else if(control instanceof ComboBox){
			ComboBox comboBox = (ComboBox)control;
			Object[] item = comboBox.getSelectedItem();
			if(item!=null){
				text = item[0] + "-" + item[1];
			}

			Point size = comboBox.getSize();
			int width = (int)(size.x*1.0/charWidth+0.5);
			text = formatInputContent(text, width);
		}else if(control instanceof Radio){
			Radio radio = (Radio)control;
			if(radio.isSelected()){
				text = radio.getText();
			}
		}else if(control instanceof RadioGroup){
			RadioGroup radioGroup = (RadioGroup)control;
			text = radioGroup.getSelectedValue();
		}else if(control instanceof PasswordText){
			String s = ((PasswordText)control).getText();
			if(s!=null&&s.length()>0){
				int len = s.length();
				Point size = ((PasswordText) control).getSize();
				int width = (int) (size.x * 1.0 / charWidth + 0.5);
				len = len > width ? width : len;
				char[] chars = new char[len];
				Arrays.fill(chars, '*');
				text = new String(chars);
				text = formatInputContent(text, width);
			}else{
				text = "";
			}
		}else if(control instanceof ITexted){
			ITexted editor = (ITexted)control;
			text = editor.getText();
			Point size = ((Control)editor).getSize();
			int width = (int)(size.x*1.0/charWidth+0.5);
			text = formatInputContent(text, width);
		}else if(control instanceof AbstractButton){
			AbstractButton button = (AbstractButton)control;
			text = button.getText();
		}

		if(text != null){
			Point location = control.getLocation();
			int x = location.x;
			int y = location.y;
			Control parent = control.getContainer();
			// Adds up container offsets until reaching trade, so control must be a descendant of
			// the trade being painted.
			while(parent != trade){
				Point parentLocation = parent.getLocation();
				x += parentLocation.x;
				y += parentLocation.y;
				parent = parent.getContainer();
			}
			// startX is the grid row (from y) and startY the grid column (from x), each rounded to
			// the nearest cell.
			int startX = (int)(y*1.0/charHeight+0.5);
			int startY = (int)(x*1.0/charWidth+0.5);
			int maxRows = buffer.length;
			int maxCols = buffer[0].length;

			String[] content = text.split("\n");

			for(int i=0;i<content.length;i++){
				if(startX+i>=maxRows){
					continue;
				}
				String s = content[i];
				try {
					byte[] data = s.getBytes(ENCODING);
					for(int j=0;j<data.length;j++){
						if(startY+j>=maxCols){
							continue;
						}
						buffer[startX+i][startY+j] = data[j];
					}
				} catch (UnsupportedEncodingException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns descendants in pre-order. A control that is not showing is skipped together with its
	 * whole subtree.
	 */
	private static List<Control> getScreenComponents(Control control){
		List<Control> components = new ArrayList<Control>();
		List<Control> children = control.getChildren();
		for(Control child : children){
			if(!child.isShowing()){
				continue;
			}
			components.add(child);
			List<Control> grandsons = getScreenComponents(child);
			if(grandsons!=null&&grandsons.size()>0){
				components.addAll(grandsons);
			}
		}
		return components;
	}
}
