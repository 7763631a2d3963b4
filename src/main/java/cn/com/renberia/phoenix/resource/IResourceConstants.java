package cn.com.renberia.phoenix.resource;

/**
 * 资源模块的常量
 */
public interface IResourceConstants {

	/** 资源模块首选项的qualifier */
	String RESOURCE_PLUGIN_ID = "cn.com.renberia.phoenix.resource";

	/** 工程下存放class文件的目录 */
	String CLASSES_FOLDER = "classes";

	/** 程序包中随带的服务器运行目录(configuration与workspace),首次启动时复制到运行目录 */
	String SHIPPED_SERVER_FOLDER = "server";
}
