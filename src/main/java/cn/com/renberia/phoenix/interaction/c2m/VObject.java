/*
 * Holds the string constants used as attribute keys and type names when building models. The first
 * group names node attributes such as context, field, position, type handler and type. The
 * VObjectType_ values name element kinds: the Message, Map and List containers with their entry
 * and item elements, then the scalar, date, byte-array and BipTable leaf types.
 */
package cn.com.renberia.phoenix.interaction.c2m;

/**
 * 
 * 
 * 功能：此类主要是将字符串常量化，用于生成模型
 * 
 *
 */
public class VObject {

	public static final String contextID = "contextID";
	
	public static final String contextFieldID = "contextFieldID";
	
	public static final String position = "position";
	
	public static final String fieldID = "fieldID";
	
	public static final String messageID = "messageID";
	
	public static final String typeHandler = "typeHandler";
	
	public static final String pwd = "pwd";
	
	public static final String type = "type";

	/**
	 * These container names are what BipTableTypeHandler checks for, and it requires List,
	 * ListItem, Map and MapEntry to be nested in exactly that order.
	 */
	public static final String VObjectType_Message = "Message";
	public static final String VObjectType_Map = "Map";
	public static final String VObjectType_MapEntry = "MapEntry";
	public static final String VObjectType_List = "List";
	public static final String VObjectType_ListItem = "ListItem";
	
	public static final String VObjectType_VObject = "VObject";
	public static final String VObjectType_String = "String";
	public static final String VObjectType_Character = "Character";
	public static final String VObjectType_Boolean = "Boolean";
	public static final String VObjectType_Byte = "Byte";
	public static final String VObjectType_Short = "Short";
	public static final String VObjectType_Integer = "Integer";
	public static final String VObjectType_Long = "Long";
	public static final String VObjectType_Float = "Float";
	public static final String VObjectType_Double = "Double";
	public static final String VObjectType_BipTable = "BipTable";

	public static final String VObjectType_Date = "Date";
	public static final String VObjectType_Bytes = "Bytes";

	
	

}
