package cn.com.renberia.phoenix.trade.ui;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.ui.widget.Composite;
import cn.com.renberia.phoenix.ui.widget.Container;

import java.util.Map;

/**
 * 交易容器接口<br>
 */
public interface ITradeContainer {

	/**
	 * 初始化交易容器，在viewpart打开的时候，用这个方法初始化容器
	 * @param context
	 * @throws Exception
	 */
	 void init(Composite context) throws Exception;
	/**
	 * 销毁
	 */
	void destroy();
	/**
	 * 获取委托实例：传入一个委托接口，返回其实现的对象，以Object形式返回<br>
	 * @param caller 
	 * @param interfaceName 委托接口类  
	 * @return
	 */
	public IDelegate getDelegate(Object caller, Class<? extends IDelegate> interfaceName);
	/**
	 * 同步方式打开交易
	 * 
	 * @param parentTrade
	 *            父交易
	 * @param tradeCode
	 *            子交易代码
	 * @param style
	 *            打开方式
	 * @param initData
	 *            要传给子交易的数据
	 * @param attributes
	 *            子交易属性
	 * @param outdata
	 *            子交易回调数据
	 * @param tar
	 *            其实结构的目的容器
	 * @return Trade 打开的交易实例
	 * @throws Exception
	 */
	public Trade synOpenTrade(Trade parentTrade, String tradeCode,
			ITradeConstants.OpenTradeStyle style, Map<String, ?> initData,
			Map<String, Object> attributes,Map<String, Object> outdata,
			Container tar) throws Exception;

	/**
	 * 异步打开交易，异步打开在非主线程中，耗时太久的交易采用异步的方式打开
	 * 
	 * @param parentTrade
	 *            父交易
	 * @param tradeCode
	 *            子交易代码
	 * @param style
	 *            打开方式
	 * @param initData
	 *            要传给子交易的数据
	 * @param attributes
	 *            子交易属性
	 * @param outdataCallback
	 *            子交易回调
	 * @param tar
	 *            其实结构的目的容器
	 * @return Trade 打开的交易实例
	 * @throws Exception
	 */
	public Trade asynOpenTrade(Trade parentTrade, String tradeCode,
			ITradeConstants.OpenTradeStyle style, Map<String, ?> initData,
			Map<String, Object> attributes, String outdataCallback,
			Container tar) throws Exception;
		
	/**
	 * 退出当前交易，设置exit code并退出该交易<br>
	 * @param exitCode
	 * @param trade
	 */
	 void exit(int exitCode, Trade trade);
	
	/**
	 * 判断交易是否已经打开，共容器结构调用
	 * @param TradeId
	 * @return
	 */
	public boolean isTradeOpened(String TradeId);
	
	/**
	 * 获取交易实例
	 * @param TradeId
	 * @return
	 */
	public Trade getTrade(String TradeId);
	
	/**
	 * 关闭所有子交易
	 * @param t
	 *            关闭t的所有子孙交易
	 * @return boolean
	 */
	public boolean closeChildrenTrade(Trade t);
	
}
