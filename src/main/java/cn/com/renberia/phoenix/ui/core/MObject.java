package cn.com.renberia.phoenix.ui.core;

/**
 * 一个与<code>{@link MClass}</code>描述的类型绑定的对象，包括对象和指令等
 * 
 */
public interface MObject {

	/**
	 * 返回对象对应的{@link MClass}
	 */
	public MClass mClass();

	/**
	 * 返回对象的绑定对象
	 */
	public Object mNativeObject();

	/**
	 * 设置对象的绑定对象
	 * 
	 * @param nativeObject
	 */
	public void mSetNativeObject(Object nativeObject);

	
}
