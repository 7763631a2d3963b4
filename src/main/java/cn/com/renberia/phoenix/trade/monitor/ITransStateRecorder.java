package cn.com.renberia.phoenix.trade.monitor;

import java.util.Map;

/**
 * 交易状态记录器
 */
public interface ITransStateRecorder {
	/**
	 * Interface fields are implicitly public, static and final, so these compile into callers as
	 * constants, and changing a value requires recompiling those callers.
	 */
	static final String ID = "id";// ID
	static final String TATE_TYPE = "状态类型";//状态类型
	static final String NAME = "名称";//名称
	static final String MESSAGE = "信息";//信息
	static final String TIME = "时间";//时间
	/**
	 * 添加交易状态
	 * @param type 交易状态类型
	 * @param name 交易名称
	 * @param message 交易信息
	 * @return 交易状态ID
	 */
	String add(StateType type, String name, String message);
	/**
	 * 删除交易状态
	 * @param id 交易状态ID
	 * @return null表示不存在，非null表示删除的交易状态
	 */
	Map<String, String> remove(String id);
	/**
	 * 清空交易状态
	 */
	void clear();
	/**
	 * 设置最大数量
	 * @param size 最大数量
	 */
	void setMaxSize(int size);
	/**
	 * 返回最大数量
	 * @return 最大数量
	 */
	int getMaxSize();
	/**
	 * 返回交易状态
	 * @return 交易状态
	 */
	Map<String, Map<String, String>> getData();
}
