package cn.com.renberia.phoenix.context;

/**
 * 值持有者context获取接口
 */
public interface IContextProvider {
	/**
	 * 返回值bean的值，
	* 
	* @return context 值bean的值
	 */
	public IContext getContext();
}
