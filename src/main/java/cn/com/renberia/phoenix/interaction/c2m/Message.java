/*
 * Holds the string keys used when building models from messages. contextID reuses the VObject
 * value, so both classes share one key text. Two pairs of keys name the target module and the
 * public method a message is sent to. The type key takes one of three direction values: both, up
 * or down.
 */
package cn.com.renberia.phoenix.interaction.c2m;

/**
 * 
 * 
 * 功能：此类主要是将字符串常量化，用于生成模型
 * 
 *
 */
public class Message {
	public static final String contextID = VObject.contextID;
	
	public static final String MESSAGE_ID_INDEX_PREFIX_ = "MESSAGE_ID_INDEX_PREFIX_";
	public final static String messageID = "messageID";
	public final static String refMessageID = "refMessageID";
	
	
	/**
	 * 已知报文id注册该报文发向目标（如 模型/服务）
	 */
	public static final String MESSAGE_TARGET_MODULE_NAME = "MESSAGE_TARGET_MODULE_NAME";
	/**
	 * 已知报文id注册该报文发向目标方法（如 模型/服务公开方法）
	 */
	public static final String MESSAGE_TARGET_SERVICE_METHOD_NAME = "MESSAGE_TARGET_SERVICE_METHOD_NAME";
	/**
	 * 报文发向目标（如 模型/服务）
	 */
	public static final String targetModuleName = "targetModuleName";
	/**
	 * 报文发向目标方法（如 模型/服务公开方法）
	 */
	public static final String targetServiceMethodName = "targetServiceMethodName";

	public static final String type = "type";

	public final static String MessageType_both = "both";
	public final static String MessageType_up = "up";
	public final static String MessageType_down = "down";

}
