package cn.com.renberia.phoenix.context;

/**
 * IContext值持有字段监听器接口，字段值发生变化时得到通知
 */
public interface IContextFieldListener {
	/**
	 * 监听字段值变化事件，外部字段绑定的Listener
	* 
	* @param 
	* oldValue 旧值
	* @param 
	* newValue 新值
	 */
	public void handle(Object oldValue,Object newValue);
}
