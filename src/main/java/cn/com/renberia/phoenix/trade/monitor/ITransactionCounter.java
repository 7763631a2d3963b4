package cn.com.renberia.phoenix.trade.monitor;

import java.util.Map;

/**
 * 交易计数器<br>
 * 
 * <pre>
 *             每次交易都需要对交易进行计数和监视器<br>
 *             到指定时间，系统将需要这里获取计数器，然后写入数据库或者其他地方<br>
 *             写入数据库后，需要清除计数器
 *             </pre>
 */
public interface ITransactionCounter {
	/**
	 * NAME here and in ITransStateRecorder both hold 名称. A class implementing both interfaces must
	 * qualify NAME, because an unqualified reference is ambiguous and will not compile.
	 */
	static final String NAME = "名称";//名称
	/**
	 * As in ITransStateRecorder, these are compile-time constants that are inlined into callers.
	 */
	static final String START_TIME = "开始时间";
	static final String END_TIME = "结束时间";
	static final String ALL_TIME = "总耗时";
	static final String MIN_TIME = "最小耗时";
	static final String MAX_TIME = "最大耗时";
	static final String COUNT = "总笔数";
	static final String SUCCESS_COUNT = "成功笔数";
	static final String FAIL_COUNT = "失败笔数";
	static final String AFFIX = "附件";
	/**
	 * 返回计数器名称
	 * @return 计数器名称
	 */
	String getName();
	/**
	 * 获取计数器数据
	 * @return 计数器数据
	 */
	Object getCountData();
	/**
	 * 清空计数器
	 */
	void clear();
	/**
	 * 释放计数器
	 */
	void dispose();
	/**
	 * 开始交易
	 * @param kind 交易种类
	 * @param id 交易ID
	 */
	void begin(String kind, String id);
	/**
	 * 开始交易
	 * @param kind 交易种类
	 * @param id 交易ID
	 * @param affix 附件
	 */
	void begin(String kind, String id, Map<String, String> affix);
	/**
	 * 结束交易
	 * @param kind 交易种类
	 * @param id 交易ID
	 * @param success 是否成功
	 */
	void end(String kind, String id, boolean success);
	/**
	 * 结束交易
	 * @param kind 交易种类
	 * @param id 交易ID
	 * @param success 是否成功
	 * @param affix 附件
	 */
	void end(String kind, String id, boolean success, Map<String, String> affix);
}
